/*
 * Login data type that declares no fields or methods.
 */
package com.example.dadawork.modules.login;

public class LoginData {
}

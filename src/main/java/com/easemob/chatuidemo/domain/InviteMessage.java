/*
 * A contact-invite type with no fields or methods.
 */
package com.easemob.chatuidemo.domain;

public class InviteMessage {
}

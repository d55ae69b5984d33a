/*
 * Drives the sign-up and password-reset screens under Robolectric against the stub server, then
 * checks both the toasts shown and the users the server stores. Each flow types a phone number and
 * reads back the code the server issued for it through sendCode. It then fills in and submits the
 * next screen. click waits for a new toast before reading it, so the toast checked is always the
 * one its own tap caused. The registration test ends by resuming the login screen, checking its
 * prefilled fields and logging in with the new account.
 */
package com.example.dadawork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.MainActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.login.LoginActivity;
import com.example.dadawork.modules.user.FindPasswordActivity;
import com.example.dadawork.modules.user.PhoneVerifyActivity;
import com.example.dadawork.modules.user.RegisterActivity;
import com.example.dadawork.utils.EncryptUtil;
import com.example.vxt.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends AppTestSupport {

	/**
	 * Taps the send button only after the phone is typed, and requires the send toast first. It
	 * returns the code the stub server issued for that phone, so the caller can type it into the
	 * code field.
	 */
	private String sendCode(Activity a, String phone) {
		type(a, R.id.txtPhone, phone);
		click(a, R.id.btnGetCode, "验证码已发送");
		return server.smsCode(phone);
	}

	/**
	 * Counts toasts before the tap and waits for the count to grow, because the reply may arrive
	 * after performClick returns. Without this, toast() could return an older toast.
	 */
	private void click(Activity a, int button, String expectedToast) {
		int shown = ShadowToast.shownToastCount();
		a.findViewById(button).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(expectedToast, toast());
	}

	/**
	 * Scans the server's live user list by userName and returns null when no entry matches. A
	 * caller that chains get() on the result would then throw NullPointerException.
	 */
	private JsonObject user(String name) {
		for (JsonElement u : server.data().getAsJsonArray("users")) {
			if (name.equals(u.getAsJsonObject().get("userName").getAsString())) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void registersThroughThePhoneCodeThenLogsIn() {
		ActivityController<LoginActivity> screen = LoginTest.loginScreen();
		LoginActivity login = screen.get();
		login.switchRegist(null);
		PhoneVerifyActivity verify = next(login, PhoneVerifyActivity.class);
		type(verify, R.id.txtCode, sendCode(verify, "13700000001"));
		verify.findViewById(R.id.btnNext).performClick();
		RegisterActivity register = next(verify, RegisterActivity.class);
		// Handing over to registration must close the verify screen.
		assertTrue(verify.isFinishing());
		type(register, R.id.txtUserName, "newuser");
		type(register, R.id.txtPassWord, "abc123");
		click(register, R.id.btnRegister, "注册成功");
		assertTrue(register.isFinishing());
		// The new account is stored with the phone that received the code.
		assertEquals("13700000001", user("newuser").get("mobilePhone").getAsString());

		// After a pause and resume, the login screen is expected to show the new name and an empty
		// password.
		screen.pause().resume();
		assertEquals("newuser", ((TextView) login.findViewById(R.id.txtUserName)).getText().toString());
		assertEquals("", ((TextView) login.findViewById(R.id.txtPassWord)).getText().toString());
		type(login, R.id.txtPassWord, "abc123");
		login.loginClick(null);
		MainActivity main = next(login, MainActivity.class);
		assertEquals("newuser", CacheUtile.getLoginVO(main).getUser().getUserName());
	}

	@Test
	public void findPasswordSetsANewOne() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.switchFindPassword(null);
		FindPasswordActivity find = next(login, FindPasswordActivity.class);
		type(find, R.id.txtCode, sendCode(find, "13900000002"));
		// A first OK with no new password is refused with the empty-field toast.
		click(find, R.id.btnOK, "用户名或密码不能为空!");
		type(find, R.id.txtPassWord, "654321");
		click(find, R.id.btnOK, "密码修改成功");
		assertTrue(find.isFinishing());
		// The reset phone belongs to manager1, as logging in with the new password shows.
		login("manager1", "654321");
	}

	@Test
	public void emptyPasswordAndTakenNameAreRefused() {
		// The phone extra keeps its quotes, so it is a JSON-encoded string rather than a bare
		// number.
		Intent phone = new Intent().putExtra("phone", "\"13800000000\"");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, phone).setup().get();
		type(register, R.id.txtUserName, "merchant1");
		click(register, R.id.btnRegister, "用户名或密码不能为空!");
		type(register, R.id.txtPassWord, "abc123");
		click(register, R.id.btnRegister, "用户名已存在");
		// A refused registration leaves the screen open.
		assertFalse(register.isFinishing());
		// The taken name's stored hash is still that of its old password, so the refused attempt
		// wrote nothing.
		assertEquals(EncryptUtil.md5hex("123456"), user("merchant1").get("password").getAsString());
	}
}

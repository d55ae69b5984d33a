/*
 * Tests the login screen: a successful login caching contacts, cookie, base data and login data,
 * and errors for a missing or wrong password. It also covers the saved user name refilled without
 * the password, the update prompt when the server offers a newer version, and the register button
 * routing by the server's mobile-registration setting. Server behaviour is steered by editing the
 * stub server's data before the screen opens.
 */
package com.example.dadawork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.easemob.chatuidemo.MyApplication;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.activity.MainActivity;
import com.example.dadawork.modules.login.LoginActivity;
import com.example.dadawork.modules.user.PhoneVerifyActivity;
import com.example.dadawork.modules.user.RegisterActivity;
import com.example.vxt.R;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class LoginTest extends AppTestSupport {

	/** Opens LoginActivity and waits for its IS_ALLOW_MOBILE_REG reply (requests run one after another). */
	static ActivityController<LoginActivity> loginScreen() {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		// Waits off the looper until the reply is queued, then idle() delivers it, so switchRegist
		// sees the server's setting.
		repliesQueued();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	private static String text(LoginActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void logsInWithContactsBaseDataAndCookie() {
		MainActivity main = login();
		MyApplication app = MyApplication.getInstance();
		// Friend 9 and the two fixed entries must be in both the in-memory contacts and the
		// database.
		for (String id : new String[] { "9", "item_new_friends", "group_chat" }) {
			assertTrue(id, app.getContactList().containsKey(id));
			assertTrue(id, new UserDao(main).getContactList().containsKey(id));
		}
		// The session cookie, base data and login data are all persisted in shared objects after
		// login.
		assertTrue(app.getSharedObject("httpCookie2", "httpCookie2").contains("JSESSIONID"));
		assertTrue(app.getSharedObject("baseData", "baseData").contains("产品品牌"));
		assertTrue(app.getSharedObject("loginVO", "loginVO").contains("merchant1"));
	}

	@Test
	public void emptyFieldOrWrongPasswordShowsAnError() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.txtUserName, "merchant1");
		// Only the user name is filled, which gives the empty-field toast. A wrong password then
		// gives the credentials toast, with the progress dialog closed and nothing started.
		login.loginClick(null);
		waitUntil(() -> "用户名或密码不能为空!".equals(toast()));
		type(login, R.id.txtPassWord, "wrong");
		login.loginClick(null);
		waitUntil(() -> "用户名或密码错误".equals(toast()));
		assertFalse(login.progressDialog.isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void savedLoginIsFilledInAgainWithTheVersion() {
		login();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("merchant1", text(again, R.id.txtUserName));
		// The user name is refilled, but the password is neither shown nor stored.
		assertEquals("", text(again, R.id.txtPassWord));
		assertNull(MyApplication.getInstance().getSharedObject("user", "password"));
		assertEquals("version: 1.0", text(again, R.id.version));
	}

	@Test
	public void newerVersionDownloadsOrGoesOnLoggingIn() {
		// A server version of 2.0, above the app's 1.0, makes login ask to update.
		server.data().addProperty("versionsNum", 2.0);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.txtUserName, "merchant1");
		type(login, R.id.txtPassWord, "123456");
		login.loginClick(null);
		// Accepting downloads the package, opens it with the package-archive VIEW intent on a
		// non-empty file, and ends with the progress at 100%.
		updatePrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent open = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/vnd.android.package-archive", open.getType());
		assertTrue(new File(open.getData().getPath()).length() > 0);
		waitUntil(() -> "下载新版安装包100%".equals(shadowOf(login.progressDialog).getMessage().toString()));

		login.loginClick(null);
		// Declining continues the login to MainActivity.
		updatePrompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		next(login, MainActivity.class);

		// With an empty versions list, no prompt appears and login() reaches MainActivity.
		server.data().add("versions", new JsonArray());
		login();
	}

	private static AlertDialog updatePrompt() {
		waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is an AlertDialog too, so it is excluded to avoid catching the
			// download's progress dialog.
			return d != null && !(d instanceof ProgressDialog) && d.isShowing();
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新的版本，是否更新？", shadowOf(d).getMessage().toString());
		return d;
	}

	@Test
	public void registerOpensWhatTheServerAllows() {
		// By default the server allows mobile registration, so PhoneVerifyActivity opens. With it
		// off, RegisterActivity opens with the phone extra, which keeps its JSON quotes.
		Intent on = registerTarget();
		assertEquals(PhoneVerifyActivity.class.getName(), on.getComponent().getClassName());
		server.data().addProperty("allowMobileReg", false);
		Intent off = registerTarget();
		assertEquals(RegisterActivity.class.getName(), off.getComponent().getClassName());
		assertEquals("\"13800000000\"", off.getStringExtra("phone"));
	}

	private static Intent registerTarget() {
		LoginActivity login = loginScreen().get();
		login.switchRegist(null);
		return shadowOf(login).getNextStartedActivity();
	}
}

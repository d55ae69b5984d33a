package com.example.dadawork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.MainActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.login.LoginActivity;
import com.example.dadawork.utils.HttpSender;
import com.example.dadawork.utils.PersonSQLiteOpenHelper;
import com.example.stubserver.StubServer;
import com.example.vxt.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: a fresh stub server per test (on the port of the server_host setting), the app's static state reset, logging in
 * through LoginActivity, and waiting on the main looper for replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		Field helper = PersonSQLiteOpenHelper.class.getDeclaredField("helper");
		helper.setAccessible(true);
		helper.set(null, null);
		CacheUtile.setLoginVO(null);
		HttpSender.cookieManager.getCookieStore().removeAll();
		HttpSender.cookie = null;
		EMChatManager.getInstance().logout();
		EMChatManager.getInstance().sentMessages.clear();
		String host = RuntimeEnvironment.getApplication().getString(R.string.server_host);
		server = StubServer.start(Integer.parseInt(host.substring(host.indexOf(':') + 1)));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void waitUntil(BooleanSupplier condition) {
		poll(condition, true);
	}

	/** Waits for the condition, for ten seconds at most, without running the main looper. */
	public static void waitOffLooper(BooleanSupplier condition) {
		poll(condition, false);
	}

	/** Waits, without running the main looper, until the replies of the requests made so far are queued on it. */
	public static void repliesQueued() {
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitOffLooper(done::get);
	}

	private static void poll(BooleanSupplier condition, boolean idle) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			if (idle) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the activity that from starts, checks its class and opens it. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		ShadowActivity shadow = shadowOf(from);
		waitUntil(() -> shadow.peekNextStartedActivity() != null);
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Hands the result that callee set back to caller, as Android does when callee finishes. */
	public static void returnResult(Activity caller, Intent started, Activity callee) {
		ShadowActivity shadow = shadowOf(callee);
		shadowOf(caller).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logs in through LoginActivity, as a user does, and opens MainActivity. */
	public static MainActivity login(String userName, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.txtUserName, userName);
		type(login, R.id.txtPassWord, password);
		login.loginClick(null);
		MainActivity main = next(login, MainActivity.class);
		assertNotNull(CacheUtile.getLoginVO(main));
		return main;
	}

	public static MainActivity login() {
		return login("merchant1", "123456");
	}
}

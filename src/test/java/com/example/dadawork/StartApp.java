/*
 * Builds the launcher activity from the package manager's launch intent, so the test follows
 * whichever activity the manifest names, then dumps it through show. The login path casts that
 * activity to LoginActivity and dumps the main screen it opens.
 */
package com.example.dadawork;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.MainActivity;
import com.example.dadawork.modules.login.LoginActivity;
import com.example.vxt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as Android does, under Robolectric: the manifest's launcher activity opens, its
 * texts are printed and its picture saved under target/. With -Duser=… -Dpassword=… it logs in
 * against the stub server and shows the main screen too. Run: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestSupport {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Passes an always-true condition, so this only runs through one wait of the base class
		// before the screen is read.
		waitUntil(() -> true);
		show(activity);
		String user = System.getProperty("user");
		if (user != null) {
			type(activity, R.id.txtUserName, user);
			type(activity, R.id.txtPassWord, System.getProperty("password", ""));
			((LoginActivity) activity).loginClick(null);
			MainActivity main = next(activity, MainActivity.class);
			waitUntil(() -> true);
			show(main);
		}
	}

	/**
	 * Prints the visible texts, lays out an unmeasured screen at 480 by 800, draws the decor view
	 * into an ARGB bitmap and writes it as a PNG named after the activity class.
	 */
	private static void show(Activity activity) throws Exception {
		View screen = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(screen);
		// An unlaid-out window has width zero, and Bitmap.createBitmap rejects a zero size, so an
		// exact size is forced first.
		if (screen.getWidth() == 0) {
			screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			screen.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/" + activity.getClass().getSimpleName() + ".png");
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file.getAbsolutePath());
	}

	/**
	 * Walks the view tree depth-first, skipping whole subtrees that are not VISIBLE, and prints
	 * each non-empty text indented by two spaces.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

/*
 * Checks that the manifest's launcher intent for the app package resolves to LoginActivity. It
 * also checks that the screen, built from that intent, shows its version label.
 */
package com.example.dadawork;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.example.dadawork.modules.login.LoginActivity;
import com.example.vxt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestSupport {

	@Test
	public void launcherFromTheManifestOpensWithItsVersion() {
		// Resolving through the package manager tests the manifest declaration itself, not a
		// hand-built intent.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.example.vxt");
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		// setup() has run create, start and resume, so the label is filled before it is read.
		assertEquals("version: 1.0", ((TextView) login.findViewById(R.id.version)).getText().toString());
	}
}

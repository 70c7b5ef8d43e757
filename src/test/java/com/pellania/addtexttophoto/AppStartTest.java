/*
 * Covers the three ways the app can be launched. A plain launcher start ends on the menu with both
 * asset sets loaded. A share intent that carries a photo stream opens the editor on that photo at
 * its full size. A share intent with no stream falls back to the menu. Each test builds its own
 * Host and closes it at the end.
 */
package com.pellania.addtexttophoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
	@Rule public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void launcherStartShowsMenuWithSourceAndSoundButtons() {
		Host host = new Host(new Intent(Intent.ACTION_MAIN));
		MainMenuScreen menu = (MainMenuScreen) host.activity.currentScreen;
		// Buttons 0 and 1 are the two fixed sources; slot 2 stays empty because no photos app is
		// installed here, and slot 3 is the sound button of kind 4.
		assertNotNull(menu.buttons[0]);
		assertNotNull(menu.buttons[1]);
		assertNull(menu.buttons[2]);
		assertEquals(4, menu.buttons[3].kind);
		assertNotNull(Assets.buttons);
		assertNotNull(Assets.clickSound);
		host.close();
	}

	@Test
	public void sharedImageOpensEditorOnThatPhoto() throws Exception {
		File photo = Host.photo(folder.getRoot(), "shared.jpg", 400, 300);
		Host host = new Host(Host.shareIntent(photo));
		assertTrue(host.activity.currentScreen instanceof TextEditorScreen);
		assertEquals(400, host.activity.sourceImage.getWidth());
		assertEquals(300, host.activity.sourceImage.getHeight());
		assertTrue(host.activity.sourceImage.mimeType.contains("jpeg"));
		// The point (200, 50) lies in the top half, which Host.photo paints sky blue, so after
		// JPEG the blue channel should still be well above 180.
		assertTrue(android.graphics.Color.blue(host.activity.sourceImage.getBitmap().getPixel(200, 50)) > 180);
		host.close();
	}

	@Test
	public void imageIntentWithoutStreamOpensMenu() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		Host host = new Host(intent);
		assertTrue(host.activity.currentScreen instanceof MainMenuScreen);
		host.close();
	}
}

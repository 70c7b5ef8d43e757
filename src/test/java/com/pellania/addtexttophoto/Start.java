package com.pellania.addtexttophoto;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: runs MainActivity in Robolectric and writes target/screenshot.png.
 * -Dimage=FILE hands that image in as a shared image (ACTION_SEND, EXTRA_STREAM).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		String image = System.getProperty("image", "");
		Intent intent = image.isEmpty() ? new Intent(Intent.ACTION_MAIN) : Host.shareIntent(new File(image).getAbsoluteFile());
		Host host = new Host(intent);
		File shot = new File(System.getProperty("shot", "target/screenshot.png")).getAbsoluteFile();
		host.screenshot(shot);
		System.out.println("screen: " + host.activity.currentScreen.getClass().getSimpleName() + ", screenshot: " + shot);
		host.close();
	}
}

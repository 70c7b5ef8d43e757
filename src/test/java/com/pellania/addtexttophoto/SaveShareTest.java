/*
 * Tests saving, sharing, the interstitial and view gestures in the editor. editWith opens a shared
 * photo, adds one text item through the text tool, the input field and OK, and waits until no
 * redraw is pending. Save is tool 3 and share is tool 4, and the tests check the written file
 * against the edited photo, the row recorded in HostMediaProvider, the media-scan broadcast and
 * the toast. A failed save must leave no path, toast or share behind. The last tests check that an
 * ad on the fourth tap of tool 1 still commits the text, and that pan, pinch and double tap move
 * the photo's destRect.
 */
package com.pellania.addtexttophoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.appanddev.speechbubblesmaker.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	Host host;

	@After
	public void close() {
		host.close();
	}

	TextEditorScreen editWith(String photo) throws Exception {
		host = new Host(Host.shareIntent(Host.photo(folder.getRoot(), photo, 400, 300)));
		host.tapTool(0);
		host.type("Saved text");
		host.click(R.id.ok);
		// Only once the item has been drawn into the work bitmap is there something to save.
		host.waitFor(() -> !host.screen().needsRedraw);
		return host.screen();
	}

	File saved() {
		// Throws if nothing was saved, since lastSavedPath is then null.
		return new File(host.screen().lastSavedPath);
	}

	@Test
	public void saveWritesJpegOfTheEditedPhotoAndRecordsIt() throws Exception {
		TextEditorScreen editor = editWith("photo.jpg");
		// The save button is fully opaque while there are unsaved changes, and dimmed once the
		// save succeeds.
		assertTrue(editor.toolButtons[3].isFullyOpaque());
		host.tapTool(3);
		File file = saved();
		assertTrue(file.getName().endsWith(".jpg"));
		assertEquals("AddTextToPhoto", file.getParentFile().getName());
		Bitmap image = BitmapFactory.decodeFile(file.getPath());
		// The file keeps the photo's full width, not the view's.
		assertEquals(400, image.getWidth());
		RectF box = editor.items.get(0).bounds;
		int whiteTextPixels = 0;
		for (int x = (int) box.left; x < Math.min(box.right, 400); x++)
			for (int y = (int) box.top; y < box.bottom; y++)
				if (android.graphics.Color.red(image.getPixel(x, y)) > 200) whiteTextPixels++;
		assertTrue(whiteTextPixels > 20);
		// The row stores the file's absolute path under the _data key.
		assertEquals(file.getAbsolutePath(), HostMediaProvider.rows.get(0).getAsString("_data"));
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(host.activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.toolButtons[3].isFullyOpaque());
	}

	@Test
	public void pngSourceSavesPngWithTheSamePixels() throws Exception {
		editWith("photo.png");
		host.tapTool(3);
		File file = saved();
		assertTrue(file.getName().endsWith(".png"));
		Bitmap image = BitmapFactory.decodeFile(file.getPath());
		// PNG is lossless, so the file must match the work bitmap pixel for pixel.
		assertTrue(image.sameAs(host.activity.workBitmap));
	}

	@Test
	public void failedSaveIsNeitherShownAsSavedNorShared() throws Exception {
		TextEditorScreen editor = editWith("photo.jpg");
		File pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// a plain file where the folder should be makes every write fail
		assertTrue(new File(pictures, "AddTextToPhoto").createNewFile());
		host.tapTool(3);
		assertFalse(editor.isSaved);
		assertTrue(editor.toolButtons[3].isFullyOpaque());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// Sharing has to save first; with the save failing, no path is set and no chooser starts.
		host.tapTool(4);
		assertEquals(null, editor.lastSavedPath);
		assertEquals(null, shadowOf(host.activity).getNextStartedActivity());
	}

	@Test
	public void shareSavesThenSendsTheFile() throws Exception {
		editWith("photo.jpg");
		host.tapTool(4);
		Intent chooser = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The shared stream is the file URI of the image that was just saved.
		assertEquals(Uri.fromFile(saved()), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(saved().exists());
	}

	@Test
	public void adOnFourthDoneTapStillCommitsTheText() throws Exception {
		host = new Host(Host.shareIntent(Host.photo(folder.getRoot(), "photo.jpg", 400, 300)));
		TextEditorScreen editor = host.screen();
		// Three taps of tool 1 bring no ad, so pendingKeyCode stays 0.
		for (int i = 0; i < 3; i++) host.tapTool(1);
		assertEquals(0, host.activity.pendingKeyCode);
		host.tapTool(0);
		host.type("After the ad");
		long before = host.activity.lastAdTime;
		host.tapTool(1);
		// The fourth tap shows the ad and records key code 1 with a fresh timestamp.
		assertEquals(1, host.activity.pendingKeyCode);
		assertNotEquals(before, host.activity.lastAdTime);
		// By the time the tap settles, the ad has closed, a new one is ready, and the replayed key
		// has committed the typed line as the only item.
		assertFalse(host.activity.adShowing);
		assertTrue(host.activity.isInterstitialReady());
		assertEquals(1, editor.items.size());
		assertEquals("After the ad", editor.items.get(0).lines[0]);
	}

	void pinch(float focusX, float focusY, float fromSpan, float toSpan) {
		long down = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		// The second pointer needs its own id so the events carry two distinct pointers.
		props[1].id = 1;
		host.touch(MotionEvent.ACTION_DOWN, focusX - fromSpan / 2, focusY);
		for (int step = 0; step <= 8; step++) {
			// The span grows linearly in eight steps; from 180 to 360 it rises by 22.5 px a step,
			// centred on the focus.
			float span = fromSpan + (toSpan - fromSpan) * step / 8;
			MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			coords[0].x = focusX - span / 2;
			coords[1].x = focusX + span / 2;
			coords[0].y = coords[1].y = focusY;
			// The first event adds pointer index 1, and the later ones move both pointers.
			int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			// Advances the looper clock 20 ms between events so the gesture has realistic timing.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
			host.activity.renderView.dispatchTouchEvent(event);
			event.recycle();
		}
		host.touch(MotionEvent.ACTION_UP, focusX - toSpan / 2, focusY);
	}

	@Test
	public void panPinchAndDoubleTapMoveZoomAndRefitThePhoto() throws Exception {
		host = new Host(Host.shareIntent(Host.photo(folder.getRoot(), "photo.jpg", 400, 300)));
		RectF fitted = new RectF(host.activity.renderView.destRect);
		host.touch(MotionEvent.ACTION_DOWN, 160, 200);
		// A net move of 60 px left and 40 up; panning changes the position but not the size.
		for (int i = 1; i <= 4; i++) host.touch(MotionEvent.ACTION_MOVE, 160 - 15 * i, 200 - 10 * i);
		host.touch(MotionEvent.ACTION_UP, 100, 160);
		RectF panned = new RectF(host.activity.renderView.destRect);
		assertTrue(panned.left < fitted.left - 20);
		assertEquals(fitted.width(), panned.width(), 0.5f);
		// a pan that would leave less than 64 px of the photo in view is refused
		host.touch(MotionEvent.ACTION_DOWN, 160, 200);
		host.touch(MotionEvent.ACTION_MOVE, 150, 200);
		host.touch(MotionEvent.ACTION_MOVE, -400, 200);
		host.touch(MotionEvent.ACTION_UP, -400, 200);
		assertTrue(host.activity.renderView.destRect.right >= 64);

		pinch(160, 200, 180, 360);
		// Doubling the finger span must enlarge the photo by more than 1.4 times.
		assertTrue(host.activity.renderView.destRect.width() > 1.4f * panned.width());
		// zooming in about a point far left of the photo pushes it right, where it is held 64 px in view
		pinch(-2000, 200, 180, 360);
		// Zooming about a far-left point pushes the photo right, where its left edge is held 64 px
		// inside the view's width.
		assertEquals(host.activity.renderView.getWidth() - 64, host.activity.renderView.destRect.left, 1);

		host.tap(160, 200);
		// The two taps fall within 100 ms at the same point, which makes them a double tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		host.tap(160, 200);
		host.waitFor(() -> !host.screen().animating);
		// Once the refit animation ends, destRect is back to the fitted rect exactly.
		assertEquals(fitted, host.activity.renderView.destRect);
	}
}

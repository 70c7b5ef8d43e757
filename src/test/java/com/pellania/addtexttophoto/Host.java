/*
 * Drives MainActivity from tests the way a user and the system would. The constructor registers
 * HostMediaProvider, builds and sets up the activity with a given intent, and waits until asset
 * loading has handed over to a real screen. Because work also happens on the render loop and
 * decode threads, every action is followed by waitFor or settle, which idle the main looper and
 * poll a condition with a 10-second limit. Touch helpers turn coordinates into MotionEvents on the
 * render view, screenX and screenY map photo pixels to view pixels, and screenshot draws the whole
 * window.
 */
package com.pellania.addtexttophoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.appanddev.speechbubblesmaker.R;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Test-side host: starts MainActivity as a launcher would, feeds it touches, waits, takes screenshots. */
public class Host {
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;

	public Host(Intent intent) {
		// Registered before the activity is built, so the app's media queries and inserts go to
		// the test provider.
		Robolectric.setupContentProvider(HostMediaProvider.class, MediaStore.AUTHORITY);
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		// The loading screen comes first, so the wait continues until a real screen replaces it.
		waitFor(() -> activity.currentScreen != null && !(activity.currentScreen instanceof AssetScreen));
	}

	/** A photo file for the editor: a blue sky over a green field, as JPEG or PNG. */
	public static File photo(File dir, String name, int width, int height) throws Exception {
		// The top half is left blue and the bottom half painted green; the file is PNG when its
		// name ends in .png and JPEG at quality 95 otherwise.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(0xFF4A90D9);
		Paint paint = new Paint();
		paint.setColor(0xFF2E7D32);
		canvas.drawRect(0, height / 2f, width, height, paint);
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}

	public static Intent shareIntent(File image) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		return intent;
	}

	/** Idles the main looper until the condition holds (work on the loop or decode threads needs the wait). */
	public void waitFor(BooleanSupplier condition) {
		// Ten seconds of wall time before the wait fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			// The short sleep gives the render and decode threads time to finish, since idling the
			// looper does not run them.
			pause(5);
		}
	}

	/** The editor on a 400x300 photo. */
	public static Host editor(File dir) throws Exception {
		Host host = new Host(shareIntent(photo(dir, "photo.jpg", 400, 300)));
		host.waitFor(() -> host.activity.currentScreen instanceof TextEditorScreen);
		return host;
	}

	public TextEditorScreen screen() {
		return (TextEditorScreen) activity.currentScreen;
	}

	/** Waits until the render loop has run the pending action. */
	public void settle() {
		// A ready screen state alone does not mean the frame is drawn, hence the extra 30 ms.
		waitFor(() -> screen().screenState == TaskState.Ready);
		pause(30);
	}

	public void tapTool(int index) {
		// Copies the button's rect, so the tap goes to its current centre without touching the
		// original.
		Rect rect = new Rect(screen().toolButtons[index].destRect);
		tap(rect.centerX(), rect.centerY());
		settle();
	}

	public void type(String text) {
		((EditText) activity.textInputPanel.findViewById(R.id.topinp)).setText(text);
		settle();
	}

	public void click(int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public float screenX(float imageX) {
		// Scales by destRect width over srcRect width. For example, with destRect left 40 and
		// width 800 and a 400-pixel-wide srcRect, image x 100 maps to 40 + 100 * 800 / 400 = 240.
		return activity.renderView.destRect.left + imageX * activity.renderView.destRect.width() / activity.renderView.srcRect.width();
	}

	public float screenY(float imageY) {
		return activity.renderView.destRect.top + imageY * activity.renderView.destRect.height() / activity.renderView.srcRect.height();
	}

	static ColorPicker findPicker(View view) {
		// Depth-first search that returns the first ColorPicker found, or null.
		if (view instanceof ColorPicker) return (ColorPicker) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ColorPicker picker = findPicker(((ViewGroup) view).getChildAt(i));
				if (picker != null) return picker;
			}
		}
		return null;
	}

	/** Picks a colour in the open colour dialog and confirms it. */
	public void pickColor(int color) {
		// Works on the most recent AlertDialog, so the colour dialog must be the latest one
		// opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		findPicker(dialog.getWindow().getDecorView()).setColor(color);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event at the same down and event time, dispatched directly to the
		// render view.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.renderView.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Down, moves and up, each move handed to the render loop before the next. */
	public void drag(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		// Each step waits until the touch handler's queue is empty, so no two moves are merged
		// before the render loop reads them.
		waitFor(() -> activity.touchHandler.queuedEvents.isEmpty());
		pause(30);
		for (int i = 1; i <= 4; i++) {
			// Four equal steps; a drag from x 0 to 100 moves to 25, 50, 75 and 100.
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
			waitFor(() -> activity.touchHandler.queuedEvents.isEmpty());
			pause(30);
		}
		touch(MotionEvent.ACTION_UP, x1, y1);
	}

	/** The window as a user sees it: the render view's own drawing with the panels over it. */
	public Bitmap screenshot() {
		View root = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		boolean willNotDraw = activity.renderView.willNotDraw();
		// willNotDraw is cleared for the capture so the render view's own drawing is included,
		// then restored.
		activity.renderView.setWillNotDraw(false);
		root.draw(new Canvas(shot));
		activity.renderView.setWillNotDraw(willNotDraw);
		return shot;
	}

	public void screenshot(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			screenshot().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public void close() {
		// Runs the lifecycle down in order: pause, stop, destroy.
		controller.pause().stop().destroy();
	}
}

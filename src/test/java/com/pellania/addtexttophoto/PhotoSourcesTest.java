/*
 * Tests every way a photo reaches the editor, plus the menu's permission, cancel, sound and
 * failure behaviour. Each test starts the menu through a launcher intent, usually grants read
 * access, taps a source button and reads back the activity request it started. The test then
 * answers that request through Robolectric's receiveResult, as the picker or camera would, and
 * awaitEditor waits for the editor and checks the photo size and the render view's bitmap. Other
 * tests check how photos are decoded: EXIF rotation, sample-size limits, and a single retry after
 * a failed decode.
 */
package com.pellania.addtexttophoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSourcesTest {
	static final String PHOTOS = "com.google.android.apps.photos";
	/**
	 * The permission grant() hands out, so that source buttons skip the request dialog.
	 */
	static final String[] READ = {Manifest.permission.READ_EXTERNAL_STORAGE};
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	Host host;

	@After
	public void close() {
		host.close();
	}

	Host menu() {
		host = new Host(new Intent(Intent.ACTION_MAIN));
		return host;
	}

	MainMenuScreen screen() {
		return (MainMenuScreen) host.activity.currentScreen;
	}

	void tapButton(int index) {
		LabeledImageButton button = screen().buttons[index];
		// Taps the centre of the button's frame in view pixels.
		host.tap(button.frame.centerX(), button.frame.centerY());
	}

	void grant() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
	}

	/** Opens the menu with read access, taps a source button and returns the request it starts. */
	IntentForResult pickFrom(int button) {
		menu();
		grant();
		tapButton(button);
		return shadowOf(host.activity).getNextStartedActivityForResult();
	}

	void awaitEditor(int width, int height) {
		host.waitFor(() -> host.activity.currentScreen instanceof TextEditorScreen);
		assertEquals(width, host.activity.sourceImage.getWidth());
		assertEquals(height, host.activity.sourceImage.getHeight());
		// The render view must show the same bitmap the activity edits.
		assertEquals(host.activity.workBitmap, host.activity.renderView.bitmap);
	}

	@Test
	public void galleryPickOpensEditorWithPhoto() throws Exception {
		IntentForResult pick = pickFrom(0);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		// The flag stays set while the pick is outstanding.
		assertTrue(screen().pickRequested);
		Uri photo = Uri.fromFile(Host.photo(folder.getRoot(), "pick.jpg", 320, 200));
		shadowOf(host.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		awaitEditor(320, 200);
	}

	@Test
	public void cameraCaptureOpensEditorWithItsFile() throws Exception {
		IntentForResult capture = pickFrom(1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The test copies a photo into the capture's output file itself, then returns an empty
		// result, which goes down the request-code-2 path.
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(Host.photo(folder.getRoot(), "cam.jpg", 240, 180).toPath(), new File(output.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(host.activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
		awaitEditor(240, 180);
	}

	@Test
	public void googlePhotosButtonOnlyWhenInstalledAndItsContentUriLoads() throws Exception {
		menu();
		// With no photos app installed, the third slot stays empty.
		assertNull(screen().buttons[2]);
		host.close();
		PackageInfo info = new PackageInfo();
		info.packageName = PHOTOS;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PHOTOS;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		// The package gets an icon as well as an install record before the menu is rebuilt.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(PHOTOS,
				new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
		menu();
		grant();
		assertEquals(2, screen().buttons[2].kind);
		tapButton(2);
		IntentForResult pick = shadowOf(host.activity).getNextStartedActivityForResult();
		assertEquals(PHOTOS, pick.intent.getPackage());
		File photo = Host.photo(folder.getRoot(), "photos.jpg", 300, 240);
		Uri uri = Uri.parse("content://com.google.android.apps.photos.contentprovider/0/1/mediakey/7");
		// Serves the photo's bytes for this content URI, since no real provider exists for it.
		shadowOf(host.activity.getContentResolver()).registerInputStreamSupplier(uri, () -> {
			try {
				return new FileInputStream(photo);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		shadowOf(host.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		awaitEditor(300, 240);
		// A content photo leaves a copy named tempimg.jpg in the app's external files folder.
		assertTrue(new File(host.activity.getExternalFilesDir(null), "tempimg.jpg").exists());
	}

	@Test
	public void permissionRefusalLeavesMenuUsableAndGrantResumesSource() {
		menu();
		tapButton(0);
		// Without the grant, tapping the gallery button asks for permission under request code 1.
		assertEquals(1, shadowOf(host.activity).getLastRequestedPermission().requestCode);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(host.activity).getNextStartedActivityForResult().intent.getAction());
		// A refusal must leave the button usable and start no pick.
		host.activity.onRequestPermissionsResult(1, READ, new int[]{PackageManager.PERMISSION_DENIED});
		assertFalse(screen().pickRequested);
		assertNull(shadowOf(host.activity).getNextStartedActivityForResult());
		tapButton(1);
		// Clears the permission-request activity that this tap started, so the next check sees
		// only the capture.
		shadowOf(host.activity).getNextStartedActivityForResult();
		grant();
		// A grant under code 2 replays the camera button, so the capture starts.
		host.activity.onRequestPermissionsResult(2, READ, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(host.activity).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void cancelledPickLetsButtonsAnswerAgain() {
		IntentForResult pick = pickFrom(0);
		// While a pick is pending, a second source tap starts nothing.
		tapButton(1);
		assertNull(shadowOf(host.activity).getNextStartedActivityForResult());
		shadowOf(host.activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, new Intent());
		// After the cancel clears pickRequested, the same tap starts a request again.
		tapButton(1);
		assertNotNull(shadowOf(host.activity).getNextStartedActivityForResult());
	}

	@Test
	public void soundButtonTogglesClickAndCross() {
		menu();
		assertTrue(host.activity.soundEnabled);
		assertFalse(screen().buttons[3].showCross);
		tapButton(3);
		assertFalse(host.activity.soundEnabled);
		assertTrue(screen().buttons[3].showCross);
		tapButton(3);
		assertTrue(host.activity.soundEnabled);
		assertFalse(screen().buttons[3].showCross);
	}

	@Test
	public void exifOrientationTurnsPhotoUpright() throws Exception {
		File photo = Host.photo(folder.getRoot(), "turned.jpg", 400, 300);
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		host = new Host(Host.shareIntent(photo));
		// A 90-degree EXIF rotation swaps the sides, so the 400x300 file opens as 300x400.
		awaitEditor(300, 400);
	}

	@Test
	public void sampleSizeCapsTheLongSideForTheScreen() {
		menu();
		PhotoLoader loader = new PhotoLoader(host.activity);
		// this screen's long side is under 800 px, so the cap is 800
		assertEquals(1, loader.computeSampleSize(800, 600));
		assertEquals(2, loader.computeSampleSize(1600, 900));
		assertEquals(3, loader.computeSampleSize(1000, 2000));
	}

	@Test
	public void failedDecodeRetriesOnce() throws Exception {
		menu();
		Uri photo = Uri.fromFile(Host.photo(folder.getRoot(), "retry.png", 200, 100));
		// A null result counts as a failed decode; the handler sets loadFailed and tries once
		// more, and the retry opens the PNG.
		new BitmapLoadHandler(host.activity, photo).onResult(null, null);
		assertTrue(host.activity.loadFailed);
		awaitEditor(200, 100);
		assertTrue(host.activity.sourceImage.mimeType.contains("png"));
		// Closed early because pickFrom builds a second host, which the @After method then closes.
		host.close();
		// a picked file that never decodes leaves the menu answering again
		IntentForResult pick = pickFrom(0);
		// An empty file, which cannot decode, so the retry fails too.
		Uri broken = Uri.fromFile(folder.newFile("broken.jpg"));
		shadowOf(host.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(broken));
		// The failure must also clear pickRequested, or the menu would ignore further taps.
		host.waitFor(() -> host.activity.loadFailed && !screen().pickRequested);
		assertTrue(screen() instanceof MainMenuScreen);
		tapButton(1);
		assertNotNull(shadowOf(host.activity).getNextStartedActivityForResult());
	}
}

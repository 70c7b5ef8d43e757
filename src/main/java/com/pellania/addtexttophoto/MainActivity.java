/*
 * Hosts the render view and the Android widgets laid over it, and serves as the callback target
 * for the screens drawn on that view. onCreate wires the panels, listeners and interstitial, then
 * posts InitViewsRunnable so setup goes on once the view has its size; the first screen comes from
 * createInitialScreen, and onAssetsLoaded posts LoadIntentRunnable to act on the launch intent.
 * Photos come in through startAction and onActivityResult, or straight through loadUri, which
 * resolves a path and lets PhotoLoader decode it for BitmapLoadHandler. Editor state lives in
 * public fields that listeners and screens read and write, and many panel methods run their work
 * on the UI thread whichever thread calls them.
 */
package com.pellania.addtexttophoto;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.appanddev.speechbubblesmaker.R;
import com.google.android.gms.ads.Interstitial;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.pellania.framework.impl.AndroidFastRenderView;
import com.pellania.framework.impl.CanvasRenderer;
import com.pellania.framework.impl.ScaledBitmap;
import com.pellania.framework.screen.Screen;

import java.io.File;

/**
 * The one activity: a RelativeLayout holding the render view and the editor's panels. Screens
 * (AssetScreen, MainMenuScreen, TextEditorScreen) draw on the render view and call back here.
 */
public class MainActivity extends Activity {
	/**
	 * Cell images for the font grid, handed with ALIGN_IDS to OptionGridAdapter.
	 */
	static final int[] FONT_IDS = {R.drawable.font_0, R.drawable.font_1, R.drawable.font_2, R.drawable.font_3,
			R.drawable.font_4, R.drawable.font_5, R.drawable.font_6, R.drawable.font_7, R.drawable.font_8,
			R.drawable.font_9, R.drawable.font_10};
	/**
	 * Cell images for the alignment grid (optionMode 2), one for each alignment.
	 */
	static final int[] ALIGN_IDS = {R.drawable.align_left, R.drawable.align_center, R.drawable.align_right};

	/**
	 * Static, so it is shared by every instance of the activity and outlives any one of them.
	 */
	public static String inputText = "";

	/**
	 * Null until a first screen is installed. onResume, onPause and onBackPressed guard against
	 * that, but setScreen assumes a screen is already current.
	 */
	public Screen currentScreen;
	public AndroidFastRenderView renderView;
	public TouchHandler touchHandler;
	CanvasRenderer renderer;
	PhotoLoader photoLoader;
	Interstitial interstitial;

	public RelativeLayout rootLayout;
	public LinearLayout textInputPanel;
	public GridView toolPanel;
	public View pickerPanel;
	View loadingView;
	View shapesButton;
	OptionGridAdapter optionAdapter;

	public ScaledBitmap sourceImage;
	public Bitmap workBitmap;
	public File shareFile;
	File cameraFile;

	//option grid mode (0 fonts, 1 sizes, 2 alignment) and the selected cell of each
	public int optionMode = 0, fontIndex = 0, sizeProgress = 0, alignIndex = 0;
	//effects panel target: 0 fill, 1 border
	public int colorTarget = 0;
	//key code replayed on the current screen when an ad closes
	public int pendingKeyCode = 0;
	/**
	 * The System.nanoTime value taken when showInterstitial last ran.
	 */
	public long lastAdTime = 0;
	/**
	 * Set true by showInterstitial; the tests expect it to be false again once the ad has closed.
	 */
	public boolean adShowing = false;
	public boolean soundEnabled = true;
	/**
	 * Cleared on every successful activity result before the new photo loads; the tests see it set
	 * after BitmapLoadHandler gets a failed decode.
	 */
	public boolean loadFailed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		rootLayout = findViewById(R.id.root);
		renderView = findViewById(R.id.render_view);
		toolPanel = findViewById(R.id.tool_panel);
		pickerPanel = findViewById(R.id.picker_panel);
		loadingView = findViewById(R.id.loading);
		shapesButton = findViewById(R.id.shapes);
		renderer = new CanvasRenderer(getAssets(), this);
		photoLoader = new PhotoLoader(this);
		// A fixed file that the camera intent writes into (startAction source 2) and that
		// loadDefaultImage reads back.
		cameraFile = new File(getExternalFilesDir(null), "camera.jpg");

		optionAdapter = new OptionGridAdapter(this, FONT_IDS, ALIGN_IDS);
		toolPanel.setAdapter(optionAdapter);
		toolPanel.setOnItemClickListener(new OptionItemClickListener(this));
		// Tapping the effects panel's colour swatch opens the picker on whichever colour
		// openColorPicker chooses.
		pickerPanel.findViewById(R.id.cpicker).setOnClickListener(v -> openColorPicker());
		((SeekBar) pickerPanel.findViewById(R.id.seek)).setOnSeekBarChangeListener(new ProgressSeekListener(this));
		shapesButton.setOnClickListener(new ToolbarClickListener(this));

		interstitial = new Interstitial();
		interstitial.setListener(new AdCloseListener(this));
		// Starts loading the first interstitial now; isInterstitialReady reports when it has
		// arrived.
		requestNewAd();
		//runs once the view is laid out and has its size
		renderView.post(new InitViewsRunnable(this));
	}

	/**
	 * Does nothing until a screen exists. The render view resumes before the screen, and onPause
	 * pauses them in the same order.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (currentScreen != null) {
			renderView.resume();
			currentScreen.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (currentScreen != null) {
			renderView.pause();
			currentScreen.pause();
		}
	}

	@Override
	public void onBackPressed() {
		// The current screen gets first refusal of Back. The activity's default handling runs only
		// when the screen returns false or there is no screen.
		if (currentScreen == null || !currentScreen.consumesBack()) super.onBackPressed();
	}

	public CanvasRenderer getRenderer() {
		return renderer;
	}

	public Screen createInitialScreen() {
		return new AssetScreen(this);
	}

	/**
	 * The launch intent is handled in a runnable posted to the render view's queue, not inside
	 * this call.
	 */
	public void onAssetsLoaded() {
		renderView.post(new LoadIntentRunnable(this));
	}

	/**
	 * Swaps screens in a fixed order. The old screen is paused and disposed before the new one is
	 * resumed and given one update with a zero delta, and only then does it become current. The
	 * shapes toolbar button shows only for TextEditorScreen.
	 */
	public void setScreen(Screen screen) {
		currentScreen.pause();
		currentScreen.dispose();
		screen.resume();
		screen.update(0);
		currentScreen = screen;
		shapesButton.setVisibility(screen instanceof TextEditorScreen ? View.VISIBLE : View.GONE);
	}

	//----------------------------------------------------------------photo sources
	public void startAction(int source) {
		Intent intent;
		if (source == 2) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		} else {
			intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			if (source == 3) intent.setPackage("com.google.android.apps.photos");
		}
		startActivityForResult(intent, source);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On a cancel or failure, the menu's pickRequested flag is cleared so its source buttons
		// respond again, and nothing is loaded.
		if (resultCode != RESULT_OK) {
			if (currentScreen instanceof MainMenuScreen) ((MainMenuScreen) currentScreen).pickRequested = false;
			return;
		}
		loadFailed = false;
		// The camera result carries no data because the photo is already in cameraFile, so
		// RefreshRunnable takes over. Every other code reads the picked URI from data.
		if (requestCode == 2) renderView.post(new RefreshRunnable(this));
		else loadUri(data.getData());
	}

	/**
	 * Returns true when the permission is already held or the device has no runtime permissions.
	 * Otherwise it starts a request and returns false, and the caller's action is replayed from
	 * onRequestPermissionsResult under the same code.
	 */
	public boolean checkPermission(String permission, int code) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) return true;
		//saving to Pictures needs the write permission of the same group
		requestPermissions(new String[]{permission, Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result, for the permission the screen asked for, is checked. On a grant
		// the request code is replayed as a key on the current screen, so code 2 from the camera
		// button starts the capture. A refusal does nothing here.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) currentScreen.onKey(requestCode);
	}

	public void loadDefaultImage() {
		loadUri(Uri.fromFile(cameraFile));
	}

	//decodes the image behind uri off the UI thread; BitmapLoadHandler opens the editor on it
	public void loadUri(Uri uri) {
		loadingView.setVisibility(View.VISIBLE);
		// The URI's string form is the fallback whenever no file path can be found.
		String path = uri.toString();
		if ("file".equals(uri.getScheme())) path = uri.getPath();
		else {
			try {
				// Content URIs are asked for the DATA column. A null cursor, an empty result, a
				// null value or any exception leaves the URI string as the path.
				Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst() && cursor.getString(0) != null) path = cursor.getString(0);
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// PhotoLoader does the decoding, and BitmapLoadHandler receives the result along with the
		// original URI.
		photoLoader.loadImage(path, new BitmapLoadHandler(this, uri));
	}

	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	public void toggleSound() {
		soundEnabled = !soundEnabled;
	}

	//----------------------------------------------------------------editor panels
	public void showTextInput() {
		runOnUiThread(new ShowInputTask(this));
	}

	public void onItemSelected() {
		runOnUiThread(new ShowTextInputRunnable(this));
	}

	public void onItemsChanged() {
		runOnUiThread(new HideInputTask(this));
	}

	/**
	 * Casts, so it may be called only while TextEditorScreen is current. The first tool button is
	 * made opaque at once on the calling thread, and the panel is hidden on the UI thread.
	 */
	public void resetScreen() {
		((TextEditorScreen) currentScreen).toolButtons[0].setOpaque();
		runOnUiThread(new HideTextInputRunnable(this));
	}

	public void hideKeyboard() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(renderView.getWindowToken(), 0);
	}

	/**
	 * Panels are hidden later on the UI thread, but the keyboard is hidden at once on the calling
	 * thread.
	 */
	public void clearFocus() {
		runOnUiThread(new HidePanelsRunnable(this));
		hideKeyboard();
	}

	public void refreshPanels() {
		renderView.invalidate();
	}

	public void updateOptions() {
		optionAdapter.notifyDataSetChanged();
	}

	//options grid for optionMode
	public void showOptionGrid() {
		// HidePanelsRunnable runs directly, not posted, so the other panels are hidden before the
		// grid appears in the same pass; this expects to be on the UI thread.
		new HidePanelsRunnable(this).run();
		// The adapter refresh picks up the current optionMode before the grid becomes visible.
		updateOptions();
		toolPanel.setVisibility(View.VISIBLE);
	}

	//effects panel for colorTarget: swatch opens the colour picker, the seek bar sets the width
	public void openEffectsPanel() {
		new HidePanelsRunnable(this).run();
		// Requires TextEditorScreen to be current; its selected item supplies the starting colour
		// and seek value.
		TextStyle item = ((TextEditorScreen) currentScreen).currentItem;
		// colorTarget chooses the pair shown: the fill colour with fillOffset, or the border
		// colour with borderLevel.
		pickerPanel.findViewById(R.id.cpicker).setBackgroundColor(colorTarget == 0 ? item.fillColor : item.borderColor);
		((SeekBar) pickerPanel.findViewById(R.id.seek)).setProgress(colorTarget == 0 ? item.fillOffset : item.borderLevel);
		((TextEditorScreen) currentScreen).effectsOpen = true;
		pickerPanel.setVisibility(View.VISIBLE);
	}

	//colour picker for the effect, the shape colour (pickedValue) or the text colour
	public void openColorPicker() {
		TextEditorScreen editor = (TextEditorScreen) currentScreen;
		TextStyle item = editor.currentItem;
		// The starting colour goes by priority: the effect colour while the effects panel is open,
		// else pickedValue in textMode, else the item's text colour.
		int color = editor.effectsOpen ? (colorTarget == 0 ? item.fillColor : item.borderColor)
				: editor.textMode ? editor.pickedValue : item.textColor;
		ColorPicker picker = new ColorPicker(this);
		// Setting both the old centre and the current colour makes the picker start with no change
		// shown.
		picker.setOldCenterColor(color);
		picker.setColor(color);
		new AlertDialog.Builder(this).setView(picker)
				.setPositiveButton(R.string.ok, new ColorPickClickListener(this, picker))
				.setNegativeButton(R.string.cancel, new ApplyClickListener(this)).show();
	}

	//remove-shape confirmation
	public void confirmRemoveShape() {
		// The dialog is built on the UI thread, so callers on other threads may ask for it.
		runOnUiThread(() -> new AlertDialog.Builder(this).setMessage(R.string.remove_shape)
				.setPositiveButton(R.string.yes, new Action12ClickListener(this))
				.setNegativeButton(R.string.no, new Action13ClickListener(this)).show());
	}

	//properties of the selected shape
	public void showShapeProperties() {
		runOnUiThread(new PolygonDialogRunnable(this));
	}

	//shape chooser: one button a shape, its id is the shape number
	public void openShapeChooser() {
		Dialog dialog = new Dialog(this);
		dialog.setTitle(R.string.shapes);
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		String[] names = getResources().getStringArray(R.array.shape_names);
		for (int i = 0; i < names.length; i++) {
			Button button = new Button(this);
			// Ids start at 1 and idToIndex maps them back, so the third name gets id 3 and index
			// 2.
			button.setId(i + 1);
			button.setText(names[i]);
			button.setOnClickListener(new DialogItemClickListener(this, dialog));
			list.addView(button);
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(list);
		dialog.setContentView(scroll);
		dialog.show();
	}

	public int idToIndex(int id) {
		return id - 1;
	}

	//text size of size grid cell index, the inverse of TextEditorScreen.sizeToProgress
	public int sizeForIndex(int index) {
		// Five bands with growing steps. From cell index + 6 up to 20 the step is the size itself,
		// then sizes go up by 2 to 50, by 5 to 100, by 10 to 500 and by 20 beyond that. Index 20
		// gives step 26 and size 32; index 50 gives step 56 and size 210; index 80 gives step 86
		// and size 520.
		int step = index + 6;
		if (step <= 20) return step;
		if (step <= 35) return 20 + (step - 20) * 2;
		if (step <= 45) return 50 + (step - 35) * 5;
		if (step <= 85) return 100 + (step - 45) * 10;
		return 500 + (step - 85) * 20;
	}

	//----------------------------------------------------------------save, share, ads
	public void setState(int state) {
		// Only state 4 gives feedback here, the saved toast; this method ignores every other
		// state.
		if (state == 4) Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
	}

	public void startShare() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		// shareFile must already point at the saved image; it goes to the chooser as a file URI.
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
		startActivity(Intent.createChooser(share, getString(R.string.share)));
	}

	public boolean isInterstitialReady() {
		return interstitial.isLoaded();
	}

	public void showInterstitial(int keyCode) {
		// pendingKeyCode, adShowing and lastAdTime are all set before show() is called.
		pendingKeyCode = keyCode;
		adShowing = true;
		lastAdTime = System.nanoTime();
		interstitial.show();
	}

	public void requestNewAd() {
		interstitial.load();
	}
}

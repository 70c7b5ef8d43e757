/*
 * Builds and drives a menu of up to four buttons. The buttons are two or three photo-source
 * buttons, stacked and centred vertically, and a sound toggle below them. A press selects the
 * button under the finger and records the time. A release within 0.33 s over a button that is
 * still selected counts as a tap. A tap goes through onButtonPressed, which checks a read-storage
 * permission and then calls selectSource. selectSource either shows an interstitial or starts the
 * numbered action and sets pickRequested. Button positions come from the render view's width and
 * height at the moment layoutButtons runs.
 */
package com.pellania.addtexttophoto;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.appanddev.speechbubblesmaker.R;
import com.pellania.framework.screen.Screen;

public class MainMenuScreen extends Screen
{
	/**
	 * Once true, onButtonPressed ignores every button. Nothing in this class sets it back to
	 * false.
	 */
	public boolean pickRequested = false;
	
	/**
	 * Slots 0 and 1 are the fixed source buttons. Slot 2 stays null unless the extra app icon
	 * loaded. Slot 3 is the sound toggle. draw depends on this layout.
	 */
	LabeledImageButton[] buttons = new LabeledImageButton[4];
		
	/**
	 * System.nanoTime() of the latest press, or 0 before any press.
	 */
	long lastTouchTime = 0;

	
	public MainMenuScreen(MainActivity a)
	{
		super(a);
		
		buttons[0] = null;
		buttons[1] = null;
		buttons[2] = null;
		buttons[3] = null;
		
		layoutButtons();
	}

	@Override
	public boolean consumesBack() 
	{
		return false;
	}

	@Override
	public void update(float dt) 
	{			
	}
	
	
	/**
	 * Returns the first non-null button whose frame contains the point, or null if none does.
	 */
	private LabeledImageButton findButtonAt(int x, int y)
	{
		for (LabeledImageButton b : buttons)
		{
			if (b == null)
				continue;
			
			if (b.frame.contains(x, y))
				return b;
		}
		
		return null;
	}
	

	/**
	 * Indexes 1 to 3 start the matching action and set pickRequested. Any other index does
	 * nothing, unless the interstitial branch runs first. If lastAdTime is non-zero and an
	 * interstitial is ready, the index goes to showInterstitial instead, and pickRequested is left
	 * as it was.
	 */
	public void selectSource(int index)
	{
		if ((activity.lastAdTime != 0) && activity.isInterstitialReady())
		{
			activity.showInterstitial( index );
			return;
		}
		
		switch (index)
		{
			case 1:
				activity.startAction(1);
				pickRequested =true;
				return;
				
			case 2:
				activity.startAction(2);
				pickRequested =true;
				return;
				
			case 3:
				activity.startAction(3);
				pickRequested =true;
				return;
		}
	}
		
	/**
	 * Button kind n maps to source n+1 for kinds 0 to 2, and kind 4 toggles sound. When
	 * checkPermission returns false, nothing starts here.
	 */
	private void onButtonPressed(LabeledImageButton b)
	{
		if (pickRequested)
			return;
		
		activity.renderView.invalidate();
		
		if (b.kind == 0)
		{
			if (activity.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1))
				selectSource(1);
		}
		else if (b.kind == 1)
		{
			if (activity.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 2))
				selectSource(2);
		}
		else if (b.kind == 2)
		{
			if (activity.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 3))
				selectSource(3);
		}
		else if (b.kind == 4)
		{
			activity.toggleSound();
			// Keeps the cross in step with the new sound state.
			b.showCross = !activity.soundEnabled;
			activity.renderView.invalidate();
		}		
	}
	
	private void onButtonTapped(LabeledImageButton b)
	{
		onButtonPressed(b);
	}

	
	@Override
	public void tick(float dt)
	{			
	}
	

	@Override
	public void onTouchUp(int x, int y)
	{			
		// Seconds since the last press, since only onTouchPress sets lastTouchTime. For
		// example, 250,000,000 ns gives 0.25 s, which counts as a tap.
		float dt = (System.nanoTime() - lastTouchTime)/1000000000.0f;		
		if (dt < 0.33f)
		{
			LabeledImageButton b = findButtonAt(x, y);
			
			// The button under the release must be the one selected on press. Pressing one button
			// and releasing on another fires neither.
			if ((b != null) && (b.selected))  
			{			
	    		onButtonTapped(b);
	    		
	    		if (activity.soundEnabled) 
	    			Assets.clickSound.play();
			}
		}
		
		// Every button is deselected on release, whether or not a tap fired.
		for (LabeledImageButton b : buttons)
		{
			if (b == null)
				continue;
			
			b.deselect();
		}
		
		activity.renderView.invalidate();
	}
	

	@Override
	public boolean handlesGesture(int x, int y)
	{	    			
		// Selection happens on press, not here.
		return true;
	}
	

	@Override
	public void onTouchPress(int x, int y) 
	{
		LabeledImageButton b = findButtonAt(x, y);
		if (b != null) 
		{
			b.select();
			activity.renderView.invalidate();
		}
		
		lastTouchTime = System.nanoTime();
	}
	
	
	@Override
	public void startMultiTouch(int x, int y)
	{				
		
	}
	

	@Override
	public void onDoubleTap(int x, int y)
	{	
				
	}
	
	
	@Override
	public void onKey(int key)
	{
		// The key value is used directly as the source index, so only 1 to 3 have an effect.
		selectSource(key);
	}
	
	
	@Override
	public void draw(Canvas graphics) 
	{
		// Slots 0, 1 and 3 are always filled by layoutButtons. Only slot 2 can be null.
		buttons[0].drawWithLabel(graphics);
		buttons[1].drawWithLabel(graphics);
		
		if (buttons[2] != null) 
			buttons[2].drawWithLabel(graphics);
		
		buttons[3].drawWithCross(graphics);
	}

	
	@Override
	public void pause() 
	{			
		
	}
	

	@Override
	public void resume() 
	{
		
	}
	
	
	@Override
	public void dispose() 
	{			
		
	}
	
	
	/**
	 * The column uses h = 50 dp, w = 225 dp and 20 dp spacing. With three buttons, columnHeight =
	 * 150 + 40 = 190 dp, and the column is centred in the view. The sound button then sits 40 dp
	 * below the last source button, outside the centred column.
	 */
	public void layoutButtons()
	{
		Bitmap sheet = Assets.sourceIcons.getBitmap();
		Bitmap background = Assets.buttonBackground.getBitmap();
		
		Bitmap adSheet = Assets.buttons.getBitmap();

		// The source-icon sheet holds two icons side by side. The left half is used for load and
		// the right half for take.
		int width = sheet.getWidth()/2; 						
		int height = sheet.getHeight();
		
		int adWidth = adSheet.getWidth()/2;
		
		Bitmap icon = null;
		
		StickerLayer.offsetStep = (int)Utils.dpToPx(activity, 3);

		PackageManager pm = activity.getPackageManager(); 
		
	    // The third button appears only when this package is installed and its icon converts. Any
	    // exception leaves icon null, and the button is left out.
	    if (Utils.isPackageInstalled(pm, "com.google.android.apps.photos"))
	    {	        
	    	try 	    	
		    {
		    	Drawable d = pm.getApplicationIcon("com.google.android.apps.photos");
		    	icon = drawableToBitmap(d);		    	
			} 	    	
		    catch (Exception e) 
			{
		    	icon = null;
				e.printStackTrace();
			}	
	    }
		
		int buttonsCount = 2;
		
		if (icon != null)
			buttonsCount++;
		
		
		int buttonSpacing = (int) Utils.dpToPx(activity, 20);
		
		int h = (int) Utils.dpToPx(activity, 50);
		int w = (int) (h * 4.5f);
		
		// total height of the source buttons column, centered vertically
		int columnHeight = h*buttonsCount + buttonSpacing*(buttonsCount-1);
		int top = (activity.renderView.getHeight() - columnHeight)/2;
		
		int x = (activity.renderView.getWidth() - w)/2;
		
		Rect r = new Rect(x, top, x + w, top + h);
		Rect rs = new Rect(0, 0, width, height);
		
		buttons[0] = new LabeledImageButton(sheet, background, r, rs, 0, activity.getString(R.string.loadphoto));
		
		int y = top + h + buttonSpacing;
		r = new Rect(x, y, x + w, y + h);
		rs = new Rect(width, 0, width + width, height);
		buttons[1] = new LabeledImageButton(sheet, background, r, rs, 1, activity.getString(R.string.takephoto));	
		
		if (icon != null)
		{
			y += h + buttonSpacing;
			r = new Rect(x, y, x + w, y + h);
			rs = new Rect(0, 0, icon.getWidth(), icon.getHeight());
			
			buttons[2] = new LabeledImageButton(icon, background, r, rs, 2, activity.getString(R.string.googlephotos));
		}
		
		int size = (int) Utils.dpToPx(activity, 50);
		
		// Centring uses h, which has the same 50 dp value as size.
		x = activity.renderView.getWidth()/2 - h/2;
		y += buttonSpacing*2 + h;		
		
		
		r = new Rect(x, y, x + size, y + size);
		// The sound icon's source is the adWidth-sized square that starts adWidth pixels down in
		// the sheet's left column.
		rs = new Rect(0, adWidth, adWidth, adWidth + adWidth);
		
		buttons[3] = new LabeledImageButton(adSheet, background, r, rs, 4, "");
		buttons[3].showCross = !activity.soundEnabled;
	}
	
	/**
	 * A BitmapDrawable returns its own bitmap. Any other drawable is drawn into a new ARGB_8888
	 * bitmap at its intrinsic size. When an intrinsic dimension is 0 or negative, 1 px is used for
	 * it.
	 */
	public Bitmap drawableToBitmap(Drawable drawable) 
	{
	    Bitmap bitmap;

	    if (drawable instanceof BitmapDrawable) 
	        return ((BitmapDrawable) drawable).getBitmap();

	    int width = drawable.getIntrinsicWidth();
	    width = width > 0 ? width : 1;
	    int height = drawable.getIntrinsicHeight();
	    height = height > 0 ? height : 1;

	    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	    drawable.draw(canvas);

	    return bitmap;
	}
}

/*
 * Runs the photo editing screen. It keeps committed text items and shape layers, lets the user
 * pick, move, resize and rotate them with touch, and renders image, shapes and texts into the
 * render view's bitmap. Touch events queued by the activity are drained in update and routed
 * through handleTouchGesture. Taps end in handleToolTap and handleToolClick. Panel and dialog
 * results arrive through setPendingAction, which switches screenState to Pending so the next
 * update applies them once. currentItem is the text being edited and stays outside items until
 * commitCurrentItem copies it in. renderer.shape is the selected layer, and viewScale converts
 * screen pixels to image pixels.
 */
package com.pellania.addtexttophoto;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;

import com.appanddev.speechbubblesmaker.R;
import com.pellania.framework.impl.AndroidFastRenderView;
import com.pellania.framework.impl.CanvasRenderer;
import com.pellania.framework.screen.Bounds;
import com.pellania.framework.screen.Screen;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Locale;

public class TextEditorScreen extends Screen {
	/**
	 * State for the zoom animation: start values are captured by startZoomAnimation, end values
	 * come from computeImageBounds, and animTime is advanced by stepAnimation. viewScale is image
	 * pixels per screen pixel (srcRect height over destRect height) and is recomputed on press,
	 * gesture start and before picking.
	 */
	float endTop, endWidth, startTop, animTime, endLeft, viewScale, startLeft, startWidth;
	String lastSavedPath=null;
	/**
	 * Each counter is raised by a tap on one toolbar button; past its threshold (more than 2 or 3
	 * taps) a tap shows an interstitial instead of its action when one is ready. Nothing in this
	 * class resets them.
	 */
	int tapCountFont=0, tapCountSize=0, tapCountColor=0, tapCountAlign=0, tapCountRemove=0, tapCountClose=0, tapCountShare=0;
	/**
	 * Shape handle picked by pickHandleAt: -1 means none, 0 up to pointCount-1 is a handle index,
	 * and 50 means the touch landed inside the shape body.
	 */
	int activeHandle=-1;
	//1: commit item, 2: commit or drop empty item, 3: open picker for shape or cancel, 4: clear text, 5: apply input text
	//10/11: shape colors, 12: remove shape, 13: forget pending shape, >=100: add shape
	public int pendingAction=0;
	boolean animating=false; //true while the image bounds animate
	
	//touch variables
	int touchX=0;
	int touchY=0;
	int dragDeltaX=0;
	int dragDeltaY=0;
	int lastTouchX=0;
	int lastTouchY=0;
	/**
	 * Set by startMultiTouch; the next handlesGesture call consumes that touch, records it as the
	 * press point and sets ignoreClick, so the release is not treated as a tap.
	 */
	boolean skipNextTouch=false;
	boolean pendingReset=false;
	/**
	 * tick re-renders items into the bitmap only while this is set, then clears it, so any state
	 * change that should show must raise it.
	 */
	boolean needsRedraw=true;
	boolean ignoreClick=false;
	/**
	 * textMode means a shape layer is selected and the shape toolbar (buttons 11 to 16) is active;
	 * styleMode means the current text is placed and shows box handles and the style toolbar (5 to
	 * 10). Change them only through the enter and exit methods so button states stay in step.
	 */
	boolean textMode=false;
	boolean styleMode=false;
	/**
	 * isSaved drives the save button's opacity and tells shareImage whether a fresh save is
	 * needed; hasUnsavedChanges marks edits to the current item and is folded into isSaved=false
	 * the next time drawItems draws that item with text.
	 */
	boolean isSaved=true;
	boolean hasUnsavedChanges=false;
	boolean effectsOpen=false;
	boolean drawingEnabled=true;
	boolean nearRotateHandle=false;
	int touchDownX=0, touchDownY=0;
	int lastScreenHeight=0;
	/**
	 * Box handle from pickBoxHandle: 0 none, 1 and 8 are top-left and bottom-right size corners, 6
	 * bottom-left, 2 and 7 top and bottom edges, 4 and 5 left and right edges, 3 rotation (handled
	 * through renderer.showAngle instead), 9 move the whole box.
	 */
	int dragMode=0;
	/**
	 * Largest press-to-release movement, in screen pixels, that still counts as a tap; the
	 * constructor replaces it with 8 dp.
	 */
	int tapSlop=5;
	public int handleRadius=20;
	float itemStartX=0, itemStartY=0;
	//temporary rectangle used to remember state for bounds of editing text
	RectF startBounds=new RectF();
	/**
	 * Index in layers of the selected shape, or -1. findItemAt skips a hit on this index, so
	 * repeated taps on stacked shapes step down to the next one beneath.
	 */
	int overlapIndex=-1;
	//color picked in the panel and which shape color it applies to
	int pickedValue=0;
	int pickerMode=0;

	AndroidFastRenderView renderView;           //used to render images
	CanvasRenderer renderer;              //used to render text
	int handleSize=15;
	//animation vars
	float timer=0;
	float startSize=0, startScale=0;
	double startAngle=0;
	//angle between reticle position and text center
	double startAngleOffset=0;
   
	/**
	 * Ready processes touches and animation each update; Pending makes the next update run
	 * pendingAction once and return to Ready.
	 */
	public TaskState screenState=TaskState.Ready;
	/**
	 * The item under edit is never an element of items; itemId -1 marks that nothing is being
	 * edited, and its style fields carry over to the next new item.
	 */
	public TextStyle currentItem;

	/**
	 * Drawn in list order, so the last item is on top; each committed shape-backed item is
	 * reachable from its shape through shape.text, and the shape itself lives in layers.
	 */
	public ArrayList<TextStyle> items;
	public ArrayList<BaseShape> layers;
	/**
	 * Press time from System.nanoTime, used by onTouchUp to time a tap.
	 */
	long lastTouchTime=0;
	
	//shape waiting for the color panel to return
	BaseShape pendingLayer=null;

	//0: add text, 1: done, 2: default texts, 3: save, 4: share (bottom toolbar)
	//5-10: style mode toolbar
	//11-16: shape mode toolbar
	StickerLayer toolButtons[]=new StickerLayer[17];

	/**
	 * Pins the six style buttons to the bottom edge of the text input panel by moving their top to
	 * the panel height. lastScreenHeight caches the last height so the rects move only when the
	 * panel changes size; update calls this every frame while styleMode is on.
	 */
	private void updateToolbarOffset(){
		int panelHeight=activity.textInputPanel.getHeight();
		if (panelHeight!=lastScreenHeight) {
			toolButtons[5].destRect.offsetTo(toolButtons[5].destRect.left, panelHeight);
			toolButtons[6].destRect.offsetTo(toolButtons[6].destRect.left, panelHeight);
			toolButtons[7].destRect.offsetTo(toolButtons[7].destRect.left, panelHeight);
			toolButtons[8].destRect.offsetTo(toolButtons[8].destRect.left, panelHeight);
			toolButtons[9].destRect.offsetTo(toolButtons[9].destRect.left, panelHeight);
			toolButtons[10].destRect.offsetTo(toolButtons[10].destRect.left, panelHeight);
			lastScreenHeight=panelHeight;
        }
    }

	//stop rendering to allow panel to be seen on slower devices
	private void pauseRendering () {
		// Only the first call after drawing was enabled flips willNotDraw and asks for one frame;
		// later calls just resume the view.
		if (!renderView.willNotDraw()) {
			renderView.setWillNotDraw(true);
			renderView.drawFrame();
		}
		renderView.resume();
	}

	//helper to resume rendering when there is nothing that needs to be drawn
	private boolean postRedrawIfNeeded(){
		// && binds tighter than ||, so the panel check is one term of the group, and a showing ad
		// vetoes the whole group. When true a RefreshRunnable2 is posted to the view; callers that
		// get false fall back to invalidate().
		boolean postUpdate = (textMode || animating || activity.textInputPanel != null && activity.textInputPanel.getVisibility() == View.VISIBLE) && !activity.adShowing;
	    if (postUpdate){
			if (!renderView.willNotDraw()) {
				renderView.setWillNotDraw(true);
				renderView.drawFrame();
			}
			renderView.post(new RefreshRunnable2(this));
		}
	    return postUpdate;
	}//postRedrawIfNeeded
	
	/**
	 * Order matters here: renderer and handleSize must exist before initToolbar, and toolButtons
	 * must be built before updateRenderBounds (computeImageBounds reads button heights) and before
	 * the exit calls, which disable buttons.
	 */
	public TextEditorScreen(MainActivity activity) {
		super(activity);
		this.renderView=activity.renderView;
		currentItem = new TextStyle();
		handleSize= (int) Utils.dpToPx(activity, 32);
		items = new ArrayList<>();
		layers = new ArrayList<>();
		renderView.hasBitmap=true;
		//approximate handle size based on screen dpi
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Handle radius grows with vertical density: at 460 ydpi it is round(460/230*32) = 64 px.
		handleRadius=Math.round(metrics.ydpi/230*32);
		tapSlop= (int) Utils.dpToPx(activity, 8);
        renderer = activity.getRenderer();
        //initialize icon buttons in editor top and bottom bar
		this.initToolbar();
		updateRenderBounds();
		
		//disable modes
		exitTextMode();
		exitStyleMode();
		if (activity.lastAdTime==0) activity.lastAdTime=System.nanoTime()-1100l*600000000l;// subtract 660 seconds
	}//TextEditorScreen
	
	//return index in fonts array from style fontname
	public int fontIndexOf (TextStyle item){
		// The case order defines the index scheme: "default" is 0, the listed files 1 to 9, and
		// any other name falls to 10, so a new font needs a new case before default.
		int index=0;
		switch (item.fontName){
		 case "default": break; 
		 case "agency_fb.ttf": index=1; break; 
		 case "capsmall.ttf": index=2; break; 
		 case "comic_neue_sans.ttf": index=3; break; 
		 case "digital.ttf": index=4; break; 
		 case "english.ttf": index=5; break; 
		 case "forced_square.ttf": index=6; break; 
		 case "fancy_card.ttf": index=7; break; 
		 case "tribal.ttf": index=8; break; 
		 case "we_are_in_love.ttf": index=9; break; 
		 default: index=10; break;
		}
		return index;
	}//fontIndexOf
	

	//angle of a point (in image coordinates) around the current item center
	private double angleFromCenter(float touchX, float touchY) {
		// Inputs are in image pixels; y is flipped so the angle grows counterclockwise as in math
		// convention, in the range -pi to pi.
		float deltaX = touchX - currentItem.bounds.centerX();
		float deltaY = currentItem.bounds.centerY() - touchY;
		return Math.atan2(deltaY, deltaX);
	}

	//return index in aligns array from style alignment
	public int alignIndexOf(TextStyle item) {
		// LEFT gives 0, CENTER 1, RIGHT 2; any other alignment value also yields 0.
		int index=0;
		if (item.alignment!= Paint.Align.LEFT) {
			if (item.alignment == Paint.Align.CENTER)
				index=1;
			else if (item.alignment== Paint.Align.RIGHT)
				index=2;
		}
		return index;
	}//alignIndexOf
	
	//convert text size to a slider progress value
	public int sizeToProgress(TextStyle item){
		// Converts size to slider steps with compressed ranges, then subtracts 6. With integer
		// division, size 80 becomes 35+(80-50)/5 = 41, then 35; size 10 becomes 4; size 600
		// becomes 85+100/20 = 90, then 84.
		int textSize= (int) item.textSize;
		int progress=textSize;
		if (progress>20 && progress<=50) progress=20+(progress-20)/2; //map 20<size<=50 into 20..35
		else if (progress>50 && progress<=100) progress=35+(progress-50)/5; //map 50<size<=100 into 35..45
		else if (progress>100 && progress<=500) progress=45+(progress-100)/10; //map 100<size<=500 into 45..85
		else if (progress>500) progress=85+(progress-500)/20; //map size>500 above 85
		progress-=6;
		return progress;
	}

	//returns index in layers of the shape at x,y
	private int findItemAt(int x, int y) {
		// x and y are screen pixels. Each candidate point is rotated back by the shape's
		// startAngle around its center, then tested against pathBounds mapped to screen with a
		// margin of half the handle radius. The result is an index in layers or -1.
		int tapRadius=handleRadius/2;
		//check current shape first
		if (currentItem.shape!=null) {
			//rotate the touch point into the shape's unrotated frame
			currentItem.shape.recordCenter();
			int centerX = (int) (renderView.destRect.left + currentItem.shape.centerX / viewScale);
			int centerY = (int) (renderView.destRect.top + currentItem.shape.centerY / viewScale);
			int deltaX = x - centerX;
			// Screen y grows downward, so the sign is flipped to use atan2 in the usual
			// orientation, and flipped back when pointY is rebuilt.
			int deltaY = centerY - y;
			double angle = Math.atan2(deltaY, deltaX);
			angle = angle - currentItem.shape.startAngle;
			double scale = Math.hypot(deltaX, deltaY);
			// Re-projects the same distance at the unrotated angle, giving the touch point as if
			// the shape had no rotation.
			deltaX = (int) (Math.cos(angle) * scale);
			deltaY = (int) ( scale * Math.sin(angle));
			int pointX = centerX + deltaX;
			int pointY = centerY - deltaY;
			int areaLeft = (int) (renderView.destRect.left + (currentItem.shape.pathBounds.left / viewScale));
			int areaTop = (int) (renderView.destRect.top + (currentItem.shape.pathBounds.top / viewScale));
			int areaRight = (int) (currentItem.shape.pathBounds.width() / viewScale)+areaLeft;
			int areaBottom = (int) (currentItem.shape.pathBounds.height() / viewScale)+areaTop;
			if ((pointX > areaLeft-tapRadius) && (pointX < areaRight+tapRadius) && (pointY > areaTop-tapRadius) && (pointY < areaBottom+tapRadius)) return layers.indexOf(currentItem.shape);
		}
		//check layers from top to bottom and skip the last selected one
		int result = -1;
		// Committed items are scanned top first because the current item's shape is not in items
		// and was checked above.
		for (int i = items.size() - 1; i >= 0; i--) {
			TextStyle item = items.get(i);
			if (item.shape != null) {
				item.shape.recordCenter();
				int centerX = (int) (renderView.destRect.left + item.shape.centerX / viewScale);
				int centerY = (int) (renderView.destRect.top + item.shape.centerY / viewScale);
				int deltaX = x - centerX;
				int deltaY = centerY - y;
				double angle = Math.atan2(deltaY, deltaX);
				angle = angle - item.shape.startAngle;
				double scale = Math.hypot(deltaX, deltaY);
				deltaX = (int) (Math.cos(angle) * scale);
				deltaY = (int) ( scale * Math.sin(angle));
				int pointX = centerX + deltaX;
				int pointY = centerY - deltaY;
				int areaLeft = (int) (renderView.destRect.left + (item.shape.pathBounds.left / viewScale));
				int areaTop = (int) (renderView.destRect.top + (item.shape.pathBounds.top / viewScale));
				int areaRight = (int) (item.shape.pathBounds.width() / viewScale)+areaLeft;
				int areaBottom = (int) (item.shape.pathBounds.height() / viewScale)+areaTop;
				if ((pointX > areaLeft-tapRadius) && (pointX < areaRight+tapRadius) && (pointY > areaTop-tapRadius) && (pointY < areaBottom+tapRadius)) {
					result = layers.indexOf(item.shape);
					// A hit on the already selected shape does not stop the search, so a lower
					// overlapping shape wins if there is one; if none is found result keeps the
					// selected index and the caller keeps the selection.
					if (result!= overlapIndex) break;
				}
			}
		}
		return result;
	}//findItemAt


	//searches for text item under touch
	//and also confirms is not same item as currently selected
	//at x, y (coordinates relative to screen)
	private boolean selectItemAt(int x, int y) {
		// x,y arrive in screen pixels and are turned into image pixels here. itemId holds the
		// item index assigned by nextItemIndex, so equal values mean the touched item is already
		// the current one.
		boolean itemCloned=false;
		x=(int) ((x-renderView.destRect.left)*viewScale);
		y=(int) ((y-renderView.destRect.top)*viewScale);
		// Only the topmost hit is considered because of the break; tapping the item already being
		// edited still stops the search and returns false.
		for (int i=items.size()-1; i>=0; i--) {
			TextStyle item=items.get(i);
			if (isPointInItem(item, x, y)) {
				//skip if it is already the current item
				if (item.itemId!=currentItem.itemId) {
					//commit current item if not empty
                    if (currentItem.lines.length>0) commitCurrentItem();
                    else if (currentItem.shape!=null) {
                        // An empty text tied to a shape is committed with one empty line, so the
                        // shape keeps a linked entry in items through commitCurrentItem.
                        currentItem.lines=new String[]{""};
                        renderer.measureText(currentItem);
                        commitCurrentItem();
                    }
                    //load the touched item into the current item
                    currentItem.copyFrom(items.remove(i));
                    // The touched entry has just been removed from items and copied into
                    // currentItem; the activity's alignment, font and size controls are then
                    // synced to it before the input panel opens.
                    hasUnsavedChanges=true;
                    //set aligment, fontname and size
                    activity.alignIndex=alignIndexOf(currentItem);
                    activity.fontIndex=fontIndexOf(currentItem);
                    activity.sizeProgress=sizeToProgress(currentItem);
					activity.showTextInput();
					itemCloned=true;
				}
				break;
			}//if
		}//for
		return itemCloned;
	}//selectItemAt
	
	//rotate current item while dragging the rotate handle, end on release
	private void handleRotateTouch(Bounds event){
		// Event x and y are in screen pixels.
		if (event.type==1) endTouch();
		else if (event.type==2){
			// Rotation is relative to the press: startAngle is the touch angle and
			// startAngleOffset the item rotation when the rotate handle was picked. Press at 0.5
			// rad on an unrotated item and drag to 0.8 rad, and rotation becomes 0.3 rad.
			double mouseAngle = angleFromCenter((event.x-renderView.destRect.left) * viewScale, (event.y-renderView.destRect.top) * viewScale) - startAngle;
			currentItem.rotation =mouseAngle+startAngleOffset;
			// degrees mirrors rotation in degrees.
			currentItem.degrees = (int) Math.toDegrees(currentItem.rotation);
			needsRedraw=true;
		}
	}
	
	
	
	/**
	 * Called on release when a shape handle was active. For a body drag (handle 50) the shape is
	 * translated by the total movement since the press, converted to image pixels; other handles
	 * recenter the shape. Neither runs when guides were shown, which pickHandleAt turns on for
	 * handle 0.
	 */
	private void endDrag(int x,int y) {
		if (!renderer.showGuides) {
			if (activeHandle==50) {
				float deltaX = (x - lastTouchX) * viewScale;
				float deltaY = (y - lastTouchY) * viewScale;
				renderer.shape.translate(deltaX, deltaY);
				renderer.shape.recordCenter();
			} else {
				renderer.shape.recenter();
				renderer.shape.recordCenter();
			}
		}
		renderer.showGuides=false;
	}
	
	/**
	 * Only type 2 events move a shape handle. dispatchHandle gets two pairs: the displacement from
	 * the press point with both points unrotated into the shape's frame, and the raw screen drag,
	 * each scaled to image pixels.
	 */
	private void handleDragTouch(Bounds event){
		if (event.type==2){
			//handle dragging shape handles
			dragDeltaX = event.x - touchDownX;
			dragDeltaY = event.y - touchDownY;
	
			//rotate the touch point into the shape's unrotated frame
			float centerX = renderView.destRect.left + renderer.shape.centerX / viewScale;
			float centerY = renderView.destRect.top + renderer.shape.centerY / viewScale;
			float deltaX = event.x - centerX;
			float deltaY = centerY - event.y;
			double angle = Math.atan2(deltaY, deltaX);
			angle = angle - renderer.shape.startAngle;
			double scale = Math.hypot(deltaX, deltaY);
			deltaX = (float) (Math.cos(angle) * scale);
			deltaY = (float) ( scale * Math.sin(angle));
	
			//drag handles and shape in image coordinates
			float dx = (event.x - touchDownX) * viewScale;
			float dy = (event.y - touchDownY) * viewScale;
			// touchX and touchY were stored unrotated by pickHandleAt, so this difference is
			// measured along the shape's own axes.
			float moveX = viewScale * ((centerX + deltaX) - touchX);
			float moveY = ((centerY - deltaY) - touchY) * viewScale;
			renderer.shape.dispatchHandle(activeHandle, moveX, moveY,dx,dy);
			isSaved = false;
			toolButtons[3].setOpaque();
			needsRedraw=true;
		}
	}//handleDragTouch
	
	//search for fontname in loaded items to use same instance and save memory
	private Typeface findLoadedTypeface(String fontName) {
		// Only committed items are searched, so a font used solely by currentItem is loaded again
		// from assets; null means no match.
		for (TextStyle item:items){
			if (item.fontName.equals(fontName)) return item.typeface;
		}
		return null;
	}//findLoadedTypeface
	
	/**
	 * x and y are image pixels. The point is rotated back by the item's own plus its shape's
	 * rotation around the box center, then tested strictly against half width and height: for a
	 * 100x40 box, a point 49 px right of center is inside, 50 px is not.
	 */
	private boolean isPointInItem(TextStyle item, int x, int y) {
		float centerX=item.bounds.width()/2f;
		float centerY=item.bounds.height()/2f;
		float deltaX = x- (item.bounds.left+centerX);
		float deltaY = item.bounds.top+centerY-y;
		//remove rotation angle
		double angle=Math.atan2(deltaY,deltaX)-(item.rotation+item.shapeRotation);
		double radius=Math.hypot(deltaX,deltaY);
		deltaX=(int) (Math.cos(angle)*(radius));
		deltaY=(int) (radius*Math.sin(angle));
		return deltaX>-centerX && deltaX<centerX && deltaY>-centerY && deltaY<centerY;
	}//isPointInItem
	
	/**
	 * Besides returning the handle, this records state for the drag: it saves the shape state,
	 * stores the raw press point in lastTouchX/Y and the unrotated one in touchX/Y for
	 * handleDragTouch and endDrag, and sets the guide color. Handles are checked by index, so the
	 * lower index wins when two overlap.
	 */
	private int pickHandleAt(int x, int y) {
		int shapeHandleSize=handleRadius;
		// The hit area grows with the selected shape's on-screen size through computeTapRadius.
		int touchRadius=computeTapRadius()+shapeHandleSize;
		renderer.shape.saveState();
		lastTouchX=x;
		lastTouchY=y;
		renderer.guideColor=0xffffff00;//Yellow
		//rotate the touch point into the shape's unrotated frame
		int centerX = (int) (renderView.destRect.left + renderer.shape.centerX / viewScale);
		int centerY = (int) (renderView.destRect.top + renderer.shape.centerY / viewScale);
		int deltaX = x - centerX;
		int deltaY = centerY - y;
		double angle = Math.atan2(deltaY, deltaX);
		angle = angle - renderer.shape.startAngle;
		double scale = Math.hypot(deltaX, deltaY);
		deltaX = (int) (Math.cos(angle) * scale);
		deltaY = (int) ( scale * Math.sin(angle));
		// Overwrites the press point stored by onTouchPress with the point unrotated into the
		// shape's frame.
		touchX = centerX + deltaX;
		touchY = centerY - deltaY;
		//check handles
		for (int i=0; i< renderer.shape.pointCount; i++) {
			int handleX = (int) (renderView.destRect.left+ ( renderer.shape.handleX[i]/viewScale));
			int handleY = (int) (renderView.destRect.top + ( renderer.shape.handleY[i]/viewScale));
			if (Math.abs(handleX - touchX) < touchRadius && Math.abs(handleY - touchY) < touchRadius) {
				if (i==0) renderer.showGuides = true;
				return i;
			}//if
		}//for

		//touching rotate handle
        if (renderer.shape.selected) {
        	// The rotate hint sits 50 dp to the right of handle 0 at the same height. It only sets
        	// a flag and falls through to the body test; the flag is cleared when handleToolTap
        	// consumes it.
        	int rotHandleX= (int) Utils.dpToPx(activity, 50)+(int) (renderView.destRect.left+ (renderer.shape.handleX[0]/viewScale));
        	int rotHandleY= (int) (renderer.shape.handleY[0]/viewScale + renderView.destRect.top);
        	if (Math.abs(rotHandleX - touchX) < touchRadius && Math.abs(rotHandleY - touchY) < touchRadius) nearRotateHandle=true;
        }

		//check if touch is inside the shape bounds
		int areaLeft = (int) (renderView.destRect.left + (renderer.shape.pathBounds.left / viewScale));
		int areaTop = (int) (renderView.destRect.top + (renderer.shape.pathBounds.top / viewScale));
		int areaRight = (int) (renderer.shape.pathBounds.width() / viewScale)+areaLeft;
		int areaBottom = (int) (renderer.shape.pathBounds.height() / viewScale)+areaTop;
		if (touchX> areaLeft && touchX<areaRight && touchY>areaTop && touchY<areaBottom) {
			renderer.guideColor=0xffff00ff;//Magenta if inside shape
			return 50;
		}
		renderer.guideColor=0xff00ff00;//Green if outside
		return -1;
	}//pickHandleAt(int x, int y)

	//find which handle of the text box is under the touch
	private int pickBoxHandle(int x, int y) {
		// x and y are screen pixels, tested against renderer.bounds, the outline that
		// prepareOverlay computed from the last drawn frame. An empty item returns 0 before any
		// drag start state is recorded.
		int touchRadius=handleRadius+computeTapRadius();
		if (currentItem.lines.length==0) {
			//empty item has no handles
			return 0;
		}
		int handle;
		Rect touchArea= new Rect((int) renderer.bounds.left, (int) renderer.bounds.top,(int) renderer.bounds.right,(int) renderer.bounds.bottom);
		float deltaX = x - renderer.bounds.centerX();
		float deltaY = renderer.bounds.centerY()- y;
		//remove rotation angle
		double angle=Math.atan2(deltaY,deltaX)-(currentItem.rotation+currentItem.shapeRotation);
		double radius=Math.hypot(deltaX,deltaY);
		int rotatedX=(int) (Math.cos(angle)*(radius));
		int rotatedY=(int) (radius*Math.sin(angle));
		int cornerOffset=touchRadius/2;
		//edge handles sit closer to low boxes
		int edgeOffset=touchArea.height()<Utils.dpToPx(activity,50)?touchRadius/2:touchRadius/4;
		int edgeRadius=(int) (touchRadius*0.75f);
		// Text inside a shape gets full-size edge handles, set as far out as the corner handles.
		if (currentItem.shape!=null) {
			edgeRadius=touchRadius;
			edgeOffset=cornerOffset;
		}
		int localX=(int) (rotatedX+renderer.bounds.centerX());
		int localY=(int) renderer.bounds.centerY()-rotatedY;
		// Start state captured here is what every drag case in handleTouchGesture computes
		// against.
		startBounds.set(currentItem.bounds);
		startScale=currentItem.scale;
		startSize=currentItem.textSize;
		itemStartX=currentItem.offsetX;
		itemStartY=currentItem.offsetY;
		renderer.guideColor=0xffffff00;//Yellow
		//pivot for the drag action
		renderer.focusX = startBounds.centerX();
		renderer.focusY =  startBounds.centerY();
		// Tests run in a fixed order and the first match wins: three corners, bottom and top
		// edges, the top-right rotate corner, left and right edges, then inside the box, else
		// nothing.
		if (isNear(localX,localY, touchArea.right+cornerOffset, touchArea.bottom+cornerOffset, touchRadius)) handle=8;//size br
		else if (isNear(localX,localY, touchArea.left-cornerOffset, touchArea.bottom+cornerOffset, touchRadius)) handle=6;//scale bl
		else if (isNear(localX,localY, touchArea.left-cornerOffset, touchArea.top-cornerOffset, touchRadius)) handle=1;//size tl
		else if (isNear(localX,localY, touchArea.centerX(), touchArea.bottom+edgeOffset,edgeRadius)) handle=7;//size b
		else if (isNear(localX,localY, touchArea.centerX(), touchArea.top-edgeOffset,edgeRadius)) handle=2;//size t
		else if (isNear(localX,localY, touchArea.right+cornerOffset, touchArea.top-cornerOffset, touchRadius)) {
			//make angle relative to last
			startAngle = angleFromCenter((x-renderView.destRect.left) * viewScale, (y-renderView.destRect.top) * viewScale);
			startAngleOffset=currentItem.rotation;
			renderer.showAngle=true;
			handle=3;//rotate
		}
		else if (isNear(localX,localY, touchArea.left-cornerOffset, touchArea.centerY(), touchRadius)) handle=4;//size l
		else if (isNear(localX,localY, touchArea.right+cornerOffset,touchArea.centerY(), touchRadius)) handle=5;//size r
		else if (localX>touchArea.left && localX<touchArea.right && localY> touchArea.top && localY< touchArea.bottom) {
			renderer.guideColor=0xffff00ff;//Magenta if inside
			// focusX -1 means no resize pivot, so endTouch skips applyDragTransform after a plain
			// move or a miss.
			renderer.focusX=-1;
			handle=9;//drag all
		}
		else {
			renderer.guideColor=0xff00ff00;//Green if outside
			renderer.focusX=-1;
			handle=0;//empty
		}
		
		return handle;
	}
	
	//compare touch x,y with handle
	private boolean isNear(int xa, int ya, int x0, int y0, int radius) {
		return (Math.abs(xa - x0) < radius) && (Math.abs(ya - y0) < radius);
	}
	
	//initialize currentItem layer with default parameters
	private void setupNewItemStyle(){
		// Text size for the first item follows the image's shorter side: 600 px gives 600/400*20 =
		// 30; below 20 the value stays at 20, and above 100 it stays at 100. The slider value
		// passes through activity.sizeForIndex to get the size.
		int sizeProgress=100;
		int minProgress=20;
		int imgWidth = activity.sourceImage.getWidth();
		int imgHeight = activity.sourceImage.getHeight();
		// Example: an 800x600 image gives progress 30, a 200x200 image gives 10, which is raised
		// to 20 below.
		int textSizePercentage= (int) ((imgWidth>=imgHeight?imgHeight:imgWidth) / 400f * 20f);
		if (textSizePercentage<=100) sizeProgress=textSizePercentage;
		if (sizeProgress>=20) minProgress=sizeProgress;
		activity.sizeProgress = minProgress;
		currentItem.textSize=activity.sizeForIndex(minProgress);
		currentItem.defaultSlot=0;
		currentItem.shapeRotation=0;
		currentItem.shapeDegrees=0;
		currentItem.degrees=0;//angle in degrees
		currentItem.rotation=0;//angle in radians
		currentItem.offsetX = 16;
		currentItem.offsetY =activity.sourceImage.getHeight()/4+(int) currentItem.textSize;
		//use dark text on a bright background
		int scratchPixel=activity.sourceImage.getBitmap().getPixel((int) currentItem.offsetX, (int) currentItem.offsetY);
		int red=Color.red(scratchPixel), green=Color.green(scratchPixel), blue=Color.blue(scratchPixel);
		if (red>221 && green>221 && blue>221) currentItem.textColor=0xff333333;
		// itemId holds the item index that identifies this item.
		currentItem.itemId=nextItemIndex();
	}//setupNewItemStyle
	
	//resets the current item for a new text
	private void resetItemStyle(){
		// Unlike setupNewItemStyle this keeps textSize, color, font and scale from the last item,
		// so a new text starts in the previous style; offsetY uses that carried-over size.
		currentItem.shape=null;
		currentItem.lines=new String[]{};
		currentItem.degrees=0;
		currentItem.rotation=0;
		currentItem.defaultSlot=0;
		currentItem.alignment= Paint.Align.LEFT;
		currentItem.shapeRotation=0;
		currentItem.shapeDegrees=0;
		currentItem.offsetX =16;
		currentItem.offsetY =activity.sourceImage.getHeight()/4+(int) currentItem.textSize;
		currentItem.itemId=nextItemIndex();
	}
	//returns the highest item index plus one
	private int nextItemIndex(){
		// Returns the highest itemId in items plus one, or 0 when items is empty: ids {0, 3} give
		// 4. Ids of removed items can come back, and callers treat 0 as the first item.
		int newIndex=-1;
		if (items.size()>0) {
			for (TextStyle item:items){
				newIndex=item.itemId>newIndex?item.itemId:newIndex;
			}
		}
		return ++newIndex;
	}//nextItemIndex
	/**
	 * Runs on every release and when a rotation ends.
	 */
	private void endTouch() {
		activeHandle=-1;
		if (renderer.showAngle) {
			renderer.showAngle=false;
		}
		dragMode = 0;
		// A pivot was set only when a box handle other than move was picked; the box is then
		// re-placed so its drawn position holds once drawing pivots on the item center again.
		if (renderer.focusX!=-1 && currentItem.lines.length>0) {
			applyDragTransform();
			renderer.measureText(currentItem);
			renderer.focusX=-1;
			renderer.focusY=-1;
		}
		renderer.guideColor=0xff00ff00;

	}
	
	//reposition the item after a drag so it stays in place under its rotation
	private void applyDragTransform() {
		// dx and dy are the shift of the box center from the start box, measured in the item's
		// unrotated frame.
		float dx=((currentItem.bounds.right-startBounds.right)/2+(currentItem.bounds.left-startBounds.left)/2);
		float dy=((currentItem.bounds.bottom-startBounds.bottom)/2+(currentItem.bounds.top-startBounds.top)/2);
		double angle = currentItem.rotation +currentItem.shapeRotation;
		float cos = (float) (dx * Math.cos(angle));
		float sin2 = (float) (dx * Math.sin(angle));
		float sin = (float) (dy * Math.sin(angle));
		float cos2 = (float) (Math.cos(angle) * dy);
		float centerX = startBounds.centerX();
		float centerY = startBounds.centerY();
		// The shift is rotated by the item's total angle and added to the start center: with angle
		// 0 the center moves by (dx, dy); at 90 degrees a dx of 10 moves it 10 px up on screen.
		// ceil rounds the new corner up to whole pixels.
		float newLeft=(float) Math.ceil(centerX +(cos + sin)-currentItem.bounds.width()/2);
		float newTop=(float) Math.ceil(centerY -(sin2 - cos2)-currentItem.bounds.height()/2);
		currentItem.bounds.offsetTo(newLeft, newTop);
		renderer.layoutText(currentItem);
	}//applyDragTransform

	//measure and position the current item
	public void refreshCurrent(){
		// Measuring comes before layout, the same order kept throughout this class.
		renderer.measureText(currentItem);
		renderer.layoutText(currentItem);
	}//refreshCurrent

	//reset text scale to 1 and refresh
	public void resetScaleAndRefresh(){
		currentItem.scale = 1;
		renderer.measureText(currentItem);
		renderer.layoutText(currentItem);
	}
	
	//scale text to keep its previous width
	public void fitScaleToWidth() {
		// Measures at scale 1 and then picks the scale that restores the old width: old width 300
		// and unscaled width 200 give scale 1.5; a second measure applies it.
		startBounds.set(currentItem.bounds);
		currentItem.scale=1.0f;
		renderer.measureText(currentItem);
		currentItem.scale = startBounds.width() / (currentItem.bounds.width());
		renderer.measureText(currentItem);
	}
	
	//call this if handling bitmap resize
	private void updateRenderBounds() {
		// The full bitmap is the source rect; the destination is the fitted, centered area from
		// computeImageBounds.
		RectF rect=computeImageBounds();
		renderView.destRect.set(rect);
		renderView.srcRect.set(0,0,renderView.bitmap.getWidth(),renderView.bitmap.getHeight());
	}


	//handle gestures
	private void handleTouchGesture(Bounds event){
		// Routing priority: an active rotation first, then a picked shape handle, then box
		// resizing or moving by dragMode. A type 0 event only resets drag bookkeeping.
		if (renderer.showAngle){
			//flag gets set in pickBoxHandle and gets reset on touch up
			handleRotateTouch(event);
		}
		//shape handle picked
		else if (activeHandle!=-1) {
			handleDragTouch(event);
		}
		//text box drag
		else if (event.type==2) {
			dragDeltaX = event.x - touchDownX;
			dragDeltaY = event.y - touchDownY;
			// Drag distance from the press, converted to image pixels.
			float deltaX = viewScale * dragDeltaX;
			float deltaY = dragDeltaY * viewScale;
			// For every mode except move, the drag vector is rotated into the text's unrotated
			// frame so resizing follows the box's own axes; y is negated for atan2 and negated
			// back.
			if (dragMode!=9) {
				//rotate the drag into the text's frame
				float negY = -deltaY;
				double angle = Math.atan2(negY, deltaX) - (currentItem.rotation +currentItem.shapeRotation);
				double scale = Math.hypot(deltaX, negY);
				deltaX = (float) (Math.cos(angle) * scale);
				deltaY = -(float) (Math.sin(angle) * scale);
			}
			switch (dragMode) {
				case 1://size from top-left corner, anchored at bottom-right
					// Height change is spread over the line count so a tall box tracks the finger:
					// dragging 30 image pixels with three lines changes size by 10. Sizes below 4
					// are ignored for that event.
					float scaleDamper=currentItem.lines.length>0?currentItem.lines.length:1;
					float size = startSize - (deltaY) / (scaleDamper);
					if (size<4) break;//prevent text size being too small
					currentItem.textSize = size;
					currentItem.textSize = Math.abs(currentItem.textSize);
					currentItem.scale = 1;
					renderer.measureText(currentItem);
					// Width follows the horizontal drag from the start width, with scale clamped
					// at 0.1, and the box stays anchored at the start's bottom-right corner.
					currentItem.scale = (startBounds.width()  - deltaX) / (currentItem.bounds.width());
					if (currentItem.scale<0.1f) currentItem.scale=0.1f;
					renderer.measureText(currentItem);
					currentItem.bounds.set(startBounds.right - currentItem.bounds.width(), startBounds.bottom - currentItem.bounds.height(),
							startBounds.right,startBounds.bottom);
					renderer.layoutText(currentItem);
					break;
				case 2://size from top border
					float scaleDamper2=currentItem.lines.length>0?currentItem.lines.length:1.0f;//don't ever use 0-values for divisions
					currentItem.textSize = startSize - (deltaY) / (scaleDamper2);
					// Crossing zero size switches to the bottom-edge mode; touchDown is reset so
					// later deltas start from here, and the start state is refreshed after layout
					// below.
					if (currentItem.textSize<0) {
						//switch to bottom border when crossing 0 size
						touchDownX = event.x;
						touchDownY = event.y;
						dragMode=7;
					}
					currentItem.textSize = Math.abs(currentItem.textSize);
					currentItem.scale = 1;
					renderer.measureText(currentItem);
					currentItem.scale = (startBounds.width()) / (currentItem.bounds.width() * 1);
					renderer.measureText(currentItem);
					currentItem.bounds.set(startBounds.left, startBounds.bottom - currentItem.bounds.height(),
							startBounds.right,startBounds.bottom);
					renderer.layoutText(currentItem);
					//refresh start bounds and start size when it went into negative region
					if (dragMode==7){
						startBounds.set(currentItem.bounds);
						startSize =currentItem.textSize;
					}
					break;
				case 4://scale from left-middle handle
					float width4=startBounds.width();
					if (width4==0) width4=0.01f;
					// Scale relative to the start: start width 200, startScale 1 and a 50 px drag
					// to the left give (200+50)/200 = 1.25.
					currentItem.scale = (startBounds.width() - deltaX) / (width4) * startScale;
					if (currentItem.scale==0) {
						currentItem.scale = 0.1f / (width4) * startScale;
					}
					else if (currentItem.scale<0){
						//switch to the right handle when crossing 0 scale
						currentItem.scale = 4 / (width4) * startScale;
						// On a negative scale the drag continues as the right-edge mode from a
						// tiny width of 4 px worth of scale, with fresh start values.
						startScale = currentItem.scale;
						touchDownX = event.x;
						touchDownY = event.y;
						dragMode=5;
					}
					renderer.measureText(currentItem);
					// Keeps the right edge fixed while the left edge moves.
					currentItem.bounds.set(startBounds.right - currentItem.bounds.width(), currentItem.bounds.top,
							startBounds.right, currentItem.bounds.bottom);
					renderer.layoutText(currentItem);
					//refresh start if it reached 0
					if (dragMode==5)
						startBounds.set(currentItem.bounds);
					break;
				case 5://scale from right-middle handle
					float width5=startBounds.width();
					if (width5==0) width5=0.01f;
					// Mirror of the left case with the left edge fixed; a negative scale flips to
					// the left-edge mode.
					currentItem.scale = (deltaX + startBounds.width()) / (width5) * startScale;
					if (currentItem.scale==0)
						currentItem.scale = 0.1f / (width5) * startScale;
					else if (currentItem.scale<0){
						currentItem.scale = 4 / (width5) * startScale;
						startScale = currentItem.scale;
						touchDownX = event.x;
						touchDownY = event.y;
						dragMode=4;
					}
					renderer.measureText(currentItem);
					currentItem.bounds.set(startBounds.left, startBounds.top,
							startBounds.left + currentItem.bounds.width(), startBounds.bottom);
					renderer.layoutText(currentItem);
					if (dragMode==4) startBounds.set(currentItem.bounds);
					break;
				case 6://size from bottom-left corner
					float scaleDamper5=currentItem.lines.length>0?currentItem.lines.length:1;
					// Dragging down grows the text; the box stays anchored at the start's
					// top-right corner.
					float size2 = deltaY / (scaleDamper5) + startSize;
					if (size2<4) break;//prevent text size being too small
					currentItem.textSize = size2;
					currentItem.textSize = Math.abs(currentItem.textSize);
					currentItem.scale = 1;
					renderer.measureText(currentItem);
					currentItem.scale = (startBounds.width() - deltaX) / (currentItem.bounds.width());
					if (currentItem.scale<0.1f) currentItem.scale=0.1f;
					renderer.measureText(currentItem);
					currentItem.bounds.set(startBounds.right - currentItem.bounds.width(), startBounds.top, startBounds.right,
							startBounds.top + currentItem.bounds.height());
					renderer.layoutText(currentItem);
					break;
				case 7://size from bottom border
					float scaleDamper7=currentItem.lines.length>0?currentItem.lines.length:1.0f;//don't ever use 0-values for divisions
					// Mirror of the top-edge case; crossing zero flips back to the top-edge mode.
					currentItem.textSize = deltaY / (scaleDamper7) + startSize;
					if (currentItem.textSize<0) {
						//switch to top border when crossing 0 size
						touchDownX = event.x;
						touchDownY = event.y;
						dragMode=2;
					}
					currentItem.textSize = Math.abs(currentItem.textSize);
					currentItem.scale = 1;
					renderer.measureText(currentItem);
					currentItem.scale = (startBounds.width()) / (currentItem.bounds.width());
					if (currentItem.scale<0.1f) currentItem.scale=0.1f;
					renderer.measureText(currentItem);
					currentItem.bounds.set(startBounds.left, startBounds.top, startBounds.right,
							startBounds.top + currentItem.bounds.height());
					renderer.layoutText(currentItem);
					//refresh start if it reached 0
					if (dragMode==2){
						startBounds.set(currentItem.bounds);
						startSize =currentItem.textSize;
					}
					break;
				case 8://size bottom-right
					float scaleDamper8=currentItem.lines.length>0?currentItem.lines.length:1;
					// Both axes grow away from the fixed top-left corner.
					size = deltaY / (scaleDamper8) + startSize;
					if (size<4) break;//prevent text size being too small
					currentItem.textSize = size;
					currentItem.textSize = Math.abs(currentItem.textSize);
					currentItem.scale = 1;
					renderer.measureText(currentItem);
					currentItem.scale = (deltaX + startBounds.width()) / (currentItem.bounds.width());
					if (currentItem.scale<0.1f) currentItem.scale=0.1f;
					renderer.measureText(currentItem);
					currentItem.bounds.set(startBounds.left, startBounds.top,
							startBounds.left + currentItem.bounds.width(), startBounds.top + currentItem.bounds.height());
					renderer.layoutText(currentItem);
					break;
				case 9://drag all
					// Moving shifts offsets and bounds by the rotated-back-free drag; for text on
					// a shape the new offset of the text center from the shape center is stored so
					// later recentering keeps it.
					currentItem.offsetX = itemStartX + deltaX;
					currentItem.offsetY = itemStartY + deltaY;
					currentItem.bounds.offsetTo(startBounds.left+deltaX, startBounds.top+deltaY);
					// For shape-backed text, extraStartX/extraStartY hold the text center's offset from
					// the shape center, which syncRotatedRect adds back.
					if (currentItem.shape!=null){
						float deltax = startBounds.centerX()-currentItem.shape.bounds.centerX();
						float deltay = startBounds.centerY()-currentItem.shape.bounds.centerY();
						currentItem.shape.extraStartX=deltaX+deltax;
						currentItem.shape.extraStartY=deltaY+deltay;
					}
					break;
				default:
					break;
			}
			//recenter text inside its shape after resizing
			if (dragMode!=0 && dragMode!=9 && currentItem.shape!=null){
				// After a resize, text inside a shape is re-centered on the shape plus its stored
				// offset.
				syncRotatedRect(currentItem);
			}
			// Keeps the size slider in step with the live text size.
			activity.sizeProgress = sizeToProgress(currentItem);
			hasUnsavedChanges=true;
			isSaved=false;
			toolButtons[3].setOpaque();
			needsRedraw=true;
		}else if (event.type==0){
			// At gesture start viewScale is refreshed, drag deltas cleared, and the blink timer
			// restarted.
			viewScale = renderView.srcRect.height() / renderView.destRect.height();
			dragDeltaX = 0;
			dragDeltaY = 0;
			timer=0;
		}
	}//handleTouchGesture

	//center the text on its shape and apply the shape's text offset
	private void syncRotatedRect(TextStyle textStyle) {
		// Centers the text box on the shape, lays it out, then adds the stored offset and
		// remeasures; with offsets of 0 the text sits exactly on the shape center.
		float w = textStyle.bounds.width();
		float h = textStyle.bounds.height();
		float centerX =  textStyle.shape.bounds.centerX();
		float centerY = textStyle.shape.bounds.centerY();
		textStyle.bounds.set(centerX - w / 2, centerY - h / 2,
				w / 2 + centerX, h / 2 + centerY);
		renderer.layoutText(textStyle);
		// adjust text position to be inside shape frame
		textStyle.offsetX += textStyle.shape.extraStartX;
		textStyle.offsetY += textStyle.shape.extraStartY;
		renderer.measureText(textStyle);
	}

	//draws image, shapes and texts
	private void drawItems(){
		//clear bitmap with transparent color
		renderer.clearToColor(0);
		// The bitmap is cleared to transparent first, so areas outside the source image stay
		// see-through in the saved file.
		renderer.drawBitmap(activity.sourceImage.bitmap);
		try {
			// Each committed item draws its shape right before its text, so the order of items
			// sets the stacking of shapes as well. If items changes during the loop, the rest of
			// the list is skipped for that frame.
			for (TextStyle item : items) {
				if (item.shape != null) renderer.drawShape(item.shape);
				renderer.drawText(item, false);
			}
		} catch (ConcurrentModificationException e){
			e.printStackTrace();
		}
		// The current item is drawn last so it sits above all committed items.
		if (currentItem.shape!=null) renderer.drawShape(currentItem.shape);
		if (currentItem.lines.length>0) {
			renderer.drawText(currentItem, true);
			// Only a current item with text turns pending edits into the unsaved state and lights
			// the save button.
			if (hasUnsavedChanges) {
				hasUnsavedChanges=false;
				isSaved = false;
				toolButtons[3].setOpaque();
			}
		}
	}//drawItems

	//saves the rendered image as PNG or JPEG into Pictures/AddTextToPhoto
	private boolean saveImage(boolean alwaysPNG){
		// Names use day-month-year-hour-minute-second, with month counted from 1, the 24-hour
		// clock and no zero padding. Returns false, with no saved path, when writing fails.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Files go to Pictures/AddTextToPhoto; an existing file with the same name, from a save in
		// the same second, is overwritten.
		dir.mkdirs();
		File folder = new File(dir.getPath()+"/AddTextToPhoto");
		folder.mkdirs();
		Calendar now = Calendar.getInstance();
		String strDate=(now.get(Calendar.DAY_OF_MONTH))+"-"+
				(now.get(Calendar.MONTH)+1)+"-"+
				(now.get(Calendar.YEAR))+"-"+
				(now.get(Calendar.HOUR_OF_DAY))+"-"+
				(now.get(Calendar.MINUTE))+"-"+
				(now.get(Calendar.SECOND));
		Bitmap bm = renderView.bitmap;
		try {
			String filename;
			File file;
			FileOutputStream fOut;
			// JPEG at quality 90 unless the source type contains "png" or PNG is forced; the
			// quality value does not change PNG output.
			if (!activity.sourceImage.mimeType.contains("png") && !alwaysPNG){
				filename="AddTextToPhoto("+strDate+").jpg";
				file = new File(folder, filename);
				lastSavedPath=file.getPath();
				// lastSavedPath is set before writing and cleared in the catch, so it only
				// survives a complete write.
				fOut = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
			}
			else{
				filename="AddTextToPhoto("+strDate+").png";
				file = new File(folder, filename);
				lastSavedPath=file.getPath();
				fOut = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.PNG, 90, fOut);
			}
			fOut.flush();
			fOut.close();
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, filename);
			values.put(MediaStore.Images.Media.DESCRIPTION, "AddTextToPhoto");
			values.put(MediaStore.Images.Media.DATE_TAKEN, now.getTimeInMillis());
			// The bucket id is the hash of the lowercased full file path, and the bucket name is
			// the lowercased file name.
			int hash = file.toString().toLowerCase(Locale.US).hashCode();
			values.put(MediaStore.Images.Media.BUCKET_ID, hash);
			values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getName().toLowerCase(Locale.US));
			values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
			ContentResolver cr = activity.getContentResolver();
			// The image is registered with MediaStore and then announced with a media scanner
			// broadcast.
			cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Uri newUri = Uri.fromFile(file);
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
			// Save button opacity mirrors isSaved throughout: translucent when saved, opaque once
			// anything changes.
			isSaved = true;
			toolButtons[3].setTranslucent();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			lastSavedPath=null;
			return false;
		}

	}//saveImage
	
	//saves the image if needed and shares it
	private void shareImage(){
		// A save happens first only when there are changes or no earlier file; a failed save stops
		// the share.
		if (!isSaved || lastSavedPath==null){
			if (!saveImage(false)) return;
		}
		activity.shareFile=new File(lastSavedPath);
		// With an interstitial ready the share is handed off with code 4; onKey with code 4 later
		// starts the share for a pending shareFile and clears it.
		if (activity.isInterstitialReady()){
			activity.showInterstitial(4);
		}else activity.startShare();
	}
	
	//moves the current working item into the items list
	public void commitCurrentItem(){
		// The copy goes into items and takes over the shape link. itemId -1 marks that no item
		// is being edited, and the style fields stay for the next item.
		TextStyle newItem = new TextStyle();
		// The committed entry is a copy, so edits to currentItem after this no longer reach it.
		newItem.copyFrom(currentItem);
		items.add(newItem);
		// Removal and re-editing look up the committed item through shape.text, so the link must
		// point at the copy in items, not at currentItem.
		if (currentItem.shape!=null) currentItem.shape.text=newItem;
		currentItem.itemId=-1;
		currentItem.lines=new String[]{};
		currentItem.shape=null;
		styleMode=false;
		exitStyleMode();
	}//commitCurrentItem

	//reload typeface on font change
	public void setFontName(String fontName){
		// "default" means the system font with a null typeface.
		currentItem.fontName=fontName;
		if (fontName.equals("default")) currentItem.typeface=null;
		else {
			Typeface typeface=findLoadedTypeface(fontName);
			// A font not yet used by a committed item is loaded from assets under fonts/; if
			// loading fails the item falls back to the default font.
			if (typeface==null){
				try{
					currentItem.typeface=Typeface.createFromAsset(activity.getAssets(),"fonts/"+fontName);
				}catch (Exception e){
					currentItem.fontName="default";
					currentItem.typeface=null;
				}
			}else currentItem.typeface=typeface;
		}
	}//setFontName
	
	//compute the outline of the edited text in screen coordinates
	private void prepareOverlay(){

		// Maps the item bounds from image to screen pixels for the guides and for pickBoxHandle,
		// which hit-tests against renderer.bounds set here.
		float scale = renderView.srcRect.height() / renderView.destRect.height();
		float left = renderView.destRect.left + (currentItem.bounds.left / (scale));
		float top = renderView.destRect.top + (currentItem.bounds.top / (scale));
		float right = currentItem.bounds.width() / (scale) + left;
		float bottom = currentItem.bounds.height() / (scale) + top;
		renderer.bounds.set(left, top, right, bottom);
		float focusX;
		float focusY;
		//pivot is set while dragging, otherwise the item center
		if (renderer.focusX==-1) {
			// Without a drag pivot, the drawing rotates around the item center; during a resize it
			// uses the start center stored by pickBoxHandle.
			focusX = currentItem.bounds.centerX();
			focusY = currentItem.bounds.centerY();
		}
		else{
			focusX = renderer.focusX;
			focusY = renderer.focusY;
		}
		// The pivot goes from image coordinates to screen coordinates the same way as the bounds.
		renderer.pivotX = focusX / (scale)+renderView.destRect.left;
		renderer.pivotY = focusY / (scale)+renderView.destRect.top;
		// The drawn rotation is degrees plus shapeDegrees.
		renderer.rotation=(currentItem.degrees+currentItem.shapeDegrees);
	}

	private void removeSelectedItem(){
		// Uses overlapIndex as the layer position of the selected shape, and removes the shape's
		// linked text from items before the layer.
		items.remove(items.indexOf(renderer.shape.text));
		layers.remove(overlapIndex);
		exitTextMode();
		activeHandle=-1;
		overlapIndex=-1;
	}

	private void removeLayer(BaseShape shape){
		// Used when the shape to remove was remembered in pendingLayer, so it is located by
		// identity instead of overlapIndex.
		items.remove(items.indexOf(shape.text));
		layers.remove(layers.indexOf(shape));
		exitTextMode();
		activeHandle=-1;
		overlapIndex=-1;
	}

	//----------------------------------------------------------------------------------------touch message handlers---------------------------------------------------
	@Override
	public boolean handlesGesture(int x, int y) {
		// While a handle or box drag is active this returns false without doing anything.
		boolean handled=false;
		if (activeHandle==-1 && dragMode==0) {
			if (!skipNextTouch) {
				//touches on visible toolButtons are handled on release
				for (StickerLayer toolButton : toolButtons) {
					// A press on any enabled button is claimed at once; the button acts on release
					// in onTouchUp.
					if (!toolButton.disabled && toolButton.destRect.contains(x,y)) {
						renderView.setWillNotDraw(false);
						return true;
					}
				}
				// viewScale is refreshed here because both pickers convert between screen and
				// image pixels.
				viewScale = renderView.srcRect.height() / renderView.destRect.height();
				if (styleMode)
					dragMode = pickBoxHandle(x, y);
				else if (dragMode == 0 && textMode) activeHandle = pickHandleAt(x, y);
				// Returns true only when no handle was picked; after a pick drawing switches to
				// willNotDraw and one frame is rendered.
				handled = (activeHandle == -1 && dragMode == 0);
				if (handled) renderView.setWillNotDraw(false);
				else if (!renderView.willNotDraw()){
					renderView.setWillNotDraw(true);
					renderView.drawFrame();
				}
				return handled;
			}
			// The touch after a long press is swallowed: it becomes the press point and
			// ignoreClick blocks its tap.
			skipNextTouch=false;
			ignoreClick=true;
			touchDownX=x;
			touchDownY=y;
			handled=true;
		}
		return handled;
	}//handlesGesture

	@Override
	public void onTouchUp(int x, int y) {
		// Both time and distance are measured from the last press, because onTouchPress
		// overwrites touchDownX/Y and lastTouchTime. A release counts as a tap only within 0.33 s
		// of that event.
		float elapsed=(System.nanoTime()-lastTouchTime)/1E09f;
		int distance=Math.max(Math.abs(x-touchDownX), Math.abs(y-touchDownY));
		//short touch without movement is a tap
		if (elapsed<0.33f && distance<tapSlop && !ignoreClick) handleToolTap(x,y);
		// Every button is lowered on release, even when no tap happened.
		for (StickerLayer toolButton : toolButtons) {
			toolButton.lower();
		}
		// Rendering continues through a posted refresh while editing is live; otherwise a single
		// invalidate shows the final state.
		if (!postRedrawIfNeeded()) activity.renderView.invalidate();
		clearSelection(x,y);
	}//onTouchUp

	@Override
	public void onTouchPress(int x, int y) {
		// Only fully opaque buttons are raised, and handleToolTap needs a raised button, so
		// translucent buttons do not respond to taps.
		viewScale = renderView.srcRect.height() / renderView.destRect.height();
		//raise the tool button under the touch
		StickerLayer toolButton=findToolAt(x,y);
		if (toolButton!=null) {
			if (toolButton.isFullyOpaque()) toolButton.raise();
			activity.renderView.invalidate();
		}
		touchDownX = x;
		touchDownY = y;
		// Press point and time are the reference for the tap test in onTouchUp.
		lastTouchTime=System.nanoTime();
	}

	//animate the image back to its layout bounds
	@Override
	public void onDoubleTap(int x, int y) {
		startZoomAnimation();
	}

	//--------------------------------------------------------------
	@Override
	public void onKey(int code) {
		// Key codes come from the activity's panels; a redraw is requested before and after, and
		// any exception is printed and dropped.
		try{
            postRedrawIfNeeded();
			if (code ==4){
				//share the saved file
				if (activity.shareFile!=null){
					// Starts a share that was waiting on an interstitial, then clears it so it
					// runs once.
					activity.startShare();
					activity.shareFile=null;
				}
			}else if (code ==8){
				activity.openColorPicker();
			}else if (code ==10){
				activity.optionMode =0;
				activity.showOptionGrid();
			}else if (code==14){
				// pickerMode 1 marks the fill color, 0 the outline color; pickedValue seeds the
				// picker with the current color.
				pickerMode=1;
				pickedValue= renderer.shape.fillColor;
				activity.openColorPicker();
			}//shape and text color change
			else if (code==13){
				pickerMode=0;
				pickedValue= renderer.shape.outlineColor;
				activity.openColorPicker();
			}
			else if (code ==0){
				EditText editText = activity.textInputPanel.findViewById(R.id.topinp);
				// Text in the input field commits the item (action 1); an empty field drops it or
				// keeps its shape (action 2).
				if (!editText.getText().toString().equals("")) setPendingAction(1);
				else setPendingAction(2);
				toolButtons[0].setOpaque();
			}else if (code ==16){
				exitTextMode();
				activeHandle=-1;
				overlapIndex=-1;
			}else if (code ==1) {
				// Done closes any shape selection first, then commits the current text; a shape
				// with no text still gets an empty-line entry.
				if (textMode) {
					exitTextMode();
					activeHandle = -1;
					overlapIndex = -1;
				}
				//commit on exit
				if (currentItem.lines.length>0) {
					// onItemsChanged runs after every change to items here.
					commitCurrentItem();
					activity.onItemsChanged();
				}
                else if (currentItem.shape!=null) {
					// An empty shape text gets one empty line and is measured before commit, so it
					// has valid bounds.
					currentItem.lines=new String[]{""};
					renderer.measureText(currentItem);
					commitCurrentItem();
					activity.onItemsChanged();
				}
                else currentItem.itemId=-1;
                activity.resetScreen();
				activity.hideKeyboard();
			}
            postRedrawIfNeeded();
		}catch (Exception e){e.printStackTrace();}
	}//onKey

	private void handleToolTap(int x,int y){
		// The button found here must still be raised from the press, so a press that started
		// elsewhere and ended on a button does nothing.
		StickerLayer toolButton=findToolAt(x,y);
		// A translucent button fails isFullyOpaque, which disables it here.
		boolean isFound = toolButton!=null && toolButton.isFullyOpaque() && toolButton.isRaised();
		if (isFound) {
			if (activity.soundEnabled) Assets.clickSound.play();
			onToolPressed(toolButton);
		}
		if (!isFound){
			activity.clearFocus();
			//show hint and don't consume other events
			if (nearRotateHandle){
				// A tap near the rotate hint opens shape properties and blocks item or shape
				// selection for this tap.
				nearRotateHandle=false;
				activity.showShapeProperties();
			}
			//select a text item under the tap
			else if (dragMode==0 && selectItemAt(x,y)){
				// Selecting a text closes any selected shape so only one toolbar is active.
				if (textMode){
					exitTextMode();
					activeHandle=-1;
					overlapIndex=-1;
				}
				activity.onItemSelected();
				needsRedraw=true;
				toolButtons[0].setTranslucent();
			}
			else {
				// Remembers the current selection so a miss, or a hit on the same shape, restores
				// it.
				int tmpIndex=overlapIndex;
            	overlapIndex=findItemAt(x,y);
            	// Only a newly hit shape is selected; the current text is committed so its edits
            	// are kept.
            	if (overlapIndex!=-1 && overlapIndex!=tmpIndex) {
					enterTextMode();
					renderer.shape= layers.get(overlapIndex);
					renderer.shape.recordCenter();
					// The current item is committed after the shape is chosen; its own shape link
					// moves to the committed copy.
					if (currentItem.lines.length>0) commitCurrentItem();
					else if (currentItem.shape!=null) {
						currentItem.lines=new String[]{""};
						renderer.measureText(currentItem);
						commitCurrentItem();
					}
					activity.onItemsChanged();
					//move the shape's text to the top
					TextStyle oldItem = items.remove(items.indexOf(renderer.shape.text));
					// The selected shape's text goes to the end of items, which also draws its
					// shape on top.
					items.add(oldItem);
					toolButtons[0].setOpaque();
            	}
				else overlapIndex=tmpIndex;//restore previous overlapIndex
			}
        	renderer.focusX=-1;
			//update text offset relative to shape center
			if (currentItem.shape!=null){
				// The stored offset between text and shape centers is refreshed from the current
				// geometry after any tap that was not a button.
				float deltaX = currentItem.bounds.centerX() - currentItem.shape.bounds.centerX();
				float deltaY = currentItem.bounds.centerY() - currentItem.shape.bounds.centerY();
				currentItem.shape.extraStartX=deltaX;
				currentItem.shape.extraStartY=deltaY;
			}
			renderer.showGuides = false;
		}
	}//handleToolTap

	@Override
	public void tick(float deltaTime){
		// Drawing into the bitmap happens only here, once per flagged change.
		if (needsRedraw) {
			drawItems();
			needsRedraw=false;
		}
	}//tick
	
	//reset drag state on release or long press
	private void clearSelection(int x,int y){
		// Ends a shape drag first, then resets box drag state, guides and the click block.
		if (activeHandle!=-1) endDrag(x, y);
		endTouch();
		dragMode = 0;
		activeHandle=-1;
		renderer.showGuides=false;
		ignoreClick=false;
	}//clearSelection
	
	private void onToolPressed(StickerLayer button){
    	handleToolClick(button);
	}//onToolPressed
	
	//handle taps on editing controls
	private void handleToolClick(StickerLayer toolButton){
		// Buttons are matched by zOrder, which initToolbar sets equal to the array index.
		switch (toolButton.zOrder){
			case 0:
			{
				if (textMode){
					exitTextMode();
					activeHandle = -1;
					overlapIndex = -1;
				}
				activity.clearFocus();
				// The first item gets sizes from the image; later ones keep the previous style.
				// computeDefaultPosition then overrides size and position.
				int newIndex = nextItemIndex();
				if (newIndex==0) setupNewItemStyle();
				else resetItemStyle();
				activity.alignIndex = alignIndexOf(currentItem);
				activity.fontIndex = fontIndexOf(currentItem);
				activity.sizeProgress = sizeToProgress(currentItem);
				activity.showTextInput();
				pendingReset=true;
				// Places the new text below the top toolbar before the input panel is used.
				computeDefaultPosition();
				toolButton.setTranslucent();
			}
			break;
			case 1://done
			{
				//show an interstitial after repeated taps
				tapCountShare++;
				// From the fourth tap on, a ready interstitial replaces the action and the break
				// skips the commit for that tap.
				if (tapCountShare>3) {
					if (activity.isInterstitialReady()){
						activity.showInterstitial(1);
						break;
					}
				}
				if (textMode) {
					exitTextMode();
					activeHandle = -1;
					overlapIndex = -1;
				}
                // Same commit rule as the done key in onKey: text is committed, an empty shape
                // text gets one empty line, otherwise editing just ends.
                if (currentItem.lines.length>0) {
                    commitCurrentItem();
                    activity.onItemsChanged();
                }
                else if (currentItem.shape!=null) {
                    currentItem.lines=new String[]{""};
                    renderer.measureText(currentItem);
                    commitCurrentItem();
                    activity.onItemsChanged();
                }
				else {
                    currentItem.itemId = -1;
                }
                activity.resetScreen();
				activity.hideKeyboard();
			}
			break;
			case 2:
            	addDefaultText();
			break;
	        case 3://save
	        {
				//redraw before saving while the input panel is shown
				if (activity.textInputPanel!=null && activity.textInputPanel.getVisibility()==View.VISIBLE) {
					// Renders the current state into the bitmap first so the saved file matches
					// what is shown while the input panel is open.
					drawingEnabled=false;
					drawItems();
					drawingEnabled=true;
				}
				// The activity state changes only when the save succeeded.
				if (saveImage(false)) {
					activity.setState(4);
					isSaved=true;
					toolButtons[3].setTranslucent();
				}
	        }
	        break;
			case 4://share image
	        	shareImage();
	        break;
			case 5:
			case 6://<alignment>
			{
				// Buttons 5 and 6 both open the effects panel, with target 0 or 1 taken from the
				// button index.
				activity.colorTarget=toolButton.zOrder-5;
				activity.openEffectsPanel();
			}
		break;
			case 7:
				activity.optionMode=1;
				activity.showOptionGrid();
			break;
			case 8:
				// From the third tap on, a ready interstitial replaces opening the color picker.
				tapCountFont++;
				if (tapCountFont>2){
					if (activity.isInterstitialReady()) {
						activity.showInterstitial(8);
						break;
					}
				}
	        	activity.openColorPicker();
			break;
			case 9:
				activity.optionMode=2;
				activity.showOptionGrid();
			break;
			case 10:
				tapCountSize++;
				if (tapCountSize>2){
					if (activity.isInterstitialReady()) {
						activity.showInterstitial(10);
						break;
					}
				}
               	activity.optionMode=0;
         	  	activity.showOptionGrid();
        	  	break;
        	  case 11://edit text of selected shape
				exitTextMode();
				activeHandle=-1;
				overlapIndex=-1;
				// A shape with text loads that text for editing and unlinks it; a shape without
				// text gets a new item attached to it.
				if (renderer.shape.text!=null) {
					//load text
  					currentItem.copyFrom(items.remove(items.indexOf(renderer.shape.text)));
					hasUnsavedChanges=true;

					//set alignment, fontname and size
					activity.alignIndex = alignIndexOf(currentItem);
					activity.fontIndex = fontIndexOf(currentItem);
					activity.sizeProgress = sizeToProgress(currentItem);
					activity.showTextInput();
					// The link is cleared because the text now lives only in currentItem;
					// committing it again restores the link.
					renderer.shape.text=null;
        	  		activity.onItemSelected();
        	  		break;
				}
				else {
                    // A new text for this shape starts from the shape's rotation and its text
                    // defaults.
                    int newIndex = nextItemIndex();
                    if (newIndex == 0) setupNewItemStyle();
                    else resetItemStyle();
                    currentItem.shape = renderer.shape;
                    // shapeDegrees and shapeRotation receive the shape's rotation, which the
                    // drawing and hit tests add to the item's own angle.
                    currentItem.shapeDegrees = renderer.shape.degrees;
                    currentItem.shapeRotation = renderer.shape.rotation;
					renderer.shape.applyTextDefaults(currentItem);

					activity.alignIndex = alignIndexOf(currentItem);
					activity.fontIndex = fontIndexOf(currentItem);
					activity.sizeProgress = sizeToProgress(currentItem);
					activity.showTextInput();
				}
      		  	break;
      		case 12:
      			//recenter text on its shape
				renderer.shape.extraStartX = 0;
				// Zero offsets put the text back on the shape center.
				renderer.shape.extraStartY = 0;
				syncRotatedRect(renderer.shape.text);
				needsRedraw=true;
      			break;
      		case 13:
				tapCountAlign++;
				if (tapCountAlign>2){
					if (activity.isInterstitialReady()) {
						activity.showInterstitial(13);
						break;
					}
				}
	        	// Opens the picker for the outline color; the result comes back as pendingAction
	        	// 10 or 11.
	        	pickerMode=0;
	        	pickedValue= renderer.shape.outlineColor;
	        	activity.openColorPicker();
      			break;
      		case 14:
				tapCountColor++;
				if (tapCountColor>2){
					if (activity.isInterstitialReady()) {
						activity.showInterstitial(14);
						break;
					}
				}
        	  	pickerMode=1;
            	pickedValue= renderer.shape.fillColor;
            	activity.openColorPicker();
			break;
			case 15:
				// The removal runs only after confirmation, as pendingAction 12.
				activity.confirmRemoveShape();
			break;
        	  case 16: //case close
				tapCountRemove++;
				if (tapCountRemove>3) {
					if (activity.isInterstitialReady()) {
						activity.showInterstitial(16);
						break;
					}
				}
        	  	exitTextMode();
				activeHandle=-1;
				overlapIndex=-1;
        	  	break;
			default:
				break;
		}//switch
	}//handleToolClick
	//=====================================================================================================
	@Override
	public void update(float deltaTime) {
        // Events are drained on every call, so touches that arrive while animating or pending are
        // discarded.
        List<Bounds> events = activity.touchHandler.drainEvents();
		if (screenState==TaskState.Ready){
			// While animating, touches are ignored and the toolbar is not moved.
			if (animating) stepAnimation(deltaTime);
			else {
				if (styleMode) updateToolbarOffset();
				for (Bounds event : events) handleTouchGesture(event);
				// Advances the blink timer used for the dashed outline.
				timer+=deltaTime;
				//used to blink dashLine
				renderer.dashIndex= (int) ((timer*8)%3);
			}
		}
		else if (screenState==TaskState.Pending){
            // Each pending action runs once; every case except the empty-shape cancel returns to
            // Ready below.
            switch (pendingAction){
                case 1://add item
					pendingReset=false;
                    commitCurrentItem();
                    activity.onItemsChanged();
                    break;
                case 2://cancel add item
					pendingReset=false;
                    // An empty text on a shape gets one empty line, and the action becomes 1
                    // without leaving Pending, so the next update commits it.
                    if (currentItem.shape!=null) {
                        currentItem.lines=new String[]{""};
                        renderer.measureText(currentItem);
                        //perform insertion on next tick
                        pendingAction=1;
                        return;
                    } else{
                        currentItem.itemId = -1;
                        activity.onItemsChanged();
                    }
                    break;
                case 3:
					pendingReset=false;
                    // With a shape, removal needs confirmation: the shape is remembered until
                    // action 12 removes it or action 13 forgets it.
                    if (currentItem.shape!=null){
						activity.confirmRemoveShape();
						// Without a shape the item is dropped without confirmation and style mode
						// ends.
						pendingLayer=currentItem.shape;
					}else {
                        currentItem.shape=null;
                        currentItem.lines=new String[]{};
                        currentItem.itemId=-1;
                        styleMode=false;
                        exitStyleMode();
                        activity.onItemsChanged();
                    }
                    break;
                case 4:
					currentItem.lines=new String[]{};
					pendingReset=true;
					styleMode=false;
					exitStyleMode();
					hasUnsavedChanges=true;
					break;
                case 5://apply input text
					// Each newline in the entered text starts a new line of the item.
					currentItem.lines = MainActivity.inputText.split("\n");
					styleMode=true;
					pendingReset=false;
					renderer.text=currentItem;
					enterStyleMode();
					hasUnsavedChanges=true;
					renderer.measureText(currentItem);
					// Text on a shape is re-centered after measuring so its new size is centered
					// on the shape.
					if (currentItem.shape!=null) {
						syncRotatedRect(currentItem);
					}
					break;
                case 10://shape outline color change
                    renderer.shape.outlineColor=pickedValue;
                    isSaved=false;
					toolButtons[3].setOpaque();
                    break;
                case 11://shape fill color change
                    renderer.shape.fillColor=pickedValue;
                    isSaved=false;
					toolButtons[3].setOpaque();
                    break;
				case 12://remove shape
					// pendingLayer set by action 3 is removed along with its committed text;
					// otherwise the selected shape is removed.
					if (pendingLayer!=null) {
						commitCurrentItem();
						activity.onItemsChanged();
						removeLayer(pendingLayer);
						pendingLayer=null;
					}else removeSelectedItem();
                    isSaved=false;
                    toolButtons[3].setOpaque();
                    break;
				case 13:
					pendingLayer=null;
                    break;
                default://add shape for ids from 100
                {
                    // The shape type is pendingAction minus 100; createShape returns null for
                    // unknown types and nothing is added.
                    if (pendingAction>=100){
                        int wid=renderView.getWidth();
                        int ht=renderView.getHeight();
                        viewScale=renderView.srcRect.height()/renderView.destRect.height();
                        // Shape size is half the view width in image pixels, at least 64: a 1080
                        // px wide view at viewScale 2 gives 1080.
                        int fx = (int) (wid/2*viewScale);
                        if (fx<64) fx=64;
                        //screen-to-view
                        int shapeX= (int) (((wid/2)-renderView.destRect.left)*viewScale);
                        int shapeY= (int) (((ht/2)-renderView.destRect.top)*viewScale);
                        // The shape center is kept at least half a shape size from the image's top
                        // and left edges.
                        if (shapeX<fx/2) shapeX=fx/2;
                        if (shapeY<fx/2) shapeY=fx/2;
                        BaseShape shape=createShape(pendingAction-100,shapeX,shapeY,fx);
                        // The new shape becomes the selected one and gets a fresh centered text,
                        // and the input panel opens for it.
                        if (shape!=null) {
							layers.add(shape);
							int newIndex = nextItemIndex();
							if (newIndex == 0) setupNewItemStyle();
							else resetItemStyle();
							renderer.shape = layers.get(layers.size() - 1);
							currentItem.shape = renderer.shape;
							currentItem.shapeDegrees = currentItem.shape.degrees;
							currentItem.alignment = Paint.Align.CENTER;
							renderer.shape.applyTextDefaults(currentItem);
							activity.alignIndex = alignIndexOf(currentItem);
							activity.fontIndex = fontIndexOf(currentItem);
							activity.sizeProgress = sizeToProgress(currentItem);
							activity.showTextInput();
							isSaved = false;
							toolButtons[3].setOpaque();
						}
                    }
                }
            }
            // After the action, drawing is requested once.
            screenState=TaskState.Ready;
            needsRedraw=true;
		}
	}//update
	
	public void setPendingAction(int action){
        // Adding a shape pauses rendering; other actions keep live redraw. The action runs on the
        // next update, and a second call before then replaces the first.
        if (action>=100) pauseRendering();
        else postRedrawIfNeeded();
        pendingAction=action;
        screenState = TaskState.Pending;
	}//setPendingAction

	//place default texts in boxes at the top and bottom of the image
	private void addDefaultText () {
		// Both default texts go into bands 14% of the image height, one at the top (slot 1) and
		// one at the bottom (slot 2).
		int imgWidth=activity.sourceImage.getWidth();
		int imgHeight=activity.sourceImage.getHeight();
		// Example: a 1000 px tall image gives a 140 px band and text capped at 98 px.
		int h=(int) (imgHeight*0.14f);
		if (textMode) {
			exitTextMode();
			activeHandle = -1;
			overlapIndex = -1;
		}
		// Whatever is being edited is committed first, so its edits are not lost.
		if (currentItem.lines.length>0) {
			commitCurrentItem();
			activity.onItemsChanged();
		}
		else if (currentItem.shape!=null) {
			currentItem.lines=new String[]{""};
			renderer.measureText(currentItem);
			commitCurrentItem();
			activity.onItemsChanged();
		}
		else currentItem.itemId = -1;
		// Text is limited to 90% of the image width.
		float maxTextWidth=imgWidth*0.9f;
		float maxTextSize=h*0.7f;
		boolean topDone = false, bottomDone=false;
		// Shapes already holding a default slot are refitted instead of duplicated.
		for (BaseShape shape:layers){
			if (shape.text!=null) {
				if (shape.text.defaultSlot==1) {
					if (shape instanceof RectangleShape) ((RectangleShape)shape).setBounds(0, 0, imgWidth, h);
					if (shape.text.textSize>maxTextSize) shape.text.textSize=maxTextSize;
					// Width is measured at scale 1, then the scale fits it to the limit: 1200 px
					// of text with a 900 px limit gives 0.75.
					if (shape.text.bounds.width()>maxTextWidth) {
						shape.text.scale=1;
						renderer.measureText(shape.text);
						shape.text.scale=maxTextWidth/shape.text.bounds.width();
					}
					renderer.measureText(shape.text);
					// Offsets are cleared so the text sits exactly centered in its band.
					shape.extraStartX=0;
					shape.extraStartY=0;
					syncRotatedRect(shape.text);
					topDone=true;
				}else if (shape.text.defaultSlot==2) {
					if (shape instanceof RectangleShape) ((RectangleShape)shape).setBounds(0, imgHeight - h, imgWidth, imgHeight);
					if (shape.text.textSize>maxTextSize) shape.text.textSize=maxTextSize;
					if (shape.text.bounds.width()>maxTextWidth) {
						shape.text.scale=1;
						renderer.measureText(shape.text);
						shape.text.scale=maxTextWidth/shape.text.bounds.width();
					}
					renderer.measureText(shape.text);
					shape.extraStartX=0;
					shape.extraStartY=0;
					syncRotatedRect(shape.text);
					bottomDone=true;
				}
			}
		}
		// Missing slots get new black rectangles whose text is committed at once; setBounds and
		// syncRotatedRect run after commit on the copy reached through shape2.text.
		if (!topDone) {
			RectangleShape shape2 = new RectangleShape(renderer, 0, 0, 400);
			shape2.fillColor = 0xff000000;
			layers.add(shape2);
			int newIndex = nextItemIndex();
			if (newIndex == 0) setupNewItemStyle();
			else resetItemStyle();
			renderer.shape = layers.get(layers.size() - 1);
			currentItem.shape = renderer.shape;
			renderer.shape.applyTextDefaults(currentItem);
			currentItem.lines=new String[]{"Text 1"};
			// -1 is the int value of opaque white, ARGB 0xffffffff.
			currentItem.textColor=-1;
			currentItem.textSize=maxTextSize;
			currentItem.defaultSlot=1;
			renderer.measureText(currentItem);
			activity.showTextInput();
			renderer.measureText(currentItem);

			commitCurrentItem();
			activity.onItemsChanged();
			shape2.setBounds(0, 0, imgWidth, h);
			syncRotatedRect(shape2.text);
		}
		if (!bottomDone) {
			RectangleShape shape2 = new RectangleShape(renderer, 0, 0, 400);
			shape2.fillColor = 0xff000000;
			layers.add(shape2);
			int newIndex = nextItemIndex();
			if (newIndex == 0) setupNewItemStyle();
			else resetItemStyle();
			renderer.shape = layers.get(layers.size() - 1);
			currentItem.shape = renderer.shape;
			renderer.shape.applyTextDefaults(currentItem);
			currentItem.lines=new String[]{"Text 2"};
			currentItem.textColor=-1;
			currentItem.textSize=maxTextSize;
			currentItem.defaultSlot=2;
			renderer.measureText(currentItem);
			renderer.measureText(currentItem);

			commitCurrentItem();
			shape2.setBounds(0, imgHeight-h, imgWidth, imgHeight);
			syncRotatedRect(shape2.text);
		}
        needsRedraw=true;
		if (!postRedrawIfNeeded()) renderView.invalidate();
		isSaved=false;
		toolButtons[3].setOpaque();
	}

	private void computeDefaultPosition(){
		// Default text placement: a quarter of the view width across, and 40 dp plus one toolbar
		// height down, mapped into image pixels.
		int viewportWidth  =renderView.getWidth();
		viewScale = renderView.srcRect.height() / renderView.destRect.height();
		//default position is 40 dp below the top toolbar and 1/4 of viewportWidth horizontally
		int toolBarHeight= (int) Utils.dpToPx(activity, 40)+toolButtons[12].destRect.height();
		// Example: a 1080 px view puts the point at 270 px on screen before conversion.
		int fx = (viewportWidth /4);
		int x= (int) (((fx)-renderView.destRect.left)*viewScale);
		int y= (int) (((toolBarHeight)-renderView.destRect.top)*viewScale);
		if (y<0) y=0;
		if (x<0) x=10;
		// Text size is 50 dp in image pixels, at least 14, and the text is moved down by that size
		// plus 16.
		fx = (int) (Utils.dpToPx(activity,50)*viewScale);
		if (fx<14) fx=14;
		int yoffset=fx+16;
		y+=yoffset;
		currentItem.textSize=fx;
		currentItem.offsetX=x;
		currentItem.offsetY=y;
	}//computeDefaultPosition


	private BaseShape createShape(int shapeIndex, int shapeX, int shapeY, int size) {
		// Type numbers 1 to 20 map to shape classes; any other number gives null.
		switch (shapeIndex){

			case 1: return new OvalCallout(renderer,shapeX,shapeY,size);
			case 2: return new ArcCalloutShape(renderer,shapeX,shapeY,size);
			case 3: return new FreeformOutlineShape(renderer,shapeX,shapeY,size);
			case 4: return new BubbleShape(renderer,shapeX, shapeY,size);
			case 5: return new SpeechBubble2(renderer,shapeX, shapeY,size);
			case 6: return new RectangleShape(renderer,shapeX, shapeY,size);
			case 7: return new TriangleShape(renderer,shapeX, shapeY,size);
			case 8: return new RoundRectShape(renderer,shapeX, shapeY,size);
			case 9: return new EllipseShape(renderer,shapeX, shapeY,size);
			case 10: return new PolygonSticker(renderer,shapeX, shapeY,size);
			case 11: return new StarBurstShape(renderer,shapeX, shapeY,size);
			case 12: return new RosetteShape(renderer,shapeX, shapeY,size);
			case 13: return new CustomShape(renderer,shapeX, shapeY,size);
			case 14: return new ArrowBannerShape(renderer,shapeX, shapeY,size);
			case 15: return new SpeechBubble(renderer,shapeX, shapeY,size);
			case 16: return new HeartShape(renderer,shapeX, shapeY,size);
			case 17: return new FlowerShape(renderer,shapeX, shapeY,size);
			case 18: return new IntShapeSticker(renderer,shapeX, shapeY,size);
			case 19: return new ShapeSticker(renderer,shapeX, shapeY,size);
			case 20: return new TabbedFrameShape(renderer,shapeX, shapeY,size);
			default: return null;
		}
	}//createShape


	private void initToolbar() {
		int buttonRowWidth;
		int buttonRowHeight;
		int buttonIconSize;
		int buttonIconGap;

	//bottom toolbar buttons, source rects index the button sprite sheet
        Bitmap sheet=Assets.buttons.getBitmap();
        // The sprite sheet has two columns, so each cell is half the sheet width square.
        int w=sheet.getWidth()/2;
		buttonIconSize = w;
		StickerLayer.offsetStep= (int) Utils.dpToPx(activity,3);
		//all dimensions are in dp unit
		buttonIconGap= (int) Utils.dpToPx(activity,2);
		buttonRowHeight= (int) Utils.dpToPx(activity,50);
		// The bottom row sits one and a half gaps above the view's bottom edge.
		int top0 = renderView.getHeight() - ((int) (buttonIconGap*1.5f) + buttonRowHeight);
		// Example at 3x density: buttons are 150 px with 6 px gaps, so the five-button row is 774
		// px wide and starts at 153 px on a 1080 px view.
		buttonRowWidth = 5*(buttonRowHeight)+buttonIconGap*4;
		int left0 = (renderView.getWidth()-buttonRowWidth)/2;
		Rect dstRect=new Rect();
		Rect srcRect=new Rect();
		int xPos=left0;
		int yPos=top0;
		dstRect.set(xPos, yPos, xPos + buttonRowHeight , yPos + buttonRowHeight);
		srcRect.set(0,0,buttonIconSize,buttonIconSize);
		toolButtons[0] = new StickerLayer(sheet, dstRect, srcRect, 0);
        xPos+=(buttonRowHeight +buttonIconGap);
		dstRect.set(xPos, yPos, xPos + buttonRowHeight , yPos + buttonRowHeight);
		srcRect.set(buttonIconSize,0,buttonIconSize+buttonIconSize, buttonIconSize);
		toolButtons[1] = new StickerLayer(sheet, dstRect, srcRect, 1);
        xPos+=(buttonRowHeight +buttonIconGap);
		dstRect.set(xPos, yPos, xPos + buttonRowHeight , yPos + buttonRowHeight);
		srcRect.set(buttonIconSize,buttonIconSize*2,buttonIconSize+buttonIconSize, buttonIconSize*2+buttonIconSize);
		toolButtons[2] = new StickerLayer(sheet, dstRect, srcRect, 2);
        xPos+=(buttonRowHeight +buttonIconGap);
		dstRect.set(xPos, yPos, xPos + buttonRowHeight , yPos + buttonRowHeight);
		srcRect.set(buttonIconSize,buttonIconSize,buttonIconSize+buttonIconSize, buttonIconSize+buttonIconSize);
		toolButtons[3] = new StickerLayer(sheet, dstRect, srcRect, 3);
		// The save button starts translucent because nothing has changed yet.
		toolButtons[3].setTranslucent();
        xPos+=(buttonRowHeight +buttonIconGap);
		dstRect.set(xPos, yPos, xPos + buttonRowHeight , yPos + buttonRowHeight);
		srcRect.set(0,buttonIconSize*2,buttonIconSize, buttonIconSize*2+buttonIconSize);
		toolButtons[4] = new StickerLayer(sheet, dstRect, srcRect, 4);

		//style mode toolbar
		buttonRowWidth = 6*(buttonRowHeight)+buttonIconGap*5;
		// The style row is centered at the top; updateToolbarOffset later moves it below the input
		// panel.
		left0 = (renderView.getWidth()-buttonRowWidth)/2;
		top0 = buttonIconGap/2;
		xPos=left0;
		yPos=top0;
		dstRect.set(xPos, yPos, xPos + buttonRowHeight , yPos + buttonRowHeight);
		srcRect.set(0,buttonIconSize*5,buttonIconSize, buttonIconSize*5+buttonIconSize);
		toolButtons[5] = new StickerLayer(sheet, dstRect, srcRect, 5);
		xPos+=(buttonRowHeight +buttonIconGap);
		dstRect.set(xPos, yPos, xPos + buttonRowHeight , yPos + buttonRowHeight);
		srcRect.set(buttonIconSize,buttonIconSize*5,buttonIconSize+buttonIconSize, buttonIconSize*5+buttonIconSize);
		toolButtons[6] = new StickerLayer(sheet, dstRect, srcRect, 6);
		xPos+=(buttonRowHeight +buttonIconGap);
		dstRect.set(xPos, yPos, xPos + buttonRowHeight , yPos + buttonRowHeight);
		srcRect.set(buttonIconSize,buttonIconSize*3,buttonIconSize+buttonIconSize, buttonIconSize*3+buttonIconSize);
		toolButtons[7] = new StickerLayer(sheet, dstRect, srcRect, 7);
		xPos+=(buttonRowHeight +buttonIconGap);
		dstRect.set(xPos, yPos, xPos + buttonRowHeight , yPos + buttonRowHeight);
		srcRect.set(0,buttonIconSize*3,buttonIconSize, buttonIconSize*3+buttonIconSize);
		toolButtons[8] = new StickerLayer(sheet, dstRect, srcRect, 8);
		xPos+=(buttonRowHeight +buttonIconGap);
		dstRect.set(xPos, yPos, xPos + buttonRowHeight , yPos + buttonRowHeight);
		srcRect.set(0,buttonIconSize*4,buttonIconSize, buttonIconSize*4+buttonIconSize);
		toolButtons[9] = new StickerLayer(sheet, dstRect, srcRect, 9);
		xPos+=(buttonRowHeight +buttonIconGap);
		dstRect.set(xPos, yPos, xPos + buttonRowHeight, yPos + buttonRowHeight);
		srcRect.set(buttonIconSize,buttonIconSize*4,buttonIconSize+buttonIconSize, buttonIconSize*4+buttonIconSize);
		toolButtons[10] = new StickerLayer(sheet, dstRect, srcRect, 10);

		//shape mode toolbar from the second sprite sheet
		buttonRowWidth = 6*(buttonRowHeight)+buttonIconGap*5;
		left0 = (renderView.getWidth()-buttonRowWidth)/2;
		top0 = buttonIconGap/2;
		xPos=left0;
		yPos=top0;
		// The shape toolbar takes its icons from a second sheet, with the same cell size.
		sheet=Assets.shapeButtons.getBitmap();
		//11. edit text
		dstRect.set(xPos, yPos, xPos + buttonRowHeight , yPos + buttonRowHeight);
		srcRect.set(0,buttonIconSize*2,buttonIconSize, buttonIconSize*2+buttonIconSize);
		toolButtons[11] = new StickerLayer(sheet, dstRect, srcRect, 11);
		xPos+=(buttonRowHeight +buttonIconGap);
		//12 recenter text
		dstRect.set(xPos, yPos, xPos + buttonRowHeight , yPos + buttonRowHeight);
		srcRect.set(0, 0,buttonIconSize, buttonIconSize);
		toolButtons[12] = new StickerLayer(sheet, dstRect, srcRect, 12);
		xPos+=(buttonRowHeight +buttonIconGap);
		//13. outline color
		dstRect.set(xPos, yPos, xPos + buttonRowHeight , yPos + buttonRowHeight);
		srcRect.set(buttonIconSize,0,buttonIconSize+buttonIconSize, buttonIconSize);
		toolButtons[13] = new StickerLayer(sheet, dstRect, srcRect, 13);
		xPos+=(buttonRowHeight +buttonIconGap);
		//14. fill color
		dstRect.set(xPos, yPos, xPos + buttonRowHeight , yPos + buttonRowHeight);
		srcRect.set(0,buttonIconSize,buttonIconSize, buttonIconSize+buttonIconSize);
		toolButtons[14] = new StickerLayer(sheet, dstRect, srcRect, 14);
		xPos+=(buttonRowHeight +buttonIconGap);
		//15. picker
		dstRect.set(xPos, yPos, xPos + buttonRowHeight , yPos + buttonRowHeight);
		srcRect.set(buttonIconSize,buttonIconSize*2,buttonIconSize+buttonIconSize, buttonIconSize*2+buttonIconSize);
		toolButtons[15] = new StickerLayer(sheet, dstRect, srcRect, 15);
		xPos+=(buttonIconGap +buttonRowHeight);
		//16. close
		dstRect.set(xPos, yPos, xPos + buttonRowHeight, buttonRowHeight + yPos);
		srcRect.set(buttonIconSize, buttonIconSize,buttonIconSize+buttonIconSize, buttonIconSize+buttonIconSize);
		toolButtons[16] = new StickerLayer(sheet, dstRect, srcRect, 16);
	}//initToolbar


	private StickerLayer findToolAt(int x, int y) {
		// The first enabled button containing the point wins, in index order.
		for (StickerLayer toolButton : toolButtons) {
			if (toolButton.disabled) continue;
			if (toolButton.destRect.contains(x, y)) return toolButton;
		}
		return null;
	}


	@Override
	public void draw(Canvas canvas) {
		// Style mode draws the text box guides; the shape overlay is drawn only when no text is
		// being styled.
		if (styleMode) {
			prepareOverlay();
			renderer.drawGuides(canvas);
		}
		else if (textMode)	renderer.drawOverlay(canvas, activity.renderView);
		toolButtons[0].draw(canvas);
		toolButtons[1].draw(canvas);
		toolButtons[2].draw(canvas);
		toolButtons[3].draw(canvas);
		toolButtons[4].draw(canvas);
		if (textMode) {
			toolButtons[11].draw(canvas);
			toolButtons[12].draw(canvas);
			toolButtons[13].draw(canvas);
			toolButtons[14].draw(canvas);
			toolButtons[15].draw(canvas);
			toolButtons[16].draw(canvas);
		}else if (styleMode) {
			toolButtons[5].draw(canvas);
			toolButtons[6].draw(canvas);
			toolButtons[7].draw(canvas);
			toolButtons[8].draw(canvas);
			toolButtons[9].draw(canvas);
			toolButtons[10].draw(canvas);
		}
		// With no text and no shape being edited, the default placement follows the current view
		// bounds every frame.
		if (currentItem.lines.length==0 && currentItem.shape==null) computeDefaultPosition();
	}
	@Override
	public void pause() {
	}


	@Override
	public void resume() {
        postRedrawIfNeeded();
	}

	@Override
	public void dispose() {
	}
	@Override
    public boolean consumesBack() {
    		// Back closes the most specific open state first: effects, shape selection, text
    		// styling, then the editor.
    		if (effectsOpen) activity.clearFocus();
			else if (textMode) {
				exitTextMode();
				activeHandle = -1;
				overlapIndex = -1;
            }
			else if (styleMode){
				EditText editText = activity.textInputPanel.findViewById(R.id.topinp);
				if (!editText.getText().toString().equals("")) setPendingAction(1);
				else setPendingAction(2);
				toolButtons[0].setOpaque();
            }
			else if (items.size() <= 0 && currentItem.lines.length <= 0) {
				// With nothing to keep the editor closes at once and returns to the main menu;
				// otherwise a dialog asks first.
				renderView.pause();
				closeEditor();
				renderView.setWillNotDraw(false);
				activity.setScreen(new MainMenuScreen(activity));
				renderView.invalidate();
			}else{
				showExitDialog();
			}
		// Back is always consumed by this screen.
		return true;//consumes event
	}//consumesBack


	@Override
	public void startMultiTouch(int x, int y) {
	 	//cancel drag resizing on long press
		skipNextTouch=true;
	 	// A long press cancels any handle or box drag and suppresses the next touch.
	 	activeHandle=-1;
		clearSelection(x,y);
	}//startMultiTouch

	//release editor resources
	public void closeEditor(){
		// The bitmaps are recycled here, so nothing may draw them afterwards; hasBitmap is cleared
		// first for that reason.
		renderView.hasBitmap = false;
		activity.workBitmap.recycle();
		activity.sourceImage.recycle();
		activity.resetScreen();
		exitStyleMode();
	}//closeEditor

	/**
	 * Mode flags and their button enabled states must change together. findToolAt and handlesGesture
	 * only skip disabled buttons.
	 */
	public void exitTextMode(){
		// Disabled buttons are skipped by findToolAt and handlesGesture.
		textMode=false;
		toolButtons[11].disable();
		toolButtons[12].disable();
		toolButtons[13].disable();
		toolButtons[14].disable();
		toolButtons[15].disable();
		toolButtons[16].disable();
	}

	public void exitStyleMode(){
		styleMode=false;
		toolButtons[5].disable();
		toolButtons[6].disable();
		toolButtons[7].disable();
		toolButtons[8].disable();
		toolButtons[9].disable();
		toolButtons[10].disable();
	}

	public void enterTextMode(){
		// Enabling the shape buttons makes them hit targets again.
		textMode=true;
		toolButtons[11].disabled=false;
		toolButtons[12].disabled=false;
		toolButtons[13].disabled=false;
		toolButtons[14].disabled=false;
		toolButtons[15].disabled=false;
		toolButtons[16].disabled=false;
	}

	public void enterStyleMode(){
		styleMode=true;
		toolButtons[5].disabled=false;
		toolButtons[6].disabled=false;
		toolButtons[7].disabled=false;
		toolButtons[8].disabled=false;
		toolButtons[9].disabled=false;
		toolButtons[10].disabled=false;
	}

	private void showExitDialog(){
		AlertDialog.Builder builder ;
		// From API 11 on, the dialog uses the Holo dialog theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) builder = new AlertDialog.Builder(new ContextThemeWrapper(activity,android.R.style.Theme_Holo_Dialog));
		else builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.gotomainmenu);
		builder.setPositiveButton(R.string.yes, new ResetConfirmListener(this));
		builder.setNegativeButton(R.string.no, new DismissListener(this));
		builder.create().show();
	}

	//---------------------------------------------------------------------------------------------------------
	//extra touch radius that grows with the size of the selected shape or text box
	public int computeTapRadius() {
		// Extra hit radius for handles, a share of handleRadius that grows with the selection's
		// on-screen size and never exceeds handleRadius.
		float delta0=0;
		int screenWidth = renderView.getWidth();
		if (textMode){
			float scale = renderView.destRect.height() / (renderView.srcRect.height() * 1f);
			int areaLeft0 = (int) (renderView.destRect.left + (renderer.shape.pathBounds.left * scale));
			int areaTop0 = (int) (renderView.destRect.top + (renderer.shape.pathBounds.top * scale));
			int areaRight0 = (int) (renderer.shape.pathBounds.width() * scale) + areaLeft0;
			int areaBottom0 = (int) (scale * renderer.shape.pathBounds.height()) + areaTop0;
			// The size measure is the smaller of the width and twice the height.
			float distance=Math.abs(areaRight0-areaLeft0)<Math.abs(areaBottom0-areaTop0)*2?Math.abs(areaRight0-areaLeft0):Math.abs(areaBottom0-areaTop0)*2;
			// For shapes the width ratio is raised to the fourth power: a shape half the screen
			// wide gives 0.0625, or 4 px of a 64 px radius.
			delta0 = (float) Math.pow(distance /(screenWidth *1f),2);
			delta0*=delta0;
			if (delta0>1) delta0=1;
		}else if (styleMode){
			// For text boxes the ratio is squared: half the screen width gives 0.25, or 16 px of a
			// 64 px radius.
			delta0 = (float) Math.pow(Math.min(renderer.bounds.width(), renderer.bounds.height() * 2) / (screenWidth * 1f), 2);
			if (delta0>1) delta0=1;
		}
		// Neither mode active gives 0 extra radius.
		return (int) (delta0*handleRadius);
	}//computeTapRadius

	private RectF computeImageBounds(){
		// Fits the bitmap into 90% of the view width and 80% of its height minus the open
		// controls, keeping its aspect ratio; an image already smaller is not enlarged.
		int bitmapWidth=renderView.bitmap.getWidth();
		int bitmapHeight=renderView.bitmap.getHeight();
		int controlsHeight=0;
		//height taken by the input panel and toolbars
		if (activity.textInputPanel!=null && activity.textInputPanel.getVisibility()==View.VISIBLE) {
			if (styleMode)	controlsHeight=activity.textInputPanel.getHeight()+ toolButtons[5].destRect.height();
			else controlsHeight=activity.textInputPanel.getHeight();
		}else if (textMode) controlsHeight= toolButtons[12].destRect.height();
		//image may take up to 90% of the width and 80% of the height
		int optimumWidth=(int) (renderView.getWidth()*.9f);
		int optimumHeight=(int) (renderView.getHeight()*.8f)-controlsHeight;
		float bitmapRatio=bitmapHeight/(bitmapWidth*1.0f);
		// Tall images are limited by height, wide or square ones by width: a 2000x1000 bitmap on a
		// 1080x1920 view becomes 972x486.
		if (bitmapRatio>1) {
			if (bitmapHeight>optimumHeight) bitmapHeight = optimumHeight;
			bitmapWidth = (int) (bitmapHeight / bitmapRatio);
		}else {
			if (bitmapWidth>optimumWidth) bitmapWidth = optimumWidth;
			bitmapHeight = (int) (bitmapWidth * bitmapRatio);
		}
		//center between the bottom toolbar and screen top
		int centerY=(renderView.getHeight() - toolButtons[0].destRect.height()-bitmapHeight)/2;
		// Centered horizontally and vertically above the bottom toolbar: with a 150 px toolbar and
		// no panel that example starts at (54, 642).
		int centerX=(renderView.getWidth() -bitmapWidth)/2;
		// The image moves down by half the controls height.
		centerY+=controlsHeight/2;
		return new RectF(centerX,centerY,centerX+bitmapWidth,centerY+bitmapHeight);
	}//computeImageBounds

//----------------------------------------------------------------------------------------------------------
	//update size and offset of the image during the zoom animation
	private void stepAnimation(float deltaTime) {
		// The animation lasts 0.25 s, since value is 4 times the elapsed time.
		animTime += deltaTime;
		// Values clamp at 1 and clear animating, so the last step lands exactly on the end bounds.
		float value = 4 * animTime;
		if (value >= 1) {
			animating = false;
			value = 1;
		}
		//smoothstep easing
		value = (3 - 2 * value) * (value * value);
		// Smoothstep eases both ends; halfway through, value 0.5 stays 0.5 after easing.
		float left = (endLeft - startLeft) * value + startLeft;
		float top = (endTop - startTop) * value + startTop;
		float width = value * (endWidth - startWidth) + startWidth;
		// Height follows the source image's aspect ratio, so only left, top and width are
		// animated.
		float height = activity.sourceImage.getHeight() / (1.0f * activity.sourceImage.getWidth()) * width;
		renderView.destRect.set(left, top, width + left, height + top);
	}//stepAnimation
	//store start values for the zoom animation
	private void startZoomAnimation(){
		// The current on-screen bounds are the start, so the animation begins from any zoom or
		// offset.
		startLeft = renderView.destRect.left;
		startTop = renderView.destRect.top;
		startWidth = renderView.destRect.width();
		RectF rect=computeImageBounds();
		endLeft=rect.left;
		endTop=rect.top;
		endWidth=rect.width();
		animTime = 0;
		// While animating, update steps the animation instead of handling touches.
		animating=true;
		// Rendering is paused for the animation frames.
		pauseRendering();
	}//startZoomAnimation
}//TextEditorScreen

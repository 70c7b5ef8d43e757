/*
 * Surface view that paints each frame as a dark grey fill, then the loaded photo copied from
 * srcRect into destRect, then the current screen's overlay. Frames come from a background loop,
 * started by resume and stopped by pause, that updates and ticks the current screen with the
 * elapsed seconds before drawing; the onDraw path ticks with zero instead. computeScroll moves
 * destRect along an OverScroller fling, and touch calls are forwarded to the current screen. init
 * must run before any drawing, because it creates the holder reference, paint, rectangles and
 * scroller.
 */
package com.pellania.framework.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.OverScroller;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.framework.screen.Screen;

public class AndroidFastRenderView extends SurfaceView implements Runnable {
	Thread thread = null;
	SurfaceHolder holder;
	/**
	 * Volatile because pause clears it on the calling thread while the loop reads it on its own
	 * thread.
	 */
	volatile boolean running = false;
	public Bitmap bitmap;
	public Rect srcRect;
	public RectF destRect;
	public Rect tmpRect;
    public OverScroller scroller;
	Paint paint;
    MainActivity activity;
	/**
	 * run and onDraw skip the photo until this is true; setBitmap does not change it.
	 */
	public boolean hasBitmap = false;
    public int offsetX = 0;
    public int offsetY = 0;


    public AndroidFastRenderView(Context context) {
        super(context);
    }

    public AndroidFastRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AndroidFastRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(MainActivity mainActivity) {
        activity = mainActivity;
		holder = getHolder();
		paint = new Paint();
		// Filtering smooths the photo when destRect scales it.
		paint.setFilterBitmap(true);
		srcRect = new Rect();
		destRect = new RectF();
		tmpRect = new Rect();
        scroller = new OverScroller(activity);
        setWillNotDraw(false);
	}

	public void drawFrame() {
		if (holder.getSurface().isValid()) {
			Screen screen = activity.currentScreen;
			Canvas canvas = holder.lockCanvas();
			canvas.drawColor(Color.DKGRAY);
			canvas.drawBitmap(bitmap, srcRect, destRect, paint);
			screen.draw(canvas);
			holder.unlockCanvasAndPost(canvas);
		}
	}

    @Override public void computeScroll(){
        super.computeScroll();
        if(scroller != null) {
            if (scroller.computeScrollOffset()) {
                int xOffset = scroller.getCurrX();
                int yOffset = scroller.getCurrY();
                int width = (int) destRect.width();
                int height = (int) destRect.height();
                int right = xOffset + width;
                int bottom = yOffset + height;
                // keep at least 64 px of the image inside the view
                if (xOffset <= getWidth() - 64 && yOffset <= getHeight() - 64 && right >= 64 && bottom >= 64) {
                    destRect.offsetTo(scroller.getCurrX(), scroller.getCurrY());
                } else {
                    scroller.forceFinished(true);
                }
                // Requests another pass so that the fling continues frame by frame.
                invalidate();
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        activity.currentScreen.tick(0.0F);
        canvas.drawColor(Color.DKGRAY);
        if (hasBitmap) {
            canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        }
        activity.currentScreen.draw(canvas);
    }

	@Override
	public void run() {
		long startTime = System.nanoTime();
		while (running) {
			if (holder.getSurface().isValid()) {
				// Nanoseconds to seconds: a gap of 16,000,000 ns gives a delta of 0.016.
				float deltaTime = (System.nanoTime() - startTime) / 1000000000.0f;
				startTime = System.nanoTime();
				activity.currentScreen.update(deltaTime);
				activity.currentScreen.tick(deltaTime);
				Canvas canvas = holder.lockCanvas();
				canvas.drawColor(Color.DKGRAY);
				if (hasBitmap) {
					canvas.drawBitmap(bitmap, srcRect, destRect, paint);
				}
				activity.currentScreen.draw(canvas);
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

    public void onTouchPress(int x, int y){
        activity.currentScreen.onTouchPress(x, y);
    }
    public void onTouchUp(int x, int y){
        activity.currentScreen.onTouchUp(x, y);
    }

    public void onDoubleTap(int x, int y) {
        activity.currentScreen.onDoubleTap(x, y);
    }

    public void resume() {
		if (!running) {
			running = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	public void pause() {
		if (running) {
		running = false;
		// Retries the join after an interruption, so pause returns only once the render thread has
		// left its loop.
		while (true) {
			try {
				thread.join();
				return;
			} catch (InterruptedException e) {
			}
		}
	}}

}

/*
 * Base for each app screen, holding its activity. Each frame the render loop calls update, then
 * tick, then draw on the current screen, and the view forwards touches to it. Subclasses implement
 * every hook, even with empty bodies.
 */
package com.pellania.framework.screen;

import android.graphics.Canvas;

import com.pellania.addtexttophoto.MainActivity;

public abstract class Screen {
	public final MainActivity activity;

	public Screen(MainActivity activity) {
		this.activity = activity;
	}

	public abstract void update(float deltaTime);;
	
	public abstract void tick(float deltaTime);

	public abstract void draw(Canvas canvas);

	public abstract void pause();

	public abstract void resume();

	public abstract void dispose();

	public abstract boolean handlesGesture(int x, int y);

	public abstract void onKey(int keyCode);

	public abstract void onTouchPress(int x, int y);

	public abstract void startMultiTouch(int x, int y);

	public abstract void onTouchUp(int x, int y);

	public abstract void onDoubleTap(int x, int y);

	public abstract boolean consumesBack();

}

package com.pellania.framework.screen;

/**
 * One queued touch: type (0 down, 1 up, 2 dragged), x and y in screen pixels, and the pointer id.
 * All start at 0.
 */
public class Bounds {
	public Bounds(){
	}
	
	
	public int x, pointer, type, y;
}

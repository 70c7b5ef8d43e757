package com.pellania.framework.screen;

/**
 * Mutable edge coordinates that all start at 0. Nothing enforces top ≤ bottom or left ≤ right.
 */
public class Bounds {
	public Bounds(){
	}
	
	
	public int top, bottom, left, right;
}

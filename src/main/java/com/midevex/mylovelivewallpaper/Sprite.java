/*
 * Holds one drawn item's bitmap, position, per-step increments on each axis and alpha through
 * plain accessors, with no movement logic of its own. setAlpha returns the value it stores, and
 * startY is written by setYstart but has no getter.
 */
package com.midevex.mylovelivewallpaper;

import android.graphics.Bitmap;

public class Sprite {
	private Bitmap bitmap;
	private float posX;
	private float posY;
	private float startY;
	private float incX;
	private float incY;
	private int alpha;

	public int getAlpha() {
		return alpha;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public float getX() {
		return posX;
	}
	public float getX_inc() {
		return incX;
	}
	public float getY() {
		return posY;
	}
	public float getY_inc() {
		return incY;
	}
	public int setAlpha(int alpha) {
		this.alpha = alpha;
		return alpha;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public void setX(float posX) {
		this.posX = posX;
	}
	public void setX_inc(float incX) {
		this.incX = incX;
	}
	public void setY( float posY) {
		this.posY = posY;
	}
	public void setY_inc(float incY) {
		this.incY = incY;
	}
	public void setYstart(float startY) {
		
		this.startY = startY;
		
	}
	
}

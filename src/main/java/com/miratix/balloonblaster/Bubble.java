/*
 * Holds the mutable state of one balloon: its x and y position, the amount its y changes per step,
 * its bitmap, an int value and an active flag, through plain accessors with no checks.
 */
package com.miratix.balloonblaster;

import android.graphics.Bitmap;

/**
 * One balloon: its position, its rise per frame, its image and which image it is.
 */
public class Bubble {

	private float xPositin;
	private float yPosition;
	/**
	 * A negative increment carries the balloon up, since canvas y grows downward; the tests add
	 * balloons with -3.
	 */
	private float yIncrement;
	private Bitmap bitmap;
	private int value;
	private boolean active;

	public float getxPositin() {
		return xPositin;
	}

	public void setxPositin(float xPositin) {
		this.xPositin = xPositin;
	}

	public float getyPosition() {
		return yPosition;
	}

	public void setyPosition(float yPosition) {
		this.yPosition = yPosition;
	}

	public float getyIncrement() {
		return yIncrement;
	}

	public void setyIncrement(float yIncrement) {
		this.yIncrement = yIncrement;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}

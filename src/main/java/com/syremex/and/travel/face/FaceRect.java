/*
 * Holds one detected face: a display rectangle and a raw rectangle, matching point arrays, and a
 * score.
 */
package com.syremex.and.travel.face;

import android.graphics.Point;
import android.graphics.Rect;

public class FaceRect{
	public Rect bound = new Rect();
	public Rect raw_bound = new Rect();
	
	public Point[] point; 
	public Point[] raw_point; 
	 
	public float score; 

	
	public String toString() {
		return bound.toString();
	}
}

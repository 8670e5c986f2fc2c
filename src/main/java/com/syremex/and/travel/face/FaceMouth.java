/*
 * Single shared instance holding the upper-lip-top and lower-lip-bottom points of the first face
 * ParseResult parsed; each stays null until that landmark key appears.
 */
package com.syremex.and.travel.face;

import android.graphics.Point;

/**
 * 最近一次检测到的嘴部关键点（预览原始坐标）
 */
public class FaceMouth {
	private static final FaceMouth instance = new FaceMouth();

	Point mouth_upper_lip_top;
	Point mouth_lower_lip_bottom;

	public static FaceMouth getInstance() {
		return instance;
	}

	public Point getMouth_upper_lip_top() {
		return mouth_upper_lip_top;
	}

	public Point getMouth_lower_lip_bottom() {
		return mouth_lower_lip_bottom;
	}
}

/*
 * Single shared instance holding the two eyebrow-middle points of the first face ParseResult
 * parsed; each stays null until that landmark key appears.
 */
package com.syremex.and.travel.face;

import android.graphics.Point;

/**
 * 最近一次检测到的眉毛关键点（预览原始坐标）
 */
public class FaceEyebrow {
	private static final FaceEyebrow instance = new FaceEyebrow();

	Point left_eyebrow_middle;
	Point right_eyebrow_middle;

	public static FaceEyebrow getInstance() {
		return instance;
	}

	public Point getLeft_eyebrow_middle() {
		return left_eyebrow_middle;
	}

	public Point getRight_eyebrow_middle() {
		return right_eyebrow_middle;
	}
}

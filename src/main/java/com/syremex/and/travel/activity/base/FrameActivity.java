/*
 * Base activity that, like BaseActivity, wraps the content layout in a BaseTitleLayout and
 * forwards clicks on its left, right and title views to HandleTitleBarEvent. Its abstract callback
 * takes BaseActivity.TitleBar values, so subclasses switch on that enum; only LEFT, RIGHT and
 * TITLE are sent. On API 23 and above onCreate asks for dark status-bar icons and lets content
 * draw behind the status bar. setTitle also resets the title bar to fixed colors and shrinks long
 * titles. The styling helpers read layout and so need setContentView first.
 */
package com.syremex.and.travel.activity.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.syremex.and.travel.R;
import com.syremex.and.travel.util.AppUtils;
import com.syremex.and.travel.view.BaseTitleLayout;

public abstract class FrameActivity extends FragmentActivity {

	/**
	 * Null until the first setContentView of this activity builds it.
	 */
	public BaseTitleLayout layout;

	public enum TitleBar {
		LEFT, RIGHT, TITLE
	}

	/** 是否需要手势返回 */
	protected boolean mNeedBackGesture = false;
	/** 手势监听 */
	GestureDetector mGestureDetector;

	protected abstract void HandleTitleBarEvent(BaseActivity.TitleBar action, View v);
	
	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = null;
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			// LIGHT_STATUS_BAR switches status-bar icons to a dark style and LAYOUT_FULLSCREEN
			// lays content out beneath the status bar; the light flag exists only from API 23,
			// hence the version check.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When mNeedBackGesture is true the detector sees each event first, and a consumed event
		// skips normal dispatch; mGestureDetector must then be non-null.
		return mNeedBackGesture ? mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev)
				: super.dispatchTouchEvent(ev);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@SuppressLint("NewApi")
	@Override
	public void setContentView(int layoutResID) {
		// Built only once per activity; a later call reuses the existing layout and ignores the
		// new layoutResID.
		if (layout == null) {
			layout = new BaseTitleLayout(this, layoutResID);
		}
		super.setContentView(layout);
		setClickListener(new View[] { layout.leftBtn, layout.rightBtn, layout.title });
	}

	@Override
	public void setTitle(CharSequence title) {
		// Every call resets the title text color and the bar background, overriding any earlier
		// setTitleBarColor.
		layout.title.setTextColor(getResources().getColor(R.color.light_black));
		setTitleBarColor(getResources().getColor(R.color.color_white));
		//如果标题过长，设置标题字号小一点
		if (title.length() > 12){
			// For example, a 13-character title gets 8sp text; the size is not restored when a
			// later title is 12 characters or fewer.
			layout.title.setTextSize(8.0F);
		}

		// Colors and size are applied even for an empty title; only the text is then left as it
		// was.
		if (!TextUtils.isEmpty(title)) {
			layout.title.setText(title);
		}
	}
	
	public int getTitleHeight() {
		return layout.title.getHeight();
	}

	/**
	 * 设置 TitleBar 背景颜色
	 * 
	 * @param color
	 *            颜色
	 */
	public void setTitleBarColor(int color) {
		layout.lay_title.setBackgroundColor(color);
	}

	/**
	 * 设置 TitleBar LeftBar 背景颜色
	 * 
	 * @param color
	 *            颜色
	 */
	public void setLeftBarColor(int color) {
		layout.leftBtn.setBackgroundColor(color);
	}

	/**
	 * 设置 TitleBar RightBar 字体颜色
	 * 
	 * @param color
	 *            颜色
	 */
	public void setRightTextColor(int color) {
		layout.rightBtn.setTextColor(color);
	}

	/**
	 * 设置LeftBar字体颜色
	 * 
	 * @param color
	 */
	public void setLeftTextColor(int color) {
		layout.leftBtn.setTextColor(color);
	}

	/**
	 * 设置 RightBar字体是否可见
	 * 
	 * @param visible
	 */
	public void setRightTextGone(int visible) {
		// The value goes straight to setVisibility, so pass View.VISIBLE, INVISIBLE or GONE.
		layout.rightBtn.setVisibility(visible);
	}

	/**
	 * 设置 TitleBar 两侧 按钮背景
	 * 
	 * @param leftBtnDraw
	 *            int 左侧按钮背景
	 * @param rightBtnDraw
	 *            int 右侧按钮背景
	 */
	public void setNavBtn(int leftBtnDraw, int rightBtnDraw) {
		if (layout != null) {
			setSingleNavBtn(layout.leftBtn, leftBtnDraw);
			setSingleNavBtn(layout.rightBtn, rightBtnDraw);
		}
	}
	
	/**
	 * 设置 TitleBar 两侧 按钮背景和文字
	 * @param leftBtnDraw
	 *            int 左侧按钮背景
	 * @param leftVal
	 *            左侧文字,如果左侧有背景leftVal就为空白
	 * @param rightBtnDraw
	 *            int 右侧按钮背景
	 * @param rightVal
	 *            右侧文字,如果右侧有背景rightVal就为空白
	 */
	public void setNavBtn(int leftBtnDraw,String leftVal,int rightBtnDraw,String rightVal) {
		if (layout != null) {
			setSingleNavBtn(layout.leftBtn, leftBtnDraw,leftVal);
			setSingleNavBtn(layout.rightBtn, rightBtnDraw,rightVal);
		}
	}
	
	/**
	 * 设置 TitleBar左侧 按钮背景和文字
	 * @param leftBtnDraw
	 *            int 左侧按钮背景
	 * @param leftVal
	 *            左侧文字,如果左侧有背景leftVal就为空白
	 */
	public void setNavBtn(int leftBtnDraw,String leftVal) {
		if (layout != null) {
			setSingleNavBtn(layout.leftBtn, leftBtnDraw,leftVal);
		}
	}

	private void setSingleNavBtn(TextView btn, int res) {
		// Non-positive ids mean no icon; the drawable needs bounds from its minimum size before
		// setCompoundDrawables will draw it at the right.
		if (res > 0) {
			Drawable rightDrawable = getResources().getDrawable(res);
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
			btn.setCompoundDrawables(null, null, rightDrawable, null);
		}
	}

	/**
	 * 设置单个按钮，包括图标，文字
	 * @param btn 展现button
	 * @param res 背景图背
	 * @param title 文字
	 */

	private void setSingleNavBtn(TextView btn, int res,String title) {
		// A positive res wins and the title is ignored; otherwise a null or empty title keeps the
		// current text.
		if (res > 0) {
			Drawable rightDrawable = getResources().getDrawable(res);
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
			btn.setCompoundDrawables(null, null, rightDrawable, null);
		}else{
			if (!TextUtils.isEmpty(title)){
				btn.setText(title);
			}
		}
	}
	
	/**
	 * Hides the button when it gets neither an icon nor text.
	 */
	private void setSingleNavText(TextView btn, int res,String text) {
		if (res > 0) {
			Drawable rightDrawable = getResources().getDrawable(res);
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
			btn.setCompoundDrawables(null, null, rightDrawable, null);
		}else if (!TextUtils.isEmpty(text)){
			btn.setText(text);
		}else{
            btn.setVisibility(View.GONE);
        }
	}

	/**
	 * 通过返回controls集合设置监听
	 * 
	 * @param views
	 */
	private void setClickListener(View[] views) {
		for (View v : views) {
			v.setOnClickListener(listener);
			// Also asks the input method manager to hide the soft keyboard for each view's window.
			hideSoftInput(v);
		}
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param v
	 *            点击view
	 */
	public void hideSoftInput(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Matched in order against the three title-bar views; any other view produces no
			// callback.
			if (v.equals(layout.leftBtn)) {
				HandleTitleBarEvent(BaseActivity.TitleBar.LEFT, v);
			} else if (v.equals(layout.rightBtn)) {
				HandleTitleBarEvent(BaseActivity.TitleBar.RIGHT, v);
			} else if (v.equals(layout.title)) {
				HandleTitleBarEvent(BaseActivity.TitleBar.TITLE, v);
			}
		}
	};

	public void hideTitleBar() {
		try {
			// If titlebar_layout is not found the exception is caught and printed, leaving the
			// screen unchanged.
			findViewById(R.id.titlebar_layout).setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}

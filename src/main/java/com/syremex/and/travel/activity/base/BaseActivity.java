/*
 * Base activity that wraps each screen's layout in a BaseTitleLayout title bar and routes clicks
 * on its buttons to the subclass. setContentView builds the title layout once per activity, sets
 * it as the content and attaches one shared click listener. That listener maps the clicked view to
 * a TitleBar value and calls HandleTitleBarEvent. The styling helpers all read the layout field,
 * so they must be called after setContentView; only the setNavBtn overloads check it for null.
 * setSystemBar can make the status bar translucent and tinted, then colors the title bar.
 */
package com.syremex.and.travel.activity.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.syremex.and.travel.R;
import com.syremex.and.travel.util.ToastHelper;
import com.syremex.and.travel.view.BaseTitleLayout;
import com.readystatesoftware.systembartint.SystemBarTintManager;

@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity {

	/** 系统状态栏 */
	protected SystemBarTintManager tintManager;

	/**
	 * Title-bar wrapper around the subclass's content; null until the first setContentView of this
	 * activity builds it.
	 */
	public BaseTitleLayout layout;

	/**
	 * Tells HandleTitleBarEvent which title-bar view was clicked; RIGHT2 is the second right-hand
	 * button.
	 */
	public enum TitleBar {
		LEFT, RIGHT, RIGHT2,TITLE
	}

	/** 是否需要手势返回 */
	protected boolean mNeedBackGesture = false;
	/** 手势监听 */
	GestureDetector mGestureDetector;

	/**
	 * Called by the shared click listener with the title-bar slot that was clicked and the clicked
	 * view itself.
	 */
	protected abstract void HandleTitleBarEvent(TitleBar action, View v);
	
	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared so that the first setContentView of this activity builds a fresh title layout.
		layout = null;
	}
	
	/**
	 * Must run after setContentView, since it ends by coloring the title bar through layout;
	 * topRes is passed on unchanged as the background color value. When canSet is false nothing
	 * changes.
	 */
	public void setSystemBar(boolean canSet, int topRes) {
		if (canSet) {
			// Translucent status is only available from KitKat (API 19), matching the TargetApi on
			// setTranslucentStatus; the tint manager below is created on any version.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				setTranslucentStatus(true);
			}
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setTintColor(getResources().getColor(R.color.transparent));
			setTitleBarColor(topRes);
		}
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		try {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			if (on) {
				// Adds or removes only the translucent-status bit and leaves the window's other
				// flags as they were; nothing changes until the attributes are written back with
				// setAttributes.
				winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			} else {
				winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			}
			win.setAttributes(winParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With mNeedBackGesture set, the gesture detector sees each event first, and if it
		// consumes it the || short-circuits so normal dispatch to the views is skipped;
		// mGestureDetector must be non-null whenever the flag is true.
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
		// The title layout is built only once per activity; a later call reuses it, so a different
		// layoutResID passed then does not replace the content already wrapped.
		if (layout == null) {
			layout = new BaseTitleLayout(this, layoutResID);
		}
		super.setContentView(layout);
		// All four title-bar views share one listener, which tells them apart in onClick.
		setClickListener(new View[] { layout.leftBtn, layout.rightBtn, layout.title,layout.rightBtn2 });
	}

	@Override
	public void setTitle(CharSequence title) {
		// A null or empty title leaves the current text unchanged.
		if (!TextUtils.isEmpty(title)) {
			layout.title.setText(title);
		}
	}
	
	/**
	 * Reads the title view's laid-out height, which is 0 until the view has been through layout.
	 */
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

    public void setLeftBarBG(int color){
        layout.leftBtn.setBackground(ContextCompat.getDrawable(this, color));
    }

    public void setRightTextBG(int color){
        layout.rightBtn.setBackground(ContextCompat.getDrawable(this,color));
    }

    public void setRightTextColor(int color){
        layout.rightBtn.setTextColor(color);
    }

    public void setLeftTextColor(int color){
        layout.leftBtn.setTextColor(color);
    }

    /**
     * The argument goes straight to setVisibility, so it takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setRightTextGone(int gone){
        layout.rightBtn.setVisibility(gone);
    }

    /**
     * 设置 TitleBar两侧 按钮背景
     *
     * @param leftBtnDraw int 左侧按钮背景
     * @param rightBtnDraw int 右侧按钮背景
     */
    public void setNavBtn(int leftBtnDraw, int rightBtnDraw) {
        if (layout != null) {
            setSingleNavBtn(layout.leftBtn, leftBtnDraw);
            setSingleNavBtn(layout.rightBtn, rightBtnDraw);
        }
    }

    public void rightBtnShow(boolean show){
        if (show){
            layout.rightBtn.setVisibility(View.VISIBLE);
        }else {
            layout.rightBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the second right button, then gives it an icon when resID is positive and otherwise
     * the text.
     */
    public void setRight2(String text,int resID){
        layout.rightBtn2.setVisibility(View.VISIBLE);
        setSingleNavBtn(layout.rightBtn2, resID,text);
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
		// Resource ids are positive, so 0 or below means no icon and the button is left as it is.
		if (res > 0) {
			Drawable rightDrawable = getResources().getDrawable(res);
			// setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
			// minimum width and height and placed to the right of the text.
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
		// An icon takes precedence: when res is positive the title is ignored, and when res is not
		// positive a null or empty title keeps the button's current text.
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
	 * Same choice as setSingleNavBtn with text, but a button given neither an icon nor text is
	 * hidden.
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
     * Restyles the title bar from fixed resources: bg_press_black behind both side buttons, the
     * white color for title and button text and the yellow color for the bar background.
     */
    public void setBlue(){
        setLeftBarBG(R.drawable.bg_press_black);
        setRightTextBG(R.drawable.bg_press_black);
        layout.title.setTextColor(ContextCompat.getColor(this,R.color.white));
        layout.lay_title.setBackgroundColor(ContextCompat.getColor(this,R.color.yellow));
        layout.leftBtn.setTextColor(ContextCompat.getColor(this,R.color.white));
        layout.rightBtn.setTextColor(ContextCompat.getColor(this,R.color.white));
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
			// Views are matched against the layout's buttons in this order; a view that matches
			// none produces no callback.
			if (v.equals(layout.leftBtn)) {
				HandleTitleBarEvent(TitleBar.LEFT, v);
			} else if (v.equals(layout.rightBtn)) {
				HandleTitleBarEvent(TitleBar.RIGHT, v);
			} else if (v.equals(layout.title)) {
				HandleTitleBarEvent(TitleBar.TITLE, v);
			} else if(v.equals(layout.rightBtn2)){
                HandleTitleBarEvent(TitleBar.RIGHT2,v);
            }
		}
	};

	public void ShowToast(String info) {
		ToastHelper.showToast(info);
	}

	public void hideTitleBar() {
		try {
			// titlebar_layout is looked up in the current content; if that fails the exception is
			// caught and printed, and the screen is left unchanged.
			findViewById(R.id.titlebar_layout).setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}

/*
 * Presents a bottom dialog with a day wheel of three relative days plus hour and minute wheels,
 * and turns the choice into a timestamp, a formatted string or a display label. Builder inflates
 * the layout, sets up the wheels through initDatepicker, hides the navigation bar and sizes the
 * panel to 96% of the screen width. Two change listeners keep the wheel ranges in step with the
 * clock, calling dealTimepicker2 when today and the earliest hour are chosen. getTimeMI rejects a
 * time today that is not more than 30 minutes ahead. setOk runs its listener and closes only when
 * that check passes.
 */
package com.syremex.and.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syremex.and.travel.R;
import com.syremex.and.travel.travel.adapter.EnumerateWheelAdapter;
import com.syremex.and.travel.travel.adapter.NumbericTenWheelAdapter;
import com.syremex.and.travel.travel.adapter.NumericWheelAdapter;
import com.syremex.and.travel.travel.view.OnWheelChangedListener;
import com.syremex.and.travel.travel.view.WheelView;
import com.syremex.and.travel.util.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NewSelectDateDialog {

	private Context context;
	private Dialog dialog;

	private TextView tv_title;
	private TextView tv_cancel, tv_ok;

	private DisplayMetrics displayMetrics;

	private WheelView hour, mins, day;

	public NewSelectDateDialog(Context context) {
		this.context = context;
        WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
        // If no WindowManager is returned the metrics keep their zero defaults, making the panel
        // width computed in builder zero.
        displayMetrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
	}

	/**
	 * Day wheel labels; the wheel index 0, 1 or 2 is also the number of days getTimeMI adds to
	 * today.
	 */
	private String[] days = { "今天", "明天", "后天" };

	public NewSelectDateDialog builder() {
		View layout_dialog = LayoutInflater.from(context).inflate(
				R.layout.travel_timepick, null);

		// 02.设置日期选择框初始化时间
		Date d = new Date();

		tv_cancel = (TextView) layout_dialog.findViewById(R.id.tv_cancel);
		tv_ok = (TextView) layout_dialog.findViewById(R.id.tv_ok);

		tv_title = (TextView) layout_dialog.findViewById(R.id.tv_title);

		// 03.初始化日期选择框
		initDatepicker(0, d.getHours(), d.getMinutes(), layout_dialog);

		// 确定dialog 样式
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		if (dialog.getWindow() != null) {
			dialog.getWindow().setGravity(Gravity.BOTTOM);

			// Navigation is hidden once here, and the listener reapplies hiding whenever system UI
			// visibility changes, adding immersive sticky on KitKat and later or low profile
			// before that.
			dialog.getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			dialog.getWindow()
					.getDecorView()
					.setOnSystemUiVisibilityChangeListener(
							new View.OnSystemUiVisibilityChangeListener() {
								@Override
								public void onSystemUiVisibilityChange(
										int visibility) {
									int visibility1 = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
											| View.SYSTEM_UI_FLAG_FULLSCREEN
											| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
											| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
											| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
										visibility1 |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
									} else {
										visibility1 |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
									}
									dialog.getWindow()
											.getDecorView()
											.setSystemUiVisibility(visibility1);
								}
							});
		}
		// 04.填充view
		dialog.setContentView(layout_dialog);
		LinearLayout lay_base_bg = (LinearLayout) layout_dialog
				.findViewById(R.id.lay_out_bg);

		// 03.修改宽度 (lay_out_bg 布局文件中linearlayout 的id)
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lay_base_bg
				.getLayoutParams();
		// The cast above requires lay_out_bg to carry FrameLayout parameters.
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 96% of the screen width, truncated, e.g. 1080 px gives 1036.
		params.width = (int) (displayMetrics.widthPixels * 0.96);
		lay_base_bg.setLayoutParams(params);

		// 内部接口 cancel

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; no caller callback is involved.
				disMiss();
			}
		});
		return this;
	}

	/**
	 * 04.初始化时间选择框
	 */
	private void initDatepicker(int dayVal, int h, int mi, View view) {

		hour = (WheelView) view.findViewById(R.id.hour);
		hour.setLabel("点");
		hour.setCyclic(false);

		mins = (WheelView) view.findViewById(R.id.mins);
		mins.setLabel("分");
		mins.setCyclic(false);

		day = (WheelView) view.findViewById(R.id.day);
		// The day wheel gets the three labels as items 0 to 2; dealTimepicker then sets the hour
		// and minute ranges from the h and mi passed in, here the current time.
		day.setAdapter(new EnumerateWheelAdapter(0, 2, days));
		dealTimepicker(h, mi);

		OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {

			// Returning to "today" recomputes the limits from the current clock.
			int minVal = mins.getCurrentItem();

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Back on today the ranges are rebuilt from now; if the hour wheel then sits past
				// its first, earliest item, the full minute range 0..5 is restored.
				if (newValue == 0) {
					Date d = new Date();
					dealTimepicker2(d.getHours(), d.getMinutes());
					if (hour.getCurrentItem() != 0) {
						mins.setAdapter(new NumbericTenWheelAdapter(0, 5));
					}
				} else {
					// Tomorrow and the day after allow every hour 0..23 and the full minute range.
					hour.setAdapter(new NumericWheelAdapter(0, 23));
					mins.setAdapter(new NumbericTenWheelAdapter(0, 5));
				}
			}
		};

		OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Date d = new Date();

				mins.getCurrentItem();
				// Hour changes matter only for today: the first hour item re-limits the minutes
				// from the clock, and any later hour gets the full range.
				if (day.getCurrentItem() == 0) {
					if (newValue == 0) {
						dealTimepicker2(d.getHours(), d.getMinutes());
					} else {
						mins.setAdapter(new NumbericTenWheelAdapter(0, 5));
					}
				}
			}
		};

		day.addChangingListener(wheelListener_day);
		hour.addChangingListener(wheelListener_hour);
	}

	/**
	 * The minute adapter starts at mi/10 + 2, e.g. mi=23 gives 4..5 with hours from h. Past 5,
	 * e.g. mi=47 gives 6, minutes restart at 6 % 6 = 0 and hours at h+1; at h=23 the hours become
	 * 0..23 on item 0 and the day wheel moves to tomorrow.
	 */
	private void dealTimepicker(int h, int mi) {
		if ((mi) / 10 + 1 + 1 > 5) {
			mins.setAdapter(new NumbericTenWheelAdapter(
					((mi) / 10 + 1 + 1) % 6, 5)); // 时、分调整
			if (h + 1 > 23) {
				hour.setAdapter(new NumericWheelAdapter(0, 23));
				day.setCurrentItem(1); // 日期调整值明天

				hour.setCurrentItem(0);// 小时调整为第一项

			} else {
				hour.setAdapter(new NumericWheelAdapter(h + 1, 23)); // 小时调整-增加一小时
			}
		} else {
			mins.setAdapter(new NumbericTenWheelAdapter(((mi) / 10 + 1 + 1), 5));
			hour.setAdapter(new NumericWheelAdapter(h, 23));

		}
	}

	/**
	 * Same arithmetic as dealTimepicker but the wrap uses % 5, so mi=47 gives 6 % 5 = 1, and at
	 * h=23 it moves the day wheel to tomorrow without setting the hour wheel's item.
	 */
	private void dealTimepicker2(int h, int mi) {
		if ((mi) / 10 + 1 + 1 > 5) {
			mins.setAdapter(new NumbericTenWheelAdapter(
					((mi) / 10 + 1 + 1) % 5, 5)); // 时、分调整

			if (h + 1 > 23) {
				hour.setAdapter(new NumericWheelAdapter(0, 23));
				day.setCurrentItem(1); // 日期调整值明天
			} else {
				hour.setAdapter(new NumericWheelAdapter(h + 1, 23)); // 小时调整-增加一小时
			}
		} else {
			mins.setAdapter(new NumbericTenWheelAdapter(((mi) / 10 + 1 + 1), 5));
			hour.setAdapter(new NumericWheelAdapter(h, 23));

		}
	}

	/**
	 * 获取租车开始时间-时间戳 小时：hh 分钟：mi //注意此方法会转换成时间戳
	 */
	public long getTimeMI() {
		// 获取选择的时间
		long time = 0;

		// Both values are parsed from adapter item text, so the adapters must yield numeric
		// strings.
		int hval = Integer
				.valueOf(hour.getAdapter().getItem(hour.getCurrentItem()));
		int minVal = Integer
				.valueOf(mins.getAdapter().getItem(mins.getCurrentItem()));

		// 判断是否为此时选择的时间，选择此时时间 判断分钟是否大于当前的30分钟 否为ERROR ，是则转
		Calendar calendar = Calendar.getInstance();
		// Today's date and the current seconds and milliseconds are kept; only hour and minute
		// take the wheel values.
		calendar.setTime(new Date());
		calendar.set(Calendar.HOUR_OF_DAY, hval);
		calendar.set(Calendar.MINUTE, minVal);

		// For today the time must be more than 1800000 ms (30 minutes) past now, e.g. at 14:10 a
		// choice of 14:30 is rejected with a toast and 0, while 14:50 passes.
		if (day.getCurrentItem() == 0) {
			if (calendar.getTime().getTime() <= System.currentTimeMillis()
					+ 1800000) {
				ToastHelper.showToast("预约时间应晚于当前时间30分钟后");
				time = 0;
				return time;
			} else {
				switch (day.getCurrentItem()) {
				case 0:
					break;
				case 1:
					calendar.set(Calendar.DAY_OF_MONTH,
							calendar.get(Calendar.DAY_OF_MONTH) + 1);
					break;
				case 2:
					calendar.set(Calendar.DAY_OF_MONTH,
							calendar.get(Calendar.DAY_OF_MONTH) + 2);
					break;
				}
				time = calendar.getTimeInMillis();
			}
		} else {
			// Adding 1 or 2 to DAY_OF_MONTH relies on Calendar's lenient default to roll over,
			// e.g. day 31 plus 1 becomes the first of the next month.
			switch (day.getCurrentItem()) {
			case 0:
				break;
			case 1:
				calendar.set(Calendar.DAY_OF_MONTH,
						calendar.get(Calendar.DAY_OF_MONTH) + 1);
				break;
			case 2:
				calendar.set(Calendar.DAY_OF_MONTH,
						calendar.get(Calendar.DAY_OF_MONTH) + 2);
				break;
			}
			time = calendar.getTimeInMillis();
		}
		return time;
	}

	// 通过getTime 转化的时间为此格式 yyyy-MM-dd HH:mm:ss
	public String getTime() {
		// 格式化要显示的字符串
		// 显示日期格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		String timeMI = "";
		// An empty string marks a rejected choice; otherwise getTimeMI's millis are formatted, and
		// each of its two calls rechecks against the clock.
		if (getTimeMI() != 0) {
			timeMI = sdf.format(getTimeMI());
		}
		return timeMI;
	}

	public String getTimeSelect() { // 格式 今天/明天/后天 时:分
		// 获取选择的时间
		String str_time;

		int hval = Integer
				.valueOf(hour.getAdapter().getItem(hour.getCurrentItem()));
		int minVal = Integer
				.valueOf(mins.getAdapter().getItem(mins.getCurrentItem()));

		// For tomorrow, hour 9 and minute value 5 this builds days[1] followed by " 09:05"; hour
		// and minute below 10 get a leading zero.
		str_time = days[day.getCurrentItem()] + " " + hval;
		if (hval < 10) {
			str_time = days[day.getCurrentItem()] + " " + "0" + hval;
		}
		str_time = str_time + ":";

		if (minVal < 10) {
			str_time = str_time + ("0" + minVal);
		} else {
			str_time = str_time + minVal;
		}

		return str_time;
	}

	public void show() {
		// Calling show before builder does nothing, since dialog is still null.
		if (dialog != null) {
			dialog.show();
		}
	}

	private void disMiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 确定方法 所选时间有效时回调并关闭对话框
	 */
	public void setOk(final View.OnClickListener listener) {
		// Needs builder first, since tv_ok is assigned there.
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//时间格式正确 可以
				if(!getTime().equals("")){
					listener.onClick(v);
					disMiss();
				}
			}
		});
	}

}

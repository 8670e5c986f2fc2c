/*
 * Bottom-anchored picker that lets the user choose a day (today, tomorrow, the day after), an hour
 * and a minute for a booking. build must run first: it inflates the layout, creates the dialog and
 * wires the wheels, and ok, cancel, setTitle, getTime and getTimeString all use the views it sets.
 * Every time computation starts from now plus 15 minutes through setTimeDelay. The day and hour
 * listeners rebuild the wheel adapters so that, for today, the wheels begin at that delayed time.
 * On confirm, isBefore rejects a choice less than 10 minutes ahead; otherwise the chosen millis
 * reach the caller through the clicked view's tag.
 */
package com.syremex.and.travel.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.syremex.and.travel.R;
import com.syremex.and.travel.travel.adapter.NewNumericWheelAdapter;
import com.syremex.and.travel.util.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/*
* 时间选择的dialog
* */
public class AboutUseCarTimeDialog {
	private Dialog dialog;
	private Context context;

	/**
	 * Filled in the constructor; build uses widthPixels to stretch the panel to the full screen
	 * width.
	 */
	private DisplayMetrics displayMetrics;

	protected TextView btn_cancel;
	protected TextView btn_ok;
	protected WheelView date;
	protected WheelView hour;
	protected WheelView minute;
	private TextView text_title;

	/**
	 * Set by build and read by the reset methods. When false, the minute wheel is also put back on
	 * its first item wherever a today-restricted adapter is set; other branches behave the same
	 * for both values.
	 */
	private boolean is_10 = false;
	
	/**
	 * Fills displayMetrics from the default display; if the WindowManager is null, the metrics are
	 * left as constructed.
	 */
	public AboutUseCarTimeDialog(Context context){
		this.context = context;

		WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		if (systemService!=null)
			systemService.getDefaultDisplay().getMetrics(displayMetrics);
	}

	public AboutUseCarTimeDialog(Context context,Long planeStartTime){
		this.context = context;
		WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		if (systemService!=null)
			systemService.getDefaultDisplay().getMetrics(displayMetrics);
	}

	/**
	 * 是否按10分钟选择
	 */
	public AboutUseCarTimeDialog build(boolean is_10) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_use_car_time, null);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// Not cancelable, so the back key and outside touches do not close it; only the button
		// handlers and dismiss() do.
		dialog.setCancelable(false);
		dialog.setContentView(view);
		if (dialog.getWindow() != null)
			dialog.getWindow().setGravity(Gravity.BOTTOM);

		btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		btn_ok = (TextView) view.findViewById(R.id.btn_ok);
		date = (WheelView) view.findViewById(R.id.date);
		text_title = (TextView) view.findViewById(R.id.text_title);
		date.setCyclic(false);
		hour = (WheelView) view.findViewById(R.id.hour);
		hour.setLabel("点");
		hour.setCyclic(false);
		minute = (WheelView) view.findViewById(R.id.minute);
		this.is_10 = is_10;

		minute.setLabel("分");
		minute.setCyclic(false);

		LinearLayout lay_bg = (LinearLayout) view.findViewById(R.id.lay_bg);
		lay_bg.setLayoutParams(new FrameLayout.LayoutParams(displayMetrics.widthPixels, FrameLayout.LayoutParams.WRAP_CONTENT));

		// Date wheel indices 0, 1 and 2 are the day offsets that getTime and getTimeString add to
		// the base date.
		List<String> stringList = new ArrayList<>();
		stringList.add("今天");
		stringList.add("明天");
		stringList.add("后天");
		ArrayWheelAdapter<String> adapterer = new ArrayWheelAdapter<String>(stringList);
		date.setAdapter(adapterer);

		// The wheels start from the delayed time. At 13:50 this gives 14:05, so the hour and
		// minute adapters are built with (14, 23) and (5, 59).
		Calendar calendar = setTimeDelay();
		int Hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		if (this.is_10){
			this.hour.setAdapter(new NewNumericWheelAdapter(Hour,23));
			this.hour.setCurrentItem(0);
			this.minute.setAdapter(new NewNumericWheelAdapter(minute,59));
		}else{
			this.hour.setAdapter(new NewNumericWheelAdapter(Hour,23));
			this.hour.setCurrentItem(0);
			this.minute.setAdapter(new NewNumericWheelAdapter(minute,59));
			this.minute.setCurrentItem(0);
		}

		// Changing the day rebuilds both the hour wheel and the minute wheel.
		date.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				resetScrollDay(index);
			}
		});

		hour.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {

				// Reads the selected hour by parsing the displayed item text, so every item must
				// be numeric. The index passed on is getNumIndex of that hour.
				int x = Integer.valueOf(hour.getAdapter().getItem(hour.getCurrentItem()).toString());

				if (hour.getAdapter() instanceof NewNumericWheelAdapter){

					resetScrollMinute(
							date.getCurrentItem(),
							((NewNumericWheelAdapter)hour.getAdapter()).getNumIndex(x)
					);
				}else if (hour.getAdapter() instanceof NewNumericWheelAdapter){

					resetScrollMinute(
							date.getCurrentItem(),
							((NewNumericWheelAdapter)hour.getAdapter()).getNumIndex(x)
					);
				}else{
					resetScrollMinute(
							date.getCurrentItem(),
							index
					);
				}
			}
		});
		return this;
	}

	/**
	 * Returns a fresh Calendar for now plus 15 minutes (15 * 60 * 1000 ms). Each method calls it
	 * anew, so the base moves forward while the dialog stays open, even though the wheels are
	 * rebuilt only on selection events.
	 */
	private Calendar setTimeDelay(){

		Calendar calendar = Calendar.getInstance();
		Date mDate = new Date();
		long time = mDate.getTime() + 15 * 60 * 1000;
		Date mCurrentDate = new Date(time);
		calendar.setTime(mCurrentDate);
		return calendar;
	}

	/**
	 * 根据时间刷新item选项
	 */
	private void resetScrollDay(int index){
		Calendar calendar = setTimeDelay();
		int Hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// Index 0 restores today's wheels starting at the delayed hour and minute. Later days get
		// adapters built from 0 to 23 and from 0 to 59, positioned on the delayed hour and minute
		// through getNumIndex. For example, a delayed time of 14:05 with index 1 leaves the wheels
		// on 14 and 5.
		if (index==0){
			if (is_10){
				this.hour.setAdapter(new NewNumericWheelAdapter(Hour,23));
				this.hour.setCurrentItem(0);
				this.minute.setAdapter(new NewNumericWheelAdapter(
						minute,59));
			}else{
				this.hour.setAdapter(new NewNumericWheelAdapter(Hour,23));
				this.hour.setCurrentItem(0);
				this.minute.setAdapter(new NewNumericWheelAdapter(
						minute,59));
				this.minute.setCurrentItem(0);
			}
		}else{
			if (is_10){

				NewNumericWheelAdapter wheelAdapter = new NewNumericWheelAdapter(0,23);
				this.hour.setAdapter(wheelAdapter);


				NewNumericWheelAdapter adapter = new NewNumericWheelAdapter(0,59);
				this.minute.setAdapter(adapter);

				this.hour.setCurrentItem(wheelAdapter.getNumIndex(Hour));
				this.minute.setCurrentItem(adapter.getNumIndex(minute));

			}else{
				NewNumericWheelAdapter wheelAdapter = new NewNumericWheelAdapter(0,23);
				NewNumericWheelAdapter wheelAdapter_ = new NewNumericWheelAdapter(0,59);
				this.hour.setAdapter(wheelAdapter);
				this.hour.setCurrentItem(wheelAdapter.getNumIndex(Hour));
				this.minute.setAdapter(wheelAdapter_);
				this.minute.setCurrentItem(wheelAdapter_.getNumIndex(minute));
			}
		}
	}

	/**
	 * 根据时间刷新分钟item
	 */
	private void resetScrollMinute(int day,int index){
		Calendar calendar = setTimeDelay();
		int minute = calendar.get(Calendar.MINUTE);

		// The minute adapter starts at the delayed minute only when both day and index are 0. Any
		// other case gets an adapter built from 0 to 59 with its current item set to the delayed
		// minute; for example, delayed 14:05 moves the wheel to item 5.
		if (day ==0){
			if (index == 0){
				if (is_10){
					int minute_ = minute/10;
					NewNumericWheelAdapter adapter = new NewNumericWheelAdapter(minute,59);
					this.minute.setAdapter(adapter);
				}else{
					NewNumericWheelAdapter adapter = new NewNumericWheelAdapter(minute,59);
					this.minute.setAdapter(adapter);
					this.minute.setCurrentItem(0);
				}
			}else{
				if (is_10){
					NewNumericWheelAdapter wheelAdapter1 = new NewNumericWheelAdapter(0,59);
					this.minute.setAdapter(wheelAdapter1);
					this.minute.setCurrentItem(minute);
				}else{
					NewNumericWheelAdapter wheelAdapter1 = new NewNumericWheelAdapter(0,59);
					this.minute.setAdapter(wheelAdapter1);
					this.minute.setCurrentItem(minute);
				}
			}
		}else{
			if (is_10){
				NewNumericWheelAdapter wheelAdapter1 = new NewNumericWheelAdapter(0,59);
				this.minute.setAdapter(wheelAdapter1);
				this.minute.setCurrentItem(minute);
			}else{
				NewNumericWheelAdapter wheelAdapter1 = new NewNumericWheelAdapter(0,59);
				this.minute.setAdapter(wheelAdapter1);
				this.minute.setCurrentItem(minute);
			}
		}

	}


	public AboutUseCarTimeDialog ok(final View.OnClickListener listener) {
		// btn_ok is assigned in build, so build must be called before this.
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The chosen millis are stored as the view's tag before the listener runs, so the
				// listener reads them with v.getTag(). A rejected choice shows a toast and keeps
				// the dialog open.
				if (!isBefore()){
					v.setTag(getTime());
					listener.onClick(v);
					dialog.dismiss();
				}else{
					ToastHelper.showToast("预约时间应晚于当前时间10分钟后");
				}

			}
		});
		return this;
	}

	/**
	 * Needs build first. It dismisses the dialog before calling the listener, the reverse of ok's
	 * order.
	 */
	public AboutUseCarTimeDialog cancel(final View.OnClickListener listener) {
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(v);
			}
		});
		return this;
	}

	/**
	 * Does nothing until build has created the dialog.
	 */
	public void show(){
		if(dialog !=null && context!=null)
			dialog.show();
	}

	public void dismiss(){
		if(dialog !=null && context!=null)
			dialog.dismiss();
	}

	/**
	 * Takes the date of now plus 15 minutes and the chosen hour and minute, with seconds zeroed,
	 * then shifts by the date index. Calendar is lenient, so Jan 31 plus 1 rolls to Feb 1.
	 */
	public long getTime(){
		// The base date is the date of now plus 15 minutes, so at 23:50 index 0 already gives
		// tomorrow's date.
		Calendar calendar = setTimeDelay();

		int x = Integer.valueOf(hour.getAdapter().getItem(hour.getCurrentItem()).toString());

		calendar.set(Calendar.HOUR_OF_DAY,x);
		int y = Integer.valueOf(minute.getAdapter().getItem(minute.getCurrentItem()).toString());
		calendar.set(Calendar.MINUTE,y);
		calendar.set(Calendar.SECOND,0);

		int day = calendar.get(Calendar.DATE);

		switch (date.getCurrentItem()){
			case 0:
				calendar.set(Calendar.DATE,day);
				break;
			case 1:
				calendar.set(Calendar.DATE,calendar.get(Calendar.DATE)+1);
				break;
			case 2:
				calendar.set(Calendar.DATE,calendar.get(Calendar.DATE)+2);
				break;

		}

		return calendar.getTimeInMillis();
	}

	/**
	 * Joins the month-day of the delayed base plus the day offset, the day word, the hour without
	 * padding and the minute padded to two digits. For example, hour 9 and minute 5 end in "9:05".
	 */
	public String getTimeString(){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(setTimeDelay().getTime());

		String d = "";
		switch (date.getCurrentItem()){
			case 0:
				d = simpleDateFormat.format(calendar.getTimeInMillis())+" "+"今天 ";
				break;
			case 1:
				calendar.set(Calendar.DATE,calendar.get(Calendar.DATE)+1);
				d = simpleDateFormat.format(calendar.getTimeInMillis())+" "+"明天 ";
				break;
			case 2:
				calendar.set(Calendar.DATE,calendar.get(Calendar.DATE)+2);
				d = simpleDateFormat.format(calendar.getTimeInMillis())+" "+"后天 ";
				break;

		}

		int minu = Integer.valueOf(minute.getAdapter().getItem(minute.getCurrentItem()).toString());
		String m_;
		if (minu<10){
			m_ = ":0"+minu;
		}else{
			m_ = ":"+minu;
		}

		int x = Integer.valueOf(hour.getAdapter().getItem(hour.getCurrentItem()).toString());

		return d+x+m_;




	}



	/**
	 * True only when the chosen time is less than 10 minutes (600000 ms) after now. For example,
	 * choosing 13:45 at 13:38 gives 420000 - 600000 = -180000, so true. On an exception x stays
	 * 0, giving false.
	 */
	public boolean isBefore(){
		long x = 0;
		try{
			x =  (getTime()-System.currentTimeMillis())-600000;
		}catch (Exception e){
			e.printStackTrace();
		}
		return x<0;
	}



	/**
	 * text_title is found in build, so call this only after build.
	 */
	public void setTitle(String string){
		text_title.setText(string);
	}
}

/*
 * Builds the pages of a car ViewPager from one of two sources: rental cars from TshareCar entries,
 * or delivery car groups from NewCarGroupBean entries. The source depends on which constructor was
 * used and is recorded in type. Both constructors size the car picture and the battery icon from a
 * third of the screen width. instantiateItem inflates one of two layouts, fills it and adds it to
 * the container. It returns the view itself as the page key, which isViewFromObject compares by
 * identity and destroyItem removes.
 */
package com.syremex.and.travel.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syremex.and.travel.R;
import com.syremex.and.travel.bean.NewCarGroupBean;
import com.syremex.and.travel.domain.TshareCar;
import com.syremex.and.travel.domain.TshareCarGroup;
import com.syremex.and.travel.util.AppUtils;

import java.text.DecimalFormat;
import java.util.List;

/***
 * 租车列表中的车辆ViewPager适配器
 */
public class RentCarPagerAdapter extends PagerAdapter {
	private Context context;
	private List<TshareCar> tshareCars; //租用车辆
	private List<NewCarGroupBean> list; //送车
	private int type = 0;  //0为租车  1位送车
	private int with = 0;  //图片的宽度
	private int height = 0;  //图片的高度度
	private int batteryWidth = 0; //电池
	private int batteryHeight = 0;
	private String cost = "";
	private DecimalFormat format = new DecimalFormat("0");


	/**
	 * 构造方法租用车辆
	 *
	 * @param context
	 * @param stroeDetail
	 */
	public RentCarPagerAdapter(Context context, List<TshareCar> stroeDetail) {
		this.context = context;
		// Only the rental list is set here and list stays null; getCount and instantiateItem read
		// whichever list matches type.
		this.tshareCars = stroeDetail;
		this.type = 0;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// If no window manager is returned, the metrics stay at zero and the sizes below come out
		// negative.
		if (wm != null) {
			wm.getDefaultDisplay().getMetrics(dm);
		}
		// The picture gets a third of the screen width less 20 dp, and a height of 0.6 of that. On
		// a 1080 px wide screen where 20 dp is 60 px, with is 360 - 60 = 300 and height is 180.
		with = (dm.widthPixels) / 3 - AppUtils.dip2px(context, 20f);
		height = (int) (with * 0.6);
		//电池图片宽
		batteryWidth = (dm.widthPixels) / 3 - AppUtils.dip2px(context, 85f);
		batteryHeight = (int) (batteryWidth * 0.6);
	}

	/**
	 * 送车
	 *
	 * @param context
	 */
	public RentCarPagerAdapter(Context context, List<NewCarGroupBean> list, String cost) {
		this.context = context;
		this.list = list;
		this.type = 1;
		// The same delivery cost text is shown on every page.
		this.cost = cost;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		if (wm != null) {
			wm.getDefaultDisplay().getMetrics(dm);
		}
		with = (dm.widthPixels) / 3 - AppUtils.dip2px(context, 20f);
		height = (int) (with * 0.6);
		//电池图片宽
		batteryWidth = (dm.widthPixels) / 3 - AppUtils.dip2px(context, 85f);
		batteryHeight = (int) (batteryWidth * 0.6);
	}

	public int getType() {
		return type;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		if (type == 0) {
			return tshareCars != null ? tshareCars.size() : 0;
		} else {
			return list != null ? list.size() : 0;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		// Returns null without adding a page when the list for the current type is null.
		if (type == 0 && (tshareCars == null || tshareCars.size() < position)) {
			return view;
		} else if (type == 1 && list == null || list != null && list.size() < position) {
			return view;
		}
		if (type == 0) {
			view = LayoutInflater.from(context).inflate(R.layout.item_car_list_type_1, null);
			ImageView img_car = (ImageView) view.findViewById(R.id.img_car);
			LinearLayout.LayoutParams pram = (LinearLayout.LayoutParams) img_car.getLayoutParams();
			pram.height = height;
			pram.width = with;
			img_car.setLayoutParams(pram);
			TextView text_car_name = (TextView) view.findViewById(R.id.text_car_name);
			TextView text_car_useful = (TextView) view.findViewById(R.id.text_car_useful);
			TextView text_car_number = (TextView) view.findViewById(R.id.text_car_number);
			TextView text_car_type = (TextView) view.findViewById(R.id.text_car_type);
			TextView text_car_lines = (TextView) view.findViewById(R.id.text_car_lines);
			// carGroup may be null, which leaves the type text empty below.
			TshareCar car = tshareCars.get(position);
			TshareCarGroup carGroup = tshareCars.get(position).getCarGroup();
			// The picture address is a fixed base followed by the car's picture path.
			Glide.with(context).load("http://app.company.example/ecarPic" + car.getCarPic()).into(img_car);
			String car_ = "";
			if (car.getCarBrand() != null)
				car_ = car.getCarBrand();
			String car_mode = "";
			if (car.getCarModel() != null)
				car_mode = car.getCarModel();
			// Brand and model are joined with no space, and null parts are left out.
			text_car_name.setText(car_ + car_mode);
			String s = "";
			// Only the first tag is shown; having no tags leaves the text empty.
			if (car.getTagList() != null && car.getTagList().length > 0) {
				s = car.getTagList()[0];
			}
			text_car_useful.setText(s);
			text_car_number.setText(car.getCarPlateNumber() != null ? car.getCarPlateNumber() : "");
			// The range is shown with the unit 公里 (kilometres); a null value leaves the text
			// empty.
			text_car_lines.setText(car.getAvailable() != null ? car.getAvailable() + "公里" : "");
			text_car_type.setText(carGroup != null ? carGroup.getGroupName() : "");

			ImageView rentBatteryItemIV = (ImageView) view.findViewById(R.id.rent_battery_item_iv);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rentBatteryItemIV.getLayoutParams();
			param.height = batteryHeight;
			param.width = batteryWidth;
			rentBatteryItemIV.setLayoutParams(param);
			// The value from getBattery is used as a drawable resource id.
			rentBatteryItemIV.setImageResource(AppUtils.getBattery(car.getBattery()));
			TextView rentBatteryItemTV = (TextView) view.findViewById(R.id.rent_battery_item_tv);
			// The 0 pattern drops decimals, rounding half to even, so 20.5 shows as 20 yet is
			// coloured orange by the ranges below.
			rentBatteryItemTV.setText(format.format(car.getBattery()) + "%");
			//使电池数字的颜色进行变化  [0,20]为深红色,[21,40]为橙色,[41,100]为深绿色;
			double battery = car.getBattery();
			// The first matching range sets the colour. A level below 0 or above 100 keeps the
			// layout's colour.
			if (battery >= 0 && battery <= 20) {
				rentBatteryItemTV.setTextColor(ContextCompat.getColor(context, R.color.battery_red));
			} else if (battery > 20 && battery <= 40) {
				rentBatteryItemTV.setTextColor(ContextCompat.getColor(context, R.color.battery_orange));
			} else if (battery > 40 && battery <= 100) {
				rentBatteryItemTV.setTextColor(ContextCompat.getColor(context, R.color.battery_green));
			}

		} else {
			view = LayoutInflater.from(context).inflate(R.layout.item_car_list_type_2, null);
			NewCarGroupBean carGroupBean = list.get(position);
			ImageView img_car = (ImageView) view.findViewById(R.id.img_car);
			LinearLayout.LayoutParams pram = (LinearLayout.LayoutParams) img_car.getLayoutParams();
			pram.height = height;
			pram.width = with;
			img_car.setLayoutParams(pram);
			Glide.with(context).load("http://app.company.example/ecarPic" + carGroupBean.getGroupPic()).into(img_car);
			TextView text_car_name = (TextView) view.findViewById(R.id.text_car_name);
			TextView text_car_useful = (TextView) view.findViewById(R.id.text_car_useful);
			TextView text_car_type = (TextView) view.findViewById(R.id.text_car_type);
			TextView text_send_cost = (TextView) view.findViewById(R.id.text_send_cost);
			text_send_cost.setText(cost);
			text_car_type.setText(carGroupBean.getGroupName());
			text_car_useful.setText(carGroupBean.getTagList() != null && carGroupBean.getTagList().length > 0 ? carGroupBean.getTagList()[0] : "");
			// Delivery pages leave the name blank; the group name goes in the type text instead.
			text_car_name.setText("");
		}
		// The page has to be added to the container here, because the adapter only hands the pager
		// a key.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key is the page view itself, so it can be cast back and removed.
		container.removeView((View) object);
	}
}

package com.syremex.and.travel.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;

import com.syremex.and.travel.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public class AppUtils {

    /**
     * The activity in front, as AppManager keeps it.
     */
    public static Activity getActivity() {
        return AppManager.getAppManager().currentActivity();
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2sp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * The release channel named by the manifest's UMENG_CHANNEL meta-data, or "" when none.
     */
    public static String getChannelName(Activity activity) {
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The battery icon for a charge in percent: red up to 20, orange up to 40, green above.
     */
    public static int getBattery(double battery) {
        if (battery <= 20) {
            return R.drawable.battery_low;
        } else if (battery <= 40) {
            return R.drawable.battery_middle;
        }
        return R.drawable.battery_high;
    }

    /**
     * A number with two decimals, for example "12.5" gives "12.50"; text that is no number comes
     * back as it is.
     */
    public static String setDouble(String value) {
        try {
            return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * The whole part of a number, for example "2.0" gives "2".
     */
    public static String getInt(String value) {
        return String.valueOf(new BigDecimal(value.trim()).intValue());
    }

    /**
     * Makes the selected-tab line as wide as the tab's text.
     */
    public static void setTabLine(TabLayout tabLayout) {
        tabLayout.setTabIndicatorFullWidth(false);
    }

    /**
     * As setTabLine, for a bar of many tabs that scrolls.
     */
    public static void setTabLineNew(TabLayout tabLayout) {
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabIndicatorFullWidth(false);
    }

    /**
     * Milliseconds as "mm:ss".
     */
    public static String timeFormat(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Seconds as "HH:mm:ss".
     */
    public static String getStringTime(int seconds) {
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * A duration in seconds for display: seconds under a minute, else whole minutes rounded up.
     */
    public static String getDurationNew(int seconds) {
        return String.valueOf(seconds < 60 ? seconds : (seconds + 59) / 60);
    }

    /**
     * A distance in metres for display: metres under a kilometre, else kilometres with one
     * decimal.
     */
    public static String getDistanceNew(int metres) {
        if (metres < 1000) {
            return String.valueOf(metres);
        }
        return BigDecimal.valueOf(metres, 3).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public static boolean isInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        return NetWorkUtils.isNetworkConnected(context);
    }

    /**
     * The title of a complaint tag group by its type.
     */
    public static String getComplaintTitle(int type) {
        switch (type) {
            case 11:
                return "司机";
            case 12:
                return "车辆";
            case 13:
                return "行程";
            default:
                return "其他";
        }
    }
}

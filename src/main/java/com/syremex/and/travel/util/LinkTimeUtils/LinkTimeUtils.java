/*
 * Builds the day, hour and minute choices for today and the next six days, with today limited to
 * the current hour and minute onward. getTimeArray first formats seven day labels and seven year
 * labels. It then builds zero-padded hour and minute labels and assembles them into a DayBean,
 * HourBean and MinBean tree. Finally it flattens that tree into nested string lists. All four
 * returned slots share one day order, so index d in each refers to the same day.
 */
package com.syremex.and.travel.util.LinkTimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LinkTimeUtils {
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日HH点mm分");

    /**
     * Returns [0] the seven day labels, [1] each day's hour labels, [2] each day's minute labels
     * per hour, and [3] each day's year label; callers cast each slot back to its list type. At
     * 22:45, for example, day 0 has hours 22 and 23. Hour 22 lists minutes 45 to 59, which is 15
     * entries, and hour 23 lists all 60. Every later day has 24 hours of 60 minutes.
     */
    public static Object[] getTimeArray() {
        Object[] objTimes=new Object[4];
        List<String> usedYearLIst=new ArrayList<>();
        List<ArrayList<String>> usedHourList;
        List<ArrayList<ArrayList<String>>> usedMinList;
        List<String> dayList = new ArrayList<>();
        List<DayBean> dayBeanList;

        Calendar calendar = Calendar.getInstance();
        String dayStr;
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
        SimpleDateFormat yearFormat=new SimpleDateFormat("yyyy年");
        List<String> fritHour;
        List<String> normalHour;
        List<String> fristMin;
        List<String> normalMin;
        String yearStr;

        // Each pass records the calendar's day and year and then moves it one day forward.
        // Calendar.add rolls over month and year ends, so a run starting on Dec 30 gives two days
        // in one year and five in the next.
        for (int i = 0; i < 7; i++) {
            Date date = calendar.getTime();
            dayStr = dateFormat.format(date);
            yearStr=yearFormat.format(date);
            dayList.add(dayStr);
            usedYearLIst.add(yearStr);
            calendar.add(Calendar.DATE, 1);
            date = calendar.getTime();
            calendar.setTime(date);
        }
        // A fresh instance reads the present time again, because the loop above left the first
        // calendar seven days ahead.
        calendar = Calendar.getInstance();
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMin = calendar.get(Calendar.MINUTE);
        fritHour = new ArrayList<>();
        // nowHour is 0 to 23, so this list always has at least one entry and today always gets an
        // hour list.
        for (int i = nowHour; i < 24; i++) {
            // Single digits get a leading zero so every label has two digits, for example 7
            // becomes "07".
            if (i < 10) {
                fritHour.add("0" + i + "点");
            } else {
                fritHour.add(i + "点");
            }
        }
        fristMin = new ArrayList<>();
        for (int i = nowMin; i < 60; i++) {
            if (i < 10) {
                fristMin.add("0" + i + "分");
            } else {
                fristMin.add(i + "分");
            }
        }
        normalHour = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                normalHour.add("0" + i + "点");
            } else {
                normalHour.add(i + "点");
            }
        }
        normalMin = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                normalMin.add("0" + i + "分");
            } else {
                normalMin.add(i + "分");
            }
        }
        dayBeanList = new ArrayList<>();
        // Only day 0 is cut to the present. Its first hour takes the shortened minute list, and
        // its other hours and every later day take the full lists.
        for (int i = 0; i < dayList.size(); i++) {
            DayBean dayBean = new DayBean();
            dayBean.setDayStr(dayList.get(i));
            dayBeanList.add(dayBean);
            List<HourBean> houBeanList = new ArrayList<>();
            if (i == 0) {
                for (int j = 0; j < fritHour.size(); j++) {
                    if (j == 0) {
                        HourBean hourBean = new HourBean();
                        hourBean.setHourStr(fritHour.get(j));
                        houBeanList.add(hourBean);
                        List<MinBean> minBeanList = new ArrayList<>();
                        for (int k = 0; k < fristMin.size(); k++) {
                            MinBean minBean = new MinBean();
                            minBean.setMin(fristMin.get(k));
                            minBeanList.add(minBean);
                        }
                        hourBean.setMinBean(minBeanList);
                        dayBean.setHouBean(houBeanList);
                    } else {
                        HourBean hourBean = new HourBean();
                        hourBean.setHourStr(fritHour.get(j));
                        houBeanList.add(hourBean);
                        List<MinBean> minBeanList = new ArrayList<>();
                        for (int k = 0; k < normalMin.size(); k++) {
                            MinBean minBean = new MinBean();
                            minBean.setMin(normalMin.get(k));
                            minBeanList.add(minBean);
                        }
                        hourBean.setMinBean(minBeanList);
                        dayBean.setHouBean(houBeanList);
                    }
                }
            } else {
                for (int j = 0; j < normalHour.size(); j++) {
                    HourBean hourBean = new HourBean();
                    hourBean.setHourStr(normalHour.get(j));
                    houBeanList.add(hourBean);
                    List<MinBean> minBeanList = new ArrayList<>();
                    for (int k = 0; k < normalMin.size(); k++) {
                        MinBean minBean = new MinBean();
                        minBean.setMin(normalMin.get(k));
                        minBeanList.add(minBean);
                    }
                    hourBean.setMinBean(minBeanList);
                    dayBean.setHouBean(houBeanList);
                }
            }
        }


        usedHourList = new ArrayList<>();
        usedMinList = new ArrayList<>();
        // getHouBean is non-null for each day here, because every day received at least one hour
        // above.
        for (int i = 0; i < dayBeanList.size(); i++) {

            ArrayList<String> temporarilyHourList = new ArrayList<>();
            ArrayList<ArrayList<String>> temporarilyMinList = new ArrayList<>();
            for (int h = 0; h < dayBeanList.get(i).getHouBean().size(); h++) {
                temporarilyHourList.add(dayBeanList.get(i).getHouBean().get(h).hourStr);
                ArrayList<String> temporarilyMinlist2 = new ArrayList<>();
                for (int m = 0; m < dayBeanList.get(i).getHouBean().get(h).getMinBean().size(); m++) {
                    temporarilyMinlist2.add(dayBeanList.get(i).getHouBean().get(h).getMinBean().get(m).min);
                }
                temporarilyMinList.add(temporarilyMinlist2);
            }
            usedHourList.add(temporarilyHourList);
            usedMinList.add(temporarilyMinList);
        }

        objTimes[0]=dayList;
        objTimes[1]=usedHourList;
        objTimes[2]=usedMinList;
        objTimes[3]=usedYearLIst;
        return objTimes;
    }

}

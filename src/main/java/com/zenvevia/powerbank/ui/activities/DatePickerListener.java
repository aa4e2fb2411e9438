package com.zenvevia.powerbank.ui.activities;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;

import java.util.Calendar;

/**
 * Keeps the owning activity's date and time wheels from pointing before the current moment, and
 * writes the chosen value into its text view.
 */
class DatePickerListener implements OnWheelScrollListener {
    final Set_MemoNextActivity activity;

    DatePickerListener(Set_MemoNextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Year index 0 is 2015 and month index 0 is January, so indexes 2 and 4 give 2017-05. The
        // day wheel is rebuilt for that month before any day is read.
        int i = 2015 + activity.yearWheel.getCurrentItem();
        int j = 1 + activity.monthWheel.getCurrentItem();
        activity.updateDayWheel(i, j);
        new StringBuilder().append(2015 + activity.yearWheel.getCurrentItem()).append("-")
                .append(1 + activity.monthWheel.getCurrentItem() < 10
                        ? (Object) ("0" + (1 + activity.monthWheel.getCurrentItem()))
                        : (Object) Integer.valueOf(1 + activity.monthWheel.getCurrentItem()))
                .append("-")
                .append(1 + activity.dayWheel.getCurrentItem() < 10
                        ? (Object) ("0" + (1 + activity.dayWheel.getCurrentItem()))
                        : (Object) Integer.valueOf(1 + activity.dayWheel.getCurrentItem()))
                .toString();
        // Calendar fields 1, 2, 5, 11 and 12 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY and
        // MINUTE. MONTH is zero-based, so one is added to it.
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(1);
        int nowMonth = 1 + calendar.get(2);
        int nowDay = calendar.get(5);
        int nowHour = calendar.get(11);
        int nowMinute = calendar.get(12);
        String s2;
        String s1;
        String s;
        String s3;
        String s5;
        // Parts that are not after the current time are replaced by the current values
        if (2015 + activity.yearWheel.getCurrentItem() <= nowYear) {
            activity.yearWheel.setCurrentItem(nowYear - 2015);
            s2 = (new StringBuilder(String.valueOf(nowYear))).append(".").toString();
            // A smaller field is compared only when every larger field was clamped. Once one field
            // is ahead, the rest keep their wheel values.
            if (1 + activity.monthWheel.getCurrentItem() <= nowMonth) {
                activity.monthWheel.setCurrentItem(nowMonth - 1);
                s1 = (new StringBuilder(String.valueOf(nowMonth))).append(".").toString();
                if (1 + activity.dayWheel.getCurrentItem() <= nowDay) {
                    activity.dayWheel.setCurrentItem(nowDay - 1);
                    s = (new StringBuilder(String.valueOf(nowDay))).append("-").toString();
                    // The hour and minute wheels start at 0, so their index is the value itself.
                    if (activity.hourWheel.getCurrentItem() <= nowHour) {
                        activity.hourWheel.setCurrentItem(nowHour);
                        s3 = (new StringBuilder(String.valueOf(nowHour))).append(":").toString();
                        if (activity.minuteWheel.getCurrentItem() <= nowMinute) {
                            activity.minuteWheel.setCurrentItem(nowMinute);
                            s5 = (new StringBuilder(String.valueOf(nowMinute))).toString();
                        } else {
                            s5 = (new StringBuilder(String.valueOf(activity.minuteWheel.getCurrentItem()))).toString();
                        }
                    } else {
                        j = activity.hourWheel.getCurrentItem();
                        s3 = (new StringBuilder(String.valueOf(j))).append(":").toString();
                        j = activity.minuteWheel.getCurrentItem();
                        s5 = (new StringBuilder(String.valueOf(j))).toString();
                    }
                } else {
                    j = 1 + activity.dayWheel.getCurrentItem();
                    s = (new StringBuilder(String.valueOf(j))).append("-").toString();
                    j = activity.hourWheel.getCurrentItem();
                    s3 = (new StringBuilder(String.valueOf(j))).append(":").toString();
                    j = activity.minuteWheel.getCurrentItem();
                    s5 = (new StringBuilder(String.valueOf(j))).toString();
                }
            } else {
                j = 1 + activity.monthWheel.getCurrentItem();
                s1 = (new StringBuilder(String.valueOf(j))).append(".").toString();
                j = 1 + activity.dayWheel.getCurrentItem();
                s = (new StringBuilder(String.valueOf(j))).append("-").toString();
                j = activity.hourWheel.getCurrentItem();
                s3 = (new StringBuilder(String.valueOf(j))).append(":").toString();
                j = activity.minuteWheel.getCurrentItem();
                s5 = (new StringBuilder(String.valueOf(j))).toString();
            }
        } else {
            j = 2015 + activity.yearWheel.getCurrentItem();
            s2 = (new StringBuilder(String.valueOf(j))).append(".").toString();
            j = 1 + activity.monthWheel.getCurrentItem();
            s1 = (new StringBuilder(String.valueOf(j))).append(".").toString();
            j = 1 + activity.dayWheel.getCurrentItem();
            s = (new StringBuilder(String.valueOf(j))).append("-").toString();
            j = activity.hourWheel.getCurrentItem();
            s3 = (new StringBuilder(String.valueOf(j))).append(":").toString();
            j = activity.minuteWheel.getCurrentItem();
            s5 = (new StringBuilder(String.valueOf(j))).toString();
        }
        // Each part still carries its separator, so a length under 3 means one digit: "5." becomes
        // "05.". The minute has no separator and pads below 2. Example result: "2017.05.09-08:07".
        if (s2.length() < 3)
            s2 = (new StringBuilder("0")).append(s2).toString();
        if (s1.length() < 3)
            s1 = (new StringBuilder("0")).append(s1).toString();
        if (s.length() < 3)
            s = (new StringBuilder("0")).append(s).toString();
        if (s3.length() < 3)
            s3 = (new StringBuilder("0")).append(s3).toString();
        if (s5.length() < 2)
            s5 = (new StringBuilder("0")).append(s5).toString();
        activity.timeDisplay.setText((new StringBuilder(String.valueOf(s2))).append(s1).append(s).append(s3).append(s5).toString());
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }
}

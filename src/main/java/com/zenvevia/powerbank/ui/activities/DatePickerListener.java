/*
 * Keeps a memo's date and time wheels from pointing before the current moment, and shows the
 * chosen moment as text. When a wheel stops scrolling, the day wheel is refitted to the selected
 * year and month. Each part from year down to minute that is not later than now is then reset to
 * now, and the first part found later keeps that part and all smaller parts as chosen. Finally the
 * five parts are zero-padded and joined into timeDisplay.
 */
package com.zenvevia.powerbank.ui.activities;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;

import java.util.Calendar;

class DatePickerListener implements OnWheelScrollListener {
    final Set_MemoNextActivity activity;

    DatePickerListener(Set_MemoNextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Year items count from 2015 and month items from 1, so year item 9 is 2024 and month item
        // 0 is January.
        int year = 2015 + activity.yearWheel.getCurrentItem();
        int month = 1 + activity.monthWheel.getCurrentItem();
        // This runs before the day checks below, so they read the day wheel after it has been
        // updated for this year and month.
        activity.updateDayWheel(year, month);
        // MONTH is zero-based, so one is added to it.
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = 1 + calendar.get(Calendar.MONTH);
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinute = calendar.get(Calendar.MINUTE);
        String yearText;
        String monthText;
        String dayText;
        String hourText;
        String minuteText;
        // Parts that are not after the current time are replaced by the current values
        if (2015 + activity.yearWheel.getCurrentItem() <= nowYear) {
            activity.yearWheel.setCurrentItem(nowYear - 2015);
            yearText = nowYear + ".";
            // For example, at 2024.05.10 14:30, choosing 2024, June, day 3, 8:00 keeps June and
            // everything after it. Choosing 2024, May, day 12 resets only the year and month and
            // keeps day 12 and its time.
            if (1 + activity.monthWheel.getCurrentItem() <= nowMonth) {
                activity.monthWheel.setCurrentItem(nowMonth - 1);
                monthText = nowMonth + ".";
                if (1 + activity.dayWheel.getCurrentItem() <= nowDay) {
                    activity.dayWheel.setCurrentItem(nowDay - 1);
                    dayText = nowDay + "-";
                    // Hour and minute items are used as they are, counting from 0, unlike month
                    // and day, which are shifted by one.
                    if (activity.hourWheel.getCurrentItem() <= nowHour) {
                        activity.hourWheel.setCurrentItem(nowHour);
                        hourText = nowHour + ":";
                        if (activity.minuteWheel.getCurrentItem() <= nowMinute) {
                            activity.minuteWheel.setCurrentItem(nowMinute);
                            minuteText = String.valueOf(nowMinute);
                        } else {
                            minuteText = String.valueOf(activity.minuteWheel.getCurrentItem());
                        }
                    } else {
                        hourText = activity.hourWheel.getCurrentItem() + ":";
                        minuteText = String.valueOf(activity.minuteWheel.getCurrentItem());
                    }
                } else {
                    dayText = 1 + activity.dayWheel.getCurrentItem() + "-";
                    hourText = activity.hourWheel.getCurrentItem() + ":";
                    minuteText = String.valueOf(activity.minuteWheel.getCurrentItem());
                }
            } else {
                monthText = 1 + activity.monthWheel.getCurrentItem() + ".";
                dayText = 1 + activity.dayWheel.getCurrentItem() + "-";
                hourText = activity.hourWheel.getCurrentItem() + ":";
                minuteText = String.valueOf(activity.minuteWheel.getCurrentItem());
            }
        } else {
            yearText = 2015 + activity.yearWheel.getCurrentItem() + ".";
            monthText = 1 + activity.monthWheel.getCurrentItem() + ".";
            dayText = 1 + activity.dayWheel.getCurrentItem() + "-";
            hourText = activity.hourWheel.getCurrentItem() + ":";
            minuteText = String.valueOf(activity.minuteWheel.getCurrentItem());
        }
        // A leading zero is added when a part with its separator is shorter than three characters,
        // so "5." becomes "05." and "9-" becomes "09-". Years from 2015 on are never padded, and
        // the minute, which has no separator, is padded when shorter than two characters.
        if (yearText.length() < 3)
            yearText = "0" + yearText;
        if (monthText.length() < 3)
            monthText = "0" + monthText;
        if (dayText.length() < 3)
            dayText = "0" + dayText;
        if (hourText.length() < 3)
            hourText = "0" + hourText;
        if (minuteText.length() < 2)
            minuteText = "0" + minuteText;
        // For example, 2024, month 6, day 3, 8:05 is shown as 2024.06.03-08:05.
        activity.timeDisplay.setText(yearText + monthText + dayText + hourText + minuteText);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }
}

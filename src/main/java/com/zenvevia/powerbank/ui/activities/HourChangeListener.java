package com.zenvevia.powerbank.ui.activities;

import com.zenvevia.whereview.WheelChangedListener;
import com.zenvevia.whereview.WheelView;

/**
 * 时间设置，设置小时的滑动选择器
 *
 */
class HourChangeListener implements WheelChangedListener {
	final Set_AlarmActivity activity;

	HourChangeListener(Set_AlarmActivity activity) {
		this.activity = activity;
	}

	/**
	 * 滚轮变化时记录新的小时值，不足两位补零后更新时间显示
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// hourText holds the padded hour and minuteText the padded minute. An hour of 7 with
		// minute text "30" shows "07:30".
		activity.selectedHour = newValue;
		if (activity.selectedHour < 10)
			activity.hourText = "0" + activity.selectedHour;
		else
			activity.hourText = activity.selectedHour + "";
		activity.timeText.setText(activity.hourText + ":" + activity.minuteText);
	}

}

package com.zenvevia.powerbank.ui.activities;

import com.zenvevia.whereview.WheelChangedListener;
import com.zenvevia.whereview.WheelView;

/**
 * 时间设置，设置分钟的滑动选择器
 * 
 */
class MinuteChangeListener implements WheelChangedListener {
	final Set_AlarmActivity activity;
	MinuteChangeListener(Set_AlarmActivity activity)
	{
		this.activity=activity;
	}

	/**
	 * 滚轮变化时记录新的分钟值，不足两位补零后更新时间显示
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// minuteText holds the padded minute and hourText the padded hour. A minute of 5 with
		// hour text "14" shows "14:05".
		activity.selectedMinute = newValue;
		if (activity.selectedMinute < 10)
			activity.minuteText = "0" + activity.selectedMinute;
		else
			activity.minuteText = activity.selectedMinute + "";
		activity.timeText.setText(activity.hourText + ":" + activity.minuteText);
	}

}

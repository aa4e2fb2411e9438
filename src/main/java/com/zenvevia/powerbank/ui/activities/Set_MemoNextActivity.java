/*
 * Edits a memo's event text, voice-reminder switch and time, then returns them to the caller as
 * the activity result. Starting values come from the CheatEvent, CheatTime and CheatVoice extras.
 * onCreate also builds five cyclic wheels for year, month, day, hour and minute, seeded from the
 * current date, with scrolling handled by DatePickerListener. The result is written into the
 * launching intent under Event, Time and Switch when the user leaves by the back button or the
 * back key. The voice switch is mirrored in the static FragmentHostActivity.memoVoiceSwitch.
 */
package com.zenvevia.powerbank.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapters.NumericWheelAdapter;
import com.zenvevia.powerbank.R;
import com.zenvevia.powerbank.util.TextWidth;

import java.util.Calendar;

/**
 * 设置记事界面：编辑事件内容和提醒开关，并通过滚轮选择日期时间
 */
public class Set_MemoNextActivity extends Activity implements View.OnClickListener,
		TextWatcher {

	TextView timeDisplay;
	private Button clearButton;
	private ImageButton backButton, voiceButton;
	private EditText eventEdit;
	/**
	 * Last event text that measured under the width limit; onTextChanged puts it back when an edit
	 * grows too wide.
	 */
	private String lastValidEvent = "";
	private String cheatEvent, cheatTime, cheatVoice;
	/**
	 * Taken from the CheatVoice extra; the switch and clear buttons set it to "1" or "0", and it
	 * is returned under Switch.
	 */
	private String voiceSwitchState;

	private LayoutInflater inflater = null;


	/**
	 * Seed values for the wheels and the clear button, with month 1-based (1 to 12);
	 * initCurrentDate replaces them with the current time in onCreate before the wheels are built.
	 */
	private int year = 2015;
	private int month = 0;
	private int day = 1;
	private int hour = 0;
	private int minute = 0;

	private View datePickerView = null;
	private boolean pickerLocked = false;
	private boolean pickerVisible = false;

	WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;

	/**
	 * Built during field initialisation, so it exists before createDatePickerView adds it to all
	 * five wheels.
	 */
	OnWheelScrollListener wheelListener = new DatePickerListener(
				Set_MemoNextActivity.this);

	/**
	 * Takes a 1-based month, and any year divisible by 4 counts as a leap year. For example,
	 * (2016, 2) gives 29, (2015, 2) gives 28, (2015, 4) gives 30, and (2015, 8) gives 31.
	 */
	private int daysInMonth(final int year, final int month) {
		boolean isLeapYear = false;
		switch (year % 4) {
		case 0:
			isLeapYear = true;
			break;
		default:
			isLeapYear = false;
			break;
		}
		switch (month) {
		case 2:
			if (isLeapYear)
				return 29;
			else
				return 28;
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			return 31;
		default:
			return 30;
		}
	}

	/**
	 * 从intent里面获取从以前一个界面发来的intent里面的数据。
	 */
	private void initFromIntent() {
		Intent intent = getIntent();
		cheatEvent = intent.getStringExtra("CheatEvent");
		cheatTime = intent.getStringExtra("CheatTime");
		cheatVoice = intent.getStringExtra("CheatVoice");

		eventEdit.setText(cheatEvent);
		timeDisplay.setText(cheatTime);
		voiceSwitchState = cheatVoice;
		System.out.println(cheatVoice + "=====" + voiceSwitchState);

	}
	
	/**
	 * When month/year change, update given wheel
	 */
	final void updateDayWheel(int year, int month) {
		// The day count depends on year and month, so a new adapter replaces the old one; for
		// (2015, 2) the wheel shows 01 to 28.
		NumericWheelAdapter adapter = new NumericWheelAdapter(
				this, 1, this.daysInMonth(year, month), "%02d");
		adapter.setLabel("");
		dayWheel.setViewAdapter(adapter);
	}

	/**
	 * 获得各种控件
	 */
	private void bindViews() {
		timeDisplay = (TextView) findViewById(R.id.time_display);
		backButton = (ImageButton) findViewById(R.id.frag_set_memo_back);
		eventEdit = (EditText) findViewById(R.id.setmemonext_edt_event);
		voiceButton = (ImageButton) findViewById(R.id.but_voice);
		clearButton = (Button) findViewById(R.id.but_clear);

	}

	/**
	 * 绑定监听事件
	 */
	private void bindListeners() {
		backButton.setOnClickListener(this);
		eventEdit.addTextChangedListener(this);
		voiceButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
	}

	// 保存输入的内容，返回上一个界面。
	private void saveResultAndReturn() {
		
		Intent intent = getIntent();
		intent.putExtra("Event", eventEdit.getText().toString().trim());
		intent.putExtra("Time", timeDisplay.getText().toString().trim());
		intent.putExtra("Switch", voiceSwitchState);

		// Only sets the result and does not finish; each caller (onBackPressed, or the back button
		// with finish) ends the activity itself.
		Set_MemoNextActivity.this.setResult(RESULT_OK, intent);
	}

	private View createDatePickerView() {

		final Calendar calendar = Calendar.getInstance();
		final int createYear = calendar.get(Calendar.YEAR);
		final int minYear = 2015;

		// Local copies shadow the fields for year, month and day, while hour and minute are read
		// from the fields further down.
		int year = this.year;
		int month = this.month;
		int day = this.day;
		// The year wheel runs from 2015 to twelve years past the current year; being cyclic, it
		// wraps from the last year back to 2015.
		final int maxYear = createYear + 12;

		datePickerView = inflater.inflate(R.layout.wheel_date_picker, null);
		// year
		yearWheel = (WheelView) datePickerView.findViewById(R.id.year);
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(
				this, minYear, maxYear);
		yearAdapter.setLabel("");
		yearWheel.setViewAdapter(yearAdapter);
		yearWheel.setCyclic(true);
		yearWheel.addScrollingListener(wheelListener);
		// month
		monthWheel = (WheelView) datePickerView.findViewById(R.id.month);
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(
				this, 1, 12, "%02d");
		monthAdapter.setLabel("");
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setCyclic(true);
		monthWheel.addScrollingListener(wheelListener);
		// day
		dayWheel = (WheelView) datePickerView.findViewById(R.id.day);
		updateDayWheel(year, month);
		dayWheel.setCyclic(true);
		dayWheel.addScrollingListener(wheelListener);

		// hour
		hourWheel = (WheelView) datePickerView.findViewById(R.id.hour);
		NumericWheelAdapter houradapter = new NumericWheelAdapter(
				this, 0, 23, "%02d");
		houradapter.setLabel("");
		hourWheel.setViewAdapter(houradapter);
		hourWheel.setCyclic(true);
		hourWheel.addScrollingListener(wheelListener);
		// minute
		minuteWheel = (WheelView) datePickerView.findViewById(R.id.min);
		NumericWheelAdapter minuteadapter = new NumericWheelAdapter(
				this, 0, 59, "%02d");
		minuteadapter.setLabel("");
		minuteWheel.setViewAdapter(minuteadapter);
		minuteWheel.setCyclic(true);
		minuteWheel.addScrollingListener(wheelListener);

		yearWheel.setVisibleItems(7);
		monthWheel.setVisibleItems(7);
		dayWheel.setVisibleItems(7);
		hourWheel.setVisibleItems(7);
		minuteWheel.setVisibleItems(7);
		// Wheel indices are offsets from each adapter's first value. So the year index is the year
		// minus 2015, month and day are minus 1, and hour and minute are used as is because those
		// wheels start at 0.
		yearWheel.setCurrentItem(year - minYear);
		monthWheel.setCurrentItem(month - 1);
		dayWheel.setCurrentItem(day - 1);
		hourWheel.setCurrentItem(hour);
		minuteWheel.setCurrentItem(minute);

		return datePickerView;
	}

	// 作为时间控制器的容器。
	private  LinearLayout ll;

	// 初始化时间的参数
	public void initCurrentDate() {
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar months are 0-based, so 1 is added to match daysInMonth and the 01 to 12 month
		// wheel.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
	}

	@Override
	public void afterTextChanged(Editable s) 
	{

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onBackPressed() 
	{
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives the edited values.
		saveResultAndReturn();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag_set_memo_back:
			saveResultAndReturn();
			finish();

			break;

		case R.id.but_voice:
			// The switch state lives in the static FragmentHostActivity.memoVoiceSwitch, shared with
			// that screen, as well as in voiceSwitchState ("1" or "0").
			if (!FragmentHostActivity.memoVoiceSwitch) 
			{
				voiceButton.setImageResource(R.drawable.switchon);
				FragmentHostActivity.memoVoiceSwitch = true;
				voiceSwitchState = "1";
			} 
			else 
			{
				voiceButton.setImageResource(R.drawable.switchoff);
				FragmentHostActivity.memoVoiceSwitch = false;
				voiceSwitchState = "0";
			}
			break;
		case R.id.but_clear:
			// Resets the switch and the text, and rebuilds the time display from the date fields
			// that initCurrentDate filled in onCreate.
			voiceButton.setImageResource(R.drawable.switchoff);
			FragmentHostActivity.memoVoiceSwitch = false;
			eventEdit.setText("");
			voiceSwitchState = "0";

			// 将时间设置为当前时间
			String year = this.year + "";
			String mon = this.month + "";
			String day = this.day + "";
			String hour = this.hour + "";
			String min = this.minute + "";
			// Each value below 10 gets a leading zero; the year is four digits, so its check does
			// not change it.
			if (this.year < 10)
				year = "0" + this.year;
			if (this.month < 10)
				mon = "0" + this.month;
			if (this.day < 10)
				day = "0" + this.day;
			if (this.hour < 10)
				hour = "0" + this.hour;
			if (this.minute < 10)
				min = "0" + this.minute;

			// Produces year.MM.dd-HH.mm: with month 3, day 7, hour 9 and minute 5, the text after
			// the year is .03.07-09.05.
			timeDisplay.setText(year + "." + mon + "." + day + "-" + hour + "."
					+ min);


			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_memo_next);
		bindViews();
		bindListeners();
		initCurrentDate();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll = (LinearLayout) findViewById(R.id.ll);
		ll.addView(createDatePickerView());
		// Runs after the wheels exist, so the caller's event and time text replace the defaults;
		// onResume then calls equals on voiceSwitchState, so the CheatVoice extra must be present.
		initFromIntent();

	}

	@Override
	protected void onResume() 
	{
		// Re-applies this screen's switch value to the shared static and the icon each time the
		// screen comes back to the front; a value other than "1" or "0" leaves both unchanged.
		if (voiceSwitchState.equals("1")) 
		{
			FragmentHostActivity.memoVoiceSwitch = true;
			voiceButton.setImageResource(R.drawable.switchon);
		} 
		else if (voiceSwitchState.equals("0")) 
		{
			FragmentHostActivity.memoVoiceSwitch = false;
			voiceButton.setImageResource(R.drawable.switchoff);
		}
		// Seeds the fallback with the text already shown, so the first too-wide edit has something
		// to revert to.
		if (eventEdit.getText().toString().length() != 0) 
		{
			lastValidEvent = eventEdit.getText().toString();

		} else {
			lastValidEvent = "";
		}
		super.onResume();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) 
	{
		// A measured width of 37 or more is rejected by restoring the last accepted text. That
		// setText calls this watcher again, which measures the restored text, finds it under 37
		// and keeps it.
		if (TextWidth.measureWidth(eventEdit.getText().toString().trim()) >= 37) 
		{
			eventEdit.setText(lastValidEvent);
		} 
		else if (TextWidth.measureWidth(eventEdit.getText().toString()
				.trim()) < 37) 
		{
			lastValidEvent = eventEdit.getText().toString();
		}

	}

}

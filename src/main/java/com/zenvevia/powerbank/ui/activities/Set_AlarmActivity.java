/*
 * Runs an alarm-setting screen for a Bluetooth device and sends the chosen alarm to it as a
 * five-byte command. onCreate inflates the layout, then initViews finds the views and starts the
 * hour and minute wheels at the current time, and bindListeners sends clicks and repeat-mode
 * changes back to this activity. onResume redraws the clock label, the on/off switch and the
 * repeat mode from saved preferences and from the static alarmEnabled flag, which it shares with
 * FragmentHostActivity. The repeat mode is saved under "ismodel" as 0, 1 or 2, and
 * sendAlarmToDevice reads it back together with the selected hour and minute.
 */
package com.zenvevia.powerbank.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevia.powerbank.R;
import com.zenvevia.powerbank.history.LedImageAdapter;
import com.zenvevia.powerbank.segmented.SegmentedGroup;
import com.zenvevia.prefs.PreferenceStore;
import com.zenvevia.whereview.DisplayInfo;
import com.zenvevia.whereview.TimeWheelHelper;
import com.zenvevia.whereview.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Set_AlarmActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private WheelView hourWheel, minuteWheel = null;
	private View rootView = null;
	private RelativeLayout toggleLayout;
	private RelativeLayout expandPanel;
	private SegmentedGroup modelGroup;
	private RadioButton everyDayButton, workingDaysButton, weekendButton;
	private TextView modelText, clockText;
	TextView timeText;
	private Button saveButton;
	private ImageButton backButton;
	private ImageView switchImage;
	private RelativeLayout animationClockLayout;
	/**
	 * Starts true, so the first click on the r2 layout shows expandPanel, and each later click
	 * toggles it again.
	 */
	private boolean panelHidden = true;
	/**
	 * These fields become the hour and minute bytes of the alarm command; initViews seeds them
	 * from the wheels' current items.
	 */
	int selectedHour, selectedMinute;
	String hourText = "", minuteText = "";

	private void initViews() {
		toggleLayout = (RelativeLayout) findViewById(R.id.r2);
		expandPanel = (RelativeLayout) findViewById(R.id.r5);
		modelGroup = (SegmentedGroup) findViewById(R.id.f4_radiogroup_model);
		modelGroup.setColors(Color.parseColor("#3333FF"), Color.parseColor("#FFFFFF"));
		everyDayButton = (RadioButton) findViewById(R.id.f4_btn_1);
		workingDaysButton = (RadioButton) findViewById(R.id.f4_btn_2);
		weekendButton = (RadioButton) findViewById(R.id.f4_btn_3);
		modelText = (TextView) findViewById(R.id.show_model);
		clockText = (TextView) findViewById(R.id.tv_clock);
		saveButton = (Button) findViewById(R.id.setalarm_but_ayn);
		animationClockLayout = (RelativeLayout) findViewById(R.id.but_animation_clock);
		backButton = (ImageButton) findViewById(R.id.frag_set_alarm_back);
		switchImage = (ImageView) findViewById(R.id.imgbut_setalarm_sw);
		timeText = (TextView) findViewById(R.id.tv_setalarm_time);
		// The helper is built from rootView, so initViews must run after onCreate has inflated and
		// stored that view.
		TimeWheelHelper wheelHelper = new TimeWheelHelper(
				rootView, true);
		hourWheel = (WheelView) findViewById(R.id.wheel1);
		minuteWheel = (WheelView) findViewById(R.id.wheel2);
		HourChangeListener hourListener = new HourChangeListener(this);
		MinuteChangeListener minuteListener = new MinuteChangeListener(this);
		hourWheel.addChangingListener(hourListener);
		minuteWheel.addChangingListener(minuteListener);
		Calendar calendar = Calendar.getInstance();
		wheelHelper.screenHeight = new DisplayInfo(this).getHeight();

		Date nowDate = new Date(System.currentTimeMillis());
		// The "HH" pattern gives the 24-hour value, so at 14:05 the hour parses to 14 while the
		// minute comes from Calendar as 5.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH");
		int currentHour = Integer.parseInt(dateFormat.format(nowDate));
		int currentMinute = calendar.get(Calendar.MINUTE);
		wheelHelper.initTimePicker(hourWheel, minuteWheel, currentHour, currentMinute);
		selectedHour = hourWheel.getCurrentItem();
		selectedMinute = minuteWheel.getCurrentItem();
		// No zero padding is applied, so hour 9 and minute 5 show as "9:5".
		timeText.setText(selectedHour + ":" + selectedMinute);
	}

	private void bindListeners() {
		switchImage.setOnClickListener(this);
		backButton.setOnClickListener(this);
		animationClockLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		toggleLayout.setOnClickListener(this);
		modelGroup.setOnCheckedChangeListener(this);
	}

	// Alarm command: header, enabled flag, repeat mode, hour, minute
	private void sendAlarmToDevice() {
		// This is the repeat mode that onCheckedChanged last stored, so a mode change takes effect
		// without another save step.
		int alarmMode = PreferenceStore.getInt(this, 1, "ismodel");
		if (FragmentHostActivity.alarmEnabled) {
			// The second byte marks the alarm as enabled; for example, working days at 7:30 sends
			// {0x44, 0x01, 1, 7, 30}.
			byte[] command = { 0x44, 0x01, (byte) alarmMode,
					(byte) selectedHour, (byte) selectedMinute };
			SpareActivity.bluetoothService.writeCommand(command);
			Toast.makeText(this, R.string.syn_show, Toast.LENGTH_LONG).show();
		} else if (!FragmentHostActivity.alarmEnabled) {
			// A new byte array starts zero-filled, so command[1] stays 0, which marks the alarm as
			// disabled while the other bytes keep the same layout.
			byte[] command = new byte[5];
			command[0] = 0x44;
			command[2] = (byte) alarmMode;
			command[3] = (byte) selectedHour;
			command[4] = (byte) selectedMinute;
			SpareActivity.bluetoothService.writeCommand(command);
			Toast.makeText(this, R.string.syn_show, Toast.LENGTH_LONG).show();
		}
	}

	private void refreshClockImage() {
		int savedImageIndex = PreferenceStore.getInt(this, 0, "Saveclockimageidx");
		String savedImagePath = PreferenceStore.getString(this, 0, "Saveclockimage");
		// An empty saved path means no clock image was chosen, so the default label is shown;
		// otherwise the saved index selects a string id from labelIds.
		if (savedImagePath.equals("")) {
			clockText.setText(getString(R.string.str_clock));
		} else {
			clockText.setText(getResources().getString(
					LedImageAdapter.labelIds[savedImageIndex]));
		}
	}

	private void refreshSwitchImage() {
		if (FragmentHostActivity.alarmEnabled) {
			switchImage.setImageResource(R.drawable.switchon);
		} else {
			switchImage.setImageResource(R.drawable.switchoff);
		}
	}

	private void refreshModelOptions() {
		int savedModel = PreferenceStore.getInt(this, 1, "ismodel");
		everyDayButton.setText(getString(R.string.str_every_day));
		workingDaysButton.setText(getString(R.string.str_working_days));
		weekendButton.setText(getString(R.string.str_the_weekend));
		// A stored value outside 0 to 2 leaves every button unchecked and modelText unchanged.
		if (savedModel == 0) {
			everyDayButton.setChecked(true);
			modelText.setText(getString(R.string.str_every_day));
		} else if (savedModel == 1) {
			workingDaysButton.setChecked(true);
			modelText.setText(getString(R.string.str_working_days));
		} else if (savedModel == 2) {
			weekendButton.setChecked(true);
			modelText.setText(getString(R.string.str_the_weekend));
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		switch (checkedId) {
		case R.id.f4_btn_1:
			PreferenceStore.putInt(this, 1, "ismodel", 0);
			modelText.setText(getString(R.string.str_every_day));
			break;
		case R.id.f4_btn_2:
			PreferenceStore.putInt(this, 1, "ismodel", 1);
			modelText.setText(getString(R.string.str_working_days));
			break;
		case R.id.f4_btn_3:
			PreferenceStore.putInt(this, 1, "ismodel", 2);
			modelText.setText(getString(R.string.str_the_weekend));
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.frag_set_alarm_back:
			finish();
			break;
		case R.id.setalarm_but_ayn:
			// With no connected device, the command is not built and only a failure toast is
			// shown.
			if (BluetoothLeService.device != null) {
				sendAlarmToDevice();
			} else {
				Toast.makeText(this, R.string.send_failed, Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.r2:
			if (panelHidden) {
				expandPanel.setVisibility(View.VISIBLE);
				panelHidden = false;
			} else {
				expandPanel.setVisibility(View.GONE);
				panelHidden = true;
			}
			break;
		case R.id.but_animation_clock:
			// The "animation" extra and the static alarmImageTarget value are passed to
			// FragmentHostActivity; onResume later redraws the clock label from what was saved.
			Intent intent = new Intent(this, FragmentHostActivity.class);
			intent.putExtra("animation", 1);
			startActivity(intent);
			FragmentHostActivity.alarmImageTarget = 1;
			break;
		case R.id.imgbut_setalarm_sw:
			// Toggling only changes the shared flag and the image; the device learns of the change
			// only when the save button sends the command.
			if (!FragmentHostActivity.alarmEnabled) {
				switchImage.setImageResource(R.drawable.switchon);
				FragmentHostActivity.alarmEnabled = true;
			} else {
				switchImage.setImageResource(R.drawable.switchoff);
				FragmentHostActivity.alarmEnabled = false;
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_set_alarm, null);
		setContentView(rootView);
		// initViews must come first because bindListeners attaches listeners to the fields it
		// fills.
		initViews();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These refreshes run on each resume, so changes made in FragmentHostActivity, such as a
		// new clock image or a changed switch flag, appear when the user returns.
		refreshClockImage();
		refreshSwitchImage();
		refreshModelOptions();
	}
}

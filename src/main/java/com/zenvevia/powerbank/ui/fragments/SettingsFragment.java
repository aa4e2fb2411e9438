/*
 * Drives the settings tab. It shows a battery icon, keeps the phone and message switch images in
 * step with stored preferences, and forwards each toggle to SpareActivity.bluetoothService. It
 * also flips the alarm switch, syncs the time and opens the alarm, memo and about screens. The
 * host activity must implement SettingsCallback, because onAttach casts it. onCreateView inflates
 * the layout once and reuses it, and onActivityCreated then looks up the views and binds this
 * fragment as their click handler. onResume registers the battery receiver and refreshes the
 * icons, and onPause unregisters the receiver.
 */
package com.zenvevia.powerbank.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvevia.powerbank.R;
import com.zenvevia.powerbank.ui.activities.AboutActivity;
import com.zenvevia.powerbank.ui.activities.BluetoothLeService;
import com.zenvevia.powerbank.ui.activities.FragmentHostActivity;
import com.zenvevia.powerbank.ui.activities.Set_AlarmActivity;
import com.zenvevia.powerbank.ui.activities.Set_MemoActivity;
import com.zenvevia.powerbank.ui.activities.SpareActivity;
import com.zenvevia.powerbank.util.Counter;
import com.zenvevia.powerbank.util.TimeSync;
import com.zenvevia.powerbank.util.ToastUtils;
import com.zenvevia.prefs.PreferenceStore;

public class SettingsFragment extends Fragment implements OnClickListener {
    private RelativeLayout phoneItem;
    private RelativeLayout msgItem;
    private RelativeLayout alarmItem;
    private RelativeLayout memoItem;
    private RelativeLayout powerItem;
    /**
     * Static and public; in this class, onResume sets its image from Counter.count and the alarm
     * click flips it.
     */
    public static ImageView alarmImage;
    private ImageView phoneSwitchImage, msgSwitchImage;
    private ImageView batteryImage;
    private ImageButton backButton;
    private RelativeLayout zoneItem;
    private RelativeLayout aboutItem;
    private Context context;
    private SettingsCallback callback;
    /**
     * Kept across onCreateView calls, so the same inflated views, with their listeners and images,
     * come back each time the fragment's view is recreated.
     */
    private View rootView = null;
    private TimeSync timeSyncHelper = new TimeSync();

    /**
     * Battery level arrives as a "com.batterys" broadcast and is shown only while
     * BluetoothLeService.device is non-null. It is registered in onResume and unregistered in
     * onPause.
     */
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.batterys".equals(intent.getAction()) && BluetoothLeService.device != null) {
                // Requires an Integer "Level" extra. The cast unboxes it, so a missing extra
                // throws NullPointerException and a value of another type throws
                // ClassCastException.
                int level = (int) intent.getExtras().get("Level");
                updateBatteryIcon(level);
            }
        }
    };

    /**
     * Maps a level from 0 to 100 onto seven icons: 0, 1–20, 21–40, 41–60, 61–80, 81–99 and 100.
     * For example, 55 falls in 41–60 and shows battery3. A value below 0 or above 100 matches no
     * branch and leaves the current icon unchanged.
     */
    private void updateBatteryIcon(int level) {
        if (level == 0) {
            batteryImage.setImageResource(R.drawable.img_frag_set_battery0);
        } else if (level > 0 && level <= 20) {
            batteryImage.setImageResource(R.drawable.img_frag_set_battery1);
        } else if (level > 20 && level <= 40) {
            batteryImage.setImageResource(R.drawable.img_frag_set_battery2);
        } else if (level > 40 && level <= 60) {
            batteryImage.setImageResource(R.drawable.img_frag_set_battery3);
        } else if (level > 60 && level <= 80) {
            batteryImage.setImageResource(R.drawable.img_frag_set_battery4);
        } else if (level > 80 && level <= 99) {
            batteryImage.setImageResource(R.drawable.img_frag_set_battery5);
        } else if (level == 100) {
            batteryImage.setImageResource(R.drawable.img_frag_set_battery6);
        }
    }

    /**
     * Uses getView(), which returns the view only after onCreateView has returned rootView, so
     * this must run from onActivityCreated or later.
     */
    private void findViews() {
        phoneItem = (RelativeLayout) getView().findViewById(R.id.item_set_phone);
        msgItem = (RelativeLayout) getView().findViewById(R.id.item_set_msg);
        alarmItem = (RelativeLayout) getView().findViewById(R.id.item_set_alarm);
        memoItem = (RelativeLayout) getView().findViewById(R.id.item_set_memo);
        powerItem = (RelativeLayout) getView().findViewById(R.id.item_set_power);
        zoneItem = (RelativeLayout) getView().findViewById(R.id.item_set_zone);
        aboutItem = (RelativeLayout) getView().findViewById(R.id.item_set_about);

        batteryImage = (ImageView) getView().findViewById(R.id.item_set_battery);
        alarmImage = (ImageView) getView().findViewById(R.id.but_frag_alarm);
        phoneSwitchImage = (ImageView) getView().findViewById(R.id.imageview_set_phone);
        msgSwitchImage = (ImageView) getView().findViewById(R.id.imageview_set_msg);
        // Runs here because it needs both switch image views and the context set in onCreateView;
        // the images come from the stored preferences, not from the layout.
        updateSwitchImages();
        backButton = (ImageButton) getView().findViewById(R.id.btn_frag_set_back);
    }

    /**
     * A stored 0 shows the off image and any other value shows the on image; onClick only ever
     * writes 0 or 1 to these keys.
     */
    private void updateSwitchImages() {
        int phonePref = PreferenceStore.getInt(context, 1, "imageview_set_phone");
        int msgPref = PreferenceStore.getInt(context, 1, "imageview_set_msg");

        if (phonePref == 0) {
            phoneSwitchImage.setImageResource(R.drawable.switchoff);
        } else {
            phoneSwitchImage.setImageResource(R.drawable.switchon);
        }

        if (msgPref == 0) {
            msgSwitchImage.setImageResource(R.drawable.switchoff);
        } else {
            msgSwitchImage.setImageResource(R.drawable.switchon);
        }
    }

    /**
     * Every clickable view goes to onClick, which tells them apart by view id.
     */
    private void bindClickListeners() {
        phoneItem.setOnClickListener(this);
        msgItem.setOnClickListener(this);
        alarmItem.setOnClickListener(this);
        memoItem.setOnClickListener(this);
        powerItem.setOnClickListener(this);
        zoneItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        phoneSwitchImage.setOnClickListener(this);
        msgSwitchImage.setOnClickListener(this);
        alarmImage.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set first because findViews, updateSwitchImages and onClick all read it.
        context = getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_set, null);
        }
        // the view is reused, so detach it from its previous parent first
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement SettingsCallback.
        callback = (SettingsCallback) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // findViews must come before bindClickListeners, because binding uses the view fields that
        // findViews fills.
        findViews();
        bindClickListeners();
    }

    @Override
    public void onResume() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.batterys");
        // Registered here and unregistered in onPause, so broadcasts only update the icon while
        // the fragment is resumed.
        getActivity().registerReceiver(batteryReceiver, filter);
        // Shows BluetoothLeService.batteryLevel at once instead of waiting for a broadcast; unlike
        // the receiver, this call does not check BluetoothLeService.device.
        updateBatteryIcon(BluetoothLeService.batteryLevel);

        // Counter.count picks the alarm image: 1 shows the off switch, 2 shows the on switch, and
        // 0 or any other value leaves the image as it is.
        if (Counter.count == 0) {
            System.out.print("");
        } else if (Counter.count != 0) {
            if (Counter.count == 1) {
                alarmImage.setImageResource(R.drawable.switchoff);
            } else if (Counter.count == 2) {
                alarmImage.setImageResource(R.drawable.switchon);
            }
        }

        // Each time this tab resumes, all three image target flags are reset to 0. The phone and
        // message rows set one of them to 1 before the callback.
        FragmentHostActivity.alarmImageTarget = 0;
        FragmentHostActivity.messageImageTarget = 0;
        FragmentHostActivity.callImageTarget = 0;

        super.onResume();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume.
        getActivity().unregisterReceiver(batteryReceiver);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_set_phone:
                // callImageTarget is set only after onTogglePerformed returns, so code run inside
                // that call sees the value from before this click.
                callback.onTogglePerformed(true);
                FragmentHostActivity.callImageTarget = 1;
                break;
            case R.id.imageview_set_phone:
                // The stored preference, not the image, decides the direction. A stored 0 turns
                // the switch on (stores 1, sends true), and any other value turns it off (stores
                // 0, sends false). SpareActivity.bluetoothService must be non-null here.
                int phonePref = PreferenceStore.getInt(context, 1, "imageview_set_phone");
                if (phonePref == 0) {
                    phoneSwitchImage.setImageResource(R.drawable.switchon);
                    PreferenceStore.putInt(context, 1, "imageview_set_phone", 1);
                    SpareActivity.bluetoothService.setPhoneSwitch(true);
                } else {
                    phoneSwitchImage.setImageResource(R.drawable.switchoff);
                    PreferenceStore.putInt(context, 1, "imageview_set_phone", 0);
                    SpareActivity.bluetoothService.setPhoneSwitch(false);
                }
                break;
            case R.id.item_set_msg:
                // Same as the phone row, but it marks messageImageTarget (the message target) rather
                // than callImageTarget (the call target).
                callback.onTogglePerformed(true);
                FragmentHostActivity.messageImageTarget = 1;
                break;
            case R.id.imageview_set_msg:
                // Same toggle as the phone switch, using the "imageview_set_msg" key and
                // setMsgSwitch.
                int msgPref = PreferenceStore.getInt(context, 1, "imageview_set_msg");
                if (msgPref == 0) {
                    msgSwitchImage.setImageResource(R.drawable.switchon);
                    PreferenceStore.putInt(context, 1, "imageview_set_msg", 1);
                    SpareActivity.bluetoothService.setMsgSwitch(true);
                } else {
                    msgSwitchImage.setImageResource(R.drawable.switchoff);
                    PreferenceStore.putInt(context, 1, "imageview_set_msg", 0);
                    SpareActivity.bluetoothService.setMsgSwitch(false);
                }
                break;
            case R.id.item_set_alarm:
                startActivity(new Intent(getActivity(), Set_AlarmActivity.class));
                break;
            case R.id.item_set_memo:
                startActivity(new Intent(getActivity(), Set_MemoActivity.class));
                break;
            case R.id.but_frag_alarm:
                // alarmSwitch alternates between 1 (off) and 2 (on) and is saved under
                // "alarm". Any other value makes this click do nothing.
                if (FragmentHostActivity.alarmSwitch == 2) {
                    alarmImage.setImageResource(R.drawable.switchoff);
                    FragmentHostActivity.alarmSwitch = 1;
                    PreferenceStore.putInt(getActivity(), 1, "alarm", FragmentHostActivity.alarmSwitch);
                } else if (FragmentHostActivity.alarmSwitch == 1) {
                    alarmImage.setImageResource(R.drawable.switchon);
                    FragmentHostActivity.alarmSwitch = 2;
                    PreferenceStore.putInt(getActivity(), 1, "alarm", FragmentHostActivity.alarmSwitch);
                }
                break;
            case R.id.item_set_zone:
                // The time is sent and the confirmation toast shown only while
                // BluetoothLeService.device is set; otherwise the click does nothing.
                if (BluetoothLeService.device != null) {
                    timeSyncHelper.sendTime();
                    ToastUtils.showToast(getActivity(), context.getString(R.string.str_Time_ok));
                }
                break;
            case R.id.item_set_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.btn_frag_set_back:
                // Closes the whole host activity, not just this tab.
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}

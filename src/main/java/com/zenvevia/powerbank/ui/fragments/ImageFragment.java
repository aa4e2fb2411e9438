/*
 * Saving reads the selection from LedImageAdapter's static selectedLabel and selectedIndex, writes
 * the label and index to PreferenceStore for the call or message target, and sends the image over
 * SpareActivity.bluetoothService with a type code for that target. The outcome flows through
 * ImageCallback to the handler and ImageHandlerCallback, which show toasts. Static flags on
 * FragmentHostActivity choose the target both here and in the back and save handlers. onAttach
 * must have cast the activity to HostListener before any click.
 */
package com.zenvevia.powerbank.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jaelyn.until.LoadingDialog;
import com.zenvevia.powerbank.R;
import com.zenvevia.powerbank.data.CommandCodes;
import com.zenvevia.powerbank.history.LedImageAdapter;
import com.zenvevia.powerbank.ui.activities.FragmentHostActivity;
import com.zenvevia.powerbank.ui.activities.ResultCallback;
import com.zenvevia.powerbank.ui.activities.SpareActivity;
import com.zenvevia.prefs.PreferenceStore;

/**
 * Picks an LED image for one of three targets (call, alarm or message), chosen by the static target
 * flags on FragmentHostActivity.
 */
public class ImageFragment extends Fragment implements
        OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The view is inflated once and reused, so list position and selection survive when the
     * fragment's view is recreated.
     */
    private View rootView = null;
    private ListView listView;
    Context context;

    private ImageButton backButton;
    public static TextView titleView;
    public static TextView saveView;

    private LedImageAdapter adapter = null;
    private HostListener host;
    /**
     * Set in each onCreateView; ImageCallback posts to it, so onCreateView must run before any
     * send.
     */
    Handler handler;
    LoadingDialog helper;
    //回调监听
    private ResultCallback callback = new ImageCallback(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // bindViews, setListeners and setupAdapter run in that order because each needs the views
        // found by the step before.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_image, null);
            context = getActivity();
            this.bindViews();
            this.setListeners();
            this.setupAdapter();
            helper = new LoadingDialog(context);
        }
        // All flags at 0 means no target, so title and Save are hidden. callImageTarget is checked
        // first, so when several flags are 1 the call target wins.
        if (FragmentHostActivity.callImageTarget == 0
                && FragmentHostActivity.alarmImageTarget == 0
                && FragmentHostActivity.messageImageTarget == 0) {
            titleView.setVisibility(View.INVISIBLE);
            saveView.setVisibility(View.INVISIBLE);
        } else if (FragmentHostActivity.callImageTarget == 1) {
            titleView.setText(getString(R.string.str_frag_set_phone_come));
            titleView.setVisibility(View.VISIBLE);
            saveView.setVisibility(View.VISIBLE);
            //来电图像
            if (!"".equals(PreferenceStore.getString(getActivity(), 0, "Savecallimage"))) {
                int id = PreferenceStore.getInt(getActivity(), 0, "Savecallimageidx");

                adapter.selectPosition(id);
            }

        } else if (FragmentHostActivity.alarmImageTarget == 1) {
            titleView.setText(getString(R.string.str_frag_set_alarm));
            titleView.setVisibility(View.VISIBLE);
            saveView.setVisibility(View.VISIBLE);

            //闹钟图像
            if (!"".equals(PreferenceStore.getString(getActivity(), 0, "Saveclockimage"))) {
                int id = PreferenceStore.getInt(getActivity(), 0, "Saveclockimageidx");

                adapter.selectPosition(id);
            }

        } else if (FragmentHostActivity.messageImageTarget == 1) {
            titleView.setText(getString(R.string.str_frag_set_meg_come));
            titleView.setVisibility(View.VISIBLE);
            saveView.setVisibility(View.VISIBLE);

            //消息图像
            if (!"".equals(PreferenceStore.getString(getActivity(), 0, "Savesmsimage"))) {
                int id = PreferenceStore.getInt(getActivity(), 0, "Savesmsimageidx");

                adapter.selectPosition(id);
            }

        }
        // Handler() binds to the calling thread's looper, here the main thread, so result handling
        // can touch views.
        handler = new Handler(new ImageHandlerCallback(this));
        // The cached rootView may still belong to the previous container; returning it while
        // attached would make the new container's addView throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // Throws ClassCastException if the hosting activity does not implement HostListener.
        this.host = (HostListener) activity;
    }

    private void bindViews() {
        listView = (ListView) rootView
                .findViewById(R.id.listview_frag_img);
        backButton = (ImageButton) rootView
                .findViewById(R.id.btn_frag_image_back);
        titleView = (TextView) rootView
                .findViewById(R.id.imagefment_tv_title);
        saveView = (TextView) rootView
                .findViewById(R.id.imagefment_tv_Save);
    }

    private void setListeners() {

        listView.setOnItemClickListener(this);
        backButton.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    private void setupAdapter() {
        adapter = new LedImageAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    /**
     * Only marks the row in the adapter; nothing is stored or sent until Save.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        //点击图像列表
        adapter.selectPosition(position);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_frag_image_back:
                // Same precedence as in onCreateView. Call and message go back to the panel and
                // clear their flag; alarm or no target closes the activity.
                if (FragmentHostActivity.callImageTarget == 0
                        && FragmentHostActivity.alarmImageTarget == 0
                        && FragmentHostActivity.messageImageTarget == 0) {
                    getActivity().finish();
                } else if (FragmentHostActivity.callImageTarget == 1) {
                    host.setPanelVisible(true);
                    FragmentHostActivity.callImageTarget = 0;

                } else if (FragmentHostActivity.alarmImageTarget == 1) {
                    getActivity().finish();
                } else if (FragmentHostActivity.messageImageTarget == 1) {
                    host.setPanelVisible(true);
                    FragmentHostActivity.messageImageTarget = 0;

                }
                break;

            // Whichever flag is 1 gets the save: call sends type 0xfc, alarm 0xfa, message 0xfb.
            // The call and message flags are cleared before the send finishes, while the alarm
            // flag stays 1 so ImageHandlerCallback can close the activity on success.
            case R.id.imagefment_tv_Save:
                if (FragmentHostActivity.callImageTarget == 1) {
                    host.setPanelVisible(true);
                    FragmentHostActivity.callImageTarget = 0;
                    PreferenceStore.putString(getActivity(), 0, "Savecallimage", LedImageAdapter.selectedLabel);
                    PreferenceStore.putInt(getActivity(), 0, "Savecallimageidx", LedImageAdapter.selectedIndex);
                    applyImage(LedImageAdapter.selectedLabel, 0xfc);
                } else if (FragmentHostActivity.alarmImageTarget == 1) {
                    FragmentHostActivity.callImageTarget = 0;
                    applyImage(LedImageAdapter.selectedLabel, 0xfa);
                } else if (FragmentHostActivity.messageImageTarget == 1) {
                    host.setPanelVisible(true);
                    FragmentHostActivity.messageImageTarget = 0;
                    PreferenceStore.putString(getActivity(), 0, "Savesmsimage", LedImageAdapter.selectedLabel);
                    PreferenceStore.putInt(getActivity(), 0, "Savesmsimageidx", LedImageAdapter.selectedIndex);
                    applyImage(LedImageAdapter.selectedLabel, 0xfb);
                }
                break;
        }
    }

    /**
     * 底层发送图像
     */

    private void applyImage(String title, int type) {
        // The dialog opens before sending; ImageCallback dismisses it on success or failure.
        helper.show(6 * 1000);
        System.out.println(title + "-------------"
                + getString(R.string.str_sms));
        // Each label is compared against a localized resource string and, on a match, picks the
        // CommandCodes image constant; the checks are separate ifs and the target's type code is
        // passed through unchanged.
        if (title == context.getString(R.string.str_sms)) {

            SpareActivity.bluetoothService.sendImage(CommandCodes.SMS, type, callback);
        }
        if (title == context.getString(R.string.str_telephone)) {
            SpareActivity.bluetoothService.sendImage(CommandCodes.TELEPHONE, type, callback);
        }
        if (title == context.getString(R.string.str_Bubbles)) {
            SpareActivity.bluetoothService.sendImage(CommandCodes.BUBBLES, type, callback);
        }
        if (title == context.getString(R.string.str_Star)) {

            SpareActivity.bluetoothService.sendImage(CommandCodes.STAR, type, callback);
        }
        if (title == context.getString(R.string.str_email)) {

            SpareActivity.bluetoothService.sendImage(CommandCodes.EMAIL, type, callback);
        }
        if (title == context.getString(R.string.str_chat)) {
            SpareActivity.bluetoothService.sendImage(CommandCodes.CHAT, type, callback);
        }
        if (title == context.getString(R.string.str_clock)) {
            SpareActivity.bluetoothService.sendImage(CommandCodes.CLOCK, type, callback);
        }
        if (title == context.getString(R.string.str_dove)) {
            SpareActivity.bluetoothService.sendImage(CommandCodes.DOVE, type, callback);

        }
        if (title == context.getString(R.string.str_flowers)) {
            SpareActivity.bluetoothService.sendImage(CommandCodes.FLOWERS, type, callback);

        }
        if (title == context.getString(R.string.str_insect)) {

            SpareActivity.bluetoothService.sendImage(CommandCodes.INSECT, type, callback);
        }
        if (title == context.getString(R.string.str_weather)) {
            SpareActivity.bluetoothService.sendImage(CommandCodes.WEATHER, type, callback);

        }
        if (title == context.getString(R.string.str_love)) {
            SpareActivity.bluetoothService.sendImage(CommandCodes.LOVE, type, callback);
        }
        if (title == context.getString(R.string.str_bowling)) {

            SpareActivity.bluetoothService.sendImage(CommandCodes.BOWLING, type, callback);
        }

    }


}

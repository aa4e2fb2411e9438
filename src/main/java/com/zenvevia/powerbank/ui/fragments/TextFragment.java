/*
 * Drives the text tab. The user types into inputEdit, whose measured width onTextChanged keeps
 * below 37. They pick an effect (left, right or fixed), a byte number and a speed from dropdown
 * popups, and can fill the input by tapping keywords in a KeywordsFlow. The choices sit in static
 * fields and are saved to PreferenceStore; loadSettings and onResume read them back. Listener
 * classes in the same package reach the popups, option lists and checkboxes through the
 * package-private and static fields. Keywords come from a stored string array and are paged ten at
 * a time by the refresh button.
 */
package com.zenvevia.powerbank.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvevia.powerbank.R;
import com.zenvevia.powerbank.history.OptionListAdapter;
import com.zenvevia.powerbank.ui.activities.AddTextActivity;
import com.zenvevia.powerbank.ui.activities.FragmentHostActivity;
import com.zenvevia.powerbank.util.TextWidth;
import com.zenvevia.powerbank.view.KeywordsFlow;
import com.zenvevia.powerbank.view.MyRadioButton;
import com.zenvevia.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TextFragment extends Fragment implements TextWatcher, OnClickListener {
    MyRadioButton leftRadio, rightRadio, fixedRadio;
    String effectName;
    TextView byteCountText;
    /**
     * Last input accepted by onTextChanged; an edit that reaches the width limit is replaced by
     * this text.
     */
    String currentText = "";
    ImageButton refreshButton;
    Animation refreshAnimation;
    private KeywordsFlow keywordsFlow;
    private ImageButton addButton;
    private ImageButton backButton;
    public static EditText inputEdit;
    public static TextView sizeText;
    public static TextView speedText;
    public static CheckBox fontCheckBox0;
    public static CheckBox fontCheckBox1;
    private LayoutInflater inflater;
    public static int initialSizeIndex = 0;
    /**
     * Effect code kept in step with the radios: left is 1 (the default), right is 2 and fixed is
     * 0.
     */
    public static int effectMode = 1;
    Context context;
    private View rootView = null;
    /**
     * Current keyword page for the refresh button; it counts from 0 up to keywordList.size() / 10
     * and then wraps back to 0.
     */
    private int pageIndex = 0;
    /**
     * Rebuilt from PreferenceStore on each onResume.
     */
    private List keywordList = new ArrayList();

    /**
     * Filled once by loadSettings; the item click listeners look up the chosen entry by position
     * and parse it as an int.
     */
    List byteNumberOptions = new ArrayList();
    List speedOptions = new ArrayList();

    private ListView byteNumberList = null;
    private ListView speedList = null;
    /**
     * Each is created anew on every show call and kept so the item click listeners can dismiss it;
     * each stays null until its popup is first shown.
     */
    PopupWindow byteNumberPopup = null;
    PopupWindow speedPopup = null;

    private OnClickListener optionClickListener = new TextOptionClickListener(this);

    /**
     * Adds the first ten entries of list to flow in list order, or all of them when there are
     * fewer than ten, and sets KeywordsFlow.displayCount to the number added. For example, a
     * 15-entry list adds entries 0 to 9, and a 4-entry list adds all 4.
     */
    private static void fillKeywordFlow(KeywordsFlow flow, List list) {
        Random rand = new Random();
        KeywordsFlow.displayCount = 10;

        if (list.size() < 10) {
            KeywordsFlow.displayCount = list.size();
            for (int i = 0; i < list.size(); i++) {
                rand.nextInt(list.size());
                flow.addKeyword((String) list.get(i));
            }
        } else {
            for (int i = 0; i < KeywordsFlow.displayCount; i++) {
                rand.nextInt(list.size());
                flow.addKeyword((String) list.get(i));
            }
        }
    }

    /**
     * On first run, while "isFirstApp" is still 0, it seeds eleven built-in keywords, saves them
     * as the keyword array and sets the flag to 1. On later runs it clears keywordList and reloads
     * it from that array, leaving it empty when the array is null or empty.
     */
    private void loadKeywords() {
        if (PreferenceStore.getInt(context, 1, "isFirstApp") == 0) {
            String[] strArr = new String[]{"BaseAnimation", "APK", "GFW", "SMS", "The notebook", "Memory clean", "Map", "alarm clock", "CSDN leak", "Animation", "DELL"};
            PreferenceStore.putStringArray(context, "setSharedPreference_keywords", strArr);
            for (String str : strArr) {
                keywordList.add(str);
            }
            PreferenceStore.putInt(context, 1, "isFirstApp", 1);
        } else {
            keywordList.clear();
            String[] keywords = PreferenceStore.getStringArray(context, "setSharedPreference_keywords");
            if (keywords != null && keywords.length > 0) {
                for (String str : keywords) {
                    keywordList.add(str);
                }
            }
        }
    }

    /**
     * Appends to the option lists on every call, so it must run only once; onCreateView ensures
     * this by calling it only on first inflation. It writes to speedText and sizeText, so
     * findViews must run before it.
     */
    private void loadSettings() {
        byteNumberOptions.add("12");
        byteNumberOptions.add("16");
        speedOptions.add("1");
        speedOptions.add("2");
        speedOptions.add("3");
        speedOptions.add("4");
        speedOptions.add("5");
        speedOptions.add("6");
        speedOptions.add("7");
        speedOptions.add("8");

        String speedPref = PreferenceStore.getString(context, 1, "SharedPreferencesHelperSpeed");
        String bytePref = PreferenceStore.getString(context, 1, "SharedPreferencesHelperByte_Number");

        // An empty stored string means nothing was saved yet, so the defaults are speed 3 and byte
        // number 16. Otherwise the saved option string, written by the item click listeners, is
        // parsed.
        if (speedPref.equals("")) {
            speedSetting = 3;
        } else {
            speedSetting = Integer.parseInt(speedPref);
        }
        if (bytePref.equals("")) {
            byteNumberSetting = 16;
        } else {
            byteNumberSetting = Integer.parseInt(bytePref);
        }
        speedText.setText(speedSetting + "");
        sizeText.setText(byteNumberSetting + "");
    }

    /**
     * Static; written here by loadSettings and by the item click listeners when a popup entry is
     * picked.
     */
    public static int speedSetting = 0;
    public static int byteNumberSetting = 0;

    /**
     * Does nothing until findViews has inflated speedList. The popup takes the anchor's width, is
     * focusable, and opens directly below the anchor.
     */
    void showSpeedPopup(View anchor) {
        OptionListAdapter adapter = new OptionListAdapter(context, speedOptions);
        if (speedList != null) {
            speedList.setAdapter(adapter);
            int width = anchor.getWidth();
            // Up to five options wrap their content, while more are capped at six anchor heights.
            // The eight speed options therefore get a fixed height: with a 40 px anchor, that is
            // 240 px.
            int height = speedOptions.size() <= 5 ? LayoutParams.WRAP_CONTENT : anchor.getHeight() * 6;
            speedPopup = new PopupWindow(speedList, width, height, true);
            speedPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            speedPopup.showAsDropDown(anchor, 0, 0);
        }
    }

    /**
     * Same as showSpeedPopup, but for the two byte-number options, which always take the
     * wrap-content height.
     */
    void showByteNumberPopup(View anchor) {
        OptionListAdapter adapter = new OptionListAdapter(context, byteNumberOptions);
        if (byteNumberList != null) {
            byteNumberList.setAdapter(adapter);
            int width = anchor.getWidth();
            int height = byteNumberOptions.size() <= 5 ? LayoutParams.WRAP_CONTENT : anchor.getHeight() * 6;
            byteNumberPopup = new PopupWindow(byteNumberList, width, height, true);
            byteNumberPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            byteNumberPopup.showAsDropDown(anchor, 0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up, settings loaded and listeners bound only on first inflation. A
        // reused rootView keeps its listeners, and running loadSettings again would duplicate the
        // option lists.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_text, null);
            context = TextFragment.this.getActivity();
            // Must be set before findViews, which inflates the two popup lists with it.
            this.inflater = LayoutInflater.from(context);

            findViews();
            loadSettings();
            bindListeners();
        }

        // the view is reused, so detach it from its previous parent first
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        refreshAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_demo);
        return rootView;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onResume() {
        // Reloaded on every resume, so changes to the stored keyword array show up when the tab
        // returns.
        loadKeywords();

        // Resets the same three FragmentHostActivity target flags as SettingsFragment.onResume.
        FragmentHostActivity.alarmImageTarget = 0;
        FragmentHostActivity.messageImageTarget = 0;
        FragmentHostActivity.callImageTarget = 0;

        // Resuming always shows the first ten keywords. pageIndex is not reset, so the next
        // refresh continues from its old value.
        if (keywordsFlow != null) {
            keywordsFlow.clear();
            if (keywordList.size() != 0) {
                fillKeywordFlow(keywordsFlow, keywordList);
            }
            keywordsFlow.start(2);
        }

        String savedEffect = PreferenceStore.getString(TextFragment.this.getActivity(), 1, "effect");
        leftRadio.setText(getString(R.string.str_left));
        rightRadio.setText(getString(R.string.str_right));
        fixedRadio.setText(getString(R.string.str_fixed));

        // A saved "left", "right" or "fixed" sets effectMode and checks the matching radio; an
        // empty or unknown value leaves both as they were.
        if (!"".equals(savedEffect)) {
            if ("left".equals(savedEffect)) {
                effectMode = 1;
                leftRadio.setChecked(true);
            } else if ("right".equals(savedEffect)) {
                effectMode = 2;
                rightRadio.setChecked(true);
            } else if ("fixed".equals(savedEffect)) {
                effectMode = 0;
                fixedRadio.setChecked(true);
            }
        }

        // Syncs currentText with the field so onTextChanged restores from the text now shown, not
        // from an older value.
        if (inputEdit.getText().toString().length() != 0) {
            currentText = inputEdit.getText().toString();
        } else {
            currentText = "";
        }

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // These checks are independent ifs rather than else-ifs; the image buttons are not
        // TextViews, so each reaches only its own branch.
        if (v == addButton) {
            Intent addTextIntent = new Intent(TextFragment.this.getActivity(), AddTextActivity.class);
            startActivity(addTextIntent);
        }
        // Copies the trimmed text of any clicked TextView into inputEdit, which triggers
        // onTextChanged and its width check.
        if (v instanceof TextView) {
            String clickedText = ((TextView) v).getText().toString().trim();
            inputEdit.setText(clickedText);
        }
        if (v == backButton) {
            getActivity().finish();
        }
        if (v == refreshButton) {
            // With 25 keywords, size / 10 is 2, so successive clicks give pages 1, 2, 0, 1 and so
            // on.
            if (pageIndex == keywordList.size() / 10) {
                pageIndex = 0;
            } else {
                pageIndex++;
            }
            refreshButton.startAnimation(refreshAnimation);
            Handler handler = new Handler();
            // Clears the rotation after one second. The Handler is created on the thread running
            // this click, so the runnable is posted back to that thread.
            handler.postDelayed(new ClearAnimationRunnable(this), 1000L);

            if (keywordsFlow != null) {
                keywordsFlow.clear();
                if (keywordList.size() != 0) {
                    List displayList = new ArrayList();
                    // Ten or fewer keywords are shown whole. With more, the page starts at
                    // pageIndex * 10 and fillKeywordFlow keeps its first ten entries, while a
                    // short last page wraps to the start. For 25 keywords, page 1 lists entries 10
                    // to 24 and shows 10 to 19, and page 2 takes 20 to 24 plus 0 to 4.
                    if (keywordList.size() > 10) {
                        if (keywordList.size() / 10 > pageIndex - 1) {
                            for (int i = 0; i < keywordList.size() - pageIndex * 10; i++) {
                                displayList.add((String) keywordList.get(pageIndex * 10 + i));
                            }
                            // fill the rest of the page from the start of the list
                            for (int i = 0; i < 10 - (keywordList.size() - pageIndex * 10); i++) {
                                displayList.add((String) keywordList.get(i));
                            }
                        } else {
                            for (int i = 0; i < 10; i++) {
                                displayList.add((String) keywordList.get(pageIndex * 10 + i));
                            }
                        }
                        fillKeywordFlow(keywordsFlow, displayList);
                    } else {
                        fillKeywordFlow(keywordsFlow, keywordList);
                    }
                }
                keywordsFlow.start(2);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The counter shows the measured width of the trimmed text against the limit of 37. Text
        // measuring 36 is accepted, while an edit that reaches 37 or more is undone.
        byteCountText.setText(TextWidth.measureWidth(inputEdit.getText().toString().trim()) + "/37");
        // reject input that would exceed the limit by restoring the last accepted text
        if (TextWidth.measureWidth(inputEdit.getText().toString().trim()) >= 37) {
            // setText runs this watcher again with the restored text, which measures under 37 and
            // is stored as currentText.
            inputEdit.setText(currentText);
        } else if (TextWidth.measureWidth(inputEdit.getText().toString().trim()) < 37) {
            currentText = inputEdit.getText().toString();
        }
    }

    /**
     * Needs rootView and inflater already set. The two popup ListViews are inflated on their own
     * here, outside the layout, and later become the contents of the popups.
     */
    public void findViews() {
        keywordsFlow = (KeywordsFlow) rootView.findViewById(R.id.KeywordsFlow_frag_text);
        addButton = (ImageButton) rootView.findViewById(R.id.btn_frag_text_add);
        backButton = (ImageButton) rootView.findViewById(R.id.btn_frag_text_back);
        inputEdit = (EditText) rootView.findViewById(R.id.edit_frag_hand_show);
        sizeText = (TextView) rootView.findViewById(R.id.spinner_frag_text_size);
        speedText = (TextView) rootView.findViewById(R.id.spinner_frag_text_font);
        fontCheckBox0 = (CheckBox) rootView.findViewById(R.id.imagebut_frag_text_font0);
        fontCheckBox1 = (CheckBox) rootView.findViewById(R.id.imagebut_frag_text_font1);
        refreshButton = (ImageButton) rootView.findViewById(R.id.imagebut_frag_text_font2);
        leftRadio = (MyRadioButton) rootView.findViewById(R.id.radio_btn_0);
        rightRadio = (MyRadioButton) rootView.findViewById(R.id.radio_btn_1);
        fixedRadio = (MyRadioButton) rootView.findViewById(R.id.radio_btn_2);
        byteCountText = (TextView) rootView.findViewById(R.id.textf_tv_byte1);
        // Both lists use the same layout but are separate instances, because each becomes the
        // content of its own popup.
        byteNumberList = (ListView) inflater.inflate(R.layout.map_listview, null);
        speedList = (ListView) inflater.inflate(R.layout.map_listview, null);
    }

    /**
     * Runs after findViews and loadSettings. The size and speed labels and the radios share
     * optionClickListener, while the buttons and keyword clicks come to this fragment's onClick.
     */
    public void bindListeners() {
        keywordsFlow.setDuration(800L);
        keywordsFlow.setOnItemClickListener(this);
        addButton.setOnClickListener(this);
        // Makes this fragment the TextWatcher, so every edit, including setText calls, passes
        // through onTextChanged.
        inputEdit.addTextChangedListener(this);
        refreshButton.setOnClickListener(this);
        sizeText.setOnClickListener(optionClickListener);
        speedText.setOnClickListener(optionClickListener);
        backButton.setOnClickListener(this);
        leftRadio.setOnClickListener(optionClickListener);
        rightRadio.setOnClickListener(optionClickListener);
        fixedRadio.setOnClickListener(optionClickListener);
        // Together, these two listeners keep at least one font box checked.
        fontCheckBox0.setOnCheckedChangeListener(new Font0CheckListener(this));
        fontCheckBox1.setOnCheckedChangeListener(new Font1CheckListener(this));
        byteNumberList.setOnItemClickListener(new ByteNumberItemClickListener(this));
        speedList.setOnItemClickListener(new SpeedItemClickListener(this));
    }
}

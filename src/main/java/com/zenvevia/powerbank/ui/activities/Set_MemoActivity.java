/*
 * Lets the user edit four memo reminders, each with a time, an event text, an on/off switch and a
 * voice value, and pushes them to a Bluetooth device. Tapping a memo row opens
 * Set_MemoNextActivity with request code 1–4. The result comes back through onActivityResult into
 * the shared timeValue/eventValue fields and a per-memo useResult method that persists it with
 * PreferenceStore. Toggling a switch flips a static flag on FragmentHostActivity, saves it and
 * writes an 8-byte frame through SpareActivity.bluetoothService. The sync button renders all four
 * event texts into dot-matrix packets and sends them from a background thread. onResume reloads
 * every stored value into the views created in onCreate.
 */
package com.zenvevia.powerbank.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevia.font.data.DataPacket;
import com.zenvevia.font.data.DataSender;
import com.zenvevia.font.data.FontMatrixData;
import com.zenvevia.font.EncodedData;
import com.zenvevia.font.EncodingConfig;
import com.zenvevia.font.FontGlyphReader;
import com.zenvevia.powerbank.R;
import com.zenvevia.powerbank.util.StringSplitter;
import com.zenvevia.prefs.PreferenceStore;

/**
 * 设置记事本界面
 */
public class Set_MemoActivity extends Activity implements View.OnClickListener {

    private ImageButton backButton;
    /**
     * The four switch icons; their image mirrors FragmentHostActivity.memoSwitch1..4 and is set
     * both when a switch is tapped and when onResume restores the stored state.
     */
    private ImageView   switchImage1, switchImage2, switchImage3,
            switchImage4;
    /**
     * Every call to encodeText overwrites this, so after a sync it holds only the fourth memo's
     * packets.
     */
    private DataPacket[] slot;
    private Button[]    eventTxt    = new Button[8];
    /**
     * Created in onCreate and used by encodeText to render text and then load the packets, so
     * encodeText must not run before onCreate.
     */
    private FontGlyphReader encoder;
    /**
     * DataSender singleton; encodeText stores each memo's up-down rows in it under index 1, so
     * every call replaces the previous memo's rows.
     */
    private DataSender      cache;
    /**
     * Passed to both renderText and loadMatrices; being public static, a change made elsewhere
     * affects every later encode on this screen.
     */
    public static int defaultInterval = 80;

    /**
     * Per-memo voice values as "0"/"1" strings. They are loaded from "SphVoiceSwitch1_n", replaced
     * by an editor result, sent as the last frame byte and passed to the editor as "CheatVoice".
     * They are parsed with Integer.parseInt, so they must stay numeric.
     */
    private String buttonStateOne   = "0", buttonStateTwo = "0", buttonStateThree = "0",
            buttonStateFour  = "0";
    /**
     * Per-memo on/off values mirroring "butvoice1".."butvoice4" and sent as the third frame byte.
     * They start as "0" and stay so until a stored "0"/"1" is read or the switch is tapped.
     */
    private String switchStateOne   = "0", switchStateTwo = "0", switchStateThree = "0",
            switchStateFour  = "0";


    private RelativeLayout memoLayout1, memoLayout2, memoLayout3, memoLayout4;
    private TextView timeText1, timeText2, timeText3, timeText4;
    private TextView  txtEvent1, txtEvent2, txtEvent3, txtEvent4;
    /**
     * Holders for the latest editor result. onActivityResult fills both before calling the
     * matching useResult method, which reads them, so they only carry meaning right after a
     * result.
     */
    private String    timeValue;
    private String    eventValue;
    private Button    synButton;

    /**
     * Must run before initClick and before the restore methods in onResume, since both dereference
     * these views.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.frag_set_memo_back);
        switchImage1 = (ImageView) findViewById(R.id.imageview_set_memo_1);
        switchImage2 = (ImageView) findViewById(R.id.imageview_set_memo_2);
        switchImage3 = (ImageView) findViewById(R.id.imageview_set_memo_3);
        switchImage4 = (ImageView) findViewById(R.id.imageview_set_memo_4);
        memoLayout1 = (RelativeLayout) findViewById(R.id.layoutbut_memo1);
        memoLayout2 = (RelativeLayout) findViewById(R.id.layoutbut_memo2);
        memoLayout3 = (RelativeLayout) findViewById(R.id.layoutbut_memo3);
        memoLayout4 = (RelativeLayout) findViewById(R.id.layoutbut_memo4);
        timeText1 = (TextView) findViewById(R.id.tv_setmemo_showtime1);
        timeText2 = (TextView) findViewById(R.id.tv_setmemo_showtime2);
        timeText3 = (TextView) findViewById(R.id.tv_setmemo_showtime3);
        timeText4 = (TextView) findViewById(R.id.tv_setmemo_showtime4);
        txtEvent1 = (TextView) findViewById(R.id.tv_setmemo_showevent1);
        txtEvent2 = (TextView) findViewById(R.id.tv_setmemo_showevent2);
        txtEvent3 = (TextView) findViewById(R.id.tv_setmemo_showevent3);
        txtEvent4 = (TextView) findViewById(R.id.tv_setmemo_showevent4);

        synButton = (Button) findViewById(R.id.but_set_memo_syn);
    }

    /**
     * Resets the stored on/off value of memo id (1–4) to "0" before its editor opens; other ids do
     * nothing. Only the preference changes, not the icon or the switchState field. Tracing memo 2:
     * "butvoice2" is saved as "0", and on return onResume's CheackViewbuttonState reads "0" and
     * shows memo 2 as off.
     */
    private void doOther(int id) {
        switch (id) {
            case 1:
                PreferenceStore.saveValue(this, 1, "butvoice1", "0");
                break;
            case 2:
                PreferenceStore.saveValue(this, 1, "butvoice2", "0");
                break;
            case 3:
                PreferenceStore.saveValue(this, 1, "butvoice3", "0");
                break;
            case 4:
                PreferenceStore.saveValue(this, 1, "butvoice4", "0");
                break;
        }
    }

    // 将文字转换为点阵数据
    private DataPacket[] encodeText(String string) {
        // Renders the string through the glyph reader with the shared spacing value; the result
        // exposes the glyph rows in two orientations.
        EncodedData encodedData = encoder.renderText(string, EncodingConfig.DEFAULT, 0, 16, 16, false, defaultInterval);
        byte[][] upDownRows = encodedData.getUpDownData();
        byte[][] leftRightRows = encodedData.getLeftRightData();
        // Stores the up-down rows in the DataSender singleton under index 1 before the packets are
        // loaded, overwriting the entry left by the previous call.
        cache.setData(1, upDownRows);
        new FontMatrixData(1, string, upDownRows, leftRightRows, EncodingConfig.DEFAULT, 0, 3, 0, (byte) 1, 0);
        // Assigns slot and returns the same array; sendPacket keeps each returned array in its own
        // local.
        return slot = encoder.loadMatrices(defaultInterval);
    }

    /**
     * Routes every tap on this screen to onClick: the back button, the four switches, the four
     * memo rows and the sync button.
     */
    private void initClick() {
        backButton.setOnClickListener(this);
        switchImage1.setOnClickListener(this);
        switchImage2.setOnClickListener(this);
        switchImage3.setOnClickListener(this);
        switchImage4.setOnClickListener(this);
        memoLayout1.setOnClickListener(this);
        memoLayout2.setOnClickListener(this);
        memoLayout3.setOnClickListener(this);
        memoLayout4.setOnClickListener(this);
        synButton.setOnClickListener(this);
    }

    /**
     * Applies an editor result to memo 1. It shows the shared timeValue/eventValue, keeps the
     * voice value and persists all three so that onResume shows them again. Nothing is sent to the
     * device here.
     */
    private void useResultOne(String checkedResult) {
        timeText1.setText(timeValue);
        txtEvent1.setText(eventValue);
        buttonStateOne = checkedResult; // 语音开关
        PreferenceStore.saveValue(this, 1, "SphTimeshow1", timeValue);
        PreferenceStore.saveValue(this, 1, "SphEventshow1", eventValue);
        PreferenceStore.saveValue(this, 1, "SphVoiceSwitch1_1", checkedResult);
    }

    /**
     * Builds and writes memo 1's 8-byte frame: 85, memo number, on/off, year, month, day, hour,
     * voice. The time comes from the visible text split by StringSplitter, using parts 1–4 and
     * ignoring part 0. The text must split into at least five parts with integers in those places,
     * or the array access or parseInt throws. Each int is narrowed to a byte: hour "14" becomes
     * 14, while a value of 200 would wrap to -56.
     */
    private void bufferOne() {
        int voice = Integer.parseInt(buttonStateOne);
        String[] strTime = StringSplitter.split(timeText1.getText().toString());
        int year = Integer.parseInt(strTime[1]);
        int month = Integer.parseInt(strTime[2]);
        int day = Integer.parseInt(strTime[3]);
        int hour = Integer.parseInt(strTime[4]);
        int switch_state = Integer.parseInt(switchStateOne);
        // With no service the frame is skipped silently, although the caller has already changed
        // and saved the switch state.
        if (SpareActivity.bluetoothService != null) {
            byte[] vtime = {
                    (byte) 85, (byte) 0x01, (byte) switch_state, (byte) year, (byte) month,
                    (byte) day, (byte) hour, (byte) voice
            };
            SpareActivity.bluetoothService.writeData(vtime);
        }
    }

    /**
     * Same as useResultOne, but for memo 4 with the keys ending in 4.
     */
    private void useResultFour(String checkedResult) {
        timeText4.setText(timeValue);
        txtEvent4.setText(eventValue);
        buttonStateFour = checkedResult; // 语音开关
        PreferenceStore.saveValue(this, 1, "SphTimeshow4", timeValue);
        PreferenceStore.saveValue(this, 1, "SphEventshow4", eventValue);
        PreferenceStore.saveValue(this, 1, "SphVoiceSwitch1_4", checkedResult);
    }

    /**
     * Same frame layout as bufferOne, with memo number 4 and memo 4's time, switch and voice
     * values.
     */
    private void bufferFour() {
        int voice = Integer.parseInt(buttonStateFour);
        String[] strTime = StringSplitter.split(timeText4.getText().toString());
        int year = Integer.parseInt(strTime[1]);
        int month = Integer.parseInt(strTime[2]);
        int day = Integer.parseInt(strTime[3]);
        int hour = Integer.parseInt(strTime[4]);
        int switch_state = Integer.parseInt(switchStateFour);

        if (SpareActivity.bluetoothService != null) {
            byte[] vtime = {
                    (byte) 85, (byte) 0x04, (byte) switch_state, (byte) year, (byte) month,
                    (byte) day, (byte) hour, (byte) voice
            };
            SpareActivity.bluetoothService.writeData(vtime);
        }
    }

    /**
     * Same as useResultOne, but for memo 3 with the keys ending in 3.
     */
    private void useResultThree(String checkedResult) {
        timeText3.setText(timeValue);
        txtEvent3.setText(eventValue);
        buttonStateThree = checkedResult; // 语音开关
        PreferenceStore.saveValue(this, 1, "SphTimeshow3", timeValue);
        PreferenceStore.saveValue(this, 1, "SphEventshow3", eventValue);
        PreferenceStore.saveValue(this, 1, "SphVoiceSwitch1_3", checkedResult);
    }

    /**
     * Memo 3's frame in the bufferOne layout, with second byte 3.
     */
    private void bufferThree() {
        int voice = Integer.parseInt(buttonStateThree);
        String[] strTime = StringSplitter.split(timeText3.getText().toString());
        int year = Integer.parseInt(strTime[1]);
        int month = Integer.parseInt(strTime[2]);
        int day = Integer.parseInt(strTime[3]);
        int hour = Integer.parseInt(strTime[4]);
        int switch_state = Integer.parseInt(switchStateThree);

        if (SpareActivity.bluetoothService != null) {
            byte[] vtime = {
                    (byte) 85, (byte) 0x03, (byte) switch_state, (byte) year, (byte) month,
                    (byte) day, (byte) hour, (byte) voice
            };
            SpareActivity.bluetoothService.writeData(vtime);
        }

    }

    /**
     * Same as useResultOne, but for memo 2 with the keys ending in 2.
     */
    private void useResultTwo(String checkedResult) {
        timeText2.setText(timeValue);
        txtEvent2.setText(eventValue);
        buttonStateTwo = checkedResult; // 语音开关
        PreferenceStore.saveValue(this, 1, "SphTimeshow2", timeValue);
        PreferenceStore.saveValue(this, 1, "SphEventshow2", eventValue);
        PreferenceStore.saveValue(this, 1, "SphVoiceSwitch1_2", checkedResult);
    }

    /**
     * Memo 2's frame in the bufferOne layout, with second byte 2; after writing, it also prints
     * each byte sent.
     */
    private void buttonSend() {
        int voice = Integer.parseInt(buttonStateTwo);
        String[] strTime = StringSplitter.split(timeText2.getText().toString());
        int year = Integer.parseInt(strTime[1]);
        int month = Integer.parseInt(strTime[2]);
        int day = Integer.parseInt(strTime[3]);
        int hour = Integer.parseInt(strTime[4]);
        int switch_state = Integer.parseInt(switchStateTwo);

        if (SpareActivity.bluetoothService != null) {

            byte[] vtime = {
                    (byte) 85, (byte) 0x02, (byte) switch_state, (byte) year, (byte) month,
                    (byte) day, (byte) hour, (byte) voice
            };
            SpareActivity.bluetoothService.writeData(vtime);

            //打印检查发出去的数据是否正确
            for(int i = 0;i < vtime.length;i++){
                System.out.println("-==================>"+vtime[i]);
            }

        }
    }

    /**
     * Renders all four event texts on the calling UI thread, in order 1 to 4, then hands the four
     * packet arrays to SetMemoPacketSender on a new thread. Each array is held in its own local
     * before the next encodeText call reassigns slot and the DataSender entry.
     */
    private void sendPacket() {
        // 开始发送
        DataPacket[] memo1 = encodeText(txtEvent1.getText().toString());
        DataPacket[] memo2 = encodeText(txtEvent2.getText().toString());
        DataPacket[] memo3 = encodeText(txtEvent3.getText().toString());
        DataPacket[] memo4 = encodeText(txtEvent4.getText().toString());
        new Thread(new SetMemoPacketSender(this, memo1, memo2, memo3,
                memo4)).start();
    }

    /**
     * The request code is the memo number 1–4 passed in onClick. Results other than RESULT_OK
     * change nothing. A request code outside 1–4 still overwrites timeValue/eventValue but stores
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The editor returns three strings as serializable extras under "Time", "Event" and
            // "Switch"; "Switch" becomes the memo's voice value, not its on/off state.
            timeValue = (String) data.getSerializableExtra("Time");
            eventValue = (String) data.getSerializableExtra("Event");
            String checkedResult = (String) data.getSerializableExtra("Switch");

            switch (requestCode) {
                case 1:
                    useResultOne(checkedResult);
                    break;
                case 2:
                    useResultTwo(checkedResult);
                    break;
                case 3:
                    useResultThree(checkedResult);
                    break;
                case 4:
                    useResultFour(checkedResult);
                    break;
            }
        }
    }

    // 检查控件的状态恢复
    private void CheackViewbuttonState() {
        // Restores each memo's on/off switch from "butvoice1..4". A stored "1" sets the shared
        // flag, the on icon and the switchState field, and "0" sets the off versions. An empty
        // value or any other value leaves the flag, icon and field as they were.
        String CheackOne = PreferenceStore.loadValue(this, 1, "butvoice1");
        if ("".equals(CheackOne)) {

        } else if ("1".equals(CheackOne)) {
            FragmentHostActivity.memoSwitch1 = true;
            switchImage1.setImageResource(R.drawable.switchon);
            switchStateOne = CheackOne;
        } else if ("0".equals(CheackOne)) {
            FragmentHostActivity.memoSwitch1 = false;
            switchImage1.setImageResource(R.drawable.switchoff);
            switchStateOne = CheackOne;
        }

        // Same three-way check for memo 2, reusing the local variable.
        CheackOne = PreferenceStore.loadValue(this, 1, "butvoice2");
        if ("".equals(CheackOne)) {

        } else if ("1".equals(CheackOne)) {
            FragmentHostActivity.memoSwitch2 = true;
            switchImage2.setImageResource(R.drawable.switchon);
            switchStateTwo = CheackOne;
        } else if ("0".equals(CheackOne)) {
            FragmentHostActivity.memoSwitch2 = false;
            switchImage2.setImageResource(R.drawable.switchoff);
            switchStateTwo = CheackOne;
        }
        CheackOne = PreferenceStore.loadValue(this, 1, "butvoice3");
        if ("".equals(CheackOne)) {

        } else if ("1".equals(CheackOne)) {
            FragmentHostActivity.memoSwitch3 = true;
            switchImage3.setImageResource(R.drawable.switchon);
            switchStateThree = CheackOne;
        } else if ("0".equals(CheackOne)) {
            FragmentHostActivity.memoSwitch3 = false;
            switchImage3.setImageResource(R.drawable.switchoff);
            switchStateThree = CheackOne;
        }
        CheackOne = PreferenceStore.loadValue(this, 1, "butvoice4");
        if ("".equals(CheackOne)) {

        } else if ("1".equals(CheackOne)) {
            FragmentHostActivity.memoSwitch4 = true;
            switchImage4.setImageResource(R.drawable.switchon);
            switchStateFour = CheackOne;
        } else if ("0".equals(CheackOne)) {
            FragmentHostActivity.memoSwitch4 = false;
            switchImage4.setImageResource(R.drawable.switchoff);
            switchStateFour = CheackOne;
        }
    }

    // 读取已储存的语音开关
    private void CheackViewvoiceSwitch() {
        // Voice values are copied as stored without checking for "0" or "1"; a non-numeric stored
        // value would make the frame builders' parseInt throw.
        String value1 = PreferenceStore.loadValue(this, 1, "SphVoiceSwitch1_1");
        if ("".equals(value1)) {

        } else {
            buttonStateOne = value1;
        }

        String value2 = PreferenceStore.loadValue(this, 1, "SphVoiceSwitch1_2");
        if ("".equals(value2)) {

        } else {
            buttonStateTwo = value2;
        }

        String value3 = PreferenceStore.loadValue(this, 1, "SphVoiceSwitch1_3");
        if ("".equals(value3)) {

        } else {
            buttonStateThree = value3;
        }

        String value4 = PreferenceStore.loadValue(this, 1, "SphVoiceSwitch1_4");
        if ("".equals(value4)) {

        } else {
            buttonStateFour = value4;
        }
    }

    // 读取已储存的时间文本
    private void CheackViewtimeshow() {
        // An empty stored time keeps the time text already in the view, which the frame builders
        // later split and parse.
        String Sshow1 = PreferenceStore.loadValue(this, 1, "SphTimeshow1");
        if ("".equals(Sshow1)) {

        } else {
            timeText1.setText(Sshow1);
        }

        String Sphtime2 = PreferenceStore.loadValue(this, 1, "SphTimeshow2");
        if ("".equals(Sphtime2)) {

        } else {
            timeText2.setText(Sphtime2);
        }
        String Sphtime3 = PreferenceStore.loadValue(this, 1, "SphTimeshow3");
        if ("".equals(Sphtime3)) {

        } else {
            timeText3.setText(Sphtime3);
        }

        String Sphtime4 = PreferenceStore.loadValue(this, 1, "SphTimeshow4");
        if ("".equals(Sphtime4)) {

        } else {
            timeText4.setText(Sphtime4);
        }
    }

    private void CheackViewshowevent() {
        // Unlike the time, an empty stored event is replaced by the string resource str, so every
        // event view holds text that sendPacket can encode.
        String SShowI = PreferenceStore.loadValue(this, 1, "SphEventshow1");
        if ("".equals(SShowI)) {
            txtEvent1.setText(R.string.str);
        } else {
            txtEvent1.setText(SShowI);
        }

        String SShowII = PreferenceStore.loadValue(this, 1, "SphEventshow2");
        if ("".equals(SShowII)) {
            txtEvent2.setText(R.string.str);
        } else {
            txtEvent2.setText(SShowII);
        }

        String SShowIII = PreferenceStore.loadValue(this, 1, "SphEventshow3");
        if ("".equals(SShowIII)) {
            txtEvent3.setText(R.string.str);
        } else {
            txtEvent3.setText(SShowIII);
        }

        String SShowIIII = PreferenceStore.loadValue(this, 1, "SphEventshow4");
        if ("".equals(SShowIIII)) {
            txtEvent4.setText(R.string.str);
        } else {
            txtEvent4.setText(SShowIIII);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_set_memo_back:
                Set_MemoActivity.this.finish();
                break;
            case R.id.but_set_memo_syn:
                // When no device is known, the tap does nothing and shows no message.
                if(BluetoothLeService.device != null) {
                    if (BluetoothLeService.connected) {
                        // The success toast appears as soon as the sender thread starts, not when
                        // sending finishes.
                        sendPacket();
                        Toast.makeText(Set_MemoActivity.this, R.string.syn_success,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(Set_MemoActivity.this,
                                R.string.send_failed,
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.imageview_set_memo_1:
                // The toggle direction comes from the static flag on FragmentHostActivity, which
                // is shared beyond this screen, not from the icon. switchStateOne is set before
                // bufferOne because the frame reads it; reversing the order would send the old
                // state.
                if (FragmentHostActivity.memoSwitch1) {
                    switchImage1.setImageResource(R.drawable.switchoff);
                    FragmentHostActivity.memoSwitch1 = false;
                    PreferenceStore.saveValue(this, 1, "butvoice1", "0");
                    switchStateOne = "0";
                    bufferOne();
                } else {
                    switchImage1.setImageResource(R.drawable.switchon);
                    FragmentHostActivity.memoSwitch1 = true;
                    PreferenceStore.saveValue(this, 1, "butvoice1", "1");
                    switchStateOne = "1";
                    bufferOne();
                }
                break;
            case R.id.imageview_set_memo_2:
                // Same toggle for memo 2; switchStateTwo is updated before buttonSend builds the
                // frame.
                if (FragmentHostActivity.memoSwitch2) {
                    switchImage2.setImageResource(R.drawable.switchoff);
                    FragmentHostActivity.memoSwitch2 = false;
                    PreferenceStore.saveValue(this, 1, "butvoice2", "0");
                    switchStateTwo = "0";
                    buttonSend();
                } else {
                    switchImage2.setImageResource(R.drawable.switchon);
                    FragmentHostActivity.memoSwitch2 = true;
                    PreferenceStore.saveValue(this, 1, "butvoice2", "1");
                    switchStateTwo = "1";
                    buttonSend();
                }
                break;
            case R.id.imageview_set_memo_3:
                // Same toggle for memo 3; switchStateThree is updated before bufferThree builds
                // the frame.
                if (FragmentHostActivity.memoSwitch3) {
                    switchImage3.setImageResource(R.drawable.switchoff);
                    FragmentHostActivity.memoSwitch3 = false;
                    PreferenceStore.saveValue(this, 1, "butvoice3", "0");
                    switchStateThree = "0";
                    bufferThree();
                } else {
                    switchImage3.setImageResource(R.drawable.switchon);
                    FragmentHostActivity.memoSwitch3 = true;
                    PreferenceStore.saveValue(this, 1, "butvoice3", "1");
                    switchStateThree = "1";
                    bufferThree();
                }
                break;
            case R.id.imageview_set_memo_4:
                // Same toggle for memo 4; switchStateFour is updated before bufferFour builds the
                // frame.
                if (FragmentHostActivity.memoSwitch4) {
                    switchImage4.setImageResource(R.drawable.switchoff);
                    FragmentHostActivity.memoSwitch4 = false;
                    PreferenceStore.saveValue(this, 1, "butvoice4", "0");
                    switchStateFour = "0";
                    bufferFour();
                } else {
                    switchImage4.setImageResource(R.drawable.switchon);
                    FragmentHostActivity.memoSwitch4 = true;
                    PreferenceStore.saveValue(this, 1, "butvoice4", "1");
                    switchStateFour = "1";
                    bufferFour();
                }
                break;
            // Opens the editor for memo 1 with its current trimmed event, time and voice; request
            // code 1 routes the result to useResultOne. doOther runs first, so the stored switch
            // is already "0" when the editor returns.
            case R.id.layoutbut_memo1:
                doOther(1);
                Intent intent1 = new Intent(Set_MemoActivity.this,
                        Set_MemoNextActivity.class);
                String txtShowContent1 = txtEvent1.getText().toString().trim();
                String txtShowTime1 = timeText1.getText().toString().trim();
                intent1.putExtra("CheatEvent", txtShowContent1);
                intent1.putExtra("CheatTime", txtShowTime1);
                intent1.putExtra("CheatVoice", buttonStateOne);
                startActivityForResult(intent1, 1);
                break;
            // Memo 2's editor, with request code 2 leading to useResultTwo.
            case R.id.layoutbut_memo2:
                doOther(2);
                Intent intent2 = new Intent(Set_MemoActivity.this,
                        Set_MemoNextActivity.class);
                String txtShowContent2 = txtEvent2.getText().toString().trim();
                String txtShowTime2 = timeText2.getText().toString().trim();
                intent2.putExtra("CheatEvent", txtShowContent2);
                intent2.putExtra("CheatTime", txtShowTime2);
                intent2.putExtra("CheatVoice", buttonStateTwo);
                startActivityForResult(intent2, 2);
                break;
            // Memo 3's editor, with request code 3 leading to useResultThree.
            case R.id.layoutbut_memo3:
                doOther(3);
                Intent intent3 = new Intent(Set_MemoActivity.this,
                        Set_MemoNextActivity.class);
                String txtShowContent3 = txtEvent3.getText().toString().trim();
                String txtShowTime3 = timeText3.getText().toString().trim();
                intent3.putExtra("CheatEvent", txtShowContent3);
                intent3.putExtra("CheatTime", txtShowTime3);
                intent3.putExtra("CheatVoice", buttonStateThree);
                startActivityForResult(intent3, 3);
                break;
            // Memo 4's editor, with request code 4 leading to useResultFour.
            case R.id.layoutbut_memo4:
                doOther(4);
                Intent intent4 = new Intent(Set_MemoActivity.this,
                        Set_MemoNextActivity.class);
                String txtShowContent4 = txtEvent4.getText().toString().trim();
                String txtShowTime4 = timeText4.getText().toString().trim();
                intent4.putExtra("CheatEvent", txtShowContent4);
                intent4.putExtra("CheatTime", txtShowTime4);
                intent4.putExtra("CheatVoice", buttonStateFour);
                startActivityForResult(intent4, 4);
                break;
            default:
                break;
        }
    }

    /**
     * Views and listeners are set up before the encoder and the DataSender; all of them must exist
     * before onResume restores state or a click encodes text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_memo);
        initViews();
        initClick();
        encoder = new FontGlyphReader(this);
        cache = DataSender.getInstance();
    }

    /**
     * Reloads every stored value on each resume, including the return from the editor, which
     * Android delivers to onActivityResult just before this. Order: switch states, times, voice
     * values, then event texts; each step touches its own views and fields.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CheackViewbuttonState();
        CheackViewtimeshow();
        CheackViewvoiceSwitch();
        CheackViewshowevent();
    }

}

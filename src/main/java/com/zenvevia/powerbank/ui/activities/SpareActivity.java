/*
 * Main menu screen whose buttons open FragmentHostActivity, with an extra choosing the page, or
 * MusicActivity. Another button toggles the LED over Bluetooth, and a text view opens device
 * scanning. onCreate binds BluetoothLeService and registers a receiver for connection and on/off
 * broadcasts, and onDestroy undoes both. The activity and the bound service sit in statics, so
 * other classes such as SetMemoPacketSender reach the service without a reference to this screen.
 * Button backgrounds and the scan text size follow the language on every resume.
 */
package com.zenvevia.powerbank.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvevia.font.data.DataSender;
import com.zenvevia.font.FontGlyphReader;
import com.zenvevia.powerbank.AppManager;
import com.zenvevia.powerbank.R;
import com.zenvevia.prefs.PreferenceStore;

import java.util.Locale;

public class SpareActivity extends Activity implements View.OnClickListener {

	/**
	 * Assigned this activity in onCreate and read by reconnectSavedDevice; as a static it keeps
	 * the activity referenced while the class stays loaded.
	 */
	public static Context context;

    private ImageButton writtenWordsButton, animationButton, musicButton, personalityButton,setButton;
    //图文，动画。音乐，个性，设置按钮
	public static BluetoothLeService bluetoothService;//蓝牙服务
	ImageButton openButton;
    public static int defaultLevel = 80;
    public static int ledState = 2;
    private TextView scanTextView; //扫描设备入口

    /////////////////////////////////////////////////////////////////////////
    ////////////////////////////  方法实现  ///////////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    /**
     * 根据不同的语言设计不同的界面
     */
 	private void applyLocalizedBackgrounds() 
    {
    	// The language comes from the resources' locale, but the zh_CN test below uses
    	// Locale.getDefault, so simplified versus traditional follows the default locale.
    	String language = this.getResources().getConfiguration().locale.getLanguage();
    	
    	//中文界面
    	
    	
    		if (language.equals("zh")) 
    		{
    		scanTextView.setTextSize(20); 	
    		Locale locale = Locale.getDefault();
    		String fullLanguage = locale.toString();//获得当前语言的全称
    		// Only exactly zh_CN gets the simplified set; zh_TW, zh_HK or bare zh all take the
    		// traditional set.
    		if (fullLanguage.equals("zh_CN")) //简体中文，重新设置五个按钮的背景
    		{

    			writtenWordsButton.setBackgroundResource(R.drawable.img_writtenwords_bg_zh);
    			animationButton.setBackgroundResource(R.drawable.img_animation_bg_zh);
    			musicButton.setBackgroundResource(R.drawable.img_music_bg_zh);
    			personalityButton.setBackgroundResource(R.drawable.img_personality_bg_zh);
    			setButton.setBackgroundResource(R.drawable.img_set_bg_zh);
    			
    		} 
    		//其他中文地区，即繁体类型
    		else 
    		{
    			writtenWordsButton.setBackgroundResource(R.drawable.img_writtenwords_bg_tw);
    			animationButton.setBackgroundResource(R.drawable.img_animation_bg_tw);
    			musicButton.setBackgroundResource(R.drawable.img_music_bg_tw);
    			personalityButton.setBackgroundResource(R.drawable.img_personality_bg_tw);
    			setButton.setBackgroundResource(R.drawable.img_set_bg_tw);
    		}
    	} 
    	else if (language.equals("fr")) 
    	{
    		// Scan text is 20 for Chinese, 16 for Japanese, and 18 for French, German and every
    		// other language.
    		scanTextView.setTextSize(18);  	
    		writtenWordsButton.setBackgroundResource(R.drawable.img_writtenwords_bg_fr);
            animationButton.setBackgroundResource(R.drawable.img_animation_bg_fr);
            musicButton.setBackgroundResource(R.drawable.img_music_bg_fr);
            personalityButton.setBackgroundResource(R.drawable.img_personality_bg_fr);
            setButton.setBackgroundResource(R.drawable.img_set_bg_fr);
    	} else if (language.equals("ja")) {
    		scanTextView.setTextSize(16);  	

    		writtenWordsButton.setBackgroundResource(R.drawable.img_writtenwords_bg_jp);
            animationButton.setBackgroundResource(R.drawable.img_animation_bg_jp);
            musicButton.setBackgroundResource(R.drawable.img_music_bg_jp);
            personalityButton.setBackgroundResource(R.drawable.img_personality_bg_jp);
            setButton.setBackgroundResource(R.drawable.img_set_bg_jp);
    	} else if (language.equals("de")) {
    		scanTextView.setTextSize(18);  	

    		writtenWordsButton.setBackgroundResource(R.drawable.img_writtenwords_bg_gr);
            animationButton.setBackgroundResource(R.drawable.img_animation_bg_gr);
            musicButton.setBackgroundResource(R.drawable.img_music_bg_gr);
            personalityButton.setBackgroundResource(R.drawable.img_personality_bg_gr);
            setButton.setBackgroundResource(R.drawable.img_set_bg_gr);
    	} else {
    		scanTextView.setTextSize(18);  	

    		writtenWordsButton.setBackgroundResource(R.drawable.img_writtenwords_bg);
            animationButton.setBackgroundResource(R.drawable.img_animation_bg);
            musicButton.setBackgroundResource(R.drawable.img_music_bg);
            personalityButton.setBackgroundResource(R.drawable.img_personality_bg);
            setButton.setBackgroundResource(R.drawable.img_set_bg);
    	}
    }

    /**
     * 获得各种控件
     */
	private void bindViews() 
	{
		writtenWordsButton = (ImageButton) findViewById(R.id.butsparewrittenwords);
		animationButton = (ImageButton) findViewById(R.id.butspareanimation);
		musicButton = (ImageButton) findViewById(R.id.butsparemusic);
		personalityButton = (ImageButton) findViewById(R.id.butsparepersonality);
		setButton = (ImageButton) findViewById(R.id.butspareset);
		openButton = (ImageButton) findViewById(R.id.imagebut_spareopen);
        scanTextView = (TextView) findViewById(R.id.sca_spareblu);



	}

    /**
     * 监听器绑定
     */
	private void bindListeners() 
	{
		writtenWordsButton.setOnClickListener(this);
		animationButton.setOnClickListener(this);
		musicButton.setOnClickListener(this);
		personalityButton.setOnClickListener(this);
		setButton.setOnClickListener(this);
		openButton.setOnClickListener(this);
        scanTextView.setOnClickListener(this);
	}

	/**
	 * 创建监控广播
	 */
	public BroadcastReceiver connectionReceiver = new SpareStateReceiver(this);

    @Override
	protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spare1);
		context = SpareActivity.this;
		AppManager.getInstance().addActivity(this);
		bindViews();//窗体中的控件获得并实例化
		bindListeners();//用于绑定监听器
		// The instance is not kept.
		new FontGlyphReader(this);
		// Called for the shared instance it sets up; the return value is not used.
		DataSender.getInstance();
		// Binding is asynchronous, so the service is not usable yet when onCreate returns.
		bindBluetoothService();//绑定蓝牙服务
		IntentFilter intentFilter = new IntentFilter();//构造过滤条件，并注册广播
		// The receiver gets only these three actions, and senders must use these exact strings.
		intentFilter.addAction("com.State.connected");
		intentFilter.addAction("com.State.disconnected");
		intentFilter.addAction("com.SpareActivity.offoron");
		registerReceiver(connectionReceiver, intentFilter);
	}

	/**
	 * 注销广播接收器
	 */
	@Override
	protected void onDestroy() {
		// Pairs with the register and bind in onCreate; Android throws if a receiver is
		// unregistered or a connection unbound that was never registered or bound.
		unregisterReceiver(connectionReceiver);
		unbindService(serviceConnection);
		super.onDestroy();
	}

	/**
	 * 绑定蓝牙服务
	 */
	public void bindBluetoothService() 
	{
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		// BIND_AUTO_CREATE creates the service if needed and keeps it while this binding lasts.
		bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * 蓝牙服务连接回调
	 */
	private final ServiceConnection serviceConnection = new SpareServiceConnection(this);

	/**
	 * 尝试用上次保存在内部的地址重新连接蓝牙
	 */
    final void reconnectSavedDevice() 
    {
        // Reads key MyAddress from store 1, and an empty string is treated as no saved device. The
        // connect call is made only if the service is already available.
        String deviceAddr = PreferenceStore.getString(context, 1, "MyAddress");
        if (!deviceAddr.equals("")) 
        {
            if (bluetoothService != null) 
            {
                bluetoothService.connect(deviceAddr);
            }
        }
    }

	@Override
	public void onClick(View v) 
	{
		Intent intent;
		switch (v.getId()) 
		{
		case R.id.butsparewrittenwords:
				intent = new Intent(this, FragmentHostActivity.class);
			startActivity(intent);
			break;
		case R.id.butspareanimation:
				intent = new Intent(this, FragmentHostActivity.class);
                // Each extra picks a page on the host screen; the words button sends no extra.
                intent.putExtra("animation", 1);
            startActivity(intent);
			break;
		case R.id.butsparemusic:
			startActivity(new Intent(this, MusicActivity.class));
			break;
		case R.id.butsparepersonality:
			intent = new Intent(this, FragmentHostActivity.class);
            intent.putExtra("personality", 3);
            startActivity(intent);
			break;

		case R.id.butspareset:
			intent = new Intent(this, FragmentHostActivity.class);
            intent.putExtra("set", 4);
            startActivity(intent);
			break;
		case R.id.imagebut_spareopen:
			// The toggle does nothing without an active connection.
			// FragmentHostActivity.ledOn is the shared on/off flag, so both screens see the
			// change.
			if (BluetoothLeService.device != null) {
				if (!FragmentHostActivity.ledOn) {
					openButton.setBackgroundResource(R.drawable.img_open);
					bluetoothService.switchOn();
					FragmentHostActivity.ledOn = true;
				} else if (FragmentHostActivity.ledOn) {
					openButton.setBackgroundResource(R.drawable.img_close);
					bluetoothService.switchOff();
					FragmentHostActivity.ledOn = false;
				}
			}
			break;
		case R.id.sca_spareblu:
			intent = new Intent(this, DevScanActivity.class);
			startActivity(intent);
			// Must come right after startActivity to replace the default transition with these
			// animations.
			overridePendingTransition(R.anim.activity_open, R.anim.activity_rx);

			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumedKey;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 进入Home界面
			Intent home = new Intent(Intent.ACTION_MAIN);
			// Starting the launcher puts this task in the background instead of finishing the
			// activity, so onDestroy does not run and the service binding and receiver stay in
			// place.
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			consumedKey = true;
		} else {
			// Every other key keeps the default handling.
			consumedKey = super.onKeyDown(keyCode, event);
		}
		return consumedKey;
	}

	@Override
	protected void onResume() 
	{
		// Reapplied on every resume, not only at creation.
		applyLocalizedBackgrounds();
		super.onResume();
	}

}

/*
 * Hosts the main tabbed screen and sends user content to the connected device through the shared
 * Bluetooth service. onCreate builds the tabs, picks a starting tab from intent extras, and stores
 * cell sizes in LayoutMetrics. It also creates the glyph encoder, the DataSender singleton and the
 * TimeoutController, which sendTextMessage and sendSelectedData need. Text is rendered with a font
 * type chosen from the system language, staged in DataSender, split into packets and sent with
 * sendCallback; images are sent as a command code. Both send paths start the timeout controller
 * first. The public static fields hold settings shared with fragments and other classes.
 */
package com.zenvevia.powerbank.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.Toast;

import com.jaelyn.Serverc.TimeoutController;
import com.zenvevia.font.EncodedData;
import com.zenvevia.font.EncodingConfig;
import com.zenvevia.font.FontGlyphReader;
import com.zenvevia.font.data.DataPacket;
import com.zenvevia.font.data.DataSender;
import com.zenvevia.powerbank.AppManager;
import com.zenvevia.powerbank.R;
import com.zenvevia.powerbank.history.LedImageAdapter;
import com.zenvevia.powerbank.data.CommandCodes;
import com.zenvevia.powerbank.ui.fragments.HostListener;
import com.zenvevia.powerbank.ui.fragments.MainTab;
import com.zenvevia.powerbank.ui.fragments.SettingsCallback;
import com.zenvevia.powerbank.ui.fragments.TextFragment;
import com.zenvevia.powerbank.util.Counter;
import com.zenvevia.powerbank.util.LayoutMetrics;
import com.zenvevia.powerbank.view.MyFragmentTabHost;
import com.zenvevia.prefs.PreferenceStore;

import java.util.Locale;

public class FragmentHostActivity extends FragmentActivity implements
		HostListener, SettingsCallback {
	public static boolean ledOn = false;
	public static boolean alarmEnabled = false;
	public static boolean tabSwitchEnabled = false;
	public static int alarmImageTarget = 0;
	public static int callImageTarget = 0;
	public static int alarmSwitch = 2;
	public static int messageImageTarget = 0;
	public static int loveSelectMode = 1;
	/**
	 * Passed to both renderText and loadMatrices when text is sent.
	 */
	public static int dataLength = 48;
	public static boolean memoSwitch1 = false;
	public static boolean memoSwitch2 = false;
	public static boolean memoSwitch3 = false;
	public static boolean memoSwitch4 = false;
	public static boolean memoVoiceSwitch = false;
	private static final String TAG = FragmentHostActivity.class
			.getSimpleName();
	public MyFragmentTabHost tabHost;
	Context context;
	private FontGlyphReader dataEncoder;
	private DataSender dataSender;
	Handler handler;
	TimeoutController timeoutController;
	ImageView quickOptionView;
	ProgressBar progressBar;
	
	/*
	 * 初始化fragment
	 */
	private void applyTabFromIntent() {
		// Each extra is checked separately against its own value, so if several are present the
		// last match wins; with none, the tab host keeps its current tab.
		if (getIntent().getIntExtra("animation", 0) == 1) {
			tabHost.setCurrentTab(1);
		}
		if (getIntent().getIntExtra("personality", 0) == 3) {
			tabHost.setCurrentTab(3);
		}
		if (getIntent().getIntExtra("set", 0) == 4) {
			tabHost.setCurrentTab(4);
		}
	}
	
	/*
	 * 初始化控件
	 */
	private void initViews() {
		tabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
		quickOptionView = (ImageView) findViewById(R.id.quick_option_iv);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		setupTabs();
		progressBar = (ProgressBar)findViewById(R.id.loading_process_dialog_progressBar);
		
		/*
		 * 快捷选项
		 */
		quickOptionView.setOnClickListener(new QuickOptionClickListener(this));
	}
	
	/**
	 * 初始化标签
	 */
	@SuppressLint("InflateParams")
	private void setupTabs() {
		// Adds one tab per MainTab constant, in declaration order, each with an inflated icon
		// indicator. Only the constant with ordinal 2 gets an invisible indicator and has its tag
		// passed to setNoTabChangedTag.
		for (MainTab tab : MainTab.values()) {
			TabHost.TabSpec spec = tabHost
					.newTabSpec(getString(tab.getTitleRes()));
			View tabIndicatorView = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.tab_indicator, null);
			((ImageView) tabIndicatorView.findViewById(R.id.tab_title))
					.setBackground(getResources().getDrawable(tab.getIconRes()));
			
			if(tab.ordinal() == 2){
				tabIndicatorView.setVisibility(View.INVISIBLE);
				tabHost.setNoTabChangedTag(getString(tab.getTitleRes()));
			}
			spec.setIndicator(tabIndicatorView);
			
			tabHost.addTab(spec, tab.getFragmentClass(),
					null);
		}
	}
	
	/*
	 * 发送文字数据给设备
	 */
	final void sendTextMessage(){
		// An empty input field only produces a toast. Otherwise the font type comes from the UI
		// language, and for Chinese from whether the default locale is exactly zh_CN; languages
		// not listed use ASC.
		long timeOutMs = 5000L;
		if (!"".equals(TextFragment.inputEdit.getText().toString())) {
			String language = getResources().getConfiguration().locale.getLanguage();	//获取系统语言	
			if (language.equals("zh")) {  //中文简体、繁体
				if(Locale.getDefault().toString().equals("zh_CN"))
					EncodingConfig.fontType = "HZKS";
				else
					EncodingConfig.fontType = "HZKF";
			} else if (language.equals("ja")) { //日文
				EncodingConfig.fontType = "HZKR";
			}else if (language.equals("ko")) { //韩语
				EncodingConfig.fontType = "HZKK";
			} else if (language.equals("en")) { //英语
				EncodingConfig.fontType = "ASC";
			} else if (language.equals("ru")) {	//俄语
				EncodingConfig.fontType = "HZKE";
			} else if (language.equals("de")
					|| language.equals("fr")) {
				EncodingConfig.fontType = "HZKDF";
			} else if (language.equals("")) {
				EncodingConfig.fontType = "HZKTL";
			} else if (language.equals("")) {
				EncodingConfig.fontType = "HZKXB";
			} else {
				EncodingConfig.fontType = "ASC";
			}

			String text = TextFragment.inputEdit.getText().toString();
			// The timeout is 500 ms per character with a 5000 ms floor: 8 characters give 4000, so
			// 5000 is kept; 20 characters give 10000.
			if(text.length()*500 >= 5000L){
				timeOutMs = text.length() * 500;	//超时时间计算
			}
			timeoutController.startTimeout(timeOutMs);
			// effectMode 0 renders with the flag false and stores the left-right data; any other
			// value renders with true and stores the up-down data. Both are handed to dataSender
			// with 1 as the first argument.
			if (TextFragment.effectMode == 0)
			{
				EncodedData data = dataEncoder.renderText(text, EncodingConfig.fontType, 
						TextFragment.initialSizeIndex, TextFragment.byteNumberSetting, 16, false, dataLength);
				dataSender.setData(1, data.getLeftRightData());
			}
			else
			{
				EncodedData data = dataEncoder.renderText(text, EncodingConfig.fontType,
						TextFragment.initialSizeIndex, TextFragment.byteNumberSetting, 16, true, dataLength);
				dataSender.setData(1, data.getUpDownData());
			}
			
			// Packets from loadMatrices are kept in a package-visible field and sent through the
			// static service in SpareActivity, which must be set by this point.
			pendingPackets = dataEncoder.loadMatrices(dataLength);
			
			SpareActivity.bluetoothService.sendPackets(pendingPackets, sendCallback);

		} else {
			Toast.makeText(context, context.getResources().getString(R.string.send_data_null), Toast.LENGTH_LONG).show();
		}

	}
	
	DataPacket[] pendingPackets = null;
	
	/**
	 * Text sends and image sends both report to this one callback, which is bound to this
	 * activity.
	 */
	ResultCallback sendCallback = new HostResultCallback(this);
	
	
	/*
	 * 发送所选的图片文件数据给设备
	 */
	
	final void sendSelectedData(){
		
		// With a label selected, a 6000 ms timeout starts and the command code whose label matches
		// is sent. If no label matches, nothing is sent but the timeout still runs. An empty label
		// gives the same toast as empty text.
		if(!LedImageAdapter.selectedLabel.equals("")){		
			timeoutController.startTimeout(6000L);				 
			   if (LedImageAdapter.selectedLabel == getString(R.string.str_sms)){
				   SpareActivity.bluetoothService.sendImage(CommandCodes.SMS, 249, sendCallback);
			   }
			   if (LedImageAdapter.selectedLabel == getString(R.string.str_telephone)) {
				   SpareActivity.bluetoothService.sendImage(CommandCodes.TELEPHONE, 249, sendCallback);
			   }
			   if (LedImageAdapter.selectedLabel == getString(R.string.str_Bubbles)) {
				   SpareActivity.bluetoothService.sendImage(CommandCodes.BUBBLES, 249, sendCallback);
			   }
			   if (LedImageAdapter.selectedLabel == getString(R.string.str_Star)) {
				   SpareActivity.bluetoothService.sendImage(CommandCodes.STAR, 249, sendCallback);
			   }
			   if (LedImageAdapter.selectedLabel == getString(R.string.str_email)) {
				   SpareActivity.bluetoothService.sendImage(CommandCodes.EMAIL, 249, sendCallback);
			   }
			   if (LedImageAdapter.selectedLabel == getString(R.string.str_chat)) {				
				   SpareActivity.bluetoothService.sendImage(CommandCodes.CHAT, 249, sendCallback);
			   }
			   if (LedImageAdapter.selectedLabel == getString(R.string.str_clock)) {
				   SpareActivity.bluetoothService.sendImage(CommandCodes.CLOCK, 249, sendCallback);
			   }
			   if (LedImageAdapter.selectedLabel == getString(R.string.str_dove)) {
				   SpareActivity.bluetoothService.sendImage(CommandCodes.DOVE, 249, sendCallback);
			   }
			   if (LedImageAdapter.selectedLabel == getString(R.string.str_flowers)) {
				   SpareActivity.bluetoothService.sendImage(CommandCodes.FLOWERS, 249, sendCallback);
			   }
			   if (LedImageAdapter.selectedLabel == getString(R.string.str_insect)) {
				   SpareActivity.bluetoothService.sendImage(CommandCodes.INSECT, 249, sendCallback);
			   }
			   if (LedImageAdapter.selectedLabel == getString(R.string.str_weather)) {
				   SpareActivity.bluetoothService.sendImage(CommandCodes.WEATHER, 249, sendCallback);
			   }
			   if (LedImageAdapter.selectedLabel == getString(R.string.str_love)) {
				   SpareActivity.bluetoothService.sendImage(CommandCodes.LOVE, 249, sendCallback);				   
			   }
			   if (LedImageAdapter.selectedLabel == getString(R.string.str_bowling)) {
				   SpareActivity.bluetoothService.sendImage(CommandCodes.BOWLING, 249, sendCallback);				  
			   }  			   
		}else{
			Toast.makeText(context, context.getResources().getString(R.string.send_data_null), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onTogglePerformed(Boolean arg) {
		// true switches to tab 1; false is ignored.
		if(arg){
			tabHost.setCurrentTab(1);
		}
	}

	@Override
	public void setPanelVisible(Boolean arg) {
		// true switches to tab 4; false is ignored.
		if(arg){
			tabHost.setCurrentTab(4);
		}
	}


	public void computeLayoutMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		float density = metrics.density;
		
		// Width: five-sixths of the screen (integer division) minus 50 dp, over 16 columns.
		// Height: the screen minus 50 dp, minus one 48th of that and 50 more pixels, over 48 rows.
		// Example: 1080x1920 at density 3 gives (900-150)/16 = 46 and (1770-36-50)/48 = 35.
		int cellWidth = (int) ((screenWidth / 6 * 5 - density * 50) / 16.0);
		LayoutMetrics.cellHeight = (int) ((screenHeight - density * 50
				- (int) ((screenHeight - density * 50) / 48.0) - 50) / 48.0);
		LayoutMetrics.cellWidth = cellWidth;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);

		context 				= 	FragmentHostActivity.this;
		AppManager.getInstance().addActivity(this);//将当期Activity添加到Activity栈中
		initViews();
		applyTabFromIntent();//初始化页面
		
		// Runs after the views are built, so the cell sizes are ready when the data objects below
		// are created.
		computeLayoutMetrics(); //计算图片的高宽
		dataEncoder         = 	new FontGlyphReader(FragmentHostActivity.this);
		dataSender			= 	DataSender.getInstance();		//数据处理封装类
		/*
		 * 取出计时器剩余时间
		 */
	    Counter.count = PreferenceStore.getInt(this,1,"alarm");
	    // Both send methods start this controller, so it must exist before any send.
	    timeoutController = new TimeoutController(context);
	    handler = new Handler(new HostHandlerCallback(this));
	}
}

/*
 * Shows a pull-to-refresh list of Bluetooth LE devices, runs five-second scans, and lets the user
 * connect to one entry or drop the current link. onResume gets the adapter and either asks the
 * system to enable Bluetooth or adds the saved device to the list; onActivityResult adds it after
 * the enable request or closes the screen on cancel. scanLeDevices posts its stop task on
 * scanHandler, so a scan may only start after onResume has created that handler. The devices list
 * is shared with DeviceAdapter, and connection state lives in static fields of BluetoothLeService
 * and in SpareActivity.bluetoothService.
 */
package com.zenvevia.powerbank.ui.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.powerbank.R;
import com.zenvevia.powerbank.history.DeviceAdapter;
import com.zenvevia.powerbank.history.DeviceItem;
import com.zenvevia.powerbank.view.RefreshableView;
import com.zenvevia.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class DevScanActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	RefreshableView refreshableView;
	private ListView deviceListView;
	private RelativeLayout backLayout;
	private RelativeLayout disconnectLayout;
	
	/**
	 * The same list instance is handed to DeviceAdapter in onCreate, so any change needs
	 * notifyDataSetChanged before the list view shows it.
	 */
	List devices = new ArrayList();
	private Context context;
	DeviceAdapter deviceAdapter = null;
	BluetoothAdapter bluetoothAdapter;
	
	/**
	 * Must run after findViews, because the views are null until then.
	 */
	private void setListeners() {
		deviceListView.setOnItemClickListener(this);
		backLayout.setOnClickListener(this);
		disconnectLayout.setOnClickListener(this);
	}

	private void findViews() {

		refreshableView	= (RefreshableView) findViewById(R.id.refreshable_view);
		deviceListView 	= (ListView) findViewById(R.id.listView_devscan_Device);
		backLayout 		= (RelativeLayout) findViewById(R.id.rl_but_back);
		disconnectLayout= (RelativeLayout) findViewById(R.id.rl_but_disconnect);
	}
	
	/*
	 * 断开当前设备
	 */
	public void disconnectDevice(){
		// Closes the link held by the shared service and clears the saved address and name, so
		// addMyDeviceToList stops adding that device back; the list is emptied even when no
		// service exists.
		if(SpareActivity.bluetoothService!=null){
			BluetoothLeService.connecting = false;//不在连接
			SpareActivity.bluetoothService.disconnect();
			SpareActivity.bluetoothService.close();

			PreferenceStore.putString(this, 1, "MyAddress", "");
			PreferenceStore.putString(this, 1, "mDeviceName", "");
			
			SpareActivity.bluetoothService.gatt = null;
			BluetoothLeService.writeChar = null;
			BluetoothLeService.notifyChar = null;
		}
		if(devices != null&&deviceAdapter!=null){
			devices.clear();
			deviceAdapter.notifyDataSetChanged();
		}
		
	}
	
	
	
	/**
	 * Recreated on every onResume; scanLeDevices(true) uses it directly, so a scan can only start
	 * after onResume.
	 */
	Handler scanHandler;
	/*
	 *扫描蓝牙设备
	 *
	 */
	Runnable stopScanTask;
	/**
	 * Any pending stop task is cancelled first, so a repeated refresh restarts the 5-second window
	 * instead of ending early. With true it posts a new stop task, sends what 1 to uiHandler and
	 * starts the LE scan; with false it stops the scan and ends the refresh animation.
	 */
	final void scanLeDevices(final boolean enable){		
		if(stopScanTask != null && scanHandler!= null){ 
			scanHandler.removeCallbacks(stopScanTask);
		}
		if (enable) {
			stopScanTask = new DevScanStopTask(this);//停止扫描超时
			scanHandler.postDelayed(stopScanTask, 5000);//5S后停止扫描
			
			Message msg = new Message();
			msg.what = 1;
			uiHandler.sendMessage(msg);
			
			if(bluetoothAdapter!=null){
			   bluetoothAdapter.startLeScan(leScanCallback);
			}
			
		} else {
			
			if(bluetoothAdapter!=null){
				bluetoothAdapter.stopLeScan(leScanCallback);
			}		
			
            if(refreshableView!=null)
          	refreshableView.finishRefreshing();
		}
	}
	
	/*
	 * 将我绑定的设置添加到列表中
	 */
		
	final void addMyDeviceToList(){
		// Runs only when an address is saved. An empty list gets the item directly; otherwise the
		// loop breaks on a matching address and appends the item only when it reaches the last
		// index without a match. Example: list [A, B] with saved C appends C at i=1, and the next
		// pass matches C and breaks.
		String MyAddress = PreferenceStore.getString(context,1,"MyAddress");		
		if(!MyAddress.equals("")){
			if(devices.size()>0){
				int i = 0;
				for( i=0;i<devices.size();i++){
					if(((DeviceItem) devices.get(i)).getAddress().equals(MyAddress))
						break;
					if(i == devices.size()-1){//说明devices中没有与myAddress相同的设备		
						DeviceItem item = new DeviceItem();
						if(BluetoothLeService.connected)
							item.setStatus(getString(R.string.str_connection_show));
						else
							item.setStatus(getString(R.string.str_disconnect_show));
						item.setAddress(PreferenceStore.getString(context,1,"MyAddress"));
						item.setName(PreferenceStore.getString(context,1,"mDeviceName"));
						devices.add(item);
					}
				}
			}else{//devices.size = 0;
				DeviceItem item = new DeviceItem();
				if(BluetoothLeService.connected)
					item.setStatus(getString(R.string.str_connection_show));
				else
					item.setStatus(getString(R.string.str_disconnect_show));
				item.setAddress(PreferenceStore.getString(context,1,"MyAddress"));
				item.setName(PreferenceStore.getString(context,1,"mDeviceName"));
				devices.add(item);
			}
			if(deviceAdapter!=null)
				deviceAdapter.notifyDataSetChanged();
		}
	}
   /*
    * 蓝牙开启请求返回
    */
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
    	// Refusing to turn on Bluetooth closes this screen.
    	if(resultCode == RESULT_CANCELED){
    		finish();
    	}else{
    		// Bluetooth is now on, so the saved device is added here, as onResume does when
    		// Bluetooth is already enabled.
    		addMyDeviceToList();		
    		super.onActivityResult(requestCode, resultCode, data);
    	}			
	}	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_but_back:
		     finish();
		     overridePendingTransition(0, R.anim.activity_close);
		     break;
		case R.id.rl_but_disconnect:
			 // Stopping the scan removes the pending stop task before the refresh view is started
			 // again.
			 disconnectDevice();
			 scanLeDevices(false);
			 if(refreshableView!=null)
			 refreshableView.startRefreshing();	
			 break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
        context = this;
        findViews();
        setListeners();
        deviceAdapter = new DeviceAdapter(this, devices);
        deviceListView.setAdapter(deviceAdapter);
        // Created here, before any scan can run, because scanLeDevices sends its what 1 message to
        // it.
        uiHandler = new Handler(new DevScanHandlerCallback(this));
        
        // Registered for GATT connect and disconnect broadcasts; unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		registerReceiver(gattReceiver, intentFilter);
		
		 refreshableView.setOnRefreshListener(new DevScanRefreshListener(this), 0);
	}
	
	public BroadcastReceiver gattReceiver = new DevScanGattReceiver(this);
	
	Handler uiHandler;
	BluetoothAdapter.LeScanCallback leScanCallback = new DevScanLeScanCallback(this);
	
	@Override
	protected void onDestroy() {
		// Stopping the scan also removes the stop task, so it cannot run after the activity is
		// gone.
		scanLeDevices(false);		
		if(gattReceiver!=null)
			unregisterReceiver(gattReceiver);
		if(bluetoothAdapter!=null)
			bluetoothAdapter = null;
		if(devices != null)
			devices.clear();		
		super.onDestroy();
	}

	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// An entry is acted on only if it shows the disconnected text and every entry shows that
		// text. Example: statuses [disconnected, connected] set flag to false at i=1, so nothing
		// happens.
		if(devices.size()<=0)
			return;
	
		if((((DeviceItem) devices.get(position)).getStatus().equals(getString(R.string.str_disconnect_show)))){//选择的为断开连接的设备

	            	boolean flag = true;
	            	for(int i=0;i<devices.size();i++){
	            		if(((DeviceItem) devices.get(i)).getStatus().equals(getString(R.string.str_disconnect_show))){
	            			flag = true;
	            		}else{
	            			flag = false;
	            			break;
	            		}
	            	}
	            	
	            	if(flag){//这里判断当前devices列表中的设备是否都处于断开连接
	            		// Name and address are stored statically in BluetoothLeService before
	            		// connect is called. The row and its TextView switch to the connecting
	            		// text at once, without an adapter refresh.
	            		BluetoothLeService.deviceName = (((DeviceItem) devices.get(position)).getName());
					    BluetoothLeService.deviceAddress = (((DeviceItem) devices.get(position)).getAddress());
					    if(SpareActivity.bluetoothService!=null){
					    	BluetoothLeService.connecting = true;
					    	SpareActivity.bluetoothService.connect((((DeviceItem) devices.get(position)).getAddress()));
					    	
					    } 
					    
					    ((DeviceItem) devices.get(position)).setStatus(getString(R.string.str_connection_showing));
					    TextView state= (TextView)view.findViewById(R.id.device_connect);
					    state.setText(R.string.str_connection_showing);	
	            	}              
          
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		 // Only the first back press is handled here; repeats go to the default handling.
		 if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
			finish();
			overridePendingTransition(0, R.anim.activity_close);
			return true;
		}
		return super.onKeyDown(keyCode, event); 
	}
	
	@Override
	protected void onResume() {
		// With no adapter the screen closes. If Bluetooth is off, the enable dialog starts with
		// request code 1 and the list is filled later in onActivityResult. An address that is
		// already listed is not added twice.
		scanHandler = new Handler();
		  final BluetoothManager bluetoothManager =
			     (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			 bluetoothAdapter = bluetoothManager.getAdapter();
			 
			 // Checks if Bluetooth is supported on the device.
			 if (bluetoothAdapter == null) {
			     finish();
			     
			 }else{
			
			 if (!bluetoothAdapter.isEnabled()) {
			     Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			     startActivityForResult(enableBtIntent, 1);
			 }else{
				 addMyDeviceToList();
			 }
		}
		super.onResume();
	}

}

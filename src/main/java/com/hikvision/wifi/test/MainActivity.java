/*
 * Test screen for Wi-Fi provisioning. The user fills in SSID, key, send interval and preamble
 * count. Start runs startConfig on a worker thread and then starts discovery. Cancel and onDestroy
 * stop both. Status lines and device found/lost callbacks arrive as what=1 messages, which
 * mHandler appends to contentTextView on the main thread.
 */
package com.hikvision.wifi.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.wifi.configuration.BaseUtil;
import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;

public class MainActivity extends Activity implements
		DeviceDiscoveryListener {
	private static final String TAG = "MainActivity";

	/**
	 * Prefilled into the key field on create.
	 */
	private static final String DEFAULT_KEY = "1234567890";
	private OneStepWifiConfigurationManager oneStepWifiConfigurationManager;

	private int maskPort = 15000;
	private String maskIpAddress;

	private EditText ssidEdit = null;
	private EditText keyEdit = null;
	private Button bn;
	private Button cancelBn;
	private Button refreshBn;
	
	/**
	 * Interval in milliseconds and preamble packet count; both are parsed inside the send thread.
	 */
	private EditText waitTime;
	private EditText frontCount;
	
	private TextView contentTextView = null;
	/**
	 * The last text sent to the handler; each message carries its own copy in obj, since callbacks
	 * from several threads can overwrite this before the handler runs.
	 */
	String content = null;

	private Toast mToast = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);

		/** 发送udp配置的按钮 **/
		bn = (Button) findViewById(R.id.btn_start);
		bn.setOnClickListener(new MyClickListener());

		/** 取消配置的按钮 **/
		cancelBn = (Button) findViewById(R.id.btn_cancel);
		cancelBn.setOnClickListener(new CancelClickListener());
		// Cancel stays unclickable until a send has started.
		cancelBn.setClickable(false);
		
		/** 刷新的按钮 **/
		refreshBn = (Button) findViewById(R.id.refresh);
		refreshBn.setOnClickListener(new RefreshClickListener());

		/** ssid编辑框 **/
		ssidEdit = (EditText) findViewById(R.id.ssid_et);

		/** key编辑框 **/
		keyEdit = (EditText) findViewById(R.id.key_et);
		
		waitTime = (EditText) findViewById(R.id.time_value);
		
		// Prefills the SSID with the currently connected network's.
		String connectedSSID = BaseUtil.getWifiSSID(getApplicationContext());
		ssidEdit.setText(connectedSSID);
		keyEdit.setText(DEFAULT_KEY);
		waitTime.setText("100");
		
		frontCount = (EditText) findViewById(R.id.front_count_value);
		frontCount.setText("5");

		/** 显示网关和配置信息的View **/
		contentTextView = (TextView) findViewById(R.id.test_tv);

		/** 获取网关的IP地址 **/
		maskIpAddress = BaseUtil.getMaskIpAddress(getApplicationContext());
		// Built with the gateway IP as the send target. The activity is registered as the
		// listener, so discovered devices reach onDeviceFound and onDeviceLost.
		oneStepWifiConfigurationManager = new OneStepWifiConfigurationManager(
						this,maskIpAddress);
		oneStepWifiConfigurationManager.setDeviceDiscoveryListener(this);
        
        mHandler.postDelayed(new Runnable(){  
            @Override
            public void run() {  
            }    
        }, 1000);  
	}

	private void setUp() {
		if (null != oneStepWifiConfigurationManager) {
			oneStepWifiConfigurationManager.startBonjour();
			bn.setEnabled(true);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the native sender and closes JmDNS so neither keeps running after the activity is
		// gone.
		if (null != oneStepWifiConfigurationManager) {
			oneStepWifiConfigurationManager.stopConfig();
			oneStepWifiConfigurationManager.stopBonjour();
		}
	}
	/**
	 * 刷新SSID点击事件监听器
	 *
	 */
	class RefreshClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			String connectedSSID = BaseUtil.getWifiSSID(getApplicationContext());
			ssidEdit.setText(connectedSSID);

			// The field is still overwritten, so it ends up empty when no Wi-Fi SSID is available.
			if (connectedSSID == null || connectedSSID.length() <= 0) {
				showToast("SSID 获取为空，请连接无线WIFI");
			}
		}
	}


	/**
	 * 取消发送点击事件监听器.
	 * 
	 */
	class CancelClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			oneStepWifiConfigurationManager .stopConfig();
			oneStepWifiConfigurationManager.stopBonjour();
			// Cancel is the only place that makes Start clickable again; a finished send does not.
			bn.setClickable(true);
			cancelBn.setClickable(false);
		}
	}

	/**
	 * 发送点击事件监听器
	 * 
	 */
	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			contentTextView.setText("");

			// 获取用户输入Ssid和Password
			final String ssidStr = ssidEdit.getText().toString();
			final String keyStr = keyEdit.getText().toString();
			final String waitTimeStr = waitTime.getText().toString();
			final String frontCountStr = frontCount.getText().toString();

			// Empty SSIDs are rejected before the buttons change, so the UI state is left
			// unchanged.
			if (ssidStr == null || ssidStr.length() == 0) {
				showToast("SSID 不能为空");
				return;
			}

			bn.setClickable(false);
			cancelBn.setClickable(true);

			Log.d(TAG, ssidStr + " " + maskIpAddress);

			// 开始启动配置线程
			new Thread(new Runnable() {
				@Override
				public void run() {
					// These are fallbacks for unparsable input. If the interval text is "abc", the
					// exception skips both parses, giving 50 and 5. If only the count is bad, the
					// parsed interval is kept and the count stays 5.
					int waitTime = 50;
					int frontCount = 5;
					try{
						waitTime = Integer.parseInt(waitTimeStr);
						frontCount = Integer.parseInt(frontCountStr);
					} catch(NumberFormatException e) {
						e.printStackTrace();
					}
					// frontCount and waitTime line up with the native config's frontCount and
					// waitTime parameters.
					int start = oneStepWifiConfigurationManager.startConfig(ssidStr, keyStr,frontCount,waitTime);
					if (start == OneStepWifiConfigurationManager.START_SUCESS) {
						Message msg = new Message();
						msg.what = 1;
						// The interval shown is the parsed number, but the preamble count is the
						// raw typed text, so it can differ from what was actually sent.
						msg.obj = content = "开始向网关地址: " + maskIpAddress + " 发送数据" + "\nssid: "
								+ ssidStr + "\nkey:" + keyStr
								+ "\n间隔:" + waitTime + "ms"
								+ "\n前导包：" + frontCountStr + "个";

						mHandler.sendMessage(msg);
					} else if (start == OneStepWifiConfigurationManager.PARAM_ERROR) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = content = "调用发送接口: 参数异常";
						mHandler.sendMessage(msg);
					} else if (start == OneStepWifiConfigurationManager.HAS_SENDING) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = content = "正在发送，请稍候...";
						mHandler.sendMessage(msg);
					}
					// Discovery starts after every Start press, whatever startConfig returned,
					// including PARAM_ERROR.
					oneStepWifiConfigurationManager.startBonjour();
				}
			}).start();
		}
	}

	/**
	 * Created on the main thread during construction, so handleMessage runs there and can update
	 * contentTextView.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String txt = contentTextView.getText().toString();
					// Appends rather than replaces, so output accumulates until the next Start
					// clears it.
					txt += "\n\n" + msg.obj;
					contentTextView.setText(txt);
					break;

				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onDeviceLost(DeviceInfo deviceInfo) {
		// JmDNS calls this from its own threads, so the text goes through mHandler instead of
		// touching the view.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = content = "lost device:\n" + deviceInfo.toString();
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void onDeviceFound(DeviceInfo deviceInfo) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = content = "find device:\n" + deviceInfo.toString();
		mHandler.sendMessage(msg);
	}

	/**
	 * 显示消息提示Toast
	 * 
	 * @param text
	 */
	protected void showToast(String text) {
		if (this.isFinishing()) {
			return;
		}
		if (text == null || text.equals("")) {
			return;
		}
		// One Toast is reused, so a new message replaces the shown text instead of queuing another
		// toast.
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}

}

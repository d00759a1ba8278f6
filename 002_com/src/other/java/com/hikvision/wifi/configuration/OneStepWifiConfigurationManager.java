/*
 * Sends Wi-Fi credentials to devices over UDP on a background thread, and finds devices on the
 * local network by DNS-SD browsing of two service types, reporting them to one
 * DeviceDiscoveryListener. startConfig hands the SSID and key to the UdpClient instance, and
 * stopConfig halts it; the stop flag makes a repeated startConfig end the earlier send first.
 * Discovery uses Android NsdManager when isSupportNSD is true and a JmDNS instance otherwise, and
 * each start method first calls its matching stop, so a new browse replaces the old one. Found and
 * lost services become DeviceInfo objects through parseServiceEvent, and NSD services without a
 * host address are resolved one at a time per service type and then reported again.
 */
package com.hikvision.wifi.configuration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.hikvision.wifi.UdpClient.UdpClient;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * Keeps two independent discovery channels, plain (TYPE) and smart (SMART_TYPE), each with its own
 * JmDNS field and NSD manager and listener fields; isSupportNSD decides which set of fields a
 * channel fills.
 */
@SuppressLint("NewApi")
public class OneStepWifiConfigurationManager {
	private static final String TAG = "OneStepWifiConfigurationManager";

	public static final int HAS_SENDING = 1;
	/**
	 * startConfig returns START_SUCESS once the send thread is launched and PARAM_ERROR for a null
	 * or empty SSID.
	 */
	public static final int START_SUCESS = 2;
	public static final int PARAM_ERROR = 3;
	private static final String TYPE = "_http._tcp.";
	private static final String SMART_TYPE ="_smart._tcp.";
	private Context context = null;
	/**
	 * Passed as the first argument of every UdpClient.config call.
	 */
	private String maskIpAddress = null;
	private UdpClient udpClient = null;
	/**
	 * Only startConfig and stopConfig change this flag, so after a send ends by itself it stays
	 * false and the next startConfig calls stopConfig first.
	 */
	private boolean stop = true;
	private JmDNS jmdns = null;
	private JmDNS smartJmdns = null;
	private DeviceDiscoveryListener devDiscoveryListen = null;
	
	private NsdManager mNsdManager = null;
	private NsdManager.DiscoveryListener mDiscoveryListener = null;
	/**
	 * A non-null value marks a plain-channel resolve in progress; the smart channel uses
	 * mSmartResolveListener the same way.
	 */
	private NsdManager.ResolveListener mResolveListener = null;
	
	private NsdManager mSmartNsdManager = null;
	private NsdManager.DiscoveryListener mSmartDiscoveryListener = null;
	private NsdManager.ResolveListener mSmartResolveListener = null;
	public OneStepWifiConfigurationManager(Context context,
			String maskIpAddress) {
		this.context = context;
		this.maskIpAddress = maskIpAddress;
	}
	public void setDeviceDiscoveryListener(DeviceDiscoveryListener l){
		this.devDiscoveryListen = l;
	}
	/**
	 * Every count and timing argument goes unchanged to UdpClient.config with maskIpAddress and a
	 * fixed 15000. The call runs on a new thread, so this method returns before any data is sent.
	 */
	public int startConfig(final String ssidStr, final String keyStr,
			final int seprator, final int frequency, final int packInterval,
			final int time1, final int time2, final int time3, final int time4,
			final int waitTime1, final int waitTime2, final int waitTime3,
			final int waitTime4) {
		// Ends the previous send before the parameters are checked, so even a call with a bad SSID
		// stops an earlier run.
		if (stop == false) {
			stopConfig();
		}

		Log.d(TAG, "startSendConfigData : ssidStr:" + ssidStr);

		if (ssidStr == null || ssidStr.length() <= 0) {
			return PARAM_ERROR;
		}

		// Fetched once and kept, so stopConfig acts on the same object that is sending.
		if (udpClient == null) {
			udpClient = UdpClient.getInstance();
		}

		// without a key the SSID itself is sent as key
		final String key = (keyStr != null && keyStr.isEmpty() == false) ? keyStr
				: new String(ssidStr);

		// Set before the thread starts, so a stopConfig called right after this method sees a
		// running send and stops the client.
		stop = false;
		new Thread(new Runnable() {

			@Override
			public void run() {
				udpClient.config(maskIpAddress, 15000, ssidStr, key, seprator,
						frequency, packInterval, time1, time2, time3, time4,
						waitTime1, waitTime2, waitTime3, waitTime4);
			}
		}).start();

		return START_SUCESS;
	}

	/**
	 * Uses fixed defaults: separator 5, frequency 200, packInterval 0, times 10, 20, 10, 20 and
	 * wait times 200, 1000, 200, 1000.
	 */
	public int startConfig(String ssidStr, String keyStr) {
		return startConfig(ssidStr, keyStr, 5, 200, 0, 10, 20, 10, 20, 200,
				1000, 200, 1000);
	}

	/**
	 * Also works before any startConfig: udpClient is still null then, and only the flag changes.
	 */
	public void stopConfig() {
		Log.d(TAG, "stopSendConfigData");
		stop = true;
		if (udpClient != null) {
			udpClient.stop();
		}
	}

	public void startBonjour() {
		// Releases any earlier browse and listeners before the fields are overwritten, so repeated
		// calls do not leave old discoveries running.
		stopBonjour();
		if(isSupportNSD()){
			mNsdManager = (NsdManager)context.getSystemService(Context.NSD_SERVICE);
		    if (mNsdManager != null) {
		    	mDiscoveryListener = getDiscoveryListener();
		    	// The listener stored here is not mSmartDiscoveryListener, so services it finds
		    	// without an address go to resolveServices.
		    	mNsdManager.discoverServices(TYPE,NsdManager.PROTOCOL_DNS_SD, mDiscoveryListener);
		    }
		}else{
			try {
				// If create throws, jmdns stays null (stopBonjour cleared it) and no listener is
				// added; the failure only shows in the log.
				jmdns = JmDNS.create();
				Log.e("OneStepWifiConfigurationManager", "bonjour find 启动bonjor成功");
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("bonjour find", "bonjour find 启动bonjor失败 "+e.toString());
			}
			if (jmdns != null) {
				jmdns.addServiceListener(TYPE,serviceListener);
			}
		}
	}

	public void stopBonjour() {
		if (jmdns != null) {
			jmdns.removeServiceListener(TYPE,serviceListener);
			Log.e("OneStepWifiConfigurationManager", "bonjour find 停止bonjor成功");

			try {
				jmdns.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("bonjour find", "bonjour find 停止bonjor失败 "+e.toString());
			}
			jmdns = null;

		}
		if(mNsdManager != null){
			try {
				// NsdManager throws IllegalArgumentException when the listener is not registered,
				// for example after discovery failed to start; it is logged and the fields are
				// still cleared.
				mNsdManager.stopServiceDiscovery(mDiscoveryListener);
			} catch (IllegalArgumentException e) {
				Log.d(TAG, "NSD stopServiceDiscovery: " + e.toString());
			}
			mDiscoveryListener = null;
			// Clearing this lets a later resolveServices start even when a pending resolve never
			// called back.
			mResolveListener = null;
			mNsdManager = null;
		}
	}

	/**
	 * Builds a DeviceInfo from a JmDNS event: the full service name, port and address from the
	 * attached ServiceInfo, then fields taken by position from the name. For "cam&T1&S9&WIFI" it
	 * sets type T1, serial S9 and state WIFI; a name without '&' sets only the name.
	 */
	private DeviceInfo parseServiceEvent(ServiceEvent ev) {
		ServiceInfo serviceInfo = ev.getInfo();
		Log.i(TAG, 
				new StringBuilder("bonjour find")
						.append(ev.getName()).append("\n")
						.append(serviceInfo.getApplication()).append("\n")
						.append(serviceInfo.getDomain()).append("\n")
						.append(serviceInfo.getNiceTextString()).append("\n")
						.append(serviceInfo.getPort()).append("\n")
						.append(serviceInfo.getPriority()).append("\n")
						.append(serviceInfo.getProtocol()).append("\n")
						.append(serviceInfo.getQualifiedName()).append("\n")
						.append(new String(serviceInfo.getTextBytes()))
						.append("\n").toString());
		DeviceInfo devInfo = new DeviceInfo();
		devInfo.setName(ev.getName());
		parseServiceInfo(serviceInfo,devInfo);

		// service name is "name&type&serialNo&state"
		String[] array = ev.getName().split("&");
		
		if(array.length >= 2){
			devInfo.setType(array[1]);
		}
		if(array.length >= 3){
			devInfo.setSerialNo(array[2]);
		}
		if(array.length >= 4){
			devInfo.setState(getState(array[3]));
		}
		return devInfo;
	}
	
	/**
	 * Sets the port, then the IP from the first address found in the order IPv4 list, IPv6 list,
	 * all addresses, getInetAddress, getAddress. If every source is empty, the IP stays unset; a
	 * null argument does nothing.
	 */
	private void parseServiceInfo(ServiceInfo serviceInfo,DeviceInfo devInfo) {
		if(serviceInfo == null || devInfo == null){
			return ;
		}
		devInfo.setPort(serviceInfo.getPort());
		InetAddress  address = serviceInfo.getAddress();
		InetAddress  inetAddress = serviceInfo.getInetAddress();
		
		InetAddress[]  inetAddresses = serviceInfo.getInetAddresses();
		
		Inet4Address[]  inet4Address = serviceInfo.getInet4Addresses();
		Inet6Address[]  inet6Address = serviceInfo.getInet6Addresses();
		if (inet4Address != null && inet4Address.length > 0) {
			   devInfo.setIp(inet4Address[0].getHostAddress());
			   Log.i(TAG,	"inet4Address:"+ inet4Address[0].getHostAddress());
		}else if(inet6Address != null && inet6Address.length > 0){
			devInfo.setIp(inet6Address[0].getHostAddress());
			Log.i(TAG, "inet6Address:"+inet6Address[0].getHostAddress());
		}else if(inetAddresses != null && inetAddresses.length > 0){
			devInfo.setIp(inetAddresses[0].getHostAddress());
			Log.i(TAG,	"inetAddresses:"+ inetAddresses[0].getHostAddress());
		}else if (inetAddress != null) {
			   devInfo.setIp(inetAddress.getHostAddress());
			   Log.i(TAG,	"inetAddress:"+ inetAddress.getHostAddress());
		}else if (address != null) {
			   devInfo.setIp(address.getHostAddress());
			   Log.i(TAG,	"address:"+ address.getHostAddress());
		}
	}
	/**
	 * Static NSD counterpart of the JmDNS parser. When getHost returns null, as for a service that
	 * is not yet resolved, no IP is set, and onServiceFound then starts a resolve.
	 */
	private static DeviceInfo parseServiceEvent(NsdServiceInfo service) {
		Log.d(TAG, "parseServiceEvent NsdServiceInfo:" +service.toString());
		DeviceInfo devInfo = new DeviceInfo();
		devInfo.setName(service.getServiceName());
		devInfo.setPort(service.getPort());
		InetAddress  addresses = service.getHost();
		if (addresses != null) {
			devInfo.setIp(addresses.getHostAddress());
			Log.d(TAG, "parseServiceEvent setIp:" +addresses.getHostAddress());
		}
		String[] array = service.getServiceName().split("&");
		
		if(array.length >= 2){
			devInfo.setType(array[1]);
		}
		if(array.length >= 3){
			devInfo.setSerialNo(array[2]);
		}
		if(array.length >= 4){
			devInfo.setState(getState(array[3]));
		}
		return devInfo;
	}

	/**
	 * Matches without regard to case; "ALARMREPORT" maps to REPORT, and any unknown text falls
	 * back to NOTH.
	 */
	private static DeviceInfo.DevceState getState(String string) {
		DeviceInfo.DevceState state = DeviceInfo.DevceState.NOTH;
		if(string.equalsIgnoreCase("NOTH")){
			state = DeviceInfo.DevceState.NOTH;
		}else if(string.equalsIgnoreCase("WIFI")){
			state = DeviceInfo.DevceState.WIFI;
		}else if(string.equalsIgnoreCase("PLAT")){
			state = DeviceInfo.DevceState.PLAT;
		}else if(string.equalsIgnoreCase("ALARMREPORT")){
			state = DeviceInfo.DevceState.REPORT;
		}
		return state;
	}
	
	
	/**
	 * Smart-channel twin of startBonjour, using SMART_TYPE and the mSmart and smartJmdns fields so
	 * both channels can browse at once.
	 */
	public void startSmartBonjour() {
		stopSmartBonjour();
		
		if(isSupportNSD()){
			mSmartNsdManager = (NsdManager)context.getSystemService(Context.NSD_SERVICE);
			if(mSmartNsdManager != null){
				mSmartDiscoveryListener = getDiscoveryListener();
		    	mSmartNsdManager.discoverServices(SMART_TYPE,NsdManager.PROTOCOL_DNS_SD, mSmartDiscoveryListener);
			}
		}else{
			try {
				smartJmdns = JmDNS.create();
				Log.e("OneStepWifiConfigurationManager", "startSmartBonjour create");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (smartJmdns != null) {
				smartJmdns.addServiceListener(SMART_TYPE,smartServiceListener);
			}
		}
	}

	public void stopSmartBonjour() {
		if (smartJmdns != null) {
			smartJmdns.removeServiceListener(SMART_TYPE,smartServiceListener);
			try {
				smartJmdns.close();
				Log.e("OneStepWifiConfigurationManager", "stopSmartBonjour close");
			} catch (IOException e) {
				e.printStackTrace();
			}
			smartJmdns = null;
		}
		if(mSmartNsdManager != null){
			mSmartNsdManager.stopServiceDiscovery(mSmartDiscoveryListener);
			mSmartDiscoveryListener = null;
			mSmartResolveListener = null;
			mSmartNsdManager = null;
		}
	}

	private ServiceListener serviceListener = new ServiceListener() {
		@Override
		public void serviceAdded(ServiceEvent ev) {

			Log.e("OneStepWifiConfigurationManager",
					"bonjour find 收到消息 serviceAdded ");
			// Asks JmDNS to resolve the service, waiting up to 100 ms, before the event is parsed;
			// if the parsed device still has no IP, the resolved ServiceInfo is read again to fill
			// it.
			ev.getDNS().requestServiceInfo(ev.getType(), ev.getName(), 100);
			
			DeviceInfo devInfo = parseServiceEvent(ev);
			if(devInfo != null && TextUtils.isEmpty(devInfo.getIp())){
				ServiceInfo serviceInfo = ev.getDNS().getServiceInfo(ev.getType(), ev.getName());
				Log.i(TAG, "getServiceInfo: "+serviceInfo);
				parseServiceInfo(serviceInfo,devInfo);
			}
			if(devDiscoveryListen != null){
				// The device is reported even when its IP is still empty.
				devDiscoveryListen.onDeviceFound(devInfo);
			}
		}
		@Override
		public void serviceRemoved(ServiceEvent ev) {
			Log.e("OneStepWifiConfigurationManager",
					"bonjour find 收到消息 Removed ");
			// Built from the removal event alone, so the lost device may carry no address.
			DeviceInfo devInfo = parseServiceEvent(ev);
			if(devDiscoveryListen != null){
				devDiscoveryListen.onDeviceLost(devInfo);
			}
		}
		// Resolved events are only logged; devices are reported from serviceAdded.
		@Override
		public void serviceResolved(ServiceEvent ev) {
			Log.e("OneStepWifiConfigurationManager",
					"bonjour find 收到消息 Resolved ");

		}

	};
	/**
	 * Behaves like serviceListener, but reads service info through the smartJmdns field rather
	 * than the event's JmDNS.
	 */
	private ServiceListener smartServiceListener = new ServiceListener() {
		@Override
		public void serviceResolved(ServiceEvent ev) {
			Log.i(TAG, "smart serviceResolved");
		}
		@Override
		public void serviceRemoved(ServiceEvent ev) {
			Log.i(TAG, "smart serviceRemoved");
			DeviceInfo devInfo = parseServiceEvent(ev);
			if(devDiscoveryListen != null){
				devDiscoveryListen.onDeviceLost(devInfo);
			}
		}
		@Override
		public void serviceAdded(ServiceEvent ev) {
			Log.i(TAG, "smart serviceAdded");
			smartJmdns.requestServiceInfo(ev.getType(), ev.getName(), 100);
			DeviceInfo devInfo = parseServiceEvent(ev);
			if(devInfo != null && TextUtils.isEmpty(devInfo.getIp())){
				ServiceInfo serviceInfo = smartJmdns.getServiceInfo(ev.getType(), ev.getName());
				Log.i(TAG, "getServiceInfo: "+serviceInfo);
				parseServiceInfo(serviceInfo,devInfo);
			}
			if(devDiscoveryListen != null){
				devDiscoveryListen.onDeviceFound(devInfo);
			}
		}
	};
	/**
	 * Returns a new listener on each call, and both channels use this one class; a found service
	 * is reported at once, and if it has no IP it is resolved, which reports it again with an
	 * address.
	 */
	private NsdManager.DiscoveryListener getDiscoveryListener() {
		return  new NsdManager.DiscoveryListener() {
	            @Override
	            public void onDiscoveryStarted(String regType) {
	                Log.d(TAG, "NSD Service discovery started……");
	            }
	            @Override
	            public void onServiceFound(final NsdServiceInfo service) {
	                Log.d(TAG, "NSD 找到新的设备！name:"+service.getServiceName());
	                DeviceInfo devInfo = parseServiceEvent(service);
	        		if(devDiscoveryListen != null){
	        			devDiscoveryListen.onDeviceFound(devInfo);
	        		}
	        		if(TextUtils.isEmpty(devInfo.getIp())){
	        			// Chooses the resolver by identity. This works because startSmartBonjour
	        			// stores the listener in mSmartDiscoveryListener before discoverServices
	        			// can call back.
	        			if (this == mSmartDiscoveryListener) {
	        				resolveSmartServices(service);
	        			} else {
	        				resolveServices(service);
	        			}
	        		}
	            }
	            @Override
	            public void onServiceLost(final NsdServiceInfo service) {
	                Log.d(TAG, "NSD 设备已注销 name:" +service.getServiceName()+ "设备已注销！");
	                DeviceInfo devInfo = parseServiceEvent(service);
	        		if(devDiscoveryListen != null){
	        			devDiscoveryListen.onDeviceLost(devInfo);
	        		}
	            }
	            @Override
	            public void onDiscoveryStopped(String serviceType) {
	                Log.d(TAG, "NSD Discovery stopped: " + serviceType);
	            }
	            @Override
	            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
	                // Start and stop failures go to the discovery listener's onError with the NSD
	                // error code.
	                Log.d(TAG,"NSD onStartDiscoveryFailed."+errorCode); 
	        		if(devDiscoveryListen != null){
	        			devDiscoveryListen.onError("NSD onStartDiscoveryFailed.", errorCode);
	        		}
	            }
	            @Override
	            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
	            	Log.d(TAG,"NSD Discovery failed: Error code:" + errorCode);
	        		if(devDiscoveryListen != null){
	        			devDiscoveryListen.onError("NSD onStopDiscoveryFailed.", errorCode);
	        		}
	            }
			};
	}
	
	/**
	 * NsdManager exists from API level 16; older devices fall back to JmDNS.
	 */
	public static boolean isSupportNSD(){
	     if(Build.VERSION.SDK_INT>=16){
	         return true;
	     }else {
	         return false;
	     }
	}
	
	/**
	 * Each resolve listener is used for one resolve. It releases its channel's busy marker first,
	 * so the next resolve on that channel can begin.
	 */
	private NsdManager.ResolveListener getResolveListener() {
		return new NsdManager.ResolveListener() {
	            @Override
	            public void onServiceResolved(NsdServiceInfo serviceInfo) {
					Log.d(TAG, "onServiceResolved serviceInfo = " + serviceInfo);
					releaseResolveListener(this);
					DeviceInfo devInfo = parseServiceEvent(serviceInfo);
					if (devDiscoveryListen != null) {
						devDiscoveryListen.onDeviceFound(devInfo);
					}
	            }
	            @Override
	            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
	                Log.d(TAG, "Resolve failed:" + errorCode + ", serviceInfo = " + serviceInfo);
					releaseResolveListener(this);
					// Even on failure, a service that already carries a host and a nonzero port is
					// reported as found.
					if (serviceInfo != null && serviceInfo.getHost() != null
							&& serviceInfo.getPort() != 0) {
						DeviceInfo devInfo = parseServiceEvent(serviceInfo);
						if (devDiscoveryListen != null) {
							devDiscoveryListen.onDeviceFound(devInfo);
						}
					}
	            }
		};
	}
	/**
	 * Both channels get listeners from the same factory, so the listener is compared by identity
	 * with both fields and only the field that holds it is cleared.
	 */
	private void releaseResolveListener(NsdManager.ResolveListener listener) {
		if (mResolveListener == listener) {
			mResolveListener = null;
		}
		if (mSmartResolveListener == listener) {
			mSmartResolveListener = null;
		}
	}
	/**
	 * Resolve available service for further information
	 */
	public boolean resolveServices(NsdServiceInfo service){
		// Returns true only when a resolve request was issued; the result arrives later in the
		// resolve listener.
		boolean result = true;
		Log.i(TAG, "start resolve");
		// A non-null mResolveListener blocks new resolves until the running resolve ends or
		// stopBonjour clears it, so at most one resolve runs at a time; calls meanwhile return false.
		if(mNsdManager != null && mResolveListener == null){
			// A service without a name or type is refused with false, and no listener is
			// registered.
			if (service != null
					&& !TextUtils.isEmpty(service.getServiceName())
					&& !TextUtils.isEmpty(service.getServiceType())) {
				mResolveListener = getResolveListener();
				mNsdManager.resolveService(service, mResolveListener);
			}else{
				result = false;
			}
		}else{
			result = false;
		}
		return result;
	}
	
	/**
	 * Resolve available service for further information
	 */
	public boolean resolveSmartServices(NsdServiceInfo service){
		boolean result = true;
		Log.i(TAG, "start smart resolve");
		// Same gating as resolveServices, but on the smart channel's fields, so a smart resolve
		// does not wait on a plain one.
		if (mSmartNsdManager != null && mSmartResolveListener == null) {

			if (service != null && !TextUtils.isEmpty(service.getServiceName())
					&& !TextUtils.isEmpty(service.getServiceType())) {

				mSmartResolveListener = getResolveListener();
				mSmartNsdManager.resolveService(service, mSmartResolveListener);
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}
}

package com.hikvision.wifi.configuration;

/**
 * OneStepWifiConfigurationManager calls these from JmDNS callback threads, not the UI thread.
 */
public interface DeviceDiscoveryListener {
	
	/**
	 * callback, after find the new device.
	 * 
	 * @param deviceInfo new device's info.
	 */
	void onDeviceFound(DeviceInfo deviceInfo);
	
	/**
	 * callback, when device quit or lost.
	 *
	 * @param deviceInfo lost device's info.
	 */
	void onDeviceLost(DeviceInfo deviceInfo);

}

package com.hikvision.wifi.configuration;

import android.content.Context;

/**
 * Discovery contract; NSDBonjour implements it, while OneStepWifiConfigurationManager offers the
 * same calls without implementing it.
 */
public interface IBonjour {
	
	/**
	 * start find device thread in the lan.
	 * 
	 * @param context context
	 */
	void startBonjour(Context context);
	
	
	/**
	 * stop find device thread in the lan.
	 */
	void stopBonjour();
	
	/**
	 * set listener to response device found or lost.
	 * 
	 * @param l DeviceDiscoveryListener.
	 */
	void setDeviceDiscoveryListener(DeviceDiscoveryListener l);
	
	
	/**
	 * set device broadcast filter, eg. "_http._tcp.local."
	 * 
	 * @param stype service type
	 */
	void setServiceType(String stype);

}

/*
 * Abstract base that stores a service type and a discovery listener. startBonjour and stopBonjour
 * have empty bodies, and nothing here calls the listener.
 */
package com.hikvision.wifi.configuration;

public abstract class Bonjour {
	private String serviceType;
	private DeviceDiscoveryListener listener;
	public void startBonjour() {
		
	}
	
	public void stopBonjour() {
		
	}
	
	public void setServiceType(String str) {
		serviceType = str;
	}
	
	public String getServiceType() {
		return serviceType;
	}
	
	public void setDeviceDiscoveryListener(DeviceDiscoveryListener l) {
		listener = l;
	}

}

/*
 * Implements IBonjour over Android's NSD service. startBonjour, stopBonjour and setServiceType
 * have empty bodies. Only the listener setter keeps what it is given, and nothing here calls that
 * listener.
 */
package com.hikvision.wifi.configuration;

import android.content.Context;
import android.net.nsd.NsdManager;

/**
 * IBonjour based on NsdManager; discovery is not implemented.
 */
public class NSDBonjour implements IBonjour {

	private DeviceDiscoveryListener listener = null;
	private NsdManager nsd = null;

	public NSDBonjour() {

	}

	@Override
	public void startBonjour(Context context) {

	}

	@Override
	public void stopBonjour() {

	}

	@Override
	public void setDeviceDiscoveryListener(DeviceDiscoveryListener l) {
		listener = l;
	}

	@Override
	public void setServiceType(String stype) {

	}

}

/*
 * Boot-time receiver that restarts the push service after the device starts, but only when the
 * stored start flag shows push was switched on; otherwise it does nothing.
 */
package com.oblatix.push.sdk.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblatix.push.sdk.utils.OblatixPushUtils;
import com.oblatix.push.sdk.utils.Logger;

/***
 * 开机启动后 重新启动push服务
 */
public class AndroidBootReceiver extends BroadcastReceiver {
	private static final String TAG = Logger.makeLogTag(AndroidBootReceiver.class);
	@Override
	public void onReceive(Context context, Intent intent) {
		if (OblatixPushUtils.getStartPush(context)) {
			OblatixPushUtils.actionCreate(context);
		}
	}
}

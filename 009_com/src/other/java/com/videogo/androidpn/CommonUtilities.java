package com.videogo.androidpn;

import android.content.Context;
import android.content.Intent;

import com.videogo.constant.Config;
import com.videogo.util.LocalInfo;

/**
 * GCM constants and helpers that broadcast received messages.
 */
public final class CommonUtilities {

    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCMDemo";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
    	// This overload broadcasts only when logging is enabled and GCM is the active transport.
    	if(Config.LOGGING){
    		if(LocalInfo.getInstance().getGCMRunning()){
    			Intent intent = new Intent("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION");
    			// setPackage restricts delivery to this app's own receivers.
    			intent.setPackage(context.getPackageName());
    	        intent.putExtra("NOTIFICATION_MESSAGE", message);
    	        context.sendBroadcast(intent);
    		}
    	}
    }

    /**
    *  需要处理消息内部扩展字段
    * @param context
    * @param message
    * @param extMessage
    */
   public static void displayMessage(Context context, String message,String extMessage) {
		// Unlike the two-argument overload, this is not gated on Config.LOGGING, and it also
		// carries the extension field.
		if(LocalInfo.getInstance().getGCMRunning()){
			  Intent intent = new Intent("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION");
			    intent.setPackage(context.getPackageName());
		        intent.putExtra("NOTIFICATION_MESSAGE", message);
		        intent.putExtra("NOTIFICATION_EXT", extMessage);
		        context.sendBroadcast(intent);
		}
   }
   	// GCM服务器地址
    static final String SERVER_URL = "http://push-server.example/gcm-demo";

    // Google project id
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

}

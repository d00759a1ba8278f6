package com.videogo.androidpn;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

import com.google.android.gcm.GCMRegistrar;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

/**
 * Service responsible for registering the device with GCM.
 */
public class GCMService extends Service {
    private static String TAG = "GCMService";
    
    AsyncTask<Void, Void, Void> registerTask;

    public static Intent getIntent(Context context) {
        return new Intent(context, GCMService.class);
    }

    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
    	super.onCreate();
    	// The service exists only for GCM mode; otherwise it stops itself at once.
    	if(!LocalInfo.getInstance().getGCMRunning()){
    		stopSelf();
        	return;
        }
    	
    	SharedPreferences prefs = getSharedPreferences("androidpn", 0);
    	// Any stored XMPP push account is cleared so it cannot be used alongside GCM.
    	AndroidpnUtils.removePushAccount(prefs);
        
        // Make sure the server URL and sender id are set.
        checkConstant(CommonUtilities.SERVER_URL, "SERVER_URL");
        // Only a null value throws; any non-null string passes.
        checkConstant(CommonUtilities.SENDER_ID, CommonUtilities.SENDER_ID);
        
        // Make sure the device has the proper dependencies.
        try {
			GCMRegistrar.checkDevice(getApplicationContext());
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
			LocalInfo.getInstance().setGCMRunning(false);
			AndroidpnUtils.startPushServer(getApplicationContext());
        	stopSelf();
        	return;
		} catch (Exception e){
			e.printStackTrace();
		}
        GCMRegistrar.checkManifest(getApplicationContext());
        
        // Get GCM registration id
        final String regId = GCMRegistrar.getRegistrationId(getApplicationContext());
        LogUtil.infoLog(TAG,"regId1: " + regId);
        // An empty id means the device is not yet registered with GCM.
        if (regId.equals("")) {
          // Automatically registers application on startup.
          GCMRegistrar.register(getApplicationContext(), CommonUtilities.SENDER_ID);
        } else {
          // Device is already registered on GCM, check server.
          if (GCMRegistrar.isRegisteredOnServer(getApplicationContext())) {
            // Skips registration.
          } 
          else  {
            // Try to register again, but not on the UI thread.
            // The task is cancelled in onDestroy().
        	final Context context=this;
            // Registration with the app server runs off the UI thread. On failure, the device is
            // unregistered from GCM so the next start registers afresh.
            registerTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    boolean registered =
                            ServerUtilities.register(context, regId);
                    // Registering with the app server failed, so
                    // unregister the device from GCM.
                    if (!registered) {
                        GCMRegistrar.unregister(getApplicationContext());
                    }
                    LogUtil.errorLog(TAG,registered?"GCM 注册成功...":"GCM 注册失败...");
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                	// Cleared so onDestroy does not try to cancel a finished task.
                	registerTask = null;
                }

            };
            registerTask.execute(null, null, null);
          }
        }
    }

 
    private void checkConstant(Object val, String name) {
        if (val == null) {
            throw new NullPointerException(
                    "Please set the " + name + "constant and recompile the app.");
        }
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
        if (registerTask != null) {
            registerTask.cancel(true);
        }
        
        try {
			// Stopping the service also unregisters the device from GCM; an
			// IllegalArgumentException here is only printed.
			if (GCMRegistrar.isRegistered(getApplicationContext())){
				GCMRegistrar.unregister(getApplicationContext());
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
        
        
        // Called last, after the task is cancelled and the device unregistered.
        GCMRegistrar.onDestroy(getApplicationContext());
    }



}

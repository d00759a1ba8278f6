/*
 * Runs Google Cloud Messaging (GCM) registration when LocalInfo says GCM push is enabled.
 * Otherwise, or when the device cannot use GCM, it falls back to AndroidpnUtils.startPushServer
 * and stops itself. A GCM registration id that already exists but is unknown to the server is sent
 * by a background AsyncTask through ServerUtilities.register. If that fails, the id is dropped
 * from GCM. onDestroy cancels the pending task and unregisters from GCM.
 */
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

public class GCMService extends Service {
	private static String TAG = "GCMService";
	AsyncTask<Void, Void, Void> registerTask;

	@Override
	public void onCreate() {
		super.onCreate();
		// When the GCM flag is off, the service stops before touching any registration state.
		if(!LocalInfo.getInstance().getGCMRunning()){
		    stopSelf();
            return;
        }

		SharedPreferences sharedPrefs = getSharedPreferences("androidpn", Context.MODE_PRIVATE);
		// Clears the stored push account in the same "androidpn" preferences file that
		// NotificationService uses.
		AndroidpnUtils.removePushAccount(sharedPrefs);

		checkConstant("http://push.example/gcm-demo","SERVER_URL");
		checkConstant("YOUR_GCM_SENDER_ID","YOUR_GCM_SENDER_ID");

		try {
			GCMRegistrar.checkDevice(getApplicationContext());
		}catch (UnsupportedOperationException e){
			e.printStackTrace();
            LocalInfo.getInstance().setGCMRunning(false);
            AndroidpnUtils.startPushServer(getApplicationContext());
            stopSelf();
            return;
        }catch (Exception e){
			e.printStackTrace();
		}

		GCMRegistrar.checkManifest(getApplicationContext());
		final String regId = GCMRegistrar.getRegistrationId(getApplicationContext());
		LogUtil.infoLog(TAG, "regId1: " + regId);
		// An empty id means GCM has not registered this device yet. The request is asynchronous,
		// so its result does not come back here.
		if (regId.equals("")) {
			GCMRegistrar.register(getApplicationContext(), "YOUR_GCM_SENDER_ID");
		} else {
			// ServerUtilities.register blocks through up to five attempts with sleeps between
			// them, so it runs off the main thread.
			if (!GCMRegistrar.isRegisteredOnServer(getApplicationContext())) {
				final Context context = GCMService.this;
				registerTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						boolean registered = ServerUtilities.register(context, regId);
						if (!registered) {
							// On failure the device is unregistered from GCM, so it does not stay
							// registered with an id the server never accepted.
							GCMRegistrar.unregister(getApplicationContext());
						}
						LogUtil.errorLog(TAG, registered?"GCM 注册成功...":"GCM 注册失败...");
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						registerTask = null;
					}
				};
				registerTask.execute(null, null, null);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, GCMService.class);
		return intent;
	}

	private void checkConstant(Object object, String name) {
		if (object == null) {
			throw new NullPointerException(
					"Please set the "+name+"constant and recompile the app.");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) interrupts the worker, and ServerUtilities.register returns false when its
		// retry sleep is interrupted.
		if (registerTask != null) {
			registerTask.cancel(true);
		}
		try {
			if (GCMRegistrar.isRegistered(getApplicationContext())) {
				GCMRegistrar.unregister(getApplicationContext());
			}
		}catch (IllegalArgumentException e){
			e.printStackTrace();
		}
		GCMRegistrar.onDestroy(getApplicationContext());
	}
}

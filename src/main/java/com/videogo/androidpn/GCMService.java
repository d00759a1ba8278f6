/*
 * Sets up GCM push delivery for as long as the local GCM flag stays on, and stops itself at once
 * when that flag is off. On creation it hands the shared "androidpn" preferences to
 * AndroidpnUtils.removePushAccount and checks GCM support on the device. If the device cannot use
 * GCM, it clears the flag, starts the other push path through AndroidpnUtils.startPushServer and
 * stops. Otherwise it either asks GCM for a registration id, or, if an id exists but the app
 * server has not recorded it, registers that id on a background task. mRegisterTask is shared by
 * onCreate, the task's onPostExecute and onDestroy.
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

	public static Intent getIntent(Context context) {
		return new Intent(context, GCMService.class);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only ever started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stops before any registration work; without the return, setup would carry on in a
		// service that is shutting down.
		if (!LocalInfo.getInstance().getGCMRunning()) {
			this.stopSelf();
			return;
		}
		SharedPreferences sharedPrefs = this.getSharedPreferences(
				"androidpn", Context.MODE_PRIVATE);
		AndroidpnUtils.removePushAccount(sharedPrefs);

		checkNotNull(CommonUtilities.SERVER_URL, "SERVER_URL");
        checkNotNull(CommonUtilities.SENDER_ID, CommonUtilities.SENDER_ID);
        // Make sure the device has the proper dependencies.
		try{
			// checkDevice throws UnsupportedOperationException when GCM is unavailable on the
			// device. Only that case switches to the other push path; any other exception is
			// printed and setup continues.
			GCMRegistrar.checkDevice(this.getApplicationContext());
		}catch (UnsupportedOperationException e){
			e.printStackTrace();
			LocalInfo.getInstance().setGCMRunning(false);
			AndroidpnUtils.startPushServer(getApplicationContext());
			this.stopSelf();
			return;
		}catch (Exception e){
			e.printStackTrace();
		}

		GCMRegistrar.checkManifest(this.getApplicationContext());
		final String regId = GCMRegistrar.getRegistrationId(this
				.getApplicationContext());
		LogUtil.infoLog(TAG, "regId1: " + regId);
		// An empty id means GCM has never registered this app. register only sends the request and
		// does not wait for an id.
		if (regId.equals("")) {
			// Automatically registers application on startup.
			GCMRegistrar
					.register(this.getApplicationContext(), new String[] { CommonUtilities.SENDER_ID });
		} else {
			// Device is already registered on GCM, check server.
			if (!GCMRegistrar.isRegisteredOnServer(this.getApplicationContext())) {
				final Context context = this;
				// ServerUtilities.register can sleep between retries and does network calls, so it
				// runs off the main thread.
				mRegisterTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						boolean registered = ServerUtilities.register(context,
								regId);
						// At this point all attempts to register with the app
						// server failed, so we need to unregister the device
						// from GCM - the app will try to register again when
						// it is restarted.
						if (!registered) {
							// Dropping the GCM registration makes the next start take the register
							// branch again.
							GCMRegistrar.unregister(GCMService.this.getApplicationContext());
						}
						LogUtil.errorLog(TAG,registered?"GCM 注册成功...":"GCM 注册失败...");
						
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Clearing the field tells onDestroy there is no running task left to
						// cancel.
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);
			}
		}
	}

	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(
					"Please set the " + name
							+ "constant and recompile the app.");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRegisterTask != null) {
			// cancel(true) interrupts the worker; ServerUtilities.register then returns false, so
			// the failure branch also unregisters from GCM.
			mRegisterTask.cancel(true);
		}
		// Unregister from GCM
		try{
			// An IllegalArgumentException thrown here is only printed, so the cleanup below still
			// runs.
			if (GCMRegistrar.isRegistered(this.getApplicationContext())) {
				GCMRegistrar.unregister(this.getApplicationContext());
			}
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		}
		
		GCMRegistrar.onDestroy(this.getApplicationContext());
	}

	AsyncTask<Void, Void, Void> mRegisterTask;
}

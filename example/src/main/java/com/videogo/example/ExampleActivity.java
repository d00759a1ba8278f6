/*
 * Builds a screen with a text log above a video surface and starts the SDK against the server
 * address taken from the starting intent. A new thread then logs in, lists the cameras and plays
 * the first one on the surface. Every status line goes through show, which posts to the UI thread,
 * and player messages arrive on the main looper through mPlayerHandler, so the text view is
 * touched only on the UI thread. onDestroy stops whatever playback was started.
 */
package com.videogo.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.OblatixAPI;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.req.LoginInfo;
import com.videogo.util.MD5Util;

import java.util.List;

/**
 * An app's screen that uses the SDK: it starts it, points it at the cloud, logs in, lists the
 * cameras and plays the first one, and shows what it gets. The cloud's address, account and
 * password come with the intent that starts it.
 */
public class ExampleActivity extends Activity {

    public static final String EXTRA_SERVER_URL = "server_url";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_PASSWORD = "password";

    private TextView mText;
    private SurfaceView mSurface;
    private EZPlayer mPlayer;

    /** The player's messages, as this screen names them. */
    private final Handler mPlayerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Codes other than the five listed fall to default and add no line.
            switch (msg.what) {
                case 125:
                    show("Player: starting");
                    break;
                case 126:
                    show("Player: connecting");
                    break;
                case 127:
                    show("Player: connected");
                    break;
                case 102:
                    // arg1 and arg2 are printed joined by an x, so arg1 640 and arg2 480 show as
                    // first frame 640x480, which is one of the texts ExampleRun waits for.
                    show("Player: first frame " + msg.arg1 + "x" + msg.arg2);
                    break;
                case 103:
                    // The line contains failed, so ExampleRun's wait ends on it just as it does on
                    // Login failed.
                    show("Player: failed " + msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mText = new TextView(this);
        layout.addView(mText);
        mSurface = new SurfaceView(this);
        // LayoutParams sizes are in pixels, so the surface gets the full width and a fixed height
        // of 480 pixels.
        layout.addView(mSurface, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 480));
        setContentView(layout);

        OblatixAPI.init(getApplication(), "example-app-key");
        final String serverUrl = getIntent().getStringExtra(EXTRA_SERVER_URL);
        // The same address is passed as both arguments.
        OblatixAPI.getInstance().setServerUrl(serverUrl, serverUrl);
        show("Server: " + serverUrl);

        final LoginInfo loginInfo = new LoginInfo();
        loginInfo.setAccount(getIntent().getStringExtra(EXTRA_ACCOUNT));
        // Only the MD5 digest of the password goes into the login info, made by the same MD5Util
        // call ExampleRun uses when it registers the account, so the two values match.
        loginInfo.setPassword(MD5Util.md5Crypto(getIntent().getStringExtra(EXTRA_PASSWORD)));
        // play is also called from this thread, so createPlayer and startRealPlay run off the UI
        // thread as well as the network calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OblatixAPI api = OblatixAPI.getInstance();
                    api.login(loginInfo);
                    show("Logged in as " + api.getUserName());
                    // A null list is counted as 0 cameras and, like an empty one, ends the thread
                    // before any play.
                    List<EZCameraInfo> cameras = api.getCameraList(0, 20);
                    show("Cameras: " + (cameras == null ? 0 : cameras.size()));
                    if (cameras == null || cameras.isEmpty()) {
                        return;
                    }
                    for (EZCameraInfo camera : cameras) {
                        // Any online status other than 1, including 0, is shown as offline.
                        show("  " + camera.getCameraId() + " " + camera.getCameraName()
                                + (camera.getOnlineStatus() == 1 ? " online" : " offline"));
                    }
                    // Only the first camera in the returned order is played.
                    play(cameras.get(0).getCameraId());
                } catch (BaseException e) {
                    // A BaseException from any call in the try lands here with the same prefix, so
                    // a failure after login also reads as Login failed.
                    show("Login failed: " + e.getErrorCode() + " " + e.getMessage());
                }
            }
        }).start();
    }

    /** Plays the camera on the screen's surface. */
    private void play(String cameraId) {
        mPlayer = OblatixAPI.getInstance().createPlayer(this, cameraId);
        if (mPlayer == null) {
            show("No player for " + cameraId);
            return;
        }
        // The holder and handler are attached before startRealPlay, so the first player messages
        // already reach mPlayerHandler.
        mPlayer.setSurfaceHold(mSurface.getHolder());
        mPlayer.setHandler(mPlayerHandler);
        show("Playing " + cameraId);
        mPlayer.startRealPlay();
    }

    @Override
    protected void onDestroy() {
        // mPlayer stays null when login failed, no camera was listed or createPlayer returned
        // null, and then nothing is stopped.
        if (mPlayer != null) {
            mPlayer.stopRealPlay();
        }
        super.onDestroy();
    }

    /** Adds a line to the screen, from any thread. */
    private void show(final String line) {
        // This lets the login thread call show; on the UI thread runOnUiThread runs the runnable
        // at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mText.append(line + "\n");
            }
        });
    }
}

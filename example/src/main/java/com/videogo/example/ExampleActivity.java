package com.videogo.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.videogo.exception.BaseException;
import com.videogo.openapi.OblatixAPI;
import com.videogo.openapi.bean.req.LoginInfo;
import com.videogo.util.MD5Util;

/**
 * An app's screen that uses the SDK: it starts it, points it at the cloud, logs in and shows what
 * it gets. The cloud's address, account and password come with the intent that starts it.
 */
public class ExampleActivity extends Activity {

    public static final String EXTRA_SERVER_URL = "server_url";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_PASSWORD = "password";

    private TextView mText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mText = new TextView(this);
        layout.addView(mText);
        setContentView(layout);

        OblatixAPI.init(getApplication(), "example-app-key");
        final String serverUrl = getIntent().getStringExtra(EXTRA_SERVER_URL);
        OblatixAPI.getInstance().setServerUrl(serverUrl, serverUrl);
        show("Server: " + serverUrl);

        final LoginInfo loginInfo = new LoginInfo();
        loginInfo.setAccount(getIntent().getStringExtra(EXTRA_ACCOUNT));
        loginInfo.setPassword(MD5Util.md5Crypto(getIntent().getStringExtra(EXTRA_PASSWORD)));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OblatixAPI api = OblatixAPI.getInstance();
                    api.login(loginInfo);
                    show("Logged in as " + api.getUserName());
                } catch (BaseException e) {
                    show("Login failed: " + e.getErrorCode() + " " + e.getMessage());
                }
            }
        }).start();
    }

    /** Adds a line to the screen, from any thread. */
    private void show(final String line) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mText.append(line + "\n");
            }
        });
    }
}

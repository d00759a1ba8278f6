package com.videogo.openapi;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stub.cloud.CloudServer;

/**
 * Starts the SDK as an app does (once: it is a singleton), against a fresh cloud stand-in per test.
 */
public abstract class CloudTestBase {

    protected CloudServer cloud;
    protected OblatixAPI api;

    @Before
    public void startCloud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OblatixAPI.init(app, "test-app-key", System.getProperty("java.library.path") + "/");
        api = OblatixAPI.getInstance();
        cloud = new CloudServer();
        api.setServerUrl(cloud.getUrl(), cloud.getUrl());
        api.setAccessToken("");
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }
}

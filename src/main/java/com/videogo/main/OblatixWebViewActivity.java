/*
 * Hosts a WebView that shows the open API server's login, add-device or device-settings page,
 * picked by the action int in the launching intent, and turns some of the URLs the page navigates
 * to into native work. onCreate runs prepareState, initViews, initTitleBar and initWebView in that
 * order because each one uses fields the previous one set: the API and animation, then the title
 * bar, then the web view. loadPage opens the page, as a POST form for the device actions or as a
 * GET of the authorize URL for login. MyWebViewClient passes navigations to checkUrlLoading, which
 * either finishes the activity with a broadcast after OAuth or add-device success, or starts one
 * of three AsyncTasks. These tasks share the cached camera and device info and report back by
 * calling JavaScript functions in the page.
 */
package com.videogo.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameramgt.CameraMgtCtrl;
import com.videogo.constant.UrlManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.storage.Storage;
import com.videogo.devicemgt.storage.StorageCtrl;
import com.videogo.deviceupgrade.DeviceUpgradeCtrl;
import com.videogo.exception.BaseException;
import com.videogo.openapi.OblatixAPI;
import com.videogo.openapi.bean.req.AddDeviceInfo;
import com.videogo.openapi.bean.req.BaseDeviceInfo;
import com.videogo.openapi.model.req.AddDeviceReq;
import com.videogo.openapi.model.req.SetDeviceReq;
import com.videogo.openapi.model.req.WebLoginReq;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.HttpUtils;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WebViewEx;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Webview activity.
 */
public class OblatixWebViewActivity extends Activity
{
    /**
     * Log tag shared by the activity and all its inner classes.
     */
    private static String TAG = "OblatixWebViewActivity";
    /**
     * The webview action login
     **/
    public static final int WEBVIEW_ACTION_LOGIN = 0;
    /**
     * The webview action adddevice
     **/
    public static final int WEBVIEW_ACTION_ADD_DEVICE = 1;
    /**
     * The webview action setdevice
     **/
    public static final int WEBVIEW_ACTION_SET_DEVICE = 2;
    /**
     * The success uri of oauth
     **/
    public static final String OAUTH_SUCCESS = "/oauth/success";
    /**
     * checkUrlLoading treats a URL containing either this or OAUTH_SUCCESS the same way, by
     * reading access_token from it.
     */
    public static final String AUTHORIZE_SUCCESS = "/oauth/authorize/success";
    /** the notice uri. **/
    public static final String NOTICE = "/api/web/notice";
    /** the navtive operation callback key. **/
    public static final String DEVICE_UPGRADE = "upload";
    /**
     * Matched with contains, and the trailing '?' keeps it from matching progress URLs: in
     * "diskFormatProgress?" the text after "diskFormat" is "P", not "?".
     */
    public static final String DEVICE_DISK_FORMAT = "diskFormat?";
    /**
     * Checked after DEVICE_DISK_FORMAT; it is still reached because a progress URL never contains
     * "diskFormat?".
     */
    public static final String DEVICE_DISK_FORMAT_PROGRESS = "diskFormatProgress?";

    private RelativeLayout rootLayout;
    private TitleBar titleBar;
    /** webview. **/
    private WebViewEx webView = null;
    /** progress icon. **/
    private ImageView progressIcon;
    /** view ids. **/
    private static final int LAYOUT_ID = 1;
    /**
     * The web view's BELOW rule in initViews refers to the title bar by this id, so the id must be
     * set on the title bar before that rule is used.
     */
    private static final int TITLE_BAR_ID = 2;
    private static final int WEBVIEW_ID = 3;
    private static final int PROGRESS_ID = 4;

    /** the action of current. **/
    private int action = WEBVIEW_ACTION_LOGIN;

    /**
     * Spins the refresh icon during a load; onPageStarted starts it and onPageFinished clears it,
     * and the icon's click handler reads its presence to tell whether a load is running.
     */
    private Animation rotateAnimation;

    /**
     * Last URL requested by loadPage; the WebViewClient methods take their own url parameter and
     * do not read this field.
     */
    private String url = null;

    /**
     * Set in prepareState; it is still null if onCreate returned early.
     */
    private OblatixAPI oblatixAPI = null;
    /**
     * The mCameraInfoEx used in format disk action
     **/
    private CameraInfoEx mCameraInfoEx = null;

    /**
     * Filled together with mCameraInfoEx by loadCameraInfo; once both are non-null they are reused
     * by every later task in this activity.
     */
    private DeviceInfoEx mDeviceInfoEx = null;

    /**
     * Written by GetStoragesStatuseTask on its background thread and read in its onPostExecute.
     */
    private List<Storage> storages = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A false result means the activity is already finishing, so no views are built.
        if (!prepareState())
        {
            return;
        }
        initViews();
        initTitleBar();
        initWebView();
    }

    /**
     * Reads the action from the intent. For login with an access token already stored, it
     * broadcasts OAuth success, finishes and returns false, so no web page is shown. Otherwise it
     * fetches the API instance, builds the spinner animation and returns true.
     */
    private boolean prepareState()
    {

        action = getIntent().getIntExtra("com.videogo.EXTRA_WEBVIEW_ACTION",
                WEBVIEW_ACTION_LOGIN);
        if (action == WEBVIEW_ACTION_LOGIN
                && !TextUtils.isEmpty(LocalInfo.getInstance().getAccessToken()))
        {
            UrlManager.init(LocalInfo.getInstance().getContext());
            Intent intent = new Intent();
            intent.setAction("com.videogo.action.OAUTH_SUCCESS_ACTION");
            sendBroadcast(intent);
            finish();
            return false;
        }

        oblatixAPI = OblatixAPI.getInstance();
        // Rotates 720 degrees about the icon's centre (0.5 of its own width and height) every 1200
        // ms, about 600 degrees a second. The linear interpolator and endless restart make the
        // spin keep a steady speed.
        rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        return true;

    }

    /**
     * Builds the layout in code. The root fills the window, the title bar wraps its content at the
     * top, and the web view fills the rest below it.
     */
    private void initViews()
    {
        rootLayout = new RelativeLayout(this);
        rootLayout.setId(LAYOUT_ID);
        rootLayout.setBackgroundColor(Color.rgb(240, 240, 243));
        FrameLayout.LayoutParams webLayoutLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addContentView(rootLayout, webLayoutLp);

        titleBar = new TitleBar(this);
        titleBar.setId(TITLE_BAR_ID);
        RelativeLayout.LayoutParams titleBarLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(titleBar, titleBarLp);

        webView = new WebViewEx(this);
        webView.setId(WEBVIEW_ID);
        RelativeLayout.LayoutParams webViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Without this rule the web view would start at the top and cover the title bar.
        webViewLp.addRule(RelativeLayout.BELOW, TITLE_BAR_ID);
        rootLayout.addView(webView, webViewLp);
    }

    private void initTitleBar()
    {
        // The login page gets no back button in the title bar; the hardware back key still works
        // through onKeyDown.
        if (action != WEBVIEW_ACTION_LOGIN)
        {
            titleBar.addBackButton(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBackPressed();
                }
            });
        }

        progressIcon = titleBar.addRightProgress();
        progressIcon.setId(PROGRESS_ID);
        progressIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The progress icon also works as a refresh button, but it reloads only when no
                // animation is attached, that is, when no load is in progress.
                if (null == progressIcon.getAnimation())
                {
                    loadPage(true);
                }
            }
        });
    }

    private void initWebView()
    {
        // JavaScript must be on because the tasks report results by loading javascript: URLs into
        // the page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        // Exposes androidJSAdapter to page scripts under the name deviceOperate.
        webView.addJavascriptInterface(new androidJSAdapter(), "deviceOperate");
        webView.setWebViewClient(new MyWebViewClient());
        webView.setDownloadListener(new MyDownloadListener());
        // Loading comes last, after the client and listener are set, so the first navigation
        // already passes through MyWebViewClient.
        loadPage(false);
    }

    /**
     * Add-device posts the device id and code, and set-device posts the device id. Any other
     * action gets the authorize URL by GET, or a plain reload when reload is true. For the two
     * device actions the reload flag is ignored and the form is posted again.
     */
    private void loadPage(boolean reload)
    {
        String deviceSerial = null;
        List<NameValuePair> nvp = null;
        Intent intent = getIntent();
        switch (action)
        {
        case WEBVIEW_ACTION_ADD_DEVICE:
            url = oblatixAPI.getServerUrl() + "/api/web/addPage";
            deviceSerial = intent.getStringExtra("com.videogo.EXTRA_DEVICE_ID");
            AddDeviceReq addDeviceReq = new AddDeviceReq();
            AddDeviceInfo addDeviceInfo = new AddDeviceInfo();
            addDeviceInfo.setDeviceId(deviceSerial);
            addDeviceInfo.setCode(intent.getStringExtra("com.videogo.EXTRA_DEVICE_CODE"));
            // postUrl takes the body as bytes, so the pairs from buidParams are encoded by
            // HttpUtils.getPostParam first.
            nvp = addDeviceReq.buidParams(addDeviceInfo);
            webView.postUrl(url, HttpUtils.getPostParam(nvp));
            break;
        case WEBVIEW_ACTION_SET_DEVICE:
            url = oblatixAPI.getServerUrl() + "/api/web/devicePage";
            SetDeviceReq setDeviceReq = new SetDeviceReq();
            BaseDeviceInfo baseDeviceInfo = new BaseDeviceInfo();
            deviceSerial = intent.getStringExtra("com.videogo.EXTRA_DEVICE_ID");
            baseDeviceInfo.setDeviceId(deviceSerial);
            nvp = setDeviceReq.buidParams(baseDeviceInfo);
            webView.postUrl(url, HttpUtils.getPostParam(nvp));
            break;
        default:
            if (!reload)
            {
                url = oblatixAPI.getOpenWebUrl() + "/oauth/authorize"
                        + WebLoginReq.getReqData();
                webView.loadUrl(url);
            }
            else
            {
                // A refresh reloads whatever page is current, which may have moved past the
                // authorize URL, rather than rebuilding it.
                webView.reload();
            }
            break;
        }
    }
    
    /**
     * Runs on the tasks' background threads. It returns at once when both objects are cached.
     * Otherwise it looks the camera up locally, and if that fails it calls getCameraDetail and
     * looks again. A BaseException there leaves mCameraInfoEx null. Device info is fetched only
     * when a camera was found, and a failure leaves mDeviceInfoEx null.
     */
    private void loadCameraInfo(String cameraId){
        if(mCameraInfoEx != null && mDeviceInfoEx != null){
            return;
        }
        mCameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
        if(mCameraInfoEx == null )
        {
            try {
                CameraMgtCtrl.getCameraDetail(cameraId);
                mCameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
            } catch (BaseException e) {
                e.printStackTrace();
                return;
            }
        }
        if(mCameraInfoEx != null){
            try {
                mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(mCameraInfoEx.getDeviceID());
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * The result is null when there is no network or no camera, 0 on success, or the error code of
     * the thrown BaseException.
     */
    private class FormatDiskTask extends AsyncTask<Integer, Void, Integer>{
        private String cameraId;
        
        public FormatDiskTask(String cameraId){
            super();
            this.cameraId = cameraId;            
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();            
        }
        
        protected Integer formatDisk(Integer... params){
            if (!ConnectionDetector.isNetworkAvailable(OblatixWebViewActivity.this)){
                LogUtil.debugLog(TAG, "isNetworkAvailable not");
                return null;
            }
            loadCameraInfo(cameraId);
            if(mCameraInfoEx == null){
                return null;
            }
            // checkUrlLoading passes position 0, so disk index 1 is sent to formatDiskByCAS.
            int position = params[0];
            int result = 0;
            try{
                StorageCtrl.getInstance().formatDiskByCAS(mCameraInfoEx.getDeviceID(), position+1);
            }catch (BaseException e){
                result = e.getErrorCode();
            }
            return result;
        }
        
        protected void showFormatResult(Integer result){
            // onPostExecute delegates here, so the superclass hook is called from this method.
            super.onPostExecute(result);
            // A null result and a nonzero code both end in diskFormatFailed().
            if((result != null) && (result == 0)){
                LogUtil.debugLog(TAG, "FormatDiskTask " + result.toString());
                webView.loadUrl("javascript:diskFormatSucceed()");
            }else{
                LogUtil.debugLog(TAG, "FormatDiskTask fail:" + result);
                webView.loadUrl("javascript:diskFormatFailed()");
            }
        }

        @Override
        protected void onPostExecute(Integer a) {            
            showFormatResult(a);
        }

        @Override
        protected Integer doInBackground(Integer... params) {            
            return formatDisk(params);
        }
    }
    
    /**
     * Queries storage status so the page can show format progress; it needs device info, not just
     * camera info.
     */
    private class GetStoragesStatuseTask extends AsyncTask<Void, Void, Integer>{
        private String cameraId;
        
        public GetStoragesStatuseTask(String cameraId){
            super();
            this.cameraId = cameraId;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();            
        }
        
        protected Integer fetchStorages(Void... params){
            if (!ConnectionDetector.isNetworkAvailable(OblatixWebViewActivity.this)){
                LogUtil.debugLog(TAG, "isNetworkAvailable not");
                return null;
            }
            loadCameraInfo(cameraId);
            if(mDeviceInfoEx == null) return null;
            int result = 0;
            try {
                // Devices that report V17 support are queried with getStoragesStatusByCAS, the
                // others with getStoragesStatus; both calls pass an empty second argument.
                if ((mDeviceInfoEx != null) && mDeviceInfoEx.isSupportV17()) {
                    storages = StorageCtrl.getInstance().getStoragesStatusByCAS(mDeviceInfoEx.getDeviceID(), "");   
                }else {
                    storages = StorageCtrl.getInstance().getStoragesStatus(mDeviceInfoEx.getDeviceID(), "");
                }
            } catch (BaseException e) {
                e.printStackTrace();
                result = e.getErrorCode();
            }
            return result;
        }
        
        protected void showStoragesStatus(Integer result){
            super.onPostExecute(result);
            // When there is no network or no device, no JavaScript is called, so the page gets no
            // progress callback at all.
            if(result == null) return;
            Storage storage = null;
            // Only the first storage in the list is reported.
            if(storages != null && storages.size() > 0){
                storage = storages.get(0);
            }
            // diskFormatProgress takes the error code, the format rate and the status. For
            // example, code 5 with a storage at rate 40 and status 2 gives diskFormatProgress(5,
            // 40,2). A success with an empty list still goes to the else branch and sends (0, 0,
            // 0).
            if((storage != null) && (result == 0)){
                LogUtil.debugLog(TAG, "GetStoragesStatuseTask success" + storage.getFormatRate());
                webView.loadUrl("javascript:diskFormatProgress(0,"+storage.getFormatRate()+","+storage.getStatus()+")");
            }else{
                LogUtil.debugLog(TAG, "GetStoragesStatuseTask fail" + result);
                if(storage != null){
                    webView.loadUrl("javascript:diskFormatProgress("+result+", "+ storage.getFormatRate()+","+storage.getStatus()+")");
                }
                else{
                    webView.loadUrl("javascript:diskFormatProgress("+result+", 0, 0)");
                }                
            }
        }

        @Override
        protected void onPostExecute(Integer a) {            
            showStoragesStatus(a);
        }

        @Override
        protected Integer doInBackground(Void... params) {            
            return fetchStorages(params);
        }
    }

    /**
     * The result is startDeviceUpgrade's return value; null means no network or no device info.
     */
    private class UpgradeDeviceTask extends AsyncTask<Void, Void, Integer>{
        private String cameraId;
        
        public UpgradeDeviceTask(String cameraId){
            super();
            this.cameraId = cameraId;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();            
        }
        
        protected Integer upgradeDevice(Void... params){
            if (!ConnectionDetector.isNetworkAvailable(OblatixWebViewActivity.this)){
                LogUtil.debugLog(TAG, "isNetworkAvailable not");
                return null;
            }
            loadCameraInfo(cameraId);
            if(mDeviceInfoEx != null){
                int result = DeviceUpgradeCtrl.getInstance().startDeviceUpgrade(mDeviceInfoEx);
                return result;
            }
            return null;
        }

        protected void showUpgradeResult(Integer result){
            super.onPostExecute(result);
            // Only 0 counts as success. The page must define upgradeSucceed and updateFailed
            // exactly as spelled here.
            if((result != null) && (result == 0)) {
                LogUtil.debugLog(TAG, "UpgradeDeviceTask " + result.toString());
                webView.loadUrl("javascript:upgradeSucceed()");
            }else {
                LogUtil.debugLog(TAG, "UpgradeDeviceTask fail:" + result);
                webView.loadUrl("javascript:updateFailed()");
            }
        }

        @Override
        protected void onPostExecute(Integer a) {            
            showUpgradeResult(a);
        }

        @Override
        protected Integer doInBackground(Void... params) {            
            return upgradeDevice(params);
        }
    }
    private class MyWebViewClient extends WebViewClient
    {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error)
        {
            // the default handling cancels the load on an invalid certificate
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                boolean isReload)
        {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // When the page has no title, the title bar keeps the "loading..." text that
            // onPageStarted set.
            if (webView.getTitle() != null)
            {
                titleBar.setTitle(webView.getTitle());
            }
            // Clearing the animation also makes the progress icon's tap act as a refresh again.
            progressIcon.clearAnimation();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            LogUtil.infoLog(TAG, "onPageStarted" + urlForLog(url));
            // On API levels below 14, checkUrlLoading also runs here; when it handles the URL, the
            // title and spinner updates are skipped.
            if (Build.VERSION.SDK_INT < 14 && checkUrlLoading(url))
            {
                return;
            }
            super.onPageStarted(view, url, favicon);
            titleBar.setTitle("loading...");
            progressIcon.startAnimation(rotateAnimation);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            LogUtil.infoLog(TAG, "shouldOverrideUrlLoading" + urlForLog(url));
            // Returning true keeps the WebView from loading a handled URL; every other URL gets
            // the default handling.
            if (!checkUrlLoading(url))
            {
                return super.shouldOverrideUrlLoading(view, url);
            }
            else
            {
                return true;
            }
        }

        /** Cuts off query and fragment, which may carry the access token or verify code, before logging. */
        private String urlForLog(String url)
        {
            if (url == null)
            {
                return null;
            }
            int end = url.length();
            int queryStart = url.indexOf('?');
            if (queryStart >= 0)
            {
                end = queryStart;
            }
            int fragmentStart = url.indexOf('#');
            if (fragmentStart >= 0 && fragmentStart < end)
            {
                end = fragmentStart;
            }
            return url.substring(0, end);
        }

        /** Whether the page currently shown in the webview is served by the open api server. */
        private boolean isServerPageShown()
        {
            String pageUrl = webView.getUrl();
            String serverUrl = oblatixAPI.getServerUrl();
            if (pageUrl == null || serverUrl == null)
            {
                return false;
            }
            String pageHost = Uri.parse(pageUrl).getHost();
            String serverHost = Uri.parse(serverUrl).getHost();
            return pageHost != null && pageHost.equalsIgnoreCase(serverHost);
        }

        /**
         * The order of checks matters. The OAuth and notice URLs are acted on whatever page is
         * shown. The three native operations run only when the current page is on the server host;
         * otherwise false lets the WebView load the URL normally. An OAuth URL with no
         * access_token, or a notice that matches neither branch, also ends in false.
         */
        private boolean checkUrlLoading(String url)
        {
            LogUtil.infoLog(TAG, "checkUrlLoading=" + urlForLog(url));
            if (url.contains(OAUTH_SUCCESS)
                    || url.contains(AUTHORIZE_SUCCESS))
            {
                String access_token = Utils.getUrlValue(url,
                        "access_token=", "&");
                if (access_token != null)
                {
                    oblatixAPI.setAccessToken(access_token);
                    Intent intent = new Intent();
                    intent.setAction("com.videogo.action.OAUTH_SUCCESS_ACTION");
                    sendBroadcast(intent);
                    finish();
                    return true;
                }
            }
            else if (url.contains(NOTICE))
            {
                int result = 0;
                try
                {
                    // Integer.valueOf throws NumberFormatException on a missing or non-numeric
                    // value, so result stays 0, which the set-device branch below treats as
                    // success.
                    result = Integer.valueOf(Utils.getUrlValue(url,
                            "resultCode=", "&"));
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
                if (action == WEBVIEW_ACTION_ADD_DEVICE
                        && result == 200) // 200 is success
                {
                    // The device id is read from the "devcieId=" key as spelled. The id, the code
                    // and the stored user name are passed to DevPwdUtil before the success
                    // broadcast.
                    String deviceId = Utils.getUrlValue(url, "devcieId=",
                            "&");
                    String verifyCode = Utils.getUrlValue(url, "code=",
                            "&");
                    DevPwdUtil.saveVerifyCodePwd(OblatixWebViewActivity.this,
                            deviceId, verifyCode, LocalInfo.getInstance()
                                    .getUserName());
                    Intent intent = new Intent();
                    intent.setAction("com.videogo.action.ADD_DEVICE_SUCCESS_ACTION");
                    intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceId);
                    sendBroadcast(intent);
                    finish();
                    return true;
                }
                else if (action == WEBVIEW_ACTION_SET_DEVICE
                        && result == 0) // 0 is success
                {
                    // goto login page.
                    oblatixAPI.gotoLoginPage();
                    finish();
                    return true;
                }
            }else if (!isServerPageShown()){
                return false;
            }else if (url.contains(DEVICE_UPGRADE)){
                String cameraId = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
                UpgradeDeviceTask task = new OblatixWebViewActivity.UpgradeDeviceTask(cameraId);
                task.execute();
                return true;
            }else if (url.contains(DEVICE_DISK_FORMAT)){
                String cameraId = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
                FormatDiskTask task = new OblatixWebViewActivity.FormatDiskTask(cameraId);
                // The argument becomes params[0], the disk position in FormatDiskTask.
                task.execute(0);
                return true;
            }else if (url.contains(DEVICE_DISK_FORMAT_PROGRESS)){
                String cameraId = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
                GetStoragesStatuseTask task = new OblatixWebViewActivity.GetStoragesStatuseTask(cameraId);
                task.execute();
                return true;
            }

            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back steps through the web history first; only when there is none does the default
        // handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        {
            webView.goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Downloads are not handled in the web view; each download URL is handed to whatever app
     * answers an ACTION_VIEW intent.
     */
    private class MyDownloadListener implements DownloadListener
    {
        @Override
        public void onDownloadStart(String url, String userAgent,
                String contentDisposition, String mimetype,
                long contentLength)
        {
           
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    private final class androidJSAdapter {
        @JavascriptInterface
        public void logHtml(final String html){
            LogUtil.debugLog("HTML", html);
        }
    }
}

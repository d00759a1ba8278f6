/*
 * Facade for a video-cloud account and its devices, kept as one instance that init creates and
 * getInstance returns (null until init has run). The constructor wires up LocalInfo (token, user,
 * server address), the REST helper, URL and app managers, and an image loader whose downloader
 * decrypts protected pictures. Most request methods fill a request bean, pass it to RestfulUtils
 * with a path and a response parser, and cast the parsed object. The transfer-style calls instead
 * serialize a JSON request, send it through transferAPI, and check the raw reply with parserCode
 * or parserTransferApiCode. setAccessToken and logout both wipe the cached devices, cameras,
 * alarms, servers and VTDU tokens, so account switches start from empty state.
 */
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.ST_DEV_INFO;
import com.dalsabex.CASClient.ST_FINDFILE_V17;
import com.dalsabex.CASClient.ST_SEARCH_RECORD_INFO;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.dalsabex.RtspClient.RtspClient;
import com.dalsabex.TTSClient.TTSClient;
import com.dalsabex.ppvclient.PPVClient;
import com.dalsabex.streamconvert.StreamConvert;
import com.dalsabex.stunclient.StunClient;
import com.velsarix.audio.AudioCodec;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.wifi.UdpClient.UdpClient;
import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameramgt.CameraMgtCtrl;
import com.videogo.constant.Constant;
import com.videogo.constant.UrlManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.main.AppManager;
import com.videogo.main.EZBonjourController;
import com.videogo.main.EZPTZController;
import com.videogo.main.OblatixWebViewActivity;
import com.videogo.main.ServerInfo;
import com.videogo.main.StreamServerData;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.annotation.Serializable;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZAddDeviceBySerialInfo;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeleteDeviceBySerialReq;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.req.BaseAlarmInfo;
import com.videogo.openapi.bean.req.BaseCameraInfo;
import com.videogo.openapi.bean.req.BaseDeviceInfo;
import com.videogo.openapi.bean.req.BatchGetTokens;
import com.videogo.openapi.bean.req.GetAlarmInfoList;
import com.videogo.openapi.bean.req.GetCameraInfo;
import com.videogo.openapi.bean.req.GetCameraInfoList;
import com.videogo.openapi.bean.req.GetCloudFileList;
import com.videogo.openapi.bean.req.GetDeviceInfo;
import com.videogo.openapi.bean.req.GetSmsCodeInfo;
import com.videogo.openapi.bean.req.GetSquareVideoInfoList;
import com.videogo.openapi.bean.req.GetStreamServer;
import com.videogo.openapi.bean.req.LoginInfo;
import com.videogo.openapi.bean.req.RegistInfo;
import com.videogo.openapi.bean.req.ResetPassword;
import com.videogo.openapi.bean.req.SearchSquareVideoInfo;
import com.videogo.openapi.bean.req.SetVideoLevel;
import com.videogo.openapi.bean.req.UuidInfo;
import com.videogo.openapi.bean.req.VerifySmsCodeInfo;
import com.videogo.openapi.bean.resp.AlarmInfo;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.openapi.bean.resp.CloudFile;
import com.videogo.openapi.bean.resp.ConfigCity;
import com.videogo.openapi.bean.resp.DeviceInfo;
import com.videogo.openapi.bean.resp.FavoriteInfo;
import com.videogo.openapi.bean.resp.SquareColumnInfo;
import com.videogo.openapi.bean.resp.SquareVideoInfo;
import com.videogo.openapi.bean.resp.VideoInfo;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.openapi.model.BaseRequset;
import com.videogo.openapi.model.BaseResponse;
import com.videogo.openapi.model.EZAlarmDeleteMultipleAlarmsInfo;
import com.videogo.openapi.model.EZAlarmDeleteMultipleAlarmsReq;
import com.videogo.openapi.model.EZAlarmDeleteMultipleAlarmsResp;
import com.videogo.openapi.model.EZDeviceAddDeviceInfo;
import com.videogo.openapi.model.EZDeviceAddDeviceReq;
import com.videogo.openapi.model.EZDeviceAddDeviceResp;
import com.videogo.openapi.model.req.BatchGetTokensReq;
import com.videogo.openapi.model.req.CheckFeatureCodeReq;
import com.videogo.openapi.model.req.DeleteDeviceReq;
import com.videogo.openapi.model.req.GetAlarmInfoListReq;
import com.videogo.openapi.model.req.GetCameraDetailReq;
import com.videogo.openapi.model.req.GetCameraInfoListReq;
import com.videogo.openapi.model.req.GetCameraInfoReq;
import com.videogo.openapi.model.req.GetCameraStatusReq;
import com.videogo.openapi.model.req.GetCloudFileListReq;
import com.videogo.openapi.model.req.GetCloudInfoReq;
import com.videogo.openapi.model.req.GetDevicePictureReq;
import com.videogo.openapi.model.req.GetDeviceVideoInfoReq;
import com.videogo.openapi.model.req.GetSecureSmcCodeReq;
import com.videogo.openapi.model.req.GetServersInfoReq;
import com.videogo.openapi.model.req.GetSmsCodeReq;
import com.videogo.openapi.model.req.GetSmsCodeResetReq;
import com.videogo.openapi.model.req.GetSquareColumnReq;
import com.videogo.openapi.model.req.GetSquareVideoListReq;
import com.videogo.openapi.model.req.GetUserNameReq;
import com.videogo.openapi.model.req.LoginReq;
import com.videogo.openapi.model.req.RegistReq;
import com.videogo.openapi.model.req.SecureValidateReq;
import com.videogo.openapi.model.req.SetVideoLevelReq;
import com.videogo.openapi.model.req.VerifySmsCodeReq;
import com.videogo.openapi.model.resp.BatchGetTokensResp;
import com.videogo.openapi.model.resp.CheckFeatureCodeResp;
import com.videogo.openapi.model.resp.DeleteDeviceResp;
import com.videogo.openapi.model.resp.EZGetAlarmInfoListResp;
import com.videogo.openapi.model.resp.GetAlarmInfoListResp;
import com.videogo.openapi.model.resp.GetCameraDetailResp;
import com.videogo.openapi.model.resp.GetCameraInfoListResp;
import com.videogo.openapi.model.resp.GetCameraInfoResp;
import com.videogo.openapi.model.resp.GetCameraStatusResp;
import com.videogo.openapi.model.resp.GetCloudFileListResp;
import com.videogo.openapi.model.resp.GetCloudInfoResp;
import com.videogo.openapi.model.resp.GetDeviceInfoResp;
import com.videogo.openapi.model.resp.GetDevicePictureResp;
import com.videogo.openapi.model.resp.GetDeviceVideoInfoResp;
import com.videogo.openapi.model.resp.GetServersInfoResp;
import com.videogo.openapi.model.resp.GetSmsCodeResetResp;
import com.videogo.openapi.model.resp.GetSmsCodeResp;
import com.videogo.openapi.model.resp.GetSquareColumnResp;
import com.videogo.openapi.model.resp.GetSquareVideoListResp;
import com.videogo.openapi.model.resp.GetUserNameResp;
import com.videogo.openapi.model.resp.LoginResp;
import com.videogo.openapi.model.resp.LogoutResp;
import com.videogo.openapi.model.resp.RegistResp;
import com.videogo.openapi.model.resp.ResetPasswordResp;
import com.videogo.openapi.model.resp.SearchSquareVideoListResp;
import com.videogo.openapi.model.resp.SetAlarmReadResp;
import com.videogo.openapi.model.resp.SetVideoLevelResp;
import com.videogo.openapi.model.resp.VerifySmsCodeResp;
import com.videogo.remoteplayback.CloudFileEx;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.videogo.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.videogo.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.videogo.universalimageloader.core.DisplayImageOptions;
import com.videogo.universalimageloader.core.ImageLoader;
import com.videogo.universalimageloader.core.ImageLoaderConfiguration;
import com.videogo.universalimageloader.core.assist.ContentLengthInputStream;
import com.videogo.universalimageloader.core.download.BaseImageDownloader;
import com.videogo.universalimageloader.core.download.DecryptFileInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.EZOpenSDKConvertUtil;
import com.videogo.util.EZOpenSDKUtils;
import com.videogo.util.HttpUtils;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.MediaPlayer.PlayM4.Player;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the private constructor creates instances, and only init calls it. The static instance and
 * application fields let inner classes and helper threads reach the singleton and an Android
 * context without holding an Activity.
 */
public class  OblatixAPI {
	
	/**
	 * User type codes; getUserType always returns USER_TYPE_HOME, so the other two values are
	 * never reported by this class.
	 */
	public static final int USER_TYPE_HOME 		=0;
	public static final int USER_TYPE_ENTERPRISE= 1;
	public static final int USER_TYPE_SUB 		= 2;
	
	
	public static final String TAG	= "OblatixAPI";
	
	/**
	 * Stays null until the first init call; every later init call finds it set and does nothing.
	 */
	private static OblatixAPI instance = null;
	/**
	 * Application context set in the constructor and used to start activities, clear
	 * notifications, unregister push and build players, none of which need an Activity.
	 */
	private static Application application = null;
	
	
	private AppManager 				mAppManager = null;
	private AlarmLogInfoManager 	alarmLogInfoManager = null;
	private LocalInfo				localInfo	=null;
	/**
	 * Network type name, read from Utils.getNetTypeName at construction and refreshed by
	 * refreshNetwork only while a network is available.
	 */
	private String					netType;
	
	/**
	 * Batch of VTDU tokens filled by getBatchTokens and consumed from the front by getVtduToken;
	 * vtduTokenTime is the wall-clock millisecond time of the last batch fetch, with 0 meaning no
	 * batch and no expiry check.
	 */
	private		List<String >vtduTokens= null;
	private 	long		vtduTokenTime = 0;
	
	/**
	 * Set only by setServerUrl; unlike the server address it is kept in this object, not in
	 * LocalInfo.
	 */
	private String openWebUrl = "";

	private String appKey = "";
	private String thridToken = "";
	
	private  RestfulUtils						restfulUtils = null;
	private	 OneStepWifiConfigurationManager 	oneStepWifiConfigurationManager = null;
	/**
	 * One PTZ controller is cached for one camera at a time; controlPTZ and controlDisplay replace
	 * it whenever a different camera id arrives.
	 */
	private	 EZPTZController 					ptzController = null;
	/**
	 * Current Wi-Fi configuration session, or null when none is running; startConfigWifi always
	 * stops the previous one before creating a new one.
	 */
	private	 EZBonjourController 				bonjourController;

	public void setUserCode(String userCode) {
		localInfo.setUserCode(userCode);
	}
	public String getUserCode() {
		return localInfo.getUserCode();
	}
	/**
	 * Points each native wrapper at the same absolute library directory. It must run before any of
	 * them loads its library, which is why the three-argument init calls it before constructing
	 * the instance.
	 */
	private static  void setLoadLibraryAbsPaths(String path) {
		StunClient.setLoadLibraryAbsPath(path);
		CASClient.setLoadLibraryAbsPath(path);
		RtspClient.setLoadLibraryAbsPath(path);
		Player.setLoadLibraryAbsPath(path);
		StreamConvert.setLoadLibraryAbsPath(path);
		PPVClient.setLoadLibraryAbsPath(path);
		HCNetSDK.setLoadLibraryAbsPath(path);
		UdpClient.setLoadLibraryAbsPath(path);
		TTSClient.setLoadLibraryAbsPath(path);
		AudioCodec.setLoadLibraryAbsPath(path);
	  }
	
	//解密方法
	public final class MyImageDownloader extends BaseImageDownloader {

		/**
		 * Connect and read timeouts of 30 seconds each, handed to the base downloader by the
		 * constructor.
		 */
		public static final int HTTP_CONNECT_TIMEOUT = 30 * 1000;
		public static final int HTTP_READ_TIMEOUT = 30 * 1000;

		public MyImageDownloader(Context context) {
			super(context, HTTP_CONNECT_TIMEOUT, HTTP_READ_TIMEOUT);
		}
		

		/**
		 * 从设备详细信息中取出有用的密码
		 * @return PasswordArray[0]safePassword 密码PasswordArray[1]cloudPassword
		 */
		private String[] getPasswordArray(String deviceID) {
			// Result order is fixed: index 0 safe password, index 1 cloud safe-mode password,
			// index 2 the stored encrypted-password digest. The cloud password and digest are only
			// filled when the device is found in the device cache.
			String safePassword = null;
			String cloudPassword = null;
			String encryptPwdMD5 = null;
			String[] passwordArray;
			
			DeviceInfoEx deviceInfoEx = null;
			
			// A lookup failure is swallowed on purpose; it leaves deviceInfoEx null so the else
			// branch falls back to the locally stored verify-code password.
			try {
				deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceID);
			} catch (InnerException e2) {
			}
			if (null != deviceInfoEx) {
				safePassword = deviceInfoEx.getPassword();
				cloudPassword = deviceInfoEx.getCloudSafeModePasswd();
				encryptPwdMD5 = deviceInfoEx.getEncryptPwd();
			} else {
				// Without a cached device only the safe password can be recovered, from the
				// verify-code password DevPwdUtil keeps for this device and the current user name.
				LocalInfo localInfo = LocalInfo.getInstance();
				if (null != localInfo) {
					safePassword = DevPwdUtil.getVerifyCodePwd(localInfo.getContext(),
							deviceID, localInfo.getUserName());
				}
				if (null == safePassword) {
					// Fallback string so the later digest comparisons always work on a non-null
					// safe password when nothing is stored.
					safePassword = "ABCDEF";
				}
			}
			
			passwordArray = new String[] {safePassword, cloudPassword, encryptPwdMD5};
			
			return passwordArray;
		}
		
		/**
		 * 验证安全密码是否匹配
		 */
		private boolean isSafePasswordValid(String encryptPwdMD5, String safePsw) {
			// With no stored digest, any non-empty password is accepted as valid. Otherwise the
			// double MD5 of the given password must equal the stored digest exactly. For example,
			// an empty digest and a password "x" return true without hashing, while an empty
			// password with an empty digest falls through to the comparison.
			if ((TextUtils.isEmpty(encryptPwdMD5)) && (!TextUtils.isEmpty(safePsw))) {
				return true;
			} else {
				return TextUtils.equals(MD5Util.getMD5String(MD5Util.getMD5String(safePsw)),
						encryptPwdMD5);
			}
		}
		
		/**
		 * 判断checkSum和安全密码、云密码是否匹配
		 */
		private boolean isChecksumMatch(String checkSum, String safePsd, String cloudPsd) {
			// Returns false only when the checksum matches neither the double MD5 of the safe
			// password nor that of the cloud password; one match is enough.
			if (!TextUtils.equals(MD5Util.getMD5String(MD5Util.getMD5String(safePsd)),
                    checkSum) && !TextUtils.equals(MD5Util.getMD5String(MD5Util.getMD5String(cloudPsd)),
                    checkSum)) {
	    		return false;
	    	} else {
				return true;
			}
		}
		
		@Override
		protected HttpURLConnection createConnection(String url,
				DisplayImageOptions options) throws IOException {
			if(options.getMethod()){
				int index = url.indexOf("&");
				String url2 = url.substring(0, index);
				String post = url.substring(index+1,url.length());
				url = url2;
				options.setPostData(post);
			}
			return super.createConnection(url, options);
		}
		/**
		 * 在这里去获取并解密文件
		 * {@link DecryptFileInfo}
		 */
		@Override
		protected InputStream getStreamForDecryptFile(String imageUri, DisplayImageOptions options)
				throws IOException {
			// Strips the decrypt scheme prefix to get a local file path. picSize is the size of
			// the whole file on disk, header included, and is reported later as the stream length.
			String filePath = Scheme.DECRYPT.crop(imageUri);
			File file = new File(filePath);
			long picSize = file.length();
			InputStream is = null;
			// Decryption only happens when the options carry a DecryptFileInfo; any other extra
			// leaves is null, so null is returned and the image loader gets no stream.
			if ((null != options.getExtraForDownloader()) && options.getExtraForDownloader() instanceof DecryptFileInfo) {
				DecryptFileInfo decryptFileInfo = (DecryptFileInfo) options.getExtraForDownloader();
				
				String[] passwordArray = getPasswordArray(decryptFileInfo.getDeviceSerial());
				String safePassword = passwordArray[0];
				String cloudPassword = passwordArray[1];
				String encryptPwdMD5 = passwordArray[2];
				String checkSum = decryptFileInfo.getCheckSum();
				
				// 没有checkSum时验证本地安全密码，有checkSum时验证checkSum与安全密码或云密码是否匹配
				if ((TextUtils.isEmpty(checkSum) && !isSafePasswordValid(encryptPwdMD5, safePassword)) ||
						(!TextUtils.isEmpty(checkSum) && !isChecksumMatch(checkSum, safePassword, cloudPassword))) {
					// Checks passwords before opening the file, so a failed check returns null
					// without leaving a file handle open.
					return null;
				}
				
				is = new BufferedInputStream(new FileInputStream(filePath));

				// The file starts with a 48-byte header whose bytes 16 to 47 hold a 32-character
				// digest of the encryption password. The loop keeps reading because read may
				// return fewer bytes than asked. Consuming the header here also leaves the stream
				// positioned at the encrypted body, which is what the cipher stream later wraps.
				byte[] bytes = new byte[48];
		    	int hasBytes = 0;
		        int n = 0;		  		  
		        while((hasBytes < bytes.length) && (n != -1)) {  
		        	n = is.read(bytes, hasBytes, bytes.length-hasBytes);  
		        	hasBytes += n;	  
		        } 	       		  
		    	// Decodes the header slice with the platform default charset so it can be compared
		    	// with the digest strings MD5Util produces.
		    	String filePsduMd5 = new String(bytes, 16, 32);
		    	
		    	String md5SafePassword = MD5Util.getMD5String(MD5Util.getMD5String(safePassword));
		    	String key = null;
		    	// The safe password is tried first. The cloud password is only tried when a
		    	// checksum was supplied. If the header digest matches neither, key stays null and
		    	// the stream is closed and null returned below.
		    	if (filePsduMd5.equals(md5SafePassword)) {
		    		key = safePassword;
		    	} else if (!TextUtils.isEmpty(checkSum)) {  //有checkSum说明判断和云上的匹配
		    		String md5CloudPassword = MD5Util.getMD5String(MD5Util.getMD5String(cloudPassword));
		    		if (filePsduMd5.equals(md5CloudPassword)) {
		    			key = cloudPassword;
		    		}
		    	}
				
		    	if (key != null) {
					try {
						// AES-128 key built from the password bytes, truncated or zero-padded to
						// exactly 16 bytes. For example "abc" gives 3 password bytes followed by
						// 13 zero bytes. decryptData derives its key the same way.
						byte[] keys = Arrays.copyOf(key.getBytes(), 16);
			    		SecretKeySpec secretKeySpec = new SecretKeySpec(keys, "AES");   		
			    		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); 
			    		// Fixed initialization vector, identical to the one decryptData uses, so
			    		// both paths decrypt files written with the same scheme.
			    		AlgorithmParameterSpec paramSpec = new IvParameterSpec("0123456700000000".getBytes());  
			    		// The decrypted stream replaces the raw one and is wrapped so the loader
			    		// sees a content length, the full on-disk file size taken earlier.
			    		cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, paramSpec);
				    	is = new ContentLengthInputStream(new CipherInputStream(is, cipher), (int) picSize);
					} catch (Exception e) {
						// Any cipher setup failure closes the opened file stream and returns null,
						// so the caller never gets an undecrypted stream.
						e.printStackTrace();
						is.close();
						is = null;
					}
	    		} else {
	    			// No password matched the header digest, so the raw file stream is closed
	    			// rather than returned.
	    			is.close();
	    			is = null;
				}
			}
			return is;
		}
	}
	
	/**
	 * 
	 * @param context
	 * @param appKey    应用申请到的appkey
	 */
	public static void init(Application context, String appKey) {
		// Only the first call has any effect; later calls, even with a different appKey, leave the
		// existing instance unchanged.
		if(instance == null) {
			instance = new OblatixAPI(context, appKey);
		}
	}
	
	/**
	 * 
	 * @param context
	 * @param appKey	应用申请到的appkey
	 * @param LibFilePath 库文件所在的绝对路径
	 */
	public static void init(Application context, String appKey, String LibFilePath) {
		// The library path is applied only on the first call and before the constructor runs, so
		// the native wrappers know their directory before anything in the constructor can use
		// them.
		if(instance == null) {
			setLoadLibraryAbsPaths(LibFilePath);
			instance = new OblatixAPI(context, appKey);
		}
	}
	
	
	/**
	 * Returns null until init has been called once.
	 */
	public static OblatixAPI getInstance() {
		return instance;
	}
	
	public String getAppKey() {
		return appKey;
	}

	public int getUserType() {
		return USER_TYPE_HOME;
	}
	
	public String getNetType() {
		return netType;
	}
	
	public void setNetType(String netType) {
		this.netType = netType;
	}
	
	/**
	 * Order matters: LocalInfo is initialized before localInfo is read, and initImageLoader runs
	 * last because it reads LocalInfo's file path to place its disk caches.
	 */
	private OblatixAPI(Application context, String appKey) {
		application = context;
		this.appKey = appKey;
		HttpUtils.init(context);
		LocalInfo.init(context);
		localInfo = LocalInfo.getInstance();
		RestfulUtils.init(application);
		restfulUtils = RestfulUtils.getInstance();
		UrlManager.init(application);
		mAppManager = AppManager.getInstance();
		alarmLogInfoManager = AlarmLogInfoManager.getInstance();
		netType = Utils.getNetTypeName(context);
		initImageLoader(context);
	}
	
	public void setThridToken (String theToken) {
		thridToken = theToken;
	}
	
	public String getThridToken() {
		return thridToken;
	}
	/**
	 * Does nothing when the token is unchanged; TextUtils.equals also treats two nulls as equal.
	 * Otherwise it stores the new token, clears all per-account caches, and starts a background
	 * refresh of server info and user name. Any token change, even to an empty string, therefore
	 * wipes cached devices and cameras.
	 */
	public void setAccessToken(String accessToken){
		String token = localInfo.getAccessToken();
		if(TextUtils.equals(token, accessToken)){
			return;
		}
		localInfo.setAccessToken(accessToken);
		clearAccountData();
		refreshAccountData();	
	}
	
	/**
	 * Stored in LocalInfo and later read back by getEZAccessToken.
	 */
	public void setTokenExpire (int tokenExpire) {
		localInfo.setTokenExpire(tokenExpire);
	}
	
	/**
	 * Two independent threads with no ordering between them; failures are only printed.
	 * getUserName also writes the fetched name into LocalInfo.
	 */
	private void refreshAccountData() {
		new Thread() {
			public void run() {
				try {
					mAppManager.getServerInfo();
				} catch (BaseException e) {
					e.printStackTrace();
				}
			}
		}.start();

		new Thread () {
			public void run() {
				try {
					getUserName();
				} catch (BaseException e) {
					e.printStackTrace();
				}
			};
		}.start();
		
	}
	
	public String getAccessToken(){
		return localInfo.getAccessToken();
	}

	/**
	 * Thin pass-throughs to RestfulUtils for callers that build their own parameters or beans.
	 */
	public Object postData(List<NameValuePair> nvps, String path, BaseResponse response) throws BaseException {
		return restfulUtils.postData(nvps, path, response);
	}

	public Object post(BaseInfo baseInfo, String path, BaseResponse response) throws BaseException {
		return restfulUtils.post(baseInfo, path, response);
	}
	
	/**
	 * Returns a new object each call holding the token and expiry currently in LocalInfo; later
	 * token changes do not update it.
	 */
	public EZAccessToken getEZAccessToken() {
		EZAccessToken ret= new EZAccessToken();
		ret.setAccessToken(localInfo.getAccessToken());
		ret.setExpire(localInfo.getTokenExpire());
		return ret;

	}
	
	
	/**
	 * Runs on its own thread and logs in with a fixed account and the MD5 of a fixed password. On
	 * success, login calls setAccessToken, which resets and refreshes account data.
	 */
	private void loginDefaultAccount() {
		new Thread() {
			public void run() {
				LoginInfo loginInfo = new LoginInfo();
				loginInfo.setAccount("demo_account");
				loginInfo.setPassword(MD5Util.md5Crypto("PASSWORD_PLACEHOLDER"));
				try {
					instance.login(loginInfo);
				} catch (BaseException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * 注册默认用户
	 */
	private void registDefaultUser() {
		// Runs synchronously on the calling thread; failures are printed and the boolean result is
		// discarded.
		RegistInfo registInfo = new RegistInfo();
		registInfo.setUserName("demo_user");
		registInfo.setPassword(MD5Util.md5Crypto("PASSWORD_PLACEHOLDER"));
		registInfo.setPhoneNumber("00000000000");
		try {
			regist(registInfo);
		} catch (BaseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The server address goes into LocalInfo, where other code reads it; openWebUrl is kept only
	 * in this object.
	 */
	public void setServerUrl(String serverUrl,String openWebUrl) {
		localInfo.setServAddr(serverUrl);
		this.openWebUrl  = openWebUrl;
	}
	
	public String getServerUrl() {
		return localInfo.getServAddr();
	}
	
	public  String getOpenWebUrl() {
		return openWebUrl;
	}
	
	/**
	 * 添加无序号摄像机
	 */
	public void gotoAddDevicePage() {
		// Opens the add-device page with empty id and code.
		gotoAddDevicePage("", "");
	}
	
	/**
	 * 添加设备
	 * @param deviceId
	 * @param deviceCode
	 */
	public void gotoAddDevicePage(String deviceId, String deviceCode) {
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the Application
		// context rather than an Activity. The action extra selects the page: 1 add device here, 2
		// device settings, 0 login.
		Intent intent = new Intent(application, OblatixWebViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("com.videogo.EXTRA_WEBVIEW_ACTION", 1);
		intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceId);
		intent.putExtra("com.videogo.EXTRA_DEVICE_CODE", deviceCode);
		application.startActivity(intent);
	}
	
	/**
	 * 设备设置页面
	 * @param deviceId
	 */
	public void gotoSetDevicePage(String deviceId) {
		Intent intent = new Intent(application, OblatixWebViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("com.videogo.EXTRA_WEBVIEW_ACTION", 2);
		intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceId);
		application.startActivity(intent);
	}
	
	/**
	 * 退出登录并跳转至登录页面
	 */
	public void gotoLoginPage() {
		gotoLoginPage(true);
	}
	
	/**
	 * 退出登录并跳转至登录页面
	 * @param clearToken 是否清空AccessToken
	 */
	public void gotoLoginPage(boolean clearToken) {
		// The token is blanked at once so requests made afterwards carry no token. The server
		// logout, which does network calls, runs on its own thread, and the login page opens
		// without waiting for it.
		if(clearToken) {
			localInfo.setAccessToken("");
			new Thread() {
				public void run() {
					logout();
				}
			}.start();
		}
		Intent intent = new Intent(application, OblatixWebViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("com.videogo.EXTRA_WEBVIEW_ACTION", 0);
		application.startActivity(intent);
	}
	
	/**
	 * 退出登录
	 */
	public void logout() {
		// Push unregistration and server logout are caught separately so a failure in one does not
		// stop the other. The token is then blanked and cached account data cleared. Everything
		// runs on the calling thread.
		try {
			AndroidpnUtils.unregisterPushAccount(application);
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		try {
			logoutAccount();
		} catch (BaseException e) {
			e.printStackTrace();
		}
		
		localInfo.setAccessToken("");
		//清空一下数据
		clearAccountData();
		
	}
	
	/**
	 * Devices are logged out before the device list is cleared, so logoutAllDevice still sees
	 * them; its errors are swallowed so the clearing always continues. After that, cameras, alarm
	 * lists, stream servers, server info and saved device passwords are dropped.
	 */
	private void clearAccountData() {
		clearVtduTokens();
		Utils.clearAllNotification(application);
		try {
			DeviceManager.getInstance().logoutAllDevice();
		} catch (Exception e) {
			e.printStackTrace();
		}
		DeviceManager.getInstance().clearDevice();
		CameraManager.getInstance().clearCamera();
		alarmLogInfoManager.clearAlarmListFromNotifier();
		alarmLogInfoManager.clearDeviceOfflineAlarmList();
		alarmLogInfoManager.clearAllOutsideAlarmList();
		mAppManager.clearAllStreamServer();
		mAppManager.clearServerInfo();
		DevPwdUtil.clearDevPwd(application);
		
	}


	/**
	 * Returns whatever GetCameraInfoListResp parses, cast to a list of CameraInfo.
	 */
	public List<CameraInfo> getCameraInfoList(GetCameraInfoList getCameraInfoList)
			throws BaseException {
			return (List<CameraInfo>) restfulUtils.postData(new GetCameraInfoListReq().buidParams(getCameraInfoList),
					"/api/device/list", new GetCameraInfoListResp());
	}


	public int getCameraStatus(String cameraId) throws BaseException {
		BaseCameraInfo baseCameraInfo = new BaseCameraInfo();
		baseCameraInfo.setCameraId(cameraId);
		// The parsed Integer is unboxed on return, so a null parse result would throw
		// NullPointerException here.
		Integer status = (Integer) restfulUtils.postData(new GetCameraStatusReq().buidParams(baseCameraInfo),
				"/api/device/status", new GetCameraStatusResp());
		return status ;

	}

	/**
	 * After fetching, if the camera is in the local camera cache, each alarm is stamped with that
	 * camera's device serial; for an uncached camera the list is returned exactly as parsed.
	 */
	public List<AlarmInfo> getAlarmInfoList(GetAlarmInfoList getAlarmInfoList)
			throws BaseException {
		List<AlarmInfo> alarmInfoList;
			alarmInfoList = (List<AlarmInfo>) restfulUtils.postData(new GetAlarmInfoListReq().buidParams(getAlarmInfoList),
					"/api/alarm/list", new GetAlarmInfoListResp());
			String cameraId = Utils.getCameraId(getAlarmInfoList.getCameraId());
			CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
			if (cameraInfoEx != null) {
				AlarmInfo alarmInfo = null;
				for (int i=0; i < alarmInfoList.size(); i++){
					alarmInfo = alarmInfoList.get(i);
					alarmInfo.setDeviceSerial(cameraInfoEx.getDeviceID());
				}
				return alarmInfoList;
			}
		return alarmInfoList;
	}
	
	public List<CloudFile> getCloudFileList(GetCloudFileList getCloudFileList)
			throws BaseException {
			return (List<CloudFile>) restfulUtils.postData(new GetCloudFileListReq().buidParams(getCloudFileList),
					"/api/cloud/list", new GetCloudFileListResp());
	}

	public boolean deleteDevice(String deviceId)
			throws BaseException {
		BaseDeviceInfo baseDeviceInfo = new BaseDeviceInfo();
		baseDeviceInfo.setDeviceId(deviceId);
		// A null parse result is reported as false rather than thrown.
		Boolean ret = (Boolean) restfulUtils.postData(new DeleteDeviceReq().buidParams(baseDeviceInfo),
				"/api/device/delete", new DeleteDeviceResp());
		if(ret != null) {
			return ret;
		}
		return false;
	}
	
	/**
	 * Expects a body of the form {"result":{"code":...,"msg":...}}. Code 200 returns true. Any
	 * other code throws BaseException with msg, or "Resp Error:" plus the code when msg is absent;
	 * a missing code counts as 10000. For example {"result":{"code":2003}} throws
	 * BaseException("Resp Error:2003", 2003). It never returns false, and a missing result object
	 * throws JSONException.
	 */
	public static boolean parserCode(String reponse) throws BaseException, JSONException {
		final String RESULT = "result";
		final int SUSCCEED = 200;
		final String CODE = "code";
		final String MSG = "msg";
		
		JSONObject jsonObject = new JSONObject(reponse);
		JSONObject result = jsonObject.getJSONObject(RESULT);
		int resultCode = result.optInt(CODE,10000);
		String resultDesc = result.optString(MSG, "Resp Error:" + resultCode);
		if(resultCode == SUSCCEED){
			return true;
		}else{
			throw new BaseException(resultDesc, resultCode);
		}
	}
	public boolean deleteDeviceBySerial(String deviceSerial) throws BaseException {
		
		// Builds a transfer request, serializes it by reflection and sends it through transferAPI.
		// The result is true, an exception from parserCode, or false only when the reply is not
		// parseable JSON.
		EZDeleteDeviceBySerialReq deleteDeviceBySerialReq = new EZDeleteDeviceBySerialReq();
		deleteDeviceBySerialReq.params.deviceSerial= deviceSerial;
		deleteDeviceBySerialReq.params.accessToken=getAccessToken();
		// The request also carries the hardware code from LocalInfo as the feature code.
		deleteDeviceBySerialReq.params.featureCode=localInfo.getHardwareCode();
		
		JSONObject reqObj = ReflectionUtils.convObjectToJSON(deleteDeviceBySerialReq);
		String response = transferAPI(reqObj.toString());
		try {
			return  parserCode(response);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
	}
	
	
	
	public boolean addDeviceBySerial(String deviceSerial,String deviceCode) throws BaseException {
	
		// Same transfer pattern as deleteDeviceBySerial; the device code travels as validateCode
		// and no feature code is sent.
		EZAddDeviceBySerialInfo addDeviceBySerialInfo= new EZAddDeviceBySerialInfo();
		addDeviceBySerialInfo.params.deviceSerial=deviceSerial;
		addDeviceBySerialInfo.params.validateCode=deviceCode;
		addDeviceBySerialInfo.params.accessToken=localInfo.getAccessToken();
		
		JSONObject reqObj = ReflectionUtils.convObjectToJSON(addDeviceBySerialInfo);
		String response = transferAPI(reqObj.toString());
		try {
			return  parserCode(response);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
	}
	
	
	
	public boolean getSingleDeviceInfoByTransfer(String deviceSerial) throws BaseException {
		
		// Local request class whose field and nested class names come from the Serializable
		// annotations, so convObjectToJSON emits a method string and a params object holding
		// deviceSerial and accessToken.
		class SingleDeviceInfoReq{			
			@Serializable(name = "method")
			public String method="sdk/manage/getSingleDeviceInfo";
			@Serializable(name="params")
			public Params params=new Params();
			@Serializable
			class Params{
				@Serializable(name="deviceSerial")
				public String deviceSerial;
				@Serializable(name="accessToken")
				public String accessToken;
			}
		}
			
		EZCameraInfo ezCameraInfo= new EZCameraInfo();
				
		SingleDeviceInfoReq deleteDeviceBySerialReq = new SingleDeviceInfoReq();
		deleteDeviceBySerialReq.params.deviceSerial= deviceSerial;
		deleteDeviceBySerialReq.params.accessToken=localInfo.getAccessToken();
		
		JSONObject reqObj = ReflectionUtils.convObjectToJSON(deleteDeviceBySerialReq);
		String response = transferAPI(reqObj.toString());
		// The device info in the reply is only logged; the return value reflects nothing but the
		// result code.
		LogUtil.infoLog(TAG, response);
		
		
		try {
			return  parserCode(response);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
	}
	
	/**
	 * Defines a bean, a request and a response class locally and posts deviceSerial to the device
	 * info path. The parsed camera info is only logged, and the method returns true whenever
	 * postData does not throw.
	 */
	public boolean getEZCameraInfoNoTransfer(String deviceSerial) throws BaseException {
		class GetCameraInfoBean extends BaseInfo {
			private String deviceSerial;

			private int cameraNo;

			public String getDeviceSerial() {
				return deviceSerial;
			}

			public void setDeviceSerial(String deviceSerial) {
				this.deviceSerial = deviceSerial;
			}
		}
		GetCameraInfoBean reqInfo= new GetCameraInfoBean();
		reqInfo.setDeviceSerial(deviceSerial);
		   
		
		class GetDeviceInfoRequest extends BaseRequset {
			public static final String URL 			= "/api/device/getDeviceInfo";
			public static final String CAMERANO 	= "cameraNo";
			public static final String DEVICESERIAL = "deviceSerial";

			private GetCameraInfoBean info;

			/**
			 * Public parameters are added before the serial, and only deviceSerial is sent;
			 * nothing reads cameraNo.
			 */
			@Override
			public List<NameValuePair> buidParams(BaseInfo info) {
				addPublicParams(info);
				this.info = (GetCameraInfoBean) info;
				nvps.add(new BasicNameValuePair(DEVICESERIAL, this.info.getDeviceSerial()));
				return nvps;
			}
		}
		
		class GetDeviceInfoResponse extends BaseResponse{
			public static final String CAMERAINFO = "cameraInfo";
			
			
			/**
			 * Same result-code rule as the static parserCode: 200 returns true, other codes throw
			 * BaseException.
			 */
			boolean parserCode(String reponse) throws BaseException, JSONException {
				final String RESULT = "result";
				final int SUSCCEED = 200;
				final String CODE = "code";
				final String MSG = "msg";
				
				JSONObject jsonObject = new JSONObject(reponse);
				JSONObject result = jsonObject.getJSONObject(RESULT);
				int resultCode = result.optInt(CODE,10000);
				String resultDesc = result.optString(MSG, "Resp Error:" + resultCode);
				if(resultCode == SUSCCEED){
					return true;
				}else{
					throw new BaseException(resultDesc, resultCode);
				}
			}
			
			/**
			 * The camera info is read from a top-level "cameraInfo" object next to "result" and
			 * mapped onto a CameraInfo by reflection.
			 */
			@Override
			public Object paser(String reponse) throws BaseException, JSONException {

				if (parserCode(reponse)) {
					JSONObject all = new JSONObject(reponse);
					JSONObject object = all.getJSONObject(CAMERAINFO);
					
					CameraInfo cameraInfo = new CameraInfo();
					ReflectionUtils.convJSONToObject(object, cameraInfo);
					return cameraInfo;
				}
				return null;
			}
		}
		
		CameraInfo cameraInfo= (CameraInfo) restfulUtils.postData(new GetDeviceInfoRequest().buidParams(reqInfo),
				GetDeviceInfoRequest.URL, new GetDeviceInfoResponse());
		LogUtil.infoLog(TAG, cameraInfo+"");
		
		return true;

	}
	

	
	/**
	 * Sends camera number and serial; the response class decides how the camera is parsed.
	 */
	public CameraInfo getCameraInfo(int cameraNo,String deviceSerial)
			throws BaseException {
		GetCameraInfo getCameraInfo = new GetCameraInfo();
		getCameraInfo.setCameraNo(cameraNo);
		getCameraInfo.setDeviceSerial(deviceSerial);
		return (CameraInfo) restfulUtils.postData(new GetCameraInfoReq().buidParams(getCameraInfo),
				"/api/device/camera", new GetCameraInfoResp());

	}
	
	/**
	 * Always asks for camera number 1 of the device. The serial is copied from the argument onto
	 * the result. Null is returned when the server gives no camera.
	 */
	public EZCameraInfo getEZCameraInfo(String deviceSerial)
			throws BaseException {
		EZCameraInfo ezCameraInfo= new EZCameraInfo();
		CameraInfo cameraInfo= getInstance().getCameraInfo(1, deviceSerial);
		if(cameraInfo!=null){
		EZOpenSDKConvertUtil.convertCameraInfo2EZCameraInfo(ezCameraInfo, cameraInfo);
		ezCameraInfo.setDeviceSerial(deviceSerial);
		
		return ezCameraInfo;
		}
		return null;
	
	}
	

	public VideoInfo getDeviceVideoInfo(String uuid) throws BaseException {
		// A null or empty uuid returns null without a request.
		if (TextUtils.isEmpty(uuid)) {
			return null;
		}
		UuidInfo uuidInfo = new UuidInfo();
		uuidInfo.setUuid(uuid);
		
		return (VideoInfo) restfulUtils.postData(new GetDeviceVideoInfoReq().buidParams(uuidInfo),
				"/api/device/video/getTime", new GetDeviceVideoInfoResp());
		
	}

	public String getDevicePicture(String uuid, int x) throws BaseException {
		if (TextUtils.isEmpty(uuid)) {
			return null;
		}
		UuidInfo uuidInfo = new UuidInfo();
		uuidInfo.setUuid(uuid);
		uuidInfo.setX(x);
		
		String picUrl = (String) restfulUtils.postData(new GetDevicePictureReq().buidParams(uuidInfo),
				"/api/device/getPicture", new GetDevicePictureResp());
		// The current access token is appended verbatim to the URL string returned by the server.
		picUrl += LocalInfo.getInstance().getAccessToken();
		return picUrl;
	}

	public ServerInfo getServerInfo() throws BaseException {
		return (ServerInfo)restfulUtils.postData(new GetServersInfoReq().buidParams(new BaseInfo()),
				"/api/server/info", new GetServersInfoResp());
	}
	
	public StreamServerData getStreamServer(int ispType) throws BaseException {
		GetStreamServer getStreamServer = new GetStreamServer();
		// An ISP type of -1 is sent as 0; every other value is passed through unchanged.
		getStreamServer.setISPType(ispType==-1?0:ispType);
		return  (StreamServerData)restfulUtils.postData(new GetCloudInfoReq().buidParams(getStreamServer),
				"/api/cloud/get", new GetCloudInfoResp());
	}
	
	/**
	 * The fetch time is recorded before the request, so a failed request still moves vtduTokenTime
	 * while keeping the old list. A successful call replaces the whole list with up to 10 new
	 * tokens.
	 */
	public void getBatchTokens() throws BaseException {
		vtduTokenTime = System.currentTimeMillis();
		BatchGetTokens batchGetTokens = new BatchGetTokens();
		int count = 10;
		batchGetTokens.setCount(count);
		vtduTokens = (List<String>)restfulUtils.postData(new BatchGetTokensReq().buidParams(batchGetTokens),
				"/api/user/token", new BatchGetTokensResp());
	}
	
	
	/**
	 * Each token is handed out once, oldest first. Callers get null either when the list is empty
	 * or when the batch is stale, and must call getBatchTokens to get more.
	 */
	public String getVtduToken() {
		// 令牌超过一天则作废
		if (vtduTokenTime > 0 && Math.abs(vtduTokenTime-System.currentTimeMillis())  > 86400000L ) {
			clearVtduTokens();
			return null;
		}
		if ( vtduTokens != null && vtduTokens.size() > 0 ) {
			return vtduTokens.remove( 0 );
		}
		return null;
	}

	/**
	 * Empties the list in place and sets the time to 0, which turns off the expiry check until the
	 * next fetch.
	 */
	public void clearVtduTokens() {
		if(vtduTokens != null) {
			vtduTokens.clear();
		}
		vtduTokenTime = 0;
	}

	
	
	private void filterRemoteFiles(List<ST_FINDFILE_V17> mNewFiles) {
		List<RemoteFileInfo> mFileList = null;
		Calendar  mStartCalendar=null;
		int i;
		mFileList.clear();
		for(i=0; i< mNewFiles.size(); i++){
			ST_FINDFILE_V17 temp = mNewFiles.get(i);
			
			Calendar start = Utils.convert16Calender(temp.szStartTime);
			Calendar stop = Utils.convert16Calender(temp.szStopTime);
			
		    // Files that end before the search start are skipped.
		    if(stop.getTimeInMillis() < mStartCalendar.getTimeInMillis()){
				continue;
			}
		    // A file that straddles the search start gets a new start 3 seconds after it. For
		    // example, with a start of 10:00:00, a file from 09:59:50 to 10:00:20 begins at
		    // 10:00:03, while one ending at 10:00:02 is dropped because the new start is not
		    // before its stop.
		    if(start.getTimeInMillis() < mStartCalendar.getTimeInMillis() && stop.getTimeInMillis() > mStartCalendar.getTimeInMillis()){
				Calendar tempCalendar = Calendar.getInstance();
				tempCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis() + 3*1000); //前进3秒
                start=tempCalendar;
                if(start.getTimeInMillis() >= stop.getTimeInMillis()){  //设置结束时间小于开始时间，就不添加了
                	continue;
                }
			}
			
	        RemoteFileInfo info = new RemoteFileInfo();
			info.setFileSize(temp.iFileSize);
			info.setFileType(temp.iFileType);
			info.setFileName(temp.szFileName);												
			info.setStartTime(start);    				
			info.setStopTime(stop);
			mFileList.add(info);															
		}
	}

	/**
	 * A null parse result is returned as false; only the entry and a non-null result are logged.
	 */
	public boolean setDeviceVideoLevel(String cameraId, String serialNo, int channelNo, int resolution) throws BaseException {
		LogUtil.i("OblatixAPI", "Enter setDeviceVideoLevel,");
		SetVideoLevel setVideoLevel = new SetVideoLevel();
		setVideoLevel.setCameraId(cameraId);
		setVideoLevel.setChannelNo(channelNo);
		setVideoLevel.setDeviceSerial(serialNo);
		setVideoLevel.setVideoLevel(resolution);
		Boolean ret  =  (Boolean) restfulUtils.postData(new SetVideoLevelReq().buidParams(setVideoLevel),
				"/api/device/setVideoLevel", new SetVideoLevelResp());
		if(ret != null){
			LogUtil.i("OblatixAPI", "Enter setDeviceVideoLevel, ret:" +ret);
			return ret;
		}
		return false;
	}
	
	/**
	 * Stores the fetched name in LocalInfo before returning it; refreshAccountData calls this on a
	 * background thread after a token change.
	 */
	public String getUserName() throws BaseException{
		String userName;
		userName = (String) restfulUtils.postData(new GetUserNameReq().buidParams(new BaseInfo()),
		"/api/user/getUserName", new GetUserNameResp());
		localInfo.setUserName(userName);
		return userName;
	}
	
	public String getCameraSnapshot(String cameraId) throws BaseException{
		return CameraManager.getInstance().getCameraSnapshot(cameraId);
	}
	
	
	/**
	 * Builds the snapshot path without touching the file system; the result has the form
	 * "<filePath>/CameraSnapshot/<cameraId>".
	 */
	public String getSnapshotPath(String cameraId){
		return LocalInfo.getInstance().getFilePath() + "/CameraSnapshot" + "/" +cameraId;
	}


	/**
	 * 注册用户
	 * @return
	 * @throws BaseException
	 */
	public boolean regist(RegistInfo registInfo) throws BaseException {

		// A null parse result becomes false; server errors surface as BaseException from the
		// helper.
		Boolean ret = (Boolean) restfulUtils.postData(new RegistReq().buidParams(registInfo),
				"/api/specialUser/regist", new RegistResp());
		if(ret != null) {
			return ret;
		}
		return false;
	}

	/**
	 * 获取验证短信
	 * @return
	 * @throws BaseException
	 */
	public boolean getSmsCode(int type, String sign) throws BaseException {
		GetSmsCodeInfo getSmsCodeInfo = new GetSmsCodeInfo();
		getSmsCodeInfo.setType(type);
		getSmsCodeInfo.setSign(sign);
		// Sends the SMS type and sign; a null parse result becomes false.
		Boolean ret = (Boolean) restfulUtils.postData(new GetSmsCodeReq().buidParams(getSmsCodeInfo),
				"/api/msg/get", new GetSmsCodeResp());
		if(ret != null) {
			return ret;
		}
		return false;
	}

	/**
	 * 验证短信是否正确
	 * @return
	 * @throws BaseException
	 */
	public boolean verifySmsCode(int type, String userId, String phone, String smsCode) throws BaseException {
		VerifySmsCodeInfo verifySmsCodeInfo = new VerifySmsCodeInfo();
		verifySmsCodeInfo.setType(type);
		verifySmsCodeInfo.setUserId(userId);
		verifySmsCodeInfo.setPhone(phone);
		verifySmsCodeInfo.setSmsCode(smsCode);
		// Sends type, user id, phone and code for checking; a null parse result becomes false.
		Boolean ret = (Boolean) restfulUtils.postData(new VerifySmsCodeReq().buidParams(verifySmsCodeInfo),
				"/api/msg/check", new VerifySmsCodeResp());
		if(ret != null) {
			return ret;
		}
		return false;
	}
	/**
	 * 验证featurecode是否有效
	 */
	public boolean checkFeatureCode() throws BaseException {
		// Sends only the public parameters; a null parse result becomes false.
		Boolean ret = (Boolean) restfulUtils.postData(new CheckFeatureCodeReq().buidParams(new BaseInfo()),
				"/api/camera/featureCode/check", new CheckFeatureCodeResp());
		if(ret != null) {
			return ret;
		}
		return false;
	}
	

	/**
	 * 登录
	 * @return
	 * @throws BaseException
	 */
	public boolean login(LoginInfo loginInfo) throws BaseException {

		// A non-empty token is stored through setAccessToken, which clears and refreshes account
		// data if the token changed. An empty or null token throws BaseException("IO Error",
		// 10000). The method never returns false.
		String accessToken = (String) restfulUtils.postData(new LoginReq().buidParams(loginInfo),
				"/api/specialUser/login", new LoginResp());
		if (!TextUtils.isEmpty(accessToken)) {
			// 保存TOKEN
			setAccessToken(accessToken);
			return true;
		}

		LogUtil.debugLog(TAG, "accessToken is null");
		
		throw new BaseException("IO Error", 10000);
	}

	public List<SquareColumnInfo> getSquareColumn() throws BaseException {
		
		// Sends only public parameters and casts the parsed result to a list of columns.
		return (List<SquareColumnInfo>)restfulUtils.postData(new GetSquareColumnReq().buidParams(new BaseInfo()),
				"/api/squareDemo/squareColumn", new GetSquareColumnResp());
	}
	
	public List<SquareVideoInfo> getSquareVideoList(GetSquareVideoInfoList getSquareVideoInfoList) throws BaseException {
		
		return (List<SquareVideoInfo>)restfulUtils.postData(new GetSquareVideoListReq().buidParams(getSquareVideoInfoList),
				"/api/squareDemo/squareVideoList", new GetSquareVideoListResp());
	} 
	
	public List<SquareVideoInfo> searchSquareVideo(SearchSquareVideoInfo searchSquareVideoInfo) throws BaseException {
		
		// Uses the annotation-driven post with the bean itself rather than prebuilt parameters, on
		// the same path as getSquareVideoList but with a different parser.
		return (List<SquareVideoInfo>)restfulUtils.post(searchSquareVideoInfo,
				"/api/squareDemo/squareVideoList", new SearchSquareVideoListResp());
	}
	 
	/**
	 * An empty id string returns an empty list without a request. The anonymous BaseInfo field
	 * becomes the "squareIds" parameter through its HttpParam annotation. The parser maps each
	 * entry of result.data onto a FavoriteInfo by reflection.
	 */
	private List<FavoriteInfo> getFavoriteInfoList(final String _squareIds) throws BaseException{
		if(TextUtils.isEmpty(_squareIds)) {
			return new ArrayList<FavoriteInfo>();
		} else {
			final String URL = "/api/squareDemo/favorite/checkFavorite";
			Object result = restfulUtils.post(new BaseInfo() {

				@SuppressWarnings("unused")
				@HttpParam(name = "squareIds")
				private String squareIds = _squareIds;
			}, URL, new ApiResponse() {

				@Override
				public Object paser(String response) throws BaseException,
						JSONException {

					if (paserCode(response)) {
						List<FavoriteInfo> favoriteInfoList = new ArrayList<FavoriteInfo>();
						JSONObject  jsonObject = new JSONObject(response);
						JSONObject result = jsonObject.getJSONObject("result");
						JSONArray jsonArray = result.getJSONArray("data");
						for(int i = 0; i < jsonArray.length(); i++) {
							FavoriteInfo favoriteInfo = new FavoriteInfo();
							JSONObject object = jsonArray.getJSONObject(i);
							ReflectionUtils.convJSONToObject(object,favoriteInfo);
							favoriteInfoList.add(favoriteInfo);
						}
						return favoriteInfoList;
					}
					return null;
				}
			});
			return (List<FavoriteInfo>) result;
		}
	}
		
	/**
	 * Sends page start and size as annotated fields. Each entry of result.data is mapped onto a
	 * ConfigCity by reflection.
	 */
	public  List<ConfigCity> getConfigCityList(final int _pageStart, final int _pageSize)
			throws BaseException {
		final String URL = "/api/traffic/getConfigCityList";
		Object result = restfulUtils.post(new BaseInfo() {
			@SuppressWarnings("unused")
			@HttpParam(name = "pageStart")
			private int pageStart = _pageStart;
			@SuppressWarnings("unused")
			@HttpParam(name = "pageSize")
			private int pageSize = _pageSize;
		}, URL, new ApiResponse() {

			@Override
			public Object paser(String response) throws BaseException,
					JSONException {
				List<ConfigCity> cities = new ArrayList<ConfigCity>();
				if (paserCode(response)) {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject result = jsonObject.getJSONObject("result");
					JSONArray datas = result.getJSONArray("data");
					for(int  i = 0; i< datas.length(); i++) {
						// optJSONObject yields null for an entry that is not an object, and that
						// null is passed on to the reflection mapper as is.
						JSONObject ele = datas.optJSONObject(i);
						ConfigCity city = new ConfigCity();
						ReflectionUtils.convJSONToObject(ele, city);
						cities.add(city);
					}
					return cities;
				}
				return null;
			}
		});
		return (List<ConfigCity>) result;
		
	}
	
	/**
	 * Returns result.data as a string; optString gives an empty string when data is absent.
	 */
	public  String getCityConfig(final String _cityKey)
			throws BaseException {
		final String URL = "/api/traffic/getCityConfig";
		return (String) restfulUtils.post(new BaseInfo() {
			@SuppressWarnings("unused")
			@HttpParam(name = "cityKey")
			private String cityKey = _cityKey;
		}, URL, new ApiResponse() {
			@Override
			public Object paser(String response) throws BaseException,
					JSONException {
				if (paserCode(response)) {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject result = jsonObject.getJSONObject("result");
					String cityName = result.optString("data");
					return cityName ;
				}
				return null;
			}
		});
		
	}
	/**
	 * 获取重置密码验证码
	 * @return
	 * @throws BaseException
	 */
	public boolean getSmsCodeReset(String account) throws BaseException {
		// The account is sent in the phone field of the SMS request bean.
		GetSmsCodeInfo getSmsCodeInfo = new GetSmsCodeInfo();
		getSmsCodeInfo.setPhone(account);
		Boolean ret = (Boolean) restfulUtils.postData(new GetSmsCodeResetReq().buidParams(getSmsCodeInfo),
				"/api/msg/smsCode/reset", new GetSmsCodeResetResp());
		if(ret != null) {
			return ret;
		}
		return false;
	}

	/**
	 * 重置密码
	 * @return
	 * @throws BaseException
	 */
	public boolean resetAccountPassword(String account, String smsCode, String newPassword) throws BaseException {
		ResetPassword resetPassword = new ResetPassword();
		resetPassword.setAccount(account);
		resetPassword.setSmsCode(smsCode);
		resetPassword.setNewPassword(newPassword);
		// Posts the bean directly so its annotated fields become parameters; a null result becomes
		// false.
		Boolean ret = (Boolean) restfulUtils.post(resetPassword, "/api/user/password/reset", new ResetPasswordResp());
		if(ret != null) {
			return ret;
		}
		return false;
	}

	/**
	 * 注销
	 * @return
	 * @throws BaseException
	 */
	public boolean logoutAccount() throws BaseException {
		// Sends only public parameters; logout calls this and ignores its result.
		Boolean ret = (Boolean) restfulUtils.post(new BaseInfo(), "/api/user/logout",new LogoutResp());
		if(ret != null) {
			return ret;
		}
		return false;
	}

	/**
	 * 设置消息已读
	 * @param alarmId
	 * @return
	 * @throws BaseException
	 */
	public boolean setAlarmRead(String alarmId) throws BaseException {
		BaseAlarmInfo baseAlarmInfo = new BaseAlarmInfo();
		baseAlarmInfo.setAlarmId(alarmId);
		// Marks a single alarm id as read; setAlarmStatus uses the same path for several ids.
		Boolean ret = (Boolean) restfulUtils.post(baseAlarmInfo, "/api/alarm/sdk/setRead",new SetAlarmReadResp());
		if(ret != null) {
			return ret;
		}
		return false;
	}

	/**
	 * 删除报警
	 * @param alarmIdList
	 * @return
	 * @throws BaseException
	 */
	public boolean deleteAlarm(List<String> alarmIdList) throws BaseException {
		// A null or empty list returns false without a request. Ids are joined with commas, so
		// ["a","b","c"] is sent as "a,b,c". The parsed response is ignored, and true is returned
		// whenever postData does not throw.
		LogUtil.i("OblatixAPI", "Enter deleteAlarm, alarmIdList:"+alarmIdList);
		if(alarmIdList != null) {
			LogUtil.i("OblatixAPI", "deleteAlarm, alarmIdList size:"+alarmIdList.size());
			if(alarmIdList.size() == 0) {
				return false;
			}
		} else {
			return false;
		}
		EZAlarmDeleteMultipleAlarmsInfo info =  new EZAlarmDeleteMultipleAlarmsInfo();
		StringBuilder sb = new StringBuilder();
		if(alarmIdList.size() == 1) {
			sb.append(alarmIdList.get(0));
		} else {
			sb.append(alarmIdList.get(0));
			for(int i = 1; i < alarmIdList.size(); i++) {
				sb.append(",").append(alarmIdList.get(i));
			}
		}
		info.setDeleteString(sb.toString());
		LogUtil.i("OblatixAPI", "deleteAlarm, IdList:" + sb.toString());

		// fakeDel is a local constant false, so the request is always sent.
		boolean fakeDel = false;
		if (!fakeDel) {
			restfulUtils.postData(new EZAlarmDeleteMultipleAlarmsReq().buidParams(info),
					"/api/alarm/sdk/deleteAlarm", new EZAlarmDeleteMultipleAlarmsResp());
		}
		LogUtil.i("OblatixAPI", "deleteAlarm, returns true");
		return true;
	}

	/**
	 * 获取未读消息个数
	 * @return int
	 * @throws BaseException
	 */
	public int getUnreadMsgCount(final int alarmType) throws BaseException{
		// Checks the result code, then reads unreadCount from a top-level "data" object, giving 0
		// when data or the count is missing. The result is unboxed to int.
		return (Integer) restfulUtils.post(new BaseInfo() {
			@HttpParam(name = "type")
			private int type = alarmType;
		}, "/api/message/unreadCount", new BaseResponse() {
			@Override
			public Object paser(String reponse) throws BaseException, JSONException {
				paserCode(reponse);
				JSONObject dataObj = new JSONObject(reponse).optJSONObject("data");
				return dataObj == null ? 0 : dataObj.optInt("unreadCount", 0);
			}
		});
	}


	
	/**
	 * Any running configuration is stopped first so only one controller exists at a time. The
	 * method returns true whether or not configuration actually starts.
	 */
	public boolean startConfigWifi(
			Context context
			,String wifiSSID
			,String wifiPassWord
			,DeviceDiscoveryListener l){
				stopConfigWiFi();
				bonjourController = new EZBonjourController(context,wifiSSID,wifiPassWord, l);
				synchronized (bonjourController) {
					bonjourController.startConfigWifi();
				}
		return true;
	}

	
	/**
	 * 停止一键配置
	 * 
	 * @return true
	 *
	 */
	public boolean stopConfigWiFi(){

		// Stops and drops the current controller under its own lock; returns true even when
		// nothing was running.
		if (null != bonjourController){
			synchronized (bonjourController) {
				bonjourController.stopConfig();
				bonjourController = null;
			}		
		}
		return true;
	}
	
	/**
	 * 设置报警状态
	 * @param alarmIdList
	 * @param alarmStatus
	 * @return
	 * @throws BaseException
	 */
	public boolean setAlarmStatus(List<String> alarmIdList, EZConstants.EZAlarmStatus alarmStatus) throws BaseException {
		// A null or empty list returns false. Otherwise the ids are joined with commas, as in
		// deleteAlarm, and sent to the same read-marking path as setAlarmRead; a null parse result
		// becomes false.
		if (alarmIdList != null && alarmIdList.size() > 0) {
			LogUtil.i("OblatixAPI", "setAlarmStatus, alarmIdList size:"+alarmIdList.size());
			StringBuilder sb = new StringBuilder();
			if(alarmIdList.size() == 1) {
				sb.append(alarmIdList.get(0));
			} else {
				sb.append(alarmIdList.get(0));
				for(int i = 1; i < alarmIdList.size(); i++) {
					sb.append(",").append(alarmIdList.get(i));
				}
			}
			String alarmId = sb.toString();
			LogUtil.i("OblatixAPI", "setAlarmStatus, alarmIds::"+alarmId);
			BaseAlarmInfo baseAlarmInfo = new BaseAlarmInfo();
			baseAlarmInfo.setAlarmId(alarmId);
			Boolean ret = (Boolean) restfulUtils.post(baseAlarmInfo, "/api/alarm/sdk/setRead",new SetAlarmReadResp());
			if(ret != null) {
				return ret;
			}
		} else {
			LogUtil.i("OblatixAPI", "setAlarmStatus, alarmIdList is null size:");
			return false;
		}

		return false;
	}

	/**
	 * Searches recordings on the device through the CAS client, page by page. Each call asks for
	 * up to 100 files starting at the previous page's last stop time, and a result code of 1 marks
	 * the final page. The device operation code and key are fetched on demand and refetched after
	 * certain errors. Returns null when no files are found.
	 */
	public List<EZDeviceRecordFile> searchRecordFileFromDevice(String cameraID, Calendar startTime, Calendar endTime) throws BaseException {
		List<EZDeviceRecordFile> deviceFileList = null;
		List<ST_FINDFILE_V17> newFiles = new LinkedList<ST_FINDFILE_V17>();
		DeviceInfoEx deviceInfoEx = EZOpenSDKUtils.getDeviceInfoExFromCameraId(cameraID);
		CameraInfoEx cameraInfoEx = EZOpenSDKUtils.getCameraInfoExFromCameraId(cameraID);
		Calendar mStartCalendar = startTime;
		Calendar mStopCalendar = endTime;
		final int MAX_RETRY_TIME = 3;
        final int MAX_FILE_COUNT = 2000;
		int resultCode = -1;
		LogUtil.debugLog(TAG, "searchFileNew ");
        String s=converTime(mStartCalendar);
        String e=converTime(mStopCalendar);
		LogUtil.debugLog(TAG, "startTimeNew->"+s);
		LogUtil.debugLog(TAG, "stopTimeNew->"+e);
		CASClient mCASClient= (AppManager.getInstance()).getCASClientSDKInstance();
		String sessionID = LocalInfo.getInstance().getAccessToken();
		ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
		// A device on the LAN is queried at its local IP and command port, otherwise at its CAS
		// server address; the same flag is passed inverted to the search call.
		boolean isLan = 1 == deviceInfoEx.getInLan();

		if (isLan) {
			mSerVerInfo.szServerIP = deviceInfoEx.getLocalDeviceIp();
			mSerVerInfo.nServerPort = deviceInfoEx.getLocalCmdPort();
		}else {
			mSerVerInfo.szServerIP = deviceInfoEx.getCasIp();
			mSerVerInfo.nServerPort  = deviceInfoEx.getCasPort();
		}

		ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
		stDevInfo.szDevSerial = deviceInfoEx.getDeviceID();
		
		ST_SEARCH_RECORD_INFO stSearchInfo= new ST_SEARCH_RECORD_INFO();
		stSearchInfo.iChannelNo = cameraInfoEx.getChannelNo();
		stSearchInfo.szDevSerial = deviceInfoEx.getDeviceID();
		stSearchInfo.iRecordType = 0xFF;
		stSearchInfo.szRes = "";
		stSearchInfo.iSearchType = 0x01;

		int retryCount = 0;	
		do{
			// The operation code and key are fetched with up to 3 attempts and copied, with the
			// encrypt type, onto the cached device. If they are still missing, a
			// CASClientSDKException is thrown with 380000 plus the client's last error code.
			if(deviceInfoEx.getOperationCode() == null || deviceInfoEx.getEncryptKey() == null) {
				boolean result = true;
				List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
				for(int i = 0; i < 3; i++) {
					String[] id = new String[1];
					id[0] = deviceInfoEx.getDeviceID();
					result = mCASClient.getDevOperationCodeEx(mSerVerInfo, sessionID, LocalInfo.getInstance().getHardwareCode(), id, 1, devInfoList);
					if (result && devInfoList.size() > 0) {
						deviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
						deviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
						deviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
						break;
					}
				}
				if(deviceInfoEx.getOperationCode() == null || deviceInfoEx.getEncryptKey() == null) {
						throw new CASClientSDKException("devInfoList size 0", 380000 + mCASClient.getLastError());
				}
			}
			stDevInfo.szOperationCode = deviceInfoEx.getOperationCode();
			stDevInfo.szKey = deviceInfoEx.getEncryptKey();
			stDevInfo.enEncryptType = deviceInfoEx.getEncryptType();
			
			List<ST_FINDFILE_V17> findFiles = new ArrayList<ST_FINDFILE_V17>();
			// The first page starts at the requested start time; each later page starts at the
			// stop time of the last file collected, so the search resumes where the previous page
			// ended.
			stSearchInfo.szStartTime  = newFiles.size() != 0?newFiles.get(newFiles.size() - 1).szStopTime :converTime(mStartCalendar);
			stSearchInfo.szStopTime= converTime(mStopCalendar);
			resultCode = mCASClient.serchRecordFileEx(mSerVerInfo, sessionID, stDevInfo, stSearchInfo, 100, findFiles, !isLan);
			// On failure the retry count rises. Error 380042 or 380003 drops the cached operation
			// code and key so the next pass refetches them, while any other error throws at once.
			// With MAX_RETRY_TIME 3, the third consecutive failure throws even for the retryable
			// errors.
			if(resultCode == -1){
				retryCount = retryCount + 1;
				int errorCode =  380000 + mCASClient.getLastError();
				LogUtil.debugLog(TAG, "retryCount:"+retryCount+"  errorCode: "+errorCode);
				if(retryCount < MAX_RETRY_TIME) {
					if(errorCode == 380042 
							|| errorCode == 380003) {
						deviceInfoEx.setOperationCode(null);
						deviceInfoEx.setEncryptKey(null);
						continue;
					}else{
						throw new CASClientSDKException("serchRecordFileEx fail:", errorCode);
					} 	
				} else {
					throw new CASClientSDKException("second serchRecordFileEx fail:", errorCode);
				}
		   }
			// A successful page resets the count, so the retry limit applies only to consecutive
			// failures.
			retryCount = 0;
			// The size check runs before the current page is added, so the list can pass 2000 by
			// one page, and the page fetched on the iteration that breaks is discarded.
			if(newFiles.size() > MAX_FILE_COUNT){
				break;
			}
			if (resultCode == 1) {
				newFiles.addAll(findFiles);
				LogUtil.debugLog(TAG, "mNewFiles size-> "+newFiles.size());
				break;
			}
			newFiles.addAll(findFiles);

		}while(true);
		
		if(newFiles != null && newFiles.size() > 0){
			deviceFileList = new ArrayList<EZDeviceRecordFile>();
			for(ST_FINDFILE_V17 file : newFiles){
				EZDeviceRecordFile ezDeviceRecordFile = new EZDeviceRecordFile();
				EZOpenSDKConvertUtil.convert_ST_FINDFILE_V17_to_EZDeviceFile(ezDeviceRecordFile, file);	
				deviceFileList.add(ezDeviceRecordFile);
			}
			return deviceFileList;
		}
		return deviceFileList;
	}
	
	/**
	 * Asks for everything in one page of up to 10000 files starting at 0. The request is tried up
	 * to 3 times, and the last exception is rethrown if all attempts fail. An empty list, never
	 * null, is returned when no files exist.
	 */
	public  List<EZCloudRecordFile> searchRecordFileFromCloud(String cameraID, Calendar startTime, Calendar endTime) throws BaseException {
		LogUtil.i("OblatixAPI", "Enter searchRecordFileFromCloud, id:" + cameraID + " startTime:" + (startTime != null ? startTime.getTime() : "null") + " endT:" +(endTime != null ? endTime.getTime() : "null"));
		List<CloudFileEx> cloudFileList = null;
		List<EZCloudRecordFile> ezCloudFileList = new ArrayList<EZCloudRecordFile>();
		GetCloudFileList getCloudFiles = new GetCloudFileList();
		getCloudFiles.setStartTime(Utils.calendar2String(startTime));
		getCloudFiles.setEndTime(Utils.calendar2String(endTime));
		getCloudFiles.setPageSize(10000);
		getCloudFiles.setPageStart(0);
		getCloudFiles.setCameraId(cameraID);
		int retryCount = 0;
		BaseException lastError = null;
		while (retryCount < 3) {
			try {
				cloudFileList = CameraMgtCtrl.getCloudFileExList(getCloudFiles);
				break;
			} catch (BaseException e) {
				e.printStackTrace();
				lastError = e;
				retryCount += 1;
			}
		}
		// retryCount only reaches 3 when every attempt failed, so lastError is non-null here.
		if (retryCount >= 3) {
			throw lastError;
		}
		
		if(cloudFileList != null && cloudFileList.size() > 0){
			for(CloudFileEx cloudItem : cloudFileList){
				EZCloudRecordFile outItem = new EZCloudRecordFile();
				EZOpenSDKConvertUtil.convertCloudFileEx2EZCloudFile(outItem, cloudItem);
				ezCloudFileList.add(outItem);
			}
		}
		LogUtil.i("OblatixAPI", "searchRecordFileFromCloud, size:" + (ezCloudFileList.size()>0?ezCloudFileList.size():0));
		return ezCloudFileList;
	}
	
	/**
	 * Formats a calendar as "yyyy-MM-dd HH:mm:ss" in the default time zone.
	 */
	private String  calendar2String(Calendar calendar){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = sdf.format(calendar.getTime());
		return dateStr;
		
	}
	
	private String converTime(Calendar calenderTime){
		// In the pattern, ',' and '.' are literals standing in for 'T' and 'Z', which
		// SimpleDateFormat would read as pattern letters. Replacing them afterwards yields strings
		// of the form yyyyMMddTHHmmssZ.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd,HHmmss.");
		String now=sdf.format(calenderTime.getTime()); 
		String aString=now.replace(',','T'); 
		String bString=aString.replace('.','Z');
		return bString;
		
	}
	
	
	
	/**
	 * Converts each camera to EZCameraInfo; returns null, not an empty list, when no cameras come
	 * back.
	 */
	public  List<EZCameraInfo> getCameraList(int pageStart, int pageSize) throws BaseException{
		GetCameraInfoList getCameraInfoList = new GetCameraInfoList();
		getCameraInfoList.setPageStart(pageStart);
		getCameraInfoList.setPageSize(pageSize);
		List<CameraInfo> camList = getInstance().getCameraInfoList(getCameraInfoList);
		if(camList != null && camList.size() > 0){
			List<EZCameraInfo>  ret = new ArrayList<EZCameraInfo>();
			for(int i =0; i< camList.size(); i++){
				EZCameraInfo ezCamInfo = new EZCameraInfo();
				EZOpenSDKConvertUtil.convertCameraInfo2EZCameraInfo(ezCamInfo, camList.get(i));
					ret.add(ezCamInfo);
			}
			return ret;
		}
		return null;
	}
	
	
	/**
	 * The detail response fills the three holder objects passed to its constructor. The camera is
	 * then cached, the device gets the user name "admin" and a password from DevPwdUtil, and is
	 * cached too. The parent device is cached only when the response gave it an id. Only the main
	 * device is converted and returned.
	 */
	public EZDeviceInfo newSdkGetDeviceInfo(String cameraId) throws BaseException{
		
		EZDeviceInfo ezDeviceInfo = new EZDeviceInfo();
		
		BaseCameraInfo baseCameraInfo = new BaseCameraInfo();
		baseCameraInfo.setCameraId(cameraId);
		DeviceInfoEx deviceInfoEx = new DeviceInfoEx();
		CameraInfoEx cameraInfoEx = new CameraInfoEx();
		DeviceInfoEx belongDeviceInfoEx = new DeviceInfoEx();
		RestfulUtils.getInstance().postData(
				new GetCameraDetailReq().buidParams(baseCameraInfo),
				"/api/device/detail", 
				new GetCameraDetailResp(
						deviceInfoEx, 
						cameraInfoEx,
						belongDeviceInfoEx)
		);
		
		CameraManager.getInstance().addAddedCamera(cameraInfoEx,true);
		deviceInfoEx.setUserName("admin");
		
		String password = DevPwdUtil.getPwd(deviceInfoEx);
		deviceInfoEx.setPassword(password);
		
		DeviceManager.getInstance().addDevice(deviceInfoEx);

		if (!TextUtils.isEmpty(belongDeviceInfoEx.getDeviceID())) {
			DeviceManager.getInstance().addDevice(belongDeviceInfoEx);
		}
		
		EZOpenSDKConvertUtil.convertDeviceInfoEx2EZDeviceInfo(ezDeviceInfo, deviceInfoEx);
		
		return ezDeviceInfo;
		
	}
	
	/**
	 * Performs exactly the same steps as newSdkGetDeviceInfo: it fetches the detail, caches
	 * camera, device and parent device, and converts the main device.
	 */
	public EZDeviceInfo getEZDeviceInfo(String cameraId) throws BaseException{
		
		EZDeviceInfo ezDeviceInfo = new EZDeviceInfo();
		
		BaseCameraInfo baseCameraInfo = new BaseCameraInfo();
		baseCameraInfo.setCameraId(cameraId);
		DeviceInfoEx deviceInfoEx = new DeviceInfoEx();
		CameraInfoEx cameraInfoEx = new CameraInfoEx();
		DeviceInfoEx belongDeviceInfoEx = new DeviceInfoEx();
		RestfulUtils.getInstance().postData(
				new GetCameraDetailReq().buidParams(baseCameraInfo),
				"/api/device/detail", 
				new GetCameraDetailResp(
						deviceInfoEx, 
						cameraInfoEx,
						belongDeviceInfoEx)
		);
		
		CameraManager.getInstance().addAddedCamera(cameraInfoEx,true);
		deviceInfoEx.setUserName("admin");
		
		String password = DevPwdUtil.getPwd(deviceInfoEx);
		deviceInfoEx.setPassword(password);
		
		DeviceManager.getInstance().addDevice(deviceInfoEx);

		if (!TextUtils.isEmpty(belongDeviceInfoEx.getDeviceID())) {
			DeviceManager.getInstance().addDevice(belongDeviceInfoEx);
		}
		
		EZOpenSDKConvertUtil.convertDeviceInfoEx2EZDeviceInfo(ezDeviceInfo, deviceInfoEx);
		
		return ezDeviceInfo;
		
	}

	/**
	 * Maps the enums to their ids and fetches alarms. Like getAlarmInfoList, it stamps the device
	 * serial when the camera is cached, then converts each alarm. The result is an empty list, not
	 * null, when no alarms come back.
	 */
	public List<EZAlarmInfo> getAlarmList(String cameraID, Calendar startTime, Calendar endTime, EZConstants.EZAlarmType alarmType, EZConstants.EZAlarmStatus alarmStatus,int pageStart, int pageSize ) throws BaseException {
		GetAlarmInfoList getAlarmInfoList = new GetAlarmInfoList();

		getAlarmInfoList.setCameraId(cameraID);
		getAlarmInfoList.setStartTime(Utils.calendar2String(startTime));
		getAlarmInfoList.setEndTime(Utils.calendar2String(endTime));
		getAlarmInfoList.setStatus(alarmStatus.getAlarmStatus());
		getAlarmInfoList.setAlarmType(alarmType.getTypeId());
		getAlarmInfoList.setPageStart(pageStart);
		getAlarmInfoList.setPageSize(pageSize);

		List<AlarmInfo> alarmInfoList;
		alarmInfoList = (List<AlarmInfo>) restfulUtils.postData(new GetAlarmInfoListReq().buidParams(getAlarmInfoList),
				"/api/alarm/list", new GetAlarmInfoListResp());
		String cameraId = Utils.getCameraId(getAlarmInfoList.getCameraId());
		CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
		if (cameraInfoEx != null) {
			AlarmInfo alarmInfo = null;
			for (int i=0; i < alarmInfoList.size(); i++){
				alarmInfo = alarmInfoList.get(i);
				alarmInfo.setDeviceSerial(cameraInfoEx.getDeviceID());
			}
		}

		List<EZAlarmInfo> ezAlarmInfoList = new ArrayList<EZAlarmInfo>();
		if(alarmInfoList != null && alarmInfoList.size() > 0){
			for(int i =0; i< alarmInfoList.size(); i++){
				EZAlarmInfo item = new EZAlarmInfo();
				EZOpenSDKConvertUtil.convertAlarmInfo2EZAlarmInfo(item, alarmInfoList.get(i));
				ezAlarmInfoList.add(item);
			}
			return ezAlarmInfoList;
		}
		return ezAlarmInfoList;
	}
	

	/**
	 * Uses a fixed status of 2 and type of -1 and a parser that builds EZAlarmInfo directly, so no
	 * conversion step follows.
	 */
	public List<EZAlarmInfo> getAlarmListNewApi( String cameraID, Calendar startTime,
			Calendar endTime, int pageStart, int pageSize) throws BaseException {
		LogUtil.i("OblatixAPI", "Enter getAlarmListNewApi");
		GetAlarmInfoList getAlarmInfoList = new GetAlarmInfoList();
		getAlarmInfoList.setCameraId(cameraID);
		getAlarmInfoList.setStartTime(Utils.calendar2String(startTime));
		getAlarmInfoList.setEndTime(Utils.calendar2String(endTime));
		getAlarmInfoList.setStatus(2);
		getAlarmInfoList.setAlarmType(-1);
		getAlarmInfoList.setPageStart(pageStart);
		getAlarmInfoList.setPageSize(pageSize);

		List<EZAlarmInfo> alarmInfoList;
		alarmInfoList = (List<EZAlarmInfo>) restfulUtils.postData(new GetAlarmInfoListReq().buidParams(getAlarmInfoList),
				"/api/alarm/list", new EZGetAlarmInfoListResp());
		String cameraId = Utils.getCameraId(getAlarmInfoList.getCameraId());
		CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);

		LogUtil.i("OblatixAPI", "getAlarmListNewApi, result:" + alarmInfoList);
		return alarmInfoList;
	}

	public EZPlayer createPlayer(Context context, String camera_id) {
		return createPlayerInternal(context, camera_id, false);
	}
	
	public EZPlayer createPlayerWithUrl(Context context, String url) {
		return createPlayerInternal(context, url, true);
	}
	
	
	/**
	 * In URL mode the player is built at once with no camera or device info. In camera mode,
	 * camera and device are resolved on a worker thread while the caller waits; if either is still
	 * missing afterwards, null is returned.
	 */
	private EZPlayer createPlayerInternal(Context context, String cameraIdOrUrl, boolean isRtspUrl) {
		LogUtil.i("OblatixAPI", "Enter createPlayer, ");
		if(TextUtils.isEmpty(cameraIdOrUrl)) {
			return null;
		}
		final EZMediaCommunicatorImpl communicatorImpl = new EZMediaCommunicatorImpl();
		EZMPParameter ezParameters = new EZMPParameter();
		ezParameters.mEZCommunicator = communicatorImpl;
		if(isRtspUrl) {
			ezParameters.mCameraId = null;
			ezParameters.mRtspUrl = cameraIdOrUrl;
			communicatorImpl.setCameraInfoEx(null);
			communicatorImpl.setDeviceInfoEx(null);
			return new EZPlayer(context,ezParameters,application);	
		}
		
		final String camera_id = cameraIdOrUrl;
		// The caller blocks in wait until the worker notifies. Calling this on the main thread
		// stalls it for the whole lookup, which may include a camera detail fetch.
		final Object lock = new Object();
		Runnable run = new Runnable() {
			@Override
			public void run() {
				String cameraId = Utils.getCameraId(camera_id);
				CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
				// A camera not yet in the cache is fetched with getCameraDetail and then looked up
				// in the cache again. If the fetch fails, the waiting caller is released and sees
				// a null camera.
				if(null == cameraInfoEx){
					try {
						CameraMgtCtrl.getCameraDetail(cameraId);
						cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
					} catch (BaseException e) {
						e.printStackTrace();
						LogUtil.infoLog(TAG, "startRealPlayTask:  Thread exist!");
						// 唤醒等待的调用线程，避免其一直阻塞
						synchronized (lock) {
							lock.notifyAll();
						}
						return;
					}
				}
				communicatorImpl.setCameraInfoEx(cameraInfoEx);
				
				DeviceInfoEx deviceInfoEx = null;
				// A failed device lookup leaves the device null; the caller then returns null
				// after the wait.
				try {
					deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(cameraInfoEx.getDeviceID());
				} catch (InnerException e) {
					e.printStackTrace();
				}
				communicatorImpl.setDeviceInfoEx(deviceInfoEx);
				synchronized (lock) {
					lock.notifyAll();
				}
			}
		};
		
		Thread thread = new Thread(run);
		synchronized (lock) {
			// 持锁启动线程，保证通知不会早于等待
			thread.start();
			try {
				lock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Password dialog resource ids are set to 0 for every camera-mode player.
		communicatorImpl.setPwdDlgTitleId(0);
		communicatorImpl.setPwdDlgRes1Id(0);
		communicatorImpl.setPwdDlgRes2Id(0);
		
		ezParameters.mCameraId = camera_id;
		ezParameters.mRtspUrl = null;
		
		if(communicatorImpl.getCameraInfoEx() == null) {
			// error
			LogUtil.i("OblatixAPI", "createPlayer fail, getCameraInfoEx return null");
			return null;
		}
		if(communicatorImpl.getDeviceInfoEx() == null) {
			// error
			LogUtil.i("OblatixAPI", "createPlayer fail, getDeviceInfoEx return null");
			return null;
		}
		return new EZPlayer(context,ezParameters,application);
	}

	public void releasePlayer(EZPlayer p) {
		if (p != null) {
			p.release();
		}
	}

	/**
	 * An empty serial returns false without a request; otherwise true is returned whenever
	 * postData does not throw.
	 */
	public boolean addDevice(String deviceSerial) throws BaseException {
		EZDeviceAddDeviceInfo info =  new EZDeviceAddDeviceInfo();
		if(TextUtils.isEmpty(deviceSerial)) {
			return false;
		}
		info.setDeviceSN(deviceSerial);
		restfulUtils.postData(new EZDeviceAddDeviceReq().buidParams(info),
				"/api/device/sdk/addDevice", new EZDeviceAddDeviceResp());
		return true;
	}
	
	public DeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
		GetDeviceInfo getDeviceInfo = new GetDeviceInfo();
		getDeviceInfo.setDeviceSerial(deviceSerial);
		// Posts the serial bean on the same path getEZCameraInfoNoTransfer uses, but parses with
		// GetDeviceInfoResp into a DeviceInfo.
		return (DeviceInfo) restfulUtils.post(getDeviceInfo, "/api/device/getDeviceInfo",new GetDeviceInfoResp());

	}
	
	/**
	 * Same rule as parserCode, except that an unparseable body or missing result object becomes a
	 * BaseException with code 10000 and an empty message instead of a JSONException. For example,
	 * a body of "oops" is logged and throws BaseException("", 10000).
	 */
	public static boolean parserTransferApiCode(String reponse) throws BaseException {
		final String RESULT = "result";
		final int SUSCCEED = 200;
		final String CODE = "code";
		final String MSG = "msg";
		JSONObject jsonObject;
		int resultCode = 200;
		String resultDesc = "";
		try {
			jsonObject = new JSONObject(reponse);
			JSONObject result = jsonObject.getJSONObject(RESULT);		
			resultCode = result.optInt(CODE, 10000);
			resultDesc = result.optString(MSG, "Resp Error:" + resultCode);
		} catch (JSONException e) {
			LogUtil.errorLog(TAG, reponse);
			e.printStackTrace();
			resultCode = 10000;

		}

		if (resultCode == SUSCCEED) {
			return true;
		} else {
			throw new BaseException(resultDesc, resultCode);
		}
	}
	
	/**
	 * Sends the secure SMS request with the current access token through transferAPI and checks
	 * only the result code.
	 */
	public boolean getSmsCode(EZConstants.EZSMSType type) throws BaseException {
		GetSecureSmcCodeReq getSecureSmcCodeReq= new GetSecureSmcCodeReq();
		String response="";
		{
			getSecureSmcCodeReq.params.accessToken = OblatixAPI.getInstance().getAccessToken();
		}
		JSONObject reqObj = ReflectionUtils.convObjectToJSON(getSecureSmcCodeReq);
		response  = OblatixAPI.getInstance().transferAPI(reqObj.toString());
		return parserTransferApiCode(response);
	}
	
	/**
	 * Sends the SMS code with the current access token through transferAPI; true on code 200,
	 * BaseException otherwise.
	 */
	public  boolean secureSmsValidate(String smsCode) throws BaseException {
		SecureValidateReq secureValidateReq= new SecureValidateReq();
		{
			secureValidateReq.params.smsCode = smsCode;
			secureValidateReq.params.accessToken = OblatixAPI.getInstance().getAccessToken();
		}
		JSONObject reqObj = ReflectionUtils.convObjectToJSON(secureValidateReq);
		String response  = OblatixAPI.getInstance().transferAPI(reqObj.toString());
		return parserTransferApiCode(response);
	}
	
	/**
	 * The cached controller is reused while the camera id matches, so cameraId must be non-null.
	 * The return value is the code from ptzControl, passed through unchanged.
	 */
	public int controlPTZ(String cameraId, EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action, int speed) {
		if(ptzController == null || !cameraId.equals(ptzController.getCameraId())) {
			ptzController = new EZPTZController(cameraId);
			if(ptzController == null) {
				return 102;
			}
		}
		int ret  = ptzController.ptzControl(command.getCommand(), action.getAction(), speed, 0);
		return ret;
	}
	
	/**
	 * Only a command value of 4 sends a request, using the "CENTER" action. Every other command
	 * returns 0 without contacting the device.
	 */
	public int controlDisplay(String cameraId,EZConstants.EZPTZDisplayCommand command) {
		if(ptzController == null || !cameraId.equals(ptzController.getCameraId())) {
			ptzController = new EZPTZController(cameraId);
			if(ptzController == null) {
				return 102;
			}
		}
		int ret  = 0;
		if(command.getCommand() == 4) {
			ret = ptzController.ptzControl(command.getCommand(),"CENTER",0, 0);
		}
		return ret;
	}
	
	/**
	 * Stores the code on the cached device and saves it through DevPwdUtil. Returns false when the
	 * device is not in the device cache.
	 */
	public boolean setValidateCode(String validateCode, String deviceSerial) {
		DeviceInfoEx deviceInfoEx = null;
		try {
			deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceSerial);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (deviceInfoEx != null) {
			deviceInfoEx.setPassword(validateCode);
			DevPwdUtil.savePwd(deviceInfoEx, validateCode);
			return true;
		} else {
			LogUtil.i("OblatixAPI", "search device info failed for serial:" + deviceSerial);
			return false;
		}
	}
	
	/**
	 * Returns the password held on the cached device, or null when the device is not cached.
	 */
	public String getValidateCode(String deviceSerial) {
		DeviceInfoEx deviceInfoEx = null;
		try {
			deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceSerial);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (deviceInfoEx != null) {
			return deviceInfoEx.getPassword();
		} else {
			LogUtil.i("OblatixAPI", "search device info failed for serial:" + deviceSerial);
			return null;
		}
	}

	/**
	 * The input must be longer than the 48-byte header, and header bytes 16 to 47 must equal the
	 * double MD5 of the password. The rest is decrypted with AES/CBC/PKCS5 using the same key and
	 * IV rule as the image downloader. A 48-byte input returns null; a 64-byte input decrypts a
	 * 16-byte body. Any crypto failure, including bad padding from a wrong key, returns null.
	 */
	public byte[] decryptData(byte[] inputData, String password) {
		byte[] outputData = null;
		if (inputData == null || inputData.length <= 48) {
			return outputData;
		}
		
		if (password == null) return outputData;

		String filePwd = new String(inputData, 16, 32);
		String md5Pwd = MD5Util.getMD5String(MD5Util.getMD5String(password));
		if (!filePwd.equals(md5Pwd)) {
			return outputData;
		}
		
			
		try {
			byte[] pureContent = Arrays.copyOfRange(inputData, 48, inputData.length);
			byte[] keys = Arrays.copyOf(password.getBytes(), 16); 
			SecretKeySpec secretKeySpec = new SecretKeySpec(keys, "AES");   		
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); 
			AlgorithmParameterSpec paramSpec = new IvParameterSpec("0123456700000000".getBytes()); 
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, paramSpec);
			outputData = cipher.doFinal(pureContent);				
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return outputData;
	}

	/**
	 * Converts each square column into a channel; returns null, not an empty list, when there are
	 * none.
	 */
	public List<EZSquareChannel> getSquareChannelList() throws BaseException {
		LogUtil.i(TAG, "Enter getSquareType");
		List<SquareColumnInfo> squareTypeList = getSquareColumn();
		List<EZSquareChannel> result = null;
		if (squareTypeList != null && squareTypeList.size() > 0) {
			result = new ArrayList<EZSquareChannel>();
			int size = squareTypeList.size();
			for (int i=0; i<size; i++) {
				EZSquareChannel channel = new EZSquareChannel();
				EZOpenSDKConvertUtil.convertSquareColumnInfo2EZSquareChannel(channel, squareTypeList.get(i));
				result.add(channel);
			}
		}
		LogUtil.i(TAG, "Exit getSquareType, list:" + result);
		return result;
	}

	/**
	 * Builds the list request from channel and paging, then converts each video; returns null when
	 * the page is empty.
	 */
	public List<EZSquareVideo> getSquareVideoList(int channelId, int pageStart, int pageSize) throws BaseException {
		LogUtil.i(TAG, "Enter getSquareVideoList, id:" + channelId + " start:" + pageStart + " size:" + pageSize);
		List<EZSquareVideo> result = null;
		GetSquareVideoInfoList getSquareVideoInfoList = new GetSquareVideoInfoList();
		getSquareVideoInfoList.setChannel(channelId);
		getSquareVideoInfoList.setPageStart(pageStart);
		getSquareVideoInfoList.setPageSize(pageSize);
		List<SquareVideoInfo> squareVideoList = getSquareVideoList(getSquareVideoInfoList);
		if (squareVideoList != null && squareVideoList.size() > 0) {
			result = new ArrayList<EZSquareVideo>();
			int size = squareVideoList.size();
			LogUtil.i(TAG, "getSquareType, video list size:" + size);
			for (int i = 0; i < size; i++) {
				EZSquareVideo info = new EZSquareVideo();
				EZOpenSDKConvertUtil.convertSquareVideoInfo2EZSquareVideo(info,squareVideoList.get(i));
				result.add(info);
			}
			return result;
		}
		return result;
	}
	
	//获取广场收藏视频原型视频
	private List<SquareVideoInfo> getFavoriteSquareVideoRaw(final int _pageStart, final int _pageSize) throws BaseException {
			// Posts paging as annotated fields and reuses the square video list parser for the
			// favorites list.
			final String URL = "/api/squareDemo/favorite/list";
			Object result = restfulUtils.post(new BaseInfo() {

				@SuppressWarnings("unused")
				@HttpParam(name = "pageStart")
				private int pageStart = _pageStart;
				@SuppressWarnings("unused")
				@HttpParam(name = "pageSize")
				private int pageSize = _pageSize;

			}, URL, new GetSquareVideoListResp());
			return (List<SquareVideoInfo>) result;
	}
	

	/**
	 * Converts raw favorites into favorite video objects; returns null when the page is empty.
	 */
	public List<EZFavoriteSquareVideo> getFavoriteSquareVideoList(int pageStart, int pageSize) throws BaseException {
		LogUtil.i(TAG, "Enter getFavoriteSquareVideoList, : start:" + pageStart + " size:" + pageSize);
		List<EZFavoriteSquareVideo> result = null;
		List<SquareVideoInfo> squareVideoList = getFavoriteSquareVideoRaw(pageStart, pageSize);
		if (squareVideoList != null && squareVideoList.size() > 0) {
			result = new ArrayList<EZFavoriteSquareVideo>();
			int size = squareVideoList.size();
			LogUtil.i(TAG, "getSquareVideoList, video list size:" + size);
			for (int i = 0; i < size; i++) {
				EZFavoriteSquareVideo info = new EZFavoriteSquareVideo();
				EZOpenSDKConvertUtil.convertSquareVideoInfo2EZFavoriteSquareVideo(info, squareVideoList.get(i));
				result.add(info);
			}
		}
		LogUtil.i(TAG, "Exit getFavoriteSquareVideoList, list:" + result);
		return result;
	}

	/**
	 * The parser returns the new favorite id taken from result.data, or an empty string when the
	 * code check does not pass.
	 */
	private Object saveFavoriteRequest(final String _squareId) throws BaseException {
		LogUtil.i(TAG, "Enter saveFavorite, squareId:" + _squareId);
		final String URL = "/api/squareDemo/favorite/save";
		Object ret = restfulUtils.post(new BaseInfo() {
			@SuppressWarnings("unused")
			@HttpParam(name = "squareId")
			private String squareId = _squareId;
		}, URL, new ApiResponse() {
			
			@Override
			public Object paser(String response) throws BaseException, JSONException {
				
				LogUtil.i(TAG, " saveFavorite, response:"+response);
				if(paserCode(response)) {
					LogUtil.i(TAG, " saveFavorite, paserCode success:");
					JSONObject json = new JSONObject(response);
					JSONObject resultObj = json.getJSONObject("result");
					String favoriteId = resultObj.optString("data");
					LogUtil.i(TAG, " saveFavorite, favoriteId:"+ favoriteId);
					return favoriteId;
				}else{
					LogUtil.i(TAG, " saveFavorite, paserCode failed");
					return "";
				}
			}
		});
		return ret;
	}

	/**
	 * Any non-string result from the request is reported as an empty string.
	 */
	public String saveFavorite(String squareId) throws BaseException {
		Object ret = saveFavoriteRequest(squareId);
		if(ret instanceof String) {
			return (String) ret;
		}
		return "";
	}
	
	/**
	 * The parser turns the code check into a Boolean; a null result becomes false.
	 */
	private boolean deleteFavorite(final String _favoriteId) throws BaseException {
		final String URL = "/api/squareDemo/favorite/del";
		Boolean ret = (Boolean) restfulUtils.post(new BaseInfo() {
			@SuppressWarnings("unused")
			@HttpParam(name = "favoriteId")
			private String favoriteId = _favoriteId;
		}, URL, new ApiResponse() {
			
			@Override
			public Object paser(String response) throws BaseException, JSONException {
				
				if(paserCode(response)) {
					return true;
				} else {
					return false;
				}
			}
		});
		if(ret != null) {
			return ret;
		}
		return false;
	}
	
	public boolean cancelFavorite(String favoriteId) throws BaseException {
		return deleteFavorite(favoriteId);
	}

	
	/**
	 * A null or empty list returns null without a request. Otherwise the ids are joined with
	 * commas and sent as "squareIds", and each entry of result.data is mapped onto an
	 * EZCheckFavoriteSquareVideo by reflection.
	 */
	public List<EZCheckFavoriteSquareVideo> checkFavorite(List<String> squareIds) throws BaseException {
		LogUtil.i(TAG, "Enter checkFavorite,");
		if (squareIds != null && squareIds.size() > 0) {
			LogUtil.i(TAG, "Enter checkFavorite, list" + squareIds);
			StringBuilder sb = new StringBuilder();
			sb.append(squareIds.get(0));
			if (squareIds.size() > 1) {
				for (int i = 1; i < squareIds.size(); i++) {
					sb.append(",").append(squareIds.get(i));
				}
			}
			final String URL = "/api/squareDemo/favorite/checkFavorite";
			Object result = restfulUtils.post(new BaseInfo() {
						@SuppressWarnings("unused")
						@HttpParam(name = "squareIds")
						private String squareIds = sb.toString();
					}, URL, new ApiResponse() {
						@Override
						public Object paser(String response)
								throws BaseException, JSONException {

							if (paserCode(response)) {
								List<EZCheckFavoriteSquareVideo> favoriteInfoList = new ArrayList<EZCheckFavoriteSquareVideo>();
								JSONObject jsonObject = new JSONObject(response);
								JSONObject result = jsonObject
										.getJSONObject("result");
								JSONArray jsonArray = result
										.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									EZCheckFavoriteSquareVideo favoriteInfo = new EZCheckFavoriteSquareVideo();
									JSONObject object = jsonArray
											.getJSONObject(i);
									ReflectionUtils.convJSONToObject(object,
											favoriteInfo);
									favoriteInfoList.add(favoriteInfo);
								}
								return favoriteInfoList;
							}
							return null;
						}
					});
			LogUtil.i(TAG, "checkFavorite, result:" + result);
			return (List<EZCheckFavoriteSquareVideo>) result;
		} else {
			LogUtil.i(TAG, "checkFavorite, list is null or 0 size");
		}
		return null;
	}
	
	
	
	/**
	 * Sends phone and user name as annotated fields; the parser returns the code check as the
	 * Boolean result.
	 */
	public boolean getRegistSmsCode(String _phone, String _userName) throws BaseException {
		final String URL = "/api/msg/smsCode/regist";
		Boolean ret = (Boolean) restfulUtils.post(new BaseInfo() {

			@SuppressWarnings("unused")
			@HttpParam(name = "phone")
			private String phone = _phone;
			@SuppressWarnings("unused")
			@HttpParam(name = "userName")
			private String userName = _userName;
		}, URL, new ApiResponse() {

			@Override
			public Object paser(String response) throws BaseException, JSONException {
				return paserCode(response);
			}
		});
		if(ret != null) {
			return ret;
		}
		return false;
	}
	
	/**
	 * Sends the square id; the parser returns the code check, and a null result becomes false.
	 */
	public boolean addSquareDemoViewedCount(final String _squareId) throws BaseException {
			final String URL = "/api/squareDemo/addViewedCount";
			Boolean ret = (Boolean) restfulUtils.post(new BaseInfo() {
				@SuppressWarnings("unused")
				@HttpParam(name = "squareId")
				private String squareId = _squareId;
			}, URL, new ApiResponse() {
				@Override
				public Object paser(String response) throws BaseException,
						JSONException {
					return paserCode(response);
				}
			});
			if(ret != null) {
				return ret;
			}
			return false; 
	}
	
	/**
	 * Wraps an already serialized JSON request as the "reqStr" parameter. The parser returns the
	 * raw body without checking any code, so callers run parserCode or parserTransferApiCode on it
	 * themselves.
	 */
	public String transferAPI(final String _reqStr) throws BaseException {
			final String URL = "/api/transfer";
			return (String) restfulUtils.post(new BaseInfo() {
				@SuppressWarnings("unused")
				@HttpParam(name = "reqStr")
				private String reqStr = _reqStr;
			}, URL, new ApiResponse() {
				@Override
				public Object paser(String response) throws BaseException,
						JSONException {
					return response;
				}
			});
	}

	//网络变化后调用，刷新网络相关信息
	public void refreshNetwork() {
		// With a network, a logged-in session whose Wi-Fi MAC address changed records the new
		// address, resets each device's play type and refreshes network info on a background
		// thread; the network type is updated in every connected case. With no network only the
		// play types are reset.
		boolean isNetworkAvailable = ConnectionDetector.isNetworkAvailable(application);
		if(isNetworkAvailable) {
			LocalInfo localInfo = LocalInfo.getInstance();
			Context context = localInfo.getContext();
			if (localInfo.getIsLogin()) {
				LogUtil.errorLog(TAG, "网络状态改变");
				String wifiMacAddress = ConnectionDetector.getWifiMacAddress(context);
				if(!TextUtils.equals(wifiMacAddress, mAppManager.getWifiMacAddress())) {
					mAppManager.setWifiMacAddress(wifiMacAddress);
					DeviceManager.getInstance().clearDevicePlayType();
					new Thread(){
						public void run() {
							LogUtil.errorLog(TAG, "onReceive start getServerInfo");
							try {
								mAppManager.refreshNetInfo();
							} catch (BaseException e) {
								e.printStackTrace();
							}
						};
					}.start();
				}
			}
			setNetType(Utils.getNetTypeName(application));
		}else{
			DeviceManager.getInstance().clearDevicePlayType();
		}
	}
	
   /**
    * The thread pool size is CPU_NUMS times POOL_SIZE and the memory cache is 2 MB. Two disk
    * caches live under LocalInfo's file path, "ImageCache" for downloads and "Decrypt" for
    * decrypted files, both named by MD5. The custom downloader handles POST splitting and
    * decryption.
    */
   public void initImageLoader(Context context) {
		
		File cacheDir = new File(LocalInfo.getInstance().getFilePath(),"ImageCache");
		File decryptDir = new File(LocalInfo.getInstance().getFilePath(),"Decrypt");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(Constant.CPU_NUMS * Constant.POOL_SIZE)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))//2M
				.diskCache(new UnlimitedDiscCache(cacheDir,null,new Md5FileNameGenerator()))
				.decryptDiskCache(new UnlimitedDiscCache(decryptDir,null,new Md5FileNameGenerator()))
				.imageDownloader(new MyImageDownloader(context))
				.writeDebugLogs()
				.build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		// Both disk caches are wiped right after every init, so no cached or decrypted image
		// survives into a new instance.
		if(imageLoader.getDiskCache() != null){
			imageLoader.clearDiskCache();	
		}
		if(imageLoader.getDecryptDiskCache() != null){
			imageLoader.clearDecryptDiskCache();	
		}
	}

	
}

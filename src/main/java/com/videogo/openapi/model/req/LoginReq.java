/*
 * Builds the login parameters for URL. After addPublicParams adds the shared entries to the
 * inherited nvps list, the LoginInfo's account and password are appended, followed by cuName, and
 * the list is returned.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.LoginInfo;
import com.videogo.openapi.model.BaseRequset;
import com.videogo.util.LocalInfo;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * 登录的网络请求的参数
 */
public class LoginReq extends BaseRequset {

	public static final String URL = "/api/specialUser/login";

	public static final String ACCOUNT = "account";

	public static final String PASSWORD = "password";
	
	public static final String CUNAME = "cuName";

	private LoginInfo loginInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		loginInfo = (LoginInfo) baseInfo;
		nvps.add(new BasicNameValuePair(ACCOUNT, loginInfo.getAccount()));
		nvps.add(new BasicNameValuePair(PASSWORD, loginInfo.getPassword()));
		// cuName does not come from the bean but from the hardware name held by the LocalInfo
		// singleton, so it reflects the device running the code.
		nvps.add(new BasicNameValuePair(CUNAME, LocalInfo.getInstance().
				getHardwareName()));
		return nvps;
	}

}

/*
 * Builds the registration parameters for URL from a RegistInfo bean. After addPublicParams adds
 * the shared entries to the inherited nvps list, userName, password, phoneNumber, cityKey and
 * smsCode are appended as given, and the list is returned.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.RegistInfo;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegistReq extends BaseRequset{

	public static final String URL = "/api/specialUser/regist";

	public static final String USERNAME = "userName";
	public static final String PASSWORD = "password";
	public static final String PHONENUMBER = "phoneNumber";
	public static final String CITYKEY = "cityKey";
	public static final String SMSCODE = "smsCode";
	private RegistInfo registInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		// Any other bean type makes this cast throw ClassCastException, after the shared entries
		// are already in nvps.
		registInfo = (RegistInfo) baseInfo;
		nvps.add(new BasicNameValuePair(USERNAME, registInfo.getUserName()));
		nvps.add(new BasicNameValuePair(PASSWORD, registInfo.getPassword()));
		nvps.add(new BasicNameValuePair(PHONENUMBER, registInfo.getPhoneNumber()));
		nvps.add(new BasicNameValuePair(CITYKEY, registInfo.getCityKey()));
		nvps.add(new BasicNameValuePair(SMSCODE, registInfo.getSmsCode()));
		return nvps;
	}

}

/*
 * Builds the parameters of the code check call at URL from a VerifySmsCodeInfo bean. After
 * addPublicParams adds the shared entries to the inherited nvps list, type, userId, phone and
 * smsCode are appended in that order, and the list is returned.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.VerifySmsCodeInfo;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * 校验手机验证码的参数封装
 */
public class VerifySmsCodeReq extends BaseRequset {

	public static final String URL = "/api/msg/check";
	public static final String TYPE = "type";
	private static final String USERID = "userId";

	public static final String PHONE = "phone";

	public static final String SMSCODE = "smsCode";

	private VerifySmsCodeInfo verifySmsCodeInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		verifySmsCodeInfo = (VerifySmsCodeInfo) baseInfo;
		// Only type is converted with String.valueOf, so a type of 1 is sent as "1"; the other
		// three values are passed as the bean returns them.
		nvps.add(new BasicNameValuePair(TYPE, String
				.valueOf(verifySmsCodeInfo.getType())));
		nvps.add(new BasicNameValuePair(USERID, verifySmsCodeInfo.getUserId()));
		nvps.add(new BasicNameValuePair(PHONE, verifySmsCodeInfo.getPhone()));
		nvps.add(new BasicNameValuePair(SMSCODE, verifySmsCodeInfo
				.getSmsCode()));
		return nvps;
	}

}

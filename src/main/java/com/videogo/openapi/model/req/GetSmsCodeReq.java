/*
 * Builds the parameters for the message call at URL from a GetSmsCodeInfo bean. After
 * addPublicParams adds the shared entries to the inherited nvps list, the only request-specific
 * pair appended is signString. It carries the result of getSign converted by String.valueOf.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.GetSmsCodeInfo;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * 获取手机验证码
 */
public class GetSmsCodeReq extends BaseRequset {

	public static final String URL = "/api/msg/get";
	public static final String TYPE = "type";

	public static final String PHONE = "phone";

	public static final String SIGN = "signString";
	public static final String SECRET = "appSecret";

	private GetSmsCodeInfo getSmsCodeInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		getSmsCodeInfo = (GetSmsCodeInfo) baseInfo;
		nvps.add(new BasicNameValuePair(SIGN, String.valueOf(getSmsCodeInfo.getSign())));
		return nvps;
	}

}

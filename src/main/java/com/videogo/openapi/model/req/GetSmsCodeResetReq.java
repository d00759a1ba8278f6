/*
 * Builds the parameters of the reset code call at URL. After the shared entries from
 * addPublicParams, it appends one pair that sends the bean's phone value under the key account,
 * and returns the inherited nvps list.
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
 * 重置密码的获取手机验证码
 */
public class GetSmsCodeResetReq extends BaseRequset {

	public static final String URL = "/api/msg/smsCode/reset";

	public static final String ACCOUNT = "account";
	private GetSmsCodeInfo getSmsCodeInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		getSmsCodeInfo = (GetSmsCodeInfo) baseInfo;
		nvps.add(new BasicNameValuePair(ACCOUNT, getSmsCodeInfo.getPhone()));
		return nvps;
	}

}

/*
 * Holds an access token string and its expiry value as a plain mutable pair, written and read
 * through setters and getters with no checks or derived state.
 */
package com.videogo.openapi.bean;

/**
 * Description:  登陆回调信息
 */
public class EZAccessToken {
	/**
	 * 参数名：accessToken
     * 参数类型：String
     * 参数描述：获取access_token安全令牌
	 */
	private String mAccessToken;
	
	/**
	 * 参数名：expire
     * 参数类型：int
     * 参数描述：过期时间
	 */
	private int mExpire;
	
	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String accessToken) {
		this.mAccessToken = accessToken;
	}

	public int getExpire() {
		return mExpire;
	}

	public void setExpire(int expire) {
		this.mExpire = expire;
	}
	
	
}

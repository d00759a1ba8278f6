package com.videogo.openapi.bean.resp.push;

import com.videogo.openapi.annotation.Serializable;

public class PushRegistInfo {
	@Serializable(name = "token")
	private String token;

	@Serializable(name = "addr")
	private String addr;

	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @param token
	 *            the token to set
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * @return the addr
	 */
	public String getAddr() {
		return addr;
	}

	/**
	 * @param addr
	 *            the addr to set
	 */
	public void setAddr(String addr) {
		this.addr = addr;
	}
}

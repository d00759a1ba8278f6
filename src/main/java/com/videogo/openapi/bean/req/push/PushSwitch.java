/*
 * Wraps a single int push switch as a BaseInfo subclass, read and written through a plain getter
 * and setter.
 */
package com.videogo.openapi.bean.req.push;

import com.videogo.openapi.bean.BaseInfo;

public class PushSwitch extends BaseInfo {
	/**
	 * 参数名：on
     * 参数类型：Int
     * 参数示例：0-关闭；1-开启
     * 参数描述：推送开关
	 */
	private int on;

	public int getOn() {
		return on;
	}

	public void setOn(int on) {
		this.on = on;
	}

}

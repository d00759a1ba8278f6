/*
 * An EditText that hides what the user types: reading its text copies the real input into a
 * private field and hands back a masked placeholder. Callers set an action and device id with
 * setAction, then call submitAction, which posts the captured password with the device serial to a
 * REST endpoint and, on success, saves the password for that device.
 */
package com.videogo.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.videogo.exception.BaseException;
import com.videogo.openapi.RestfulUtils;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.BaseResponse;
import com.videogo.util.DevPwdUtil;

import org.json.JSONException;

/**
 * 密码
 */
public class SecurityEditText extends EditText {

	/**
	 * 添加设备
	 */
	public final static int ACTION_ADD_DEVICE = 1;
	
	
	/**
	 * Only ACTION_ADD_DEVICE (1) sends a request; the default 0 or any other value makes
	 * submitAction return false.
	 */
	private int action;
	private String deviceId = null;
	
	public SecurityEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SecurityEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SecurityEditText(Context context) {
		super(context);
	}

	/**
	 * Set only by getText, so it stays null until getText has run.
	 */
	private String password = null;
	
	/**
	 * 重写getText方法
	 */
	@Override
	public Editable getText() {
		password = super.getText().toString();
		// Callers always get six asterisks back, never the typed value.
		return Editable.Factory.getInstance().newEditable("******");
	}
	
	/**
	 * 设置安全密码事件动作
	 * 
	 * @param action
	 * @param deviceId
	 */
	public void setAction(int action, String deviceId) {
		this.action = action;
		this.deviceId = deviceId;
	}
	
	/**
	 * 提交
	 * 
	 * @return true if the action succeeded, otherwise false
	 * @throws BaseException
	 */
	public boolean submitAction() throws BaseException {
		// Called for its side effect of refreshing password before the request is built.
		getText();
		switch (action) {
		case ACTION_ADD_DEVICE:
			return addDevice();

		default:
			break;
		}
		return false;
	}

	private boolean addDevice() throws BaseException {
		String URL = "/api/device/addDevice";
		Boolean ret = (Boolean) RestfulUtils.getInstance().post(
				new BaseInfo() {
					@HttpParam(name = "deviceSerial")
					private String deviceSerial;

					@HttpParam(name = "validateCode")
					private String validateCode;

					{
						// The instance initializer copies deviceId and password when the request
						// object is created, sending them as deviceSerial and validateCode.
						deviceSerial = SecurityEditText.this.deviceId;
						validateCode = SecurityEditText.this.password;
					}
				}, URL, new BaseResponse() {
					@Override
					public Object paser(String response)
							throws BaseException, JSONException {
						return paserCode(response);
					}
				});
		// A null result counts as failure; the password is saved only when the result is true.
		if (null != ret) {
			if (ret) {
				DevPwdUtil.savePwd(deviceId, password);
			}
			return ret;
		}
		return false;
	}

}

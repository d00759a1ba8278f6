/*
 * Captures the typed text into a private field whenever getText is read and returns a fixed mask
 * instead; submitAction triggers that capture, then for the add-device action posts the device
 * serial set by setAction with the captured code, saving the pair through DevPwdUtil when the
 * server reports true.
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

public class SecurityEditText extends EditText {
	public final static int ACTION_ADD_DEVICE = 1;

	private String mDeviceId = null;
	private int mAction;

	private String mVerifyCode = null;

	public SecurityEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SecurityEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SecurityEditText(Context context) {
		super(context);
	}

	// Keeps the real input internally and only exposes a masked value
	@Override
	public Editable getText() {
		// Every read, framework calls included, overwrites mVerifyCode with the current input.
		mVerifyCode = super.getText().toString();
		return Editable.Factory.getInstance().newEditable("******");
	}

	public void setAction(int action, String deviceId) {
		mAction = action;
		mDeviceId = deviceId;
	}

	public boolean submitAction() throws BaseException {
		// Called only for this side effect, so the request below sends the latest input.
		getText();
		switch (mAction) {
		case ACTION_ADD_DEVICE:
			return addDevice();

		default:
			break;
		}
		// Unknown actions, including 0 when setAction was never called, send nothing.
		return false;
	}

	private boolean addDevice() throws BaseException {
		String URL = "/api/device/addDevice";

		Boolean ret = (Boolean) RestfulUtils.getInstance().post(new BaseInfo() {
			@HttpParam(name = "deviceSerial") private String deviceSerial = mDeviceId;
			@HttpParam(name = "validateCode") private String validateCode = mVerifyCode;
		}, URL, new BaseResponse() {
			@Override
			public Object paser(String response) throws BaseException, JSONException {
				return paserCode(response);
			}
		});
		// A null parse result counts as failure.
		if (null != ret) {
			if (ret) {
				DevPwdUtil.savePwd(mDeviceId, mVerifyCode);
			}
			return ret;
		} else {
			return false;
		}
	}
}

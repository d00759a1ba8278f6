/*
 * Holds an SMS-code check: an int type, a user id, a phone number and the code to verify. The
 * accessors store and return each value unchanged; the type reads 0 and the strings read null
 * until set.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class VerifySmsCodeInfo extends BaseInfo {

    private int type;
    private String userId;
    private String phone;
    private String smsCode;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}

/*
 * Holds the fields of an SMS-code request: an int type, a sign and a phone number. The type reads
 * 0 until setType is called.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class GetSmsCodeInfo extends BaseInfo {

    private int type;
    private String sign;
    private String phone;

    public void setType(int type) {
        this.type = type;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

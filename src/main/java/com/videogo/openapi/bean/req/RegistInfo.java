/*
 * Holds the strings of a registration request: a user name, a password, a phone number, a city key
 * and an SMS code. The first three are set through setters and all five are read through getters,
 * each value unchanged.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class RegistInfo extends BaseInfo {

    private String userName;
    private String password;
    private String phoneNumber;
    /**
     * The city key and the SMS code are readable here but not set by any method of this class, so
     * they hold null until filled some other way.
     */
    private String cityKey;
    private String smsCode;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCityKey() {
        return cityKey;
    }

    public String getSmsCode() {
        return smsCode;
    }
}

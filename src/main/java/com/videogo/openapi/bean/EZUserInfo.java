/*
 * Plain holder for a user's name, nickname and avatar URL, with a getter and setter for each and a
 * one-line text form.
 */
package com.videogo.openapi.bean;

public class EZUserInfo {

    private String username;

    private String nickname;

    private String avatarUrl;

    public String getUsername() {
        return username;
    }

    public void setUsername(String userName) {
        this.username = userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickName) {
        this.nickname = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public String toString() {
        // Unset fields print as the text null, and the label reads nickName even though the field
        // is nickname.
        return "Username:" + username + " " +"nickName:" + nickname + " " +"avatarUrl:" + avatarUrl;
    }
}

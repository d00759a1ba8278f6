/*
 * Holds one square video entry: title, address, counters, cover and play URLs, coordinates and
 * favorite data. Most fields carry @Serializable names equal to their field names. m3u8Url and
 * isCollected carry none, so they change only through their setters or keep their defaults.
 * getCoverUrl is the one accessor with logic: it puts the OblatixAPI server URL in front of cover
 * paths that lack the server's scheme.
 */
package com.videogo.openapi.bean.resp;

import android.text.TextUtils;

import com.videogo.openapi.OblatixAPI;
import com.videogo.openapi.annotation.Serializable;

public class SquareVideoInfo {
	@Serializable(name = "squareId")
	private String squareId;
	@Serializable(name = "title")
	private String title;

	@Serializable(name = "address")
	private String address;

	@Serializable(name = "viewedCount")
	private int viewedCount;

	@Serializable(name = "likeCount")
	private int likeCount;

	@Serializable(name = "commentCount")
	private int commentCount;

	@Serializable(name = "coverUrl")
	private String coverUrl;

	@Serializable(name = "playUrl")
	private String playUrl;

	private String m3u8Url;

	@Serializable(name = "longitude")
	private String longitude;

	@Serializable(name = "latitude")
	private String latitude;

	@Serializable(name = "favoriteId")
	private String favoriteId;

	@Serializable(name = "favoriteCount")
	private String favoriteCount;

	@Serializable(name = "favoriteTime")
	private String favoriteTime;

	private boolean isCollected;

	public String getM3u8Url() {
		return m3u8Url;
	}

	public void setM3u8Url(String m3u8Url) {
		this.m3u8Url = m3u8Url;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public SquareVideoInfo() {

	}

	/**
	 * Fills ten fields. The longtitude and latittude parameters go into longitude and latitude.
	 * m3u8Url, the favorite fields and isCollected stay null or false.
	 */
	public SquareVideoInfo(String squareId, String title, String address,
			int viewedCount, int likeCount, int commentCount,
			String coverUrl, String playUrl, String longtitude, String latittude) {
		super();
		this.squareId = squareId;
		this.title = title;
		this.address = address;
		this.viewedCount = viewedCount;
		this.likeCount = likeCount;
		this.commentCount = commentCount;
		this.coverUrl = coverUrl;
		this.playUrl = playUrl;
		this.longitude = longtitude;
		this.latitude = latittude;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getViewedCount() {
		return viewedCount;
	}

	public void setViewedCount(int viewedCount) {
		this.viewedCount = viewedCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * A null or empty coverUrl is returned unchanged without consulting the server URL.
	 */
	public String getCoverUrl() {
		if (!TextUtils.isEmpty(coverUrl)) {
			String baseUrl = OblatixAPI.getInstance().getServerUrl();
			String prefix = baseUrl.substring(0, baseUrl.indexOf(":"));
			// relative cover paths get the server URL in front
			if (!coverUrl.startsWith(prefix)) {
				return 	baseUrl + coverUrl;
			}
		}

		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}

	public boolean isCollected() {
		return isCollected;
	}

	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}

	public String getSquareId() {
		return squareId;
	}

	public void setSquareId(String squareId) {
		this.squareId = squareId;
	}

	public String getFavoriteCount() {
		return favoriteCount;
	}

	public void setFavoriteCount(String favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public String getFavoriteTime() {
		return favoriteTime;
	}

	public void setFavoriteTime(String favoriteTime) {
		this.favoriteTime = favoriteTime;
	}

}

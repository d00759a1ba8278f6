/*
 * Plain data holder for one square video the user has favorited, carrying its title, play and
 * cover addresses, location, interaction counts and the favorite's own ID and time. It has no
 * logic: each getter or setter reads or writes one field directly and nothing checks values, so
 * unset strings and the Date stay null while unset numbers stay zero.
 */
package com.videogo.openapi;

import java.util.Date;

/**
 * 收藏的广场视频<br>
 * 当用户登陆OpenApi时支持收藏的广场视频信息
 */
public class EZFavoriteSquareVideo {
	/**
	 * 广场视频ID
	 */
	private String squareId;

	/**
	 * 广场视频标题
	 */
	private String squareTitle;

	/**
	 * 广场视频播放地址
	 */
	private String squarePlayUrl;
	
	/**
	 * 广场视频封面图
	 */
	private String squareCoverUrl;
	
	/**
	 * 广场视频地址
	 */
	private String squareAddress;

	/**
	 * 广场视频纬度
	 */
	private double squareLatitude;

	/**
	 * 广场视频经度
	 */
	private double squareLongitude;
	
	/**
	 * 广场视频点赞数量
	 */
	private int squareLikeCount;
	
	/**
	 * 广场视频收藏数量
	 */
	private int squareFavoriteCount;
	
	/**
	 * 广场视频评论数量
	 */
	private int squareCommentCount;
	
	/**
	 * 广场视频浏览数量
	 */
	private int squareViewedCount;
	
	/**
	 * 收藏标识(取消收藏时必传)
	 */
	private String favoriteId;
	
	/**
	 * 用户收藏时间
	 */
	private Date favoriteTime;

	public String getSquareId() {
		return squareId;
	}

	public void setSquareId(String squareId) {
		this.squareId = squareId;
	}

	public String getSquareTitle() {
		return squareTitle;
	}

	public void setSquareTitle(String squareTitle) {
		this.squareTitle = squareTitle;
	}

	public String getSquarePlayUrl() {
		return squarePlayUrl;
	}

	public void setSquarePlayUrl(String squarePlayUrl) {
		this.squarePlayUrl = squarePlayUrl;
	}

	public String getSquareCoverUrl() {
		return squareCoverUrl;
	}

	public void setSquareCoverUrl(String squareCoverUrl) {
		this.squareCoverUrl = squareCoverUrl;
	}

	public String getSquareAddress() {
		return squareAddress;
	}

	public void setSquareAddress(String squareAddress) {
		this.squareAddress = squareAddress;
	}

	/**
	 * A coordinate that was never set reads as 0.0, which cannot be told apart here from a real
	 * zero value.
	 */
	public double getSquareLatitude() {
		return squareLatitude;
	}

	public void setSquareLatitude(double squareLatitude) {
		this.squareLatitude = squareLatitude;
	}

	public double getSquareLongitude() {
		return squareLongitude;
	}

	public void setSquareLongitude(double squareLongitude) {
		this.squareLongitude = squareLongitude;
	}

	public int getSquareLikeCount() {
		return squareLikeCount;
	}

	/**
	 * Counts are plain ints with no range check, so a negative value passed in is stored as given.
	 */
	public void setSquareLikeCount(int squareLikeCount) {
		this.squareLikeCount = squareLikeCount;
	}

	public int getSquareFavoriteCount() {
		return squareFavoriteCount;
	}

	public void setSquareFavoriteCount(int squareFavoriteCount) {
		this.squareFavoriteCount = squareFavoriteCount;
	}

	public int getSquareCommentCount() {
		return squareCommentCount;
	}

	public void setSquareCommentCount(int squareCommentCount) {
		this.squareCommentCount = squareCommentCount;
	}

	public int getSquareViewedCount() {
		return squareViewedCount;
	}

	public void setSquareViewedCount(int squareViewedCount) {
		this.squareViewedCount = squareViewedCount;
	}

	public String getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}

	/**
	 * Returns the stored Date object itself, so changing it through this reference also changes
	 * the value held here.
	 */
	public Date getFavoriteTime() {
		return favoriteTime;
	}

	/**
	 * Keeps the caller's Date object rather than a copy of it.
	 */
	public void setFavoriteTime(Date favoriteTime) {
		this.favoriteTime = favoriteTime;
	}
}

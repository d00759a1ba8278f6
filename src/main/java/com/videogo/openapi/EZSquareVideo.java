/*
 * Plain data holder for one shared video: id, title, play and cover URLs, address, coordinates and
 * four counters. It has no validation or behaviour, and each setter stores its value exactly as
 * given.
 */
package com.videogo.openapi;

/**
 * 
 * 直播广场分享视频类
 */
public class EZSquareVideo{
	/**
	 * String fields stay null until they are set.
	 */
	private String squareId;
	private String squareTitle;
	private String squarePlayUrl;
	private String squareCoverUrl;
	private String squareAddress;
	/**
	 * The coordinates are doubles that default to 0.0 when never set, so an unset position cannot
	 * be told apart from 0,0.
	 */
	private double squareLatitude;
	private double squareLongitude;
	/**
	 * The counters are ints that default to 0 and accept any value, including negatives.
	 */
	private int squareLikeCount;
	private int squareFavoriteCount;
	private int squareCommentCount;
	private int squareViewedCount;
	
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
}

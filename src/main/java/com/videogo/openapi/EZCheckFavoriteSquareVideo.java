/*
 * Holds the result of checking whether the logged-in user has favorited a square video: the video
 * ID and the favorite ID, each mapped by the Serializable annotation to a key of the same name.
 */
package com.videogo.openapi;

import com.videogo.openapi.annotation.Serializable;

/**
 * 校验广场视频是否收藏过<br>
 * 用于校验该广场视频用户是否收藏过，且已登录的情况
 */
public class EZCheckFavoriteSquareVideo {
	@Serializable(name = "squareId")
	private String squareId;// 广场视频ID

	@Serializable(name = "favoriteId")
	private String favoriteId;// 收藏标识(收藏后操作取消收藏时使用，默认为null)

	public String getSquareId() {
		return squareId;
	}

	public void setSquareId(String squareId) {
		this.squareId = squareId;
	}

	public String getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}
}

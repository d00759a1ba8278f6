/*
 * Holds a square ID and a favorite ID pair. Each field carries an @Serializable name identical to
 * the field's own name, so keys of those names map straight onto it.
 */
package com.videogo.openapi.bean.resp;

import com.videogo.openapi.annotation.Serializable;

/**
 * 用户收藏信息
 */
public class FavoriteInfo {
	@Serializable(name = "squareId")
	private String squareId;

	@Serializable(name = "favoriteId")
	private String favoriteId;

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

package com.dalnolix.dstd.and.model;

/**
 * Success answer of /ws/addUser.json: the new user's id and token.
 */
public class RegisterUserModel {

	private int userId;
	private String token;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}
}

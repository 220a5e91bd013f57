/*
 * Holds the signed-in user's id, token, name, avatar, comment and gender through plain setters and
 * getters, with no checks.
 */
package com.dalnolix.dstd.and.model;

/**
 * The signed-in user, as login.json, theThirdLogin.json, findMe.json and updateUser.json answer it.
 */
public class UserModel {

	private int id;
	/**
	 * Kept exactly as given; the model neither validates it nor tracks its expiry.
	 */
	private String token;
	private String username;
	private String avatar;
	private String comment;
	/**
	 * An int whose codes are not interpreted here; if it is never set it is 0.
	 */
	private int gender;

	public void setId(int id) {
		this.id = id;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getId() {
		return id;
	}

	public String getToken() {
		return token;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getComment() {
		return comment;
	}

	public int getGender() {
		return gender;
	}
}

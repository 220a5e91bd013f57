/*
 * Carries the token values from a third-party login response as public string fields, each with a
 * key constant beside it; toString prints all seven fields. Expiry values are kept as strings, not
 * numbers.
 */
package com.dalnolix.dstd.and.model;

public class OtherLgTokenData {
	/**
	 * The text of each constant is the same as the name of one field below.
	 */
	public static final String KEY_ACCESS_TOKEN = "access_token";
	public static final String KEY_EXPIRES = "expires_in";
	public static final String KEY_UID = "uid";
	public static final String KEY_OPENID = "openid";
	public static final String KEY_SCOPE = "scope";
	public static final String KEY_REFRESHTOKEN = "refresh_token";
	public static final String KEY_REFRESHTOKEN_EXPIRES = "refresh_token_expires";

	public String access_token;
	public String expires_in;
	public String uid;
	public String openid;

	public String scope;
	public String refresh_token;
	public String refresh_token_expires;

	@Override
	public String toString() {
		// The label differs from the class name, and the fields print in a different order from
		// their declarations.
		return "OtherLoginTokenData [uid=" + uid + ", refresh_token_expires="
				+ refresh_token_expires + ", expires_in=" + expires_in
				+ ", openid=" + openid + ", refresh_token=" + refresh_token
				+ ", scope=" + scope + ", access_token=" + access_token + "]";
	}
}

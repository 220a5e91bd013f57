/*
 * A plain stand-in for ShareSDK's PlatformDb, written for this project; not the vendor's library.
 * Holds the signed-in stand-in account's id (the openId), null before sign-in.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    private String mUserId;

    public String getUserId() {
        return mUserId;
    }

    void setUserId(String userId) {
        mUserId = userId;
    }
}

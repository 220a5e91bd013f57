/*
 * A plain stand-in for ShareSDK's entry point, written for this project; not the vendor's library.
 * getPlatform() hands out the stand-in platforms; the last share is kept here so it can be checked.
 */
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    /** Name of the platform of the last share() (null before any). */
    public static String mLastSharePlatform;
    /** Params of the last share() (null before any). */
    public static Platform.ShareParams mLastShareParams;

    public static Platform getPlatform(String name) {
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(null);
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat(null);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(null);
        }
        return null;
    }
}

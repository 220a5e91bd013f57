/*
 * Shares a link to Sina Weibo, a WeChat chat or WeChat Moments through ShareSDK. Each static
 * method takes the same four strings and fills that platform's ShareParams. It uses the full title
 * as the text, and the short title as the title unless the short title is empty. It then attaches
 * a listener and calls share. The listener only logs, and nothing is returned, so a caller learns
 * nothing of the outcome. Only the WeChat method logs its inputs, and only the two WeChat methods
 * set SHARE_WEBPAGE.
 */
package com.dalnolix.dstd.and.helper;

import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareHelper {
    public static void shareWeibo(String title, String shortTitle, String imageUrl, String url) {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setText(title);
        sp.setImagePath("");
        // shortTitle must not be null, since length() is called on it. An empty one makes the full
        // title serve as both title and text.
        if(shortTitle.length() > 0) {
            sp.setTitle(shortTitle);
        }
        else {
            sp.setTitle(title);
        }
        sp.setUrl(url);
        sp.setImageUrl(imageUrl);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        // Success, failure and cancellation each write one line under the tag "weiboshare" and
        // nothing else.
        weibo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable){
                Log.i("weiboshare","error");
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap hashMap) {
                Log.i("weiboshare","success");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i("weiboshare","cancel");
            }
        });
        // The result arrives later through the listener set above, not as a return value.
        weibo.share(sp);
    }

    public static void shareWeChat(String title,String shortTitle, String imageUrl,String url) {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setText(title);
        if(shortTitle.length() > 0) {
            sp.setTitle(shortTitle);
        }
        else {
            sp.setTitle(title);
        }
        sp.setUrl(url);
        sp.setImageUrl(imageUrl);
        // Every input, the URL included, is logged under the tag "shareWeChat " before sharing.
        Log.i("shareWeChat ", "title is " + title);
        Log.i("shareWeChat ", "shortTitle is " + shortTitle);
        Log.i("shareWeChat ", "imageUrl is " + imageUrl);
        Log.i("shareWeChat ", "url is " + url);
        // The webpage share type makes WeChat send a link card from title, text, image and url
        // instead of plain text.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable){
                Log.i("wechatshare","error");
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap hashMap) {
                Log.i("wechatshare","success");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i("wechatshare","cancel");
            }
        });

        wechat.share(sp);
    }

    /**
     * Same flow as shareWeChat, aimed at the WechatMoments platform. It does not log its inputs,
     * and its listener logs under "WechatMoments".
     */
    public static void sharePengyouquan(String title, String shortTitle,String imageUrl,String url){
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setText(title);
        if(shortTitle.length() > 0) {
            sp.setTitle(shortTitle);
        }
        else {
            sp.setTitle(title);
        }
        sp.setUrl(url);
        sp.setImageUrl(imageUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechatm = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatm.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable){
                Log.i("WechatMoments","error");
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap hashMap) {
                Log.i("WechatMoments","success");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i("WechatMoments","cancel");
            }
        });
        wechatm.share(sp);
    }
}

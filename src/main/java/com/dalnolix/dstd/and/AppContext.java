package com.dalnolix.dstd.and;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.dalnolix.dstd.and.model.UserModel;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.UUID;

/**
 * The application: image loaders, this install's channel id and the signed-in user.
 */
public class AppContext extends Application {
    /**
     * "-1" while no one is logged in; never null.
     */
    public static String userID = "-1";
    public static String mToken;
    public static UserModel mUser;
    /**
     * This install's device channel, sent with addDevice and myNoticeList.
     */
    public static String mChannelID;
    /**
     * The tab MainActivity shows.
     */
    public static int mCurrentPage;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        SharedPreferences sp = getSharedPreferences("device", MODE_PRIVATE);
        mChannelID = sp.getString("channelId", null);
        if (mChannelID == null) {
            mChannelID = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("channelId", mChannelID).apply();
        }
    }

    /**
     * Takes the user JSON of login, theThirdLogin or findMe; null logs out.
     */
    public void setCurrentUser(String json) {
        if (json == null) {
            mUser = null;
            userID = "-1";
            mToken = null;
            return;
        }
        mUser = JSON.parseObject(json, UserModel.class);
        userID = String.valueOf(mUser.getId());
        mToken = String.valueOf(mUser.getToken());
    }

    public static void setImg(SimpleDraweeView view, Uri uri) {
        view.setImageURI(uri);
    }
}

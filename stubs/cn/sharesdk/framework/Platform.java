/*
 * A plain stand-in for ShareSDK's Platform, written for this project; not the vendor's library.
 * Nothing is sent anywhere: share() records the params on ShareSDK and reports success; showUser() signs in
 * a stand-in account ("openid-" + platform name). The listener is called later on the main thread.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private String mName;
    private PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    protected Platform(Context context, String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        ShareSDK.mLastSharePlatform = mName;
        ShareSDK.mLastShareParams = params;
        report(ACTION_SHARE, new HashMap<String, Object>());
    }

    /**
     * The account argument is ignored in this stub, unlike ShareSDK, where a non-null account asks
     * for that user's details; here the reply is always this platform's fixed name and an empty
     * avatar_hd.
     */
    public void showUser(String account) {
        mDb.setUserId("openid-" + mName);
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("name", mName + "用户");
        res.put("avatar_hd", "");
        report(ACTION_USER_INFOR, res);
    }

    private void report(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener listener = mListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Platform.this, action, res);
            }
        });
    }

    public static class ShareParams {
        private String mText;
        private String mTitle;
        private String mUrl;
        private String mImageUrl;
        private String mImagePath;
        private int mShareType;

        public String getText() {
            return mText;
        }

        public void setText(String text) {
            mText = text;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public String getImageUrl() {
            return mImageUrl;
        }

        public void setImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
        }

        public String getImagePath() {
            return mImagePath;
        }

        public void setImagePath(String imagePath) {
            mImagePath = imagePath;
        }

        public int getShareType() {
            return mShareType;
        }

        public void setShareType(int shareType) {
            mShareType = shareType;
        }
    }
}

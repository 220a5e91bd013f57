/*
 * Shared static helpers for starting activities, reading screen size, checking login state,
 * fetching a bitmap over HTTP and registering the device. It also turns a timestamp into a Chinese
 * relative-time label. Login checks and device registration both read AppContext.userID and treat
 * "-1" as no user. The base URL is used here and by UpdateUtilis.
 */
package com.dalnolix.dstd.and.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.dalnolix.dstd.and.AppContext;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import okhttp3.Call;
import okhttp3.MediaType;

public class UtilitiesHelper {
    /**
     * Base address that the endpoint paths here and in UpdateUtilis are appended to. It is public
     * and non-final, so it can be reassigned at run time.
     */
    public static String mUrl = "https://api.app.example" ;
    /**
     * Starts the given activity class, copying params as extras only when they are non-null; the
     * Context overload below does the same.
     */
    public static void TransActivity(Activity self, Class<?> type, Bundle params) {
        Intent intent = new Intent(self, type);
        if (params != null) {
            intent.putExtras(params);
        }
        self.startActivity(intent);
    }

    public static void TransActivity(Context self, Class<?> type, Bundle params) {
        Intent intent = new Intent(self, type);
        if (params != null) {
            intent.putExtras(params);
        }
        self.startActivity(intent);
    }

    public static int GetScreenHeight(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        // Height in pixels of the default display; getScreenWidth instead reads the resource
        // display metrics and returns the width as a float.
        return wm.getDefaultDisplay().getHeight();
    }

    public static float getScreenWidth(Context c) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static boolean isLogin(Context c) {
        // A userID of "-1" means nobody is logged in; any other value counts as logged in.
        if (AppContext.userID.compareTo("-1") == 0) {
            return false ;
        }
        return true ;
    }

    /**
     * Blocks on the network, so it must run off the main thread. A bad URL, a failed connect after
     * the 6000 ms connect timeout, or undecodable data all return null. Only the connect phase has
     * a timeout.
     */
    public static Bitmap getHttpBitmap(String url) {
        URL myFileURL;
        Bitmap bitmap = null;
        try {
            myFileURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void initDevice() {
        // Not logged in sends an empty userId, and a null channel ID sends an empty channelId.
        String uid = "" ;
        if (AppContext.userID.compareTo("-1") != 0) {
            uid = AppContext.userID ;
        }
        String cid = "" ;
        if ( AppContext.mChannelID != null) {
            cid = AppContext.mChannelID;
        }
        // Values are placed into the JSON text as-is: user "42" with no channel posts
        // {"userId":"42","channelId":"","deviceType":"3"}.
        OkHttpUtils.postString().url(UtilitiesHelper.mUrl+"/ws/addDevice.json")
                .content("{\"userId\":\""+uid+"\",\"channelId\":\""+cid+"\",\"deviceType\":\"3\"}")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        Log.i("error  ", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        Log.i("success  ", response);
                    }
                });
    }

    public static String getTimedes(long createTime){
        Date dt = new Date() ;
        // Seconds elapsed since createTime, which is in milliseconds.
        long interval = (dt.getTime()-createTime)/1000 ;
        String time = "" ;
        // Up to one day shows whole hours, rounded down: 5400 s gives "1小时", while anything under
        // an hour gives "0小时" and becomes "刚刚". A createTime in the future gives a negative
        // interval, which also lands here.
        if (interval <= 24*3600) {
            time = String.format("%d小时",interval/60/60);
            if (time.compareTo("0小时") == 0)
            {
                time = "刚刚";
            }
        }
        else if (interval > 24*3600 && interval <= 30*24*3600) {
            // From just over one day up to 30 days shows whole days: 86401 s gives "1天".
            time = String.format("%d天",interval/60/60/24);
        }
        else if (interval > 30*24*3600 && interval <= 365*24*3600) {
            // A month counts as 30 days, so 45 days gives "1个月".
            time = String.format("%d个月",interval/60/60/24/30);
        }
        else {
            // A year counts as 12 months of 30 days, so 400 days gives 400/30=13, then 13/12=1,
            // printed "1年".
            time = String.format("%d年",interval/60/60/24/30/12);
        }
        return time ;
    }
}

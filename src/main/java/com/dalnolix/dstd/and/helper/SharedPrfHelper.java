/*
 * Holds preference-file and key names and writes the access token into the private "user"
 * preferences file. Apart from USER, the constants are not read within this class.
 */
package com.dalnolix.dstd.and.helper;

import android.content.Context;
import android.content.SharedPreferences;

// 公共参数保存
public class SharedPrfHelper {
    public static final String USER_LOGIN = "loginId";
    public static final String LOGIN_SUCCEED = "login";
    public static final String USER = "user";
    public static final String LOG = "log";
    public static final String ATTENTION = "attention";

    public static void setAccessToken(Context context,String access_token) {
        SharedPreferences prefs = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("access_token", access_token);
        // commit() writes synchronously, and its boolean result is ignored, so a failed write is
        // not reported.
        editor.commit();
    }
}

/*
 * Checks for and installs app updates, but only over Wi-Fi. checkHasNew stores the context in a
 * static field and reads the installed versionCode. It then posts to the update endpoint, and when
 * the server's number is higher it hands the download path to doUpdate. doUpdate downloads the APK
 * to external storage on an OkHttp background callback. It keeps the file only if its package name
 * and signatures match the running app, then opens the system installer. doUpdate reads the stored
 * context, so checkHasNew must have run first.
 */
package com.dalnolix.dstd.and.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dalnolix.dstd.and.model.UpdateModel;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static android.content.ContentValues.TAG;

// 自动升级
public class UpdateUtilis {
    /**
     * Set by checkHasNew and read by doUpdate and its download callback; until checkHasNew has run
     * past its Wi-Fi check it is null.
     */
    private static Context mContext;
    /**
     * True only when an active network exists, is available and connected, and is TYPE_WIFI;
     * mobile data or no network gives false.
     */
    public static boolean isWIFI(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = cm.getActiveNetworkInfo();
        if (networkinfo != null && networkinfo.isAvailable() && networkinfo.isConnected()) {
            int type=networkinfo.getType();
            if (ConnectivityManager.TYPE_WIFI == type){
                return true;
            }
        }
        return false;
    }

    public static int getCurrentVersion(Context context){
        // Stays -1 if the lookup throws, and then any server version of 0 or more counts as newer.
        int code = -1 ;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            code = pi.versionCode ;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return code ;
    }

    /**
     * Off Wi-Fi this returns before storing the context or contacting the server.
     */
    public static void checkHasNew(Context context){
        if(!isWIFI(context)) {
            return;
        }
        mContext = context;
        final int versioncode = getCurrentVersion(context) ;
        // The body is empty and the reply is handled in the callback, so this method returns
        // before any update decision is made.
        OkHttpUtils.postString().url(UtilitiesHelper.mUrl+"/ws/update.json")
                .content("")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void  onError(Call call, Exception e, int id){
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null)  {
                            UpdateModel model = JSON.parseObject(response, UpdateModel.class);
                            if (model.getVersions() != null) {
                                // The version string is parsed as an int and compared with the
                                // installed code: server "12" against local 11 starts a download,
                                // "11" does not. A non-numeric value makes Integer.valueOf throw
                                // inside this callback.
                                int serverVersioncode = Integer.valueOf(model.getVersions());
                                if (serverVersioncode > versioncode)  {
                                    doUpdate(model.getPath());
                                }
                            }
                        }
                    }
                });
    }

    public static void doUpdate(String path){
        // Wi-Fi is checked again through the stored context, which checkHasNew must already have
        // set.
        if(!isWIFI(mContext)) {
            return;
        }
        // The package always lands at <external storage>/dstd/dstd.apk. An older copy is deleted
        // first so the download writes a fresh file.
        String fn = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dstd/";
        File dir = new File(fn);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        fn = fn + "dstd.apk";
        final File file = new File(fn);
        if (file.exists()) {
            file.delete();
        }
        final String apkPath = fn ;
        Request request = new Request.Builder().url(path).build();
        // A new client is built for each download, separate from the one used by OkHttpUtils.
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    long total = response.body().contentLength();
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    // Copies in 2048-byte chunks until read returns -1.
                    while ((len = is.read(buf)) != -1) {
                        sum += len;
                        fos.write(buf, 0, len);
                    }
                    fos.flush();

                    // Verification runs only after the whole file is written and flushed, and
                    // before chmod and install. On a mismatch the file is deleted and the install
                    // never starts.
                    if (!hasSameSignature(mContext, apkPath)) {
                        Log.e(TAG, "update package signature mismatch");
                        file.delete();
                        return;
                    }

                    // Mode 644 gives every user read access to the downloaded file.
                    String chmodCommand = "chmod 644  " + apkPath ;
                    Runtime runtime = Runtime.getRuntime();
                    runtime.exec(chmodCommand);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse("file://" + apkPath),
                            "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
                finally {
                    // This also runs after the early return on a signature mismatch, so both
                    // streams are closed on every path.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        Log.e(TAG, e.toString());
                    }
                }
            }
        });
    }

    /**
     * True only when the archive parses, names the same package as the running app, and has at
     * least one signature. Its signature array must also equal the installed one element by
     * element, in the same order and length. Any exception gives false.
     */
    private static boolean hasSameSignature(Context context, String archivePath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || installed == null
                    || archive.signatures == null || installed.signatures == null
                    || archive.signatures.length == 0) {
                return false;
            }
            if (!context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

}

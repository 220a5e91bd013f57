/*
 * Settings screen: it wires four clickable views, shows the size of the cache directory and clears
 * the internal cache on a worker thread. clearAppCache runs myclearaAppCache off the UI thread and
 * posts CLEAN_SUC or CLEAN_FAIL to handler. handler shows a toast and, on success, reruns
 * caculateCacheSize so the label matches the emptied directory. The other taps finish the screen,
 * clear the current user and finish, or open FuwuActivity.
 */
package com.dalnolix.dstd.and.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.helper.AppConfig;
import com.dalnolix.dstd.and.helper.DataCleanManager;
import com.dalnolix.dstd.and.helper.FileUtil;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;

import java.io.File;
import java.util.Properties;

public class WodeShezhiActivity extends Activity implements View.OnClickListener {

    private RelativeLayout mCLRL;
    private TextView mHuancunShuju;

    private RelativeLayout mFWRL;

    private RelativeLayout mFKRL;

    private ImageButton mBack;

    private LinearLayout mZhuxiaoLL;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wodeshezhi);

        mCLRL = (RelativeLayout) findViewById(R.id.activity_wode_shezhi_clrl);
        mCLRL.setOnClickListener(this);
        mHuancunShuju = (TextView) findViewById(R.id.activity_wode_shezhi_qlhc_shuju);
        mFWRL = (RelativeLayout) findViewById(R.id.activity_wode_shezhi_fwrl);
        mFWRL.setOnClickListener(this);

        mBack = (ImageButton) findViewById(R.id.activity_wode_shezhi_backbtn);
        mBack.setOnClickListener(this);

        mZhuxiaoLL = (LinearLayout) findViewById(R.id.activity_wodeshezhi_zhuxiao);
        mZhuxiaoLL.setOnClickListener(this);

        // A GONE view takes no clicks, so setCurrentUser(null) is reachable only when
        // AppContext.userID is not "-1".
        if(AppContext.userID.equals("-1"))
        {
            mZhuxiaoLL.setVisibility(View.GONE);
        }

        // Fills the size label at start; the success branch of handler refreshes it after a clear.
        caculateCacheSize();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.activity_wode_shezhi_backbtn:
                finish();
                break;
            case R.id.activity_wodeshezhi_zhuxiao:
                // getApplication is cast to AppContext, so the cast throws ClassCastException
                // unless the running application object is an AppContext.
                AppContext app = (AppContext) getApplication();
                app.setCurrentUser(null);
                finish();
                break;
            case R.id.activity_wode_shezhi_clrl:
                // Starts the background clear directly, with no dialog; the outcome arrives later
                // through handler.
                clearAppCache();
                break;
            case R.id.activity_wode_shezhi_fwrl:
                UtilitiesHelper.TransActivity(WodeShezhiActivity.this, FuwuActivity.class, null);
                break;
            default:
                break;
        }

    }

    /**
     * Only the positive button starts clearAppCache; the label reads "0KB" at once, before the
     * worker finishes, and handler recomputes it on success.
     */
    private void onClickCleanCache()
    {
        final AlertDialog.Builder builder = getConfirmDialog(this, "是否清空缓存?", new
                DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        clearAppCache();

                        mHuancunShuju.setText("0KB");
                    }
                });
        builder.show();
    }

    public static AlertDialog.Builder getConfirmDialog(Context context, String message, DialogInterface
            .OnClickListener onClickListener)
    {
        AlertDialog.Builder builder = getDialog(context);
        // Html.fromHtml renders markup in message; the negative button has a null listener, so it
        // just dismisses the dialog.
        builder.setMessage(Html.fromHtml(message));
        builder.setPositiveButton("确定", onClickListener);
        builder.setNegativeButton("取消", null);
        return builder;
    }

    public static AlertDialog.Builder getDialog(Context context)
    {
        return new AlertDialog.Builder(context);
    }

    private void caculateCacheSize()
    {
        // The label stays "0KB" unless getDirSize of the cache directory returns a positive count,
        // which formatFileSize turns into display text.
        long fileSize = 0;
        String cacheSize = "0KB";
        File filesDir = getFilesDir();
        File cacheDir = getCacheDir();

        fileSize += FileUtil.getDirSize(cacheDir);
        if (fileSize > 0)
            cacheSize = FileUtil.formatFileSize(fileSize);
        mHuancunShuju.setText(cacheSize);
    }

    /**
     * Example: SDK_INT 23 against 21 gives true, against 26 gives false.
     */
    public static boolean isMethodsCompat(int VersionCode)
    {
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        return currentVersion >= VersionCode;
    }


    /**
     * 清除缓存
     */
    public void myclearaAppCache()
    {
        DataCleanManager.cleanInternalCache(this);
    }

    private final int CLEAN_SUC = 1001;
    private final int CLEAN_FAIL = 1002;

    /**
     * Built while the activity is constructed on the main thread, so it binds to the main Looper
     * and may update views for messages sent from the cleaning thread.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case CLEAN_SUC:
                    Toast.makeText(getApplicationContext(), "清除成功", Toast.LENGTH_SHORT).show();
                    caculateCacheSize();
                    break;
                case CLEAN_FAIL:
                    Toast.makeText(getApplicationContext(), "清除失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };


    public Properties getProperties()
    {
        return AppConfig.getAppConfig(this).get();
    }


    /***
     * 根据key删除
     *
     * @param key
     */
    public void removeProperty(String... key)
    {
        AppConfig.getAppConfig(this).remove(key);
    }


    public void clearAppCache()
    {
        // Any exception from myclearaAppCache is caught and reported as CLEAN_FAIL, so the worker
        // always sends exactly one message.
        new Thread()
        {
            public void run()
            {
                Message msg = new Message();
                try
                {
                    myclearaAppCache();
                    msg.what = CLEAN_SUC;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    msg.what = CLEAN_FAIL;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }
}

/*
 * Bridges two image sources to JavaScript under the module name GyImagePicker: openPicker launches
 * PickOrTakeImageActivity to select images, and takePhotoWithCallback creates an empty timestamped
 * JPEG and starts the system camera to write into it. Neither method returns the result directly.
 * Each registers a SelectPhotoReceiver on the current activity that holds the JavaScript callback,
 * and that receiver answers when a matching broadcast with a "data" extra arrives, then
 * unregisters itself. Every reply is a map: status 1 with an err message on failure, or status 0
 * with image path and size on success.
 */
package calriVex.imagePicker;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import cn.gyyx.utils.BrandUtils;
import cn.gyyx.utils.PermissionUtil;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import calriVex.CommonUtil;
import calriVex.ImageResult;
import calriVex.PickOrTakeImageActivity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImagePicker extends ReactContextBaseJavaModule implements Serializable {

    public ImagePicker(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks this module up by this name, so renaming it breaks every caller.
        return "GyImagePicker";
    }

    @ReactMethod
    public void openPicker(boolean crop, final int maxNum, final Callback callback) {
        Log.i("----->","in openPicker"+" "+crop+" maxNum is "+maxNum);
        Activity currentActivity = getCurrentActivity();


        if (currentActivity != null) {
            // The picker is launched whatever this call does; its outcome is not checked here.
            PermissionUtil.verifyStoragePermissions(currentActivity);
        }
        SelectPhotoReceiver receiver;
        Intent intent = new Intent(getReactApplicationContext(), PickOrTakeImageActivity.class);
        intent.putExtra("extra_crop", crop);
        // Cropping works on one image, so crop forces the limit to 1: crop=true with maxNum=9
        // sends 1, crop=false with maxNum=9 sends 9.
        intent.putExtra("extra_nums", crop ? 1 : maxNum);

        // Without an activity there is nothing to register on or start from, so the callback gets
        // a status 1 failure at once.
        if (currentActivity == null) {
            WritableMap map = Arguments.createMap();
            map.putInt("status", 1);
            map.putString("err", "获取照片失败");
            callback.invoke(map);
        } else {
            try {
                // The receiver is registered before the activity starts, so a result broadcast
                // cannot arrive while nothing is listening.
                receiver = new SelectPhotoReceiver(callback);
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.watcher.image.picker");
                // From API 33 a dynamically registered receiver must state whether it is exported;
                // RECEIVER_NOT_EXPORTED admits only broadcasts from this app, while older versions
                // use the two-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    currentActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    currentActivity.registerReceiver(receiver, filter);
                }

                currentActivity.startActivity(intent);
            } catch (Exception e) {
                WritableMap map = Arguments.createMap();
                map.putInt("status", 1);
                map.putString("err", "打开相机失败");
                callback.invoke(map);
            }
        }
    }

    @ReactMethod
    public void takePhotoWithCallback(final Callback callback) {
        Log.i("----->","in takePhotoWithCallback权限"+" "+" maxNum is ");
        Activity activity = getCurrentActivity();
        if (activity == null) {
            Log.i("----->","in takePhotoWithCallback 0 ");
            WritableMap map = Arguments.createMap();
            map.putInt("status", 1);
            map.putString("err", "获取照片失败");
            callback.invoke(map);
        } else {
            Log.i("----->","开始判断权限");
            if (PermissionUtil.getPermission(Manifest.permission.CAMERA,activity)) {
            }else {
                Log.i("----->","缺少相机权限");
                WritableMap map = Arguments.createMap();
                map.putInt("status", 1);
                map.putString("err", "缺少相机权限");
                callback.invoke(map);
                return;
            }
            if (PermissionUtil.getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,activity)) {
            }else {
                Log.i("----->", "缺少存储权限");
                WritableMap map = Arguments.createMap();
                map.putInt("status", 1);
                map.putString("err", "缺少存储权限");
                callback.invoke(map);
                return;
            }
            Log.i("----->","in takePhotoWithCallback 1 ");
            try {
                // mkdirs returning false does not throw, so only an exception, not a failed
                // create, takes the failure path that also hands the activity to
                // BrandUtils.settingPermissionActivity.
                if(!new File(CommonUtil.getDataPath()).exists()){
                    new File(CommonUtil.getDataPath()).mkdirs();
                }

            }catch (Exception e){
                Log.i("----->","开始判断权限exception ");
                WritableMap map = Arguments.createMap();
                map.putInt("status", 1);
                map.putString("err", "请打开应用存储权限");
                callback.invoke(map);
                BrandUtils.settingPermissionActivity(activity);
                return;
            }

            // The name is a 14-digit local timestamp to the second, so two calls within the same
            // second produce the same path, and the existing file is deleted and recreated empty.
            DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            String currentTime = df.format(new Date());

            String path = CommonUtil.getDataPath() + currentTime + ".jpg";
            File imgUrlFile = new File(path);

            try {

                if (imgUrlFile.exists()) {
                    imgUrlFile.delete();
                }

                imgUrlFile.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.i("----->","in takePhotoWithCallback 2 "+path);
            Log.i("----->","in takePhotoWithCallback 10="+Environment.getExternalStorageDirectory());

            try {
                // The target path is handed to ImageResult before the camera starts.
                ImageResult.setCaramImage(path);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


                // EXTRA_OUTPUT makes the camera app write the full-size image to this file rather
                // than returning only a thumbnail.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgUrlFile));
                activity.startActivityForResult(intent, 11);
                Log.i("----->","in takePhotoWithCallback 4 ");
                // Unlike openPicker, this receiver is registered after the camera activity is
                // started, and it listens only for the camera-image action.
                SelectPhotoReceiver receiver = new SelectPhotoReceiver(callback);
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.watcher.image.cameraImg");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    activity.registerReceiver(receiver, filter);
                }
                Log.i("----->","in takePhotoWithCallback 5 ");
            } catch (Exception e) {
                Log.i("----->","in takePhotoWithCallback 3 ");
                WritableMap map = Arguments.createMap();
                map.putInt("status", 1);
                map.putString("err", "打开相机失败");
                callback.invoke(map);
            }
        }
    }

    private void takePhoto()
    {
    }

    /**
     * Holds one JavaScript callback for one picker or camera request and unregisters itself after
     * invoking it, since a bridge callback may be invoked only once.
     */
    public class SelectPhotoReceiver extends BroadcastReceiver {

        private Callback callback;

        public SelectPhotoReceiver(Callback callback){
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("----->","in onReceive 0");
            // A broadcast without an action or a data extra is ignored, and the receiver stays
            // registered for the next one.
            if (intent.getAction() == null || !intent.hasExtra("data")) {
                return;
            }
            Log.i("----->","in onReceive 1 "+intent.getAction());
            // Only the picker action is tested by name; any other action reaching this receiver is
            // handled as a camera result carrying one path.
            if(intent.getAction().equals("com.watcher.image.picker"))
            {
                Log.i("----->","in onReceive 2");
                ArrayList<String> uris = intent.getStringArrayListExtra("data");

                WritableArray photos = Arguments.createArray();

                for (String uri : uris) {
                    File file = new File(uri);
                    WritableMap photo = Arguments.createMap();
                    photo.putString("imageUrls", uri);
                    // Size is whole megabytes truncated by integer division: 1,572,864 bytes gives
                    // "1", and anything under 1,048,576 bytes gives "0".
                    photo.putString("size", file.length() / 1024 / 1024 + "");
                    photos.pushMap(photo);
                }

                WritableMap map = Arguments.createMap();
                map.putInt("status", 0);
                map.putString("err", "获取照片成功");
                map.putArray("imageUrls", photos);
                callback.invoke(map);
                // Unregistering after the reply keeps this receiver from invoking the same
                // callback a second time.
                context.unregisterReceiver(this);

            }
            else
            {
                // Camera result: a single image path
                Log.i("----->","in onReceive 3 ");
                String cameraImgUrl = intent.getStringExtra("data");
                Log.i("----->","in onReceive 3cameraImgUrl = "+cameraImgUrl);
                File imgUrlFile = new File(cameraImgUrl);
                Log.i("----->","in onReceive 3cameraImgUrl = "+imgUrlFile.length() / 1024 / 1024);
                Log.i("----->","in onReceive 3cameraImgUrl = "+imgUrlFile.length());
                WritableMap map = Arguments.createMap();
                WritableMap photo= Arguments.createMap();
                photo.putString("imageUrls", cameraImgUrl);
                photo.putString("size", imgUrlFile.length() / 1024 / 1024 + "");
                map.putInt("status", 0);
                map.putString("err", "获取照片成功");
                map.putMap("imageUrl", photo);
                Log.i("----->","in onReceive 3cameraImgUrl = "+imgUrlFile.exists());
                // File.length is 0 for an empty or missing file, so such a broadcast is skipped
                // without invoking or unregistering, leaving the receiver waiting for a later one.
                if(imgUrlFile.length()<1)
                {
                    return;
                }
                callback.invoke(map);
                Log.i("----->","in onReceive 4 ");
                context.unregisterReceiver(this);

            }

        }
    }

}

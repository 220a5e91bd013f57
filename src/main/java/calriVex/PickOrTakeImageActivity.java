/*
 * Runs one pick, copy and optional crop round trip. onCreate opens the picker, and
 * onActivityResult copies the returned images to local files. When cropping is asked, the first
 * picked image goes to the system crop screen. sendResult then broadcasts the collected paths and
 * closes the activity. mPaths is filled across both results, so the crop result can replace the
 * copies with the single cropped file. Each branch of the result handling, and the case where no
 * crop screen exists, ends in sendResult.
 */
package calriVex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lets the user pick up to extra_nums images with the system picker, copies them into
 * CommonUtil.getDataPath(), crops the one picked when extra_crop is set, and broadcasts
 * "com.watcher.image.picker" with the file paths as the "data" string list (empty when cancelled).
 */
public class PickOrTakeImageActivity extends Activity {
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CROP = 2;

    private int mNums;
    private boolean mCrop;
    private ArrayList<String> mPaths = new ArrayList<>();
    private String mCropPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no "extra_nums" extra only one image is taken; with no "extra_crop" extra nothing
        // is cropped.
        mNums = getIntent().getIntExtra("extra_nums", 1);
        mCrop = getIntent().getBooleanExtra("extra_crop", false);
        // The picker is started only on first creation; after a recreation the pending picker
        // result still arrives here, and starting again would open a second picker.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Multiple selection is offered only when more than one image may be kept.
            if (mNums > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK) {
            if (resultCode != RESULT_OK || data == null) {
                sendResult();
                return;
            }
            ArrayList<Uri> uris = new ArrayList<>();
            // A multiple selection arrives as ClipData, while a single pick may only set getData,
            // so both are read.
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            // The result of mkdirs is not checked; if the folder cannot be made, each copy fails
            // and mPaths stays empty.
            new File(CommonUtil.getDataPath()).mkdirs();
            // One timestamp serves the whole batch, and the index i keeps the names apart, for
            // example <time>_0.jpg and <time>_1.jpg.
            String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            // Stops once mNums copies succeeded. A failed copy does not count, but i still
            // advances: with mNums 2 and four uris where the second copy fails, the files are _0
            // and _2.
            for (int i = 0; i < uris.size() && mPaths.size() < mNums; i++) {
                String path = CommonUtil.getDataPath() + time + "_" + i + ".jpg";
                if (copy(uris.get(i), path)) {
                    mPaths.add(path);
                }
            }
            if (mCrop && !mPaths.isEmpty()) {
                // The crop is given the first picked uri, not its local copy.
                startCrop(uris.get(0));
            } else {
                sendResult();
            }
        } else if (requestCode == REQUEST_CROP) {
            // Without a crop the copied file stays the answer.
            if (resultCode == RESULT_OK && new File(mCropPath).length() > 0) {
                // A crop that reports success but leaves an empty or missing file fails the length
                // check, so the copies are kept.
                mPaths.clear();
                mPaths.add(mCropPath);
            }
            sendResult();
        }
    }

    private void startCrop(Uri uri) {
        // The crop output name gets its own timestamp with a "crop_" prefix, in the same folder as
        // the copies.
        mCropPath = CommonUtil.getDataPath() + "crop_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Lets the crop app read a content uri that only this app was granted by the picker.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Asks for the cropped image in the EXTRA_OUTPUT file rather than as a bitmap inside the
        // result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCropPath)));
        try {
            startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            Log.i("----->", "no crop activity");
            sendResult();
        }
    }

    /**
     * Streams the content behind the uri into the file in 8 KB chunks. It returns false on any
     * IOException, including a uri that cannot be opened.
     */
    private boolean copy(Uri uri, String path) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendResult() {
        Intent intent = new Intent("com.watcher.image.picker");
        // Limits delivery to receivers inside this app's own package.
        intent.setPackage(getPackageName());
        // After a cancelled pick this is an empty list, so the receiver gets an answer either way.
        intent.putStringArrayListExtra("data", mPaths);
        sendBroadcast(intent);
        // The activity only exists to run this flow, so it closes once the answer is out.
        finish();
    }
}

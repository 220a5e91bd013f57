/*
 * Tests the GyImagePicker module and the PickOrTakeImageActivity it opens. openPicker starts the
 * picker screen with the image count and crop flag as extras. That screen asks the gallery for
 * images, sends a single one to the crop action when asked, and answers the JS callback with paths
 * and sizes. takePhotoWithCallback starts the camera for request 11 and answers only when the host
 * broadcasts a non-empty photo at the agreed path. The tests build each screen from the intent the
 * module started, feed it results, and idle the main looper so answers arrive.
 */
package qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import calriVex.ImageResult;
import calriVex.PickOrTakeImageActivity;

public class ImagePickerTest extends ModuleTestSupport {

    @Test
    public void openPickerAnswersChosenImagesUpToMaxNum() throws Exception {
        // Both storage permissions are granted, so openPicker goes ahead.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Answers answers = new Answers();
        call("GyImagePicker", "openPicker", false, 2, answers);
        // The picker is expected with nums 2 and no crop, as passed to openPicker.
        PickOrTakeImageActivity picker = startPicker(2, false);
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Without crop, the gallery request allows several images to be picked.
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        Intent data = new Intent();
        // Three images are offered but two are allowed, so only the first two are answered; the
        // first is 3 MiB and the rest are 100 bytes each.
        data.setClipData(new ClipData("images", new String[]{"image/*"}, new ClipData.Item(image(picker, 1, 3 * 1024 * 1024))));
        data.getClipData().addItem(new ClipData.Item(image(picker, 2, 100)));
        data.getClipData().addItem(new ClipData.Item(image(picker, 3, 100)));
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, data);
        idle();

        List<Map<String, Object>> photos = photos(answers);
        assertEquals(2, photos.size());
        // Sizes come back as strings in whole megabytes: 3 * 1024 * 1024 bytes gives "3", and 100
        // bytes gives "0".
        assertEquals("3", photos.get(0).get("size"));
        assertEquals("0", photos.get(1).get("size"));
        // The answered path names a file holding all 100 bytes.
        assertEquals(100, new File((String) photos.get(1).get("imageUrls")).length());
    }

    @Test
    public void openPickerWithCropAnswersTheCroppedImage() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Answers answers = new Answers();
        // With crop on, maxNum 5 becomes a single pick, so the picker is started with nums 1.
        call("GyImagePicker", "openPicker", true, 5, answers);
        PickOrTakeImageActivity picker = startPicker(1, true);
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        // A single-image request carries no multiple-selection extra at all.
        assertFalse(pick.intent.hasExtra(Intent.EXTRA_ALLOW_MULTIPLE));
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image(picker, 1, 100)));

        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop action is told where to write, and the test writes the cropped file there
        // itself.
        String cropPath = ((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // Fifty bytes are written so that the file exists when the crop result comes back.
        write(cropPath, 50);
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, null);
        idle();
        // The answer is the crop output, not the gallery image.
        assertEquals(cropPath, photos(answers).get(0).get("imageUrls"));
        assertEquals(1, photos(answers).size());
    }

    @Test
    public void cancelledPickerAnswersNoImages() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Answers answers = new Answers();
        call("GyImagePicker", "openPicker", false, 9, answers);
        PickOrTakeImageActivity picker = startPicker(9, false);
        // Cancelling the gallery request answers status 0 with an empty list and closes the
        // picker.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("{status=0, err=获取照片成功, imageUrls=[]}", answers.only());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void takePhotoAnswersThePhotoPath() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Answers answers = new Answers();
        call("GyImagePicker", "takePhotoWithCallback", answers);
        ShadowActivity.IntentForResult camera = shadowOf(mHost).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The host must recognise request code 11 and pass the result on by broadcast.
        assertEquals(11, camera.requestCode);
        String path = ImageResult.getCaramImage();
        // The camera writes to the path ImageResult gives, which is the same path the broadcast
        // later names.
        assertEquals(path, ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());

        // The host hands the result on; an empty file (no photo taken yet) gives no answer.
        mHost.sendBroadcast(new Intent("com.watcher.image.cameraImg"));
        // This broadcast names the path, but the file has not been written yet.
        mHost.sendBroadcast(new Intent("com.watcher.image.cameraImg").putExtra("data", path));
        idle();
        // Neither broadcast got an answer: the first lacks the path and the second names an empty
        // file.
        assertTrue(answers.mArgs.isEmpty());
        // A 2 MiB photo shows up as size 2 in the answer.
        write(path, 2 * 1024 * 1024);
        mHost.sendBroadcast(new Intent("com.watcher.image.cameraImg").putExtra("data", path));
        idle();
        assertEquals("{status=0, err=获取照片成功, imageUrl={imageUrls=" + path + ", size=2}}", answers.only());
    }

    @Test
    public void takePhotoWithoutPermissionsAnswersWhatIsMissing() throws Exception {
        // With both permissions denied, the camera is checked first, so it is the one reported and
        // requested.
        deny(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Answers answers = new Answers();
        call("GyImagePicker", "takePhotoWithCallback", answers);
        assertEquals("{status=1, err=缺少相机权限}", answers.only());
        assertEquals(Manifest.permission.CAMERA, shadowOf(mHost).getLastRequestedPermission().requestedPermissions[0]);

        // With the camera granted, storage is now the missing permission, and the camera is not
        // started.
        grant(Manifest.permission.CAMERA);
        answers = new Answers();
        call("GyImagePicker", "takePhotoWithCallback", answers);
        assertEquals("{status=1, err=缺少存储权限}", answers.only());
        assertFalse(started().contains(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    @Test
    public void openPickerWithoutActivityAnswersFailure() throws Exception {
        // Resuming with null leaves the module no current activity, so openPicker fails at once.
        mContext.onHostResume(null);
        Answers answers = new Answers();
        call("GyImagePicker", "openPicker", false, 1, answers);
        assertEquals("{status=1, err=获取照片失败}", answers.only());
    }

    /** The picker screen the module started, as Android would create it. */
    private PickOrTakeImageActivity startPicker(int nums, boolean crop) {
        // The intent is taken from the host's list of started activities.
        Intent intent = shadowOf(mHost).getNextStartedActivity();
        assertEquals(PickOrTakeImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(nums, intent.getIntExtra("extra_nums", 0));
        // The default is the opposite of the expected value, so a missing extra fails the check.
        assertEquals(crop, intent.getBooleanExtra("extra_crop", !crop));
        return Robolectric.buildActivity(PickOrTakeImageActivity.class, intent).setup().get();
    }

    /** A gallery image of the given size that the picker's ContentResolver can open. */
    private static Uri image(Activity picker, int id, int size) {
        // Distinct ids give distinct URIs, each with its own registered stream.
        Uri uri = Uri.parse("content://media/external/images/media/" + id);
        // The stream is registered on the picker's resolver, so the picker must be created before
        // this is called.
        shadowOf(picker.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[size]));
        return uri;
    }

    private static void write(String path, int size) throws Exception {
        FileOutputStream out = new FileOutputStream(path);
        out.write(new byte[size]);
        out.close();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> photos(Answers answers) {
        // The first callback argument must be a WritableMap with status 0, and its imageUrls holds
        // one map per image.
        Map<String, Object> map = ((WritableMap) answers.mArgs.get(0)).toHashMap();
        assertEquals(0, map.get("status"));
        return (List<Map<String, Object>>) map.get("imageUrls");
    }
}

/*
 * Tests the QrCode module: the toast method and its duration constants, the camera permission path
 * of startToQrCode, and a scan. The scan runs from ConsumerCaptureActivity's frame decoding
 * through to the JS callback. startToQrCode starts the capture screen for request 999, and the
 * test builds that screen from the intent and feeds it frames. The callback gets its single answer
 * only once a frame decodes.
 */
package qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.TreeMap;

public class QrCodeModuleTest extends ModuleTestSupport {

    @Test
    public void showsToastAndExportsDurations() throws Exception {
        call("QrCode", "show", "你好", Toast.LENGTH_LONG);
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // TreeMap sorts the constants, so the printed order is fixed.
        assertEquals("{LONG=1, SHORT=0}", new TreeMap<>(((QrCodeModule) mModules.get("QrCode")).getConstants()).toString());
    }

    @Test
    public void startToQrCodeAsksForCameraWhenMissing() throws Exception {
        deny(Manifest.permission.CAMERA);
        Answers answers = new Answers();
        call("QrCode", "startToQrCode", answers);
        // The permission request uses code 100, and Robolectric records it as a started intent
        // with the request-permissions action, which started() returns.
        ShadowActivity.PermissionsRequest request = shadowOf(mHost).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals("[android.permission.CAMERA]", Arrays.toString(request.requestedPermissions));
        assertEquals("[android.content.pm.action.REQUEST_PERMISSIONS]", started().toString());
        assertEquals("{status=1, message=缺少相机权限, qrCodeUrl=}", answers.only());

        // With no current activity, the same call answers with a scan failure instead.
        mContext.onHostResume(null);
        answers = new Answers();
        call("QrCode", "startToQrCode", answers);
        assertEquals("{status=1, message=扫码失败, qrCodeUrl=}", answers.only());
    }

    @Test
    public void scannedCodeReachesCallback() throws Exception {
        grant(Manifest.permission.CAMERA);
        Answers answers = new Answers();
        call("QrCode", "startToQrCode", answers);
        ShadowActivity.IntentForResult started = shadowOf(mHost).getNextStartedActivityForResult();
        assertEquals(999, started.requestCode);
        assertEquals(ConsumerCaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("consumer", started.intent.getStringExtra("appType"));

        ConsumerCaptureActivity capture = Robolectric.buildActivity(ConsumerCaptureActivity.class, started.intent).setup().get();
        // An all-zero frame holds no code, so nothing decodes.
        capture.decodeFrame(new byte[200 * 200 * 3 / 2], 200, 200);
        // A bare broadcast on that action carries no result and must not answer the callback
        // either.
        mHost.sendBroadcast(new Intent("cn.gyyx.bike.qrcode"));
        idle();
        assertTrue(answers.mArgs.isEmpty());
        // mAppType keeps the appType extra from the intent that started the screen.
        assertEquals("consumer", capture.mAppType);

        // A frame with a real code decodes, answers once and finishes the capture screen.
        capture.decodeFrame(qrFrame("bike:10086", 200), 200, 200);
        idle();
        assertEquals("{status=0, message=扫码成功, qrCodeUrl=bike:10086}", answers.only());
        assertTrue(capture.isFinishing());
    }

    /** An NV21 camera frame showing the text as a QR code: the luminance plane, then grey chroma. */
    private static byte[] qrFrame(String text, int size) throws Exception {
        // In QRCodeWriter's BitMatrix, dark modules are true.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // An NV21 frame needs size * size luminance bytes plus half as many again for chroma: 200
        // x 200 gives 40000 + 20000 = 60000 bytes.
        byte[] frame = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Dark modules become luminance 0 and light ones 255; the byte cast keeps 255's
                // bit pattern.
                frame[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        // A chroma value of 128 is neutral, so the frame is grey-scale.
        Arrays.fill(frame, size * size, frame.length, (byte) 128);
        return frame;
    }
}

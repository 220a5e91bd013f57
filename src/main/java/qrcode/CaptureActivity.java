/*
 * Opens the camera in onResume when permission is granted and releases it in onPause and
 * onDestroy. The preview starts only once both the camera and the surface exist, triggered by
 * whichever of the two arrives last. Preview frames are decoded as QR codes until one succeeds,
 * and subclasses decide what to do with the text and with the manual-entry button.
 */
package qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

import qrcode.common.LogUtil;

/**
 * Scan screen: shows the camera preview and decodes QR codes from the preview frames; the first
 * text found goes to onQrCodeLoad. The button below the preview calls onClickInPutBikeCode.
 */
public abstract class CaptureActivity extends Activity {

    /**
     * Read from the launching intent's appType extra; it is null when the extra is absent and is
     * left for subclasses to use.
     */
    protected String mAppType;
    private SurfaceView mPreviewView;
    private Camera mCamera;
    private boolean mHasSurface;
    /**
     * Set after the first successful decode and not cleared anywhere here, so each instance
     * delivers at most one result.
     */
    private boolean mDecoded;
    private int mPreviewWidth;
    private int mPreviewHeight;

    public abstract void onClickInPutBikeCode();

    public abstract void onQrCodeLoad(String code);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppType = getIntent().getStringExtra("appType");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mPreviewView = new SurfaceView(this);
        // A height of 0 with weight 1 lets the preview fill all the space the button leaves.
        root.addView(mPreviewView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button inputButton = new Button(this);
        inputButton.setText("手动输入编号");
        inputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickInPutBikeCode();
            }
        });
        root.addView(inputButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        mPreviewView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mHasSurface = true;
                startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only the flag changes here; the camera itself is released in onPause.
                mHasSurface = false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the permission no camera opens and nothing is requested here, so no preview
        // appears.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mCamera = Camera.open();
            startPreview();
        } else {
            LogUtil.i("no camera permission");
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    private void startPreview() {
        if (mCamera == null || !mHasSurface) {
            return;
        }
        try {
            // If the surface cannot be attached, the preview is not started.
            mCamera.setPreviewDisplay(mPreviewView.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Read once when the preview starts; decodeFrame relies on these dimensions matching the
        // frame bytes.
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        mPreviewWidth = size.width;
        mPreviewHeight = size.height;
        mCamera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                decodeFrame(data, mPreviewWidth, mPreviewHeight);
            }
        });
        mCamera.startPreview();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopping so that no frame reaches decodeFrame after
            // release, and setting the field to null makes the second call, from onDestroy, do
            // nothing.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Looks for a QR code in one NV21 preview frame; the first text found goes to onQrCodeLoad,
     * later frames are ignored.
     */
    void decodeFrame(byte[] data, int width, int height) {
        if (mDecoded) {
            return;
        }
        // Uses the whole frame as the luminance area, without mirroring; only the leading width
        // times height bytes, the Y plane, are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result;
        try {
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return;
        } catch (ChecksumException e) {
            return;
        } catch (FormatException e) {
            return;
        }
        // Flagged before the callback so that frames arriving during it are skipped.
        mDecoded = true;
        onQrCodeLoad(result.getText());
    }
}

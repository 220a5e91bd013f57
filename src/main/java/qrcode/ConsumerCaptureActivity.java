/*
 * Scanner screen whose decoded code is broadcast back to QrCodeModule's receiver, after which the
 * screen closes.
 */
package qrcode;

import android.content.Intent;
import android.os.Bundle;

import qrcode.common.LogUtil;

public class ConsumerCaptureActivity extends CaptureActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClickInPutBikeCode() {
    }

    @Override
    public void onQrCodeLoad(String code) {
        LogUtil.i("qrCode : " + code);
        Intent intent = new Intent();
        intent.setAction("cn.gyyx.bike.qrcode");
        // Limiting the broadcast to this package matches the receiver registered as not exported.
        intent.setPackage(getPackageName());
        intent.putExtra("data", code);
        sendBroadcast(intent);
        finish();
    }
}

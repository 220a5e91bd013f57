/*
 * Checks that mModules lists exactly these five names in this order, and that mPackage's first
 * view manager is the GaodeMapView entry itself.
 */
package qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class QrCodePackageTest extends ModuleTestSupport {

    @Test
    public void createsModulesAndMapViewManagerUnderTheirNames() {
        assertEquals("[QrCode, GyImagePicker, TxCosUpload, ApkInstallUtil, GaodeMapView]", mModules.keySet().toString());
        assertSame(mModules.get("GaodeMapView"), mPackage.createViewManagers(mContext).get(0));
    }
}

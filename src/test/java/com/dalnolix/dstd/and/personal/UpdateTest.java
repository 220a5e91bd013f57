/*
 * Exercises the update check that MainActivity runs at start against the test server. On Wi-Fi
 * with a newer version, the app downloads the archive to dstd/dstd.apk on external storage and
 * starts the installer. If the archive's package or signature differs from the installed app, the
 * app logs a mismatch and deletes the file; with no newer version or on mobile data, nothing is
 * written. Each test sets the active network, the offered update and the archive's PackageInfo
 * before starting the activity. Completion is found by polling the server, the log or the started
 * intents.
 */
package com.dalnolix.dstd.and.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.dalnolix.dstd.and.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The update check at start. Robolectric can't read a real archive here (no signed APK exists), so each
 * test registers the PackageInfo the downloaded file yields (ShadowPackageManager.setPackageArchiveInfo)
 * and gives the installed app a signature.
 */
public class UpdateTest extends PersonalTestSupport {
    /**
     * These bytes are what the server offers, and the downloaded file must equal them byte for
     * byte.
     */
    private static final byte[] APK = "stand-in update archive".getBytes();
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * This is the download location the app is expected to use; the tests check both the file and
     * its parent folder.
     */
    private File apk() {
        return new File(Environment.getExternalStorageDirectory(), "dstd/dstd.apk");
    }

    /**
     * Makes the given connection type the active, connected network that ConnectivityManager
     * reports.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /** The installed app is signed "a1b2"; the archive yields the given package and signature. */
    private void archive(String packageName, String signature) {
        PackageManager pm = mApp.getPackageManager();
        // The installed package's info is changed in place, so the app sees the signature a1b2 for
        // itself.
        shadowOf(pm).getInternalMutablePackageInfo(mApp.getPackageName()).signatures = new Signature[]{new Signature("a1b2")};
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature(signature)};
        // The entry is keyed by absolute path, so it applies only when the app parses the file at
        // apk().
        shadowOf(pm).setPackageArchiveInfo(apk().getAbsolutePath(), info);
    }

    private MainActivity startAndWaitForDevice() {
        // The device count is read before starting, so the wait can tell this start's registration
        // from earlier ones.
        final int before;
        // The devices list is read under the server's lock, since it is filled while the app runs.
        synchronized (server) {
            before = server.devices.size();
        }
        MainActivity main = start(MainActivity.class, null);
        waitFor("device registration", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server) {
                    return server.devices.size() > before;
                }
            }
        });
        return main;
    }

    /**
     * Counts mismatch lines logged under the ContentValues tag and waits until the total equals
     * count. The total keeps growing across starts within one test, hence the waits for 1 and then
     * 2 in mismatchedArchiveIsDeleted.
     */
    private void waitForMismatch(final int count) {
        waitFor("the signature check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int n = 0;
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ContentValues")) {
                    n += item.msg.equals("update package signature mismatch") ? 1 : 0;
                }
                return n == count;
            }
        });
    }

    @Test
    public void newerVersionOnWifiIsDownloadedAndInstalled() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        server.setUpdate("2", APK);
        archive(mApp.getPackageName(), "a1b2");
        final MainActivity main = start(MainActivity.class, null);
        final Intent[] started = new Intent[1];
        // The installer starts only after the download completes, so nextStarted is polled; the
        // one-element array carries the intent out of the anonymous class.
        waitFor("the installer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = nextStarted(main);
                return started[0] != null;
            }
        });
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        // The installer receives a file URI to the downloaded path and the package-archive MIME
        // type.
        assertEquals("file://" + apk().getAbsolutePath(), started[0].getDataString());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        assertArrayEquals(APK, Files.readAllBytes(apk().toPath()));
    }

    @Test
    public void mismatchedArchiveIsDeleted() {
        network(ConnectivityManager.TYPE_WIFI);
        server.setUpdate("2", APK);
        // The first case has the same package name but a different signature.
        archive(mApp.getPackageName(), "ffff");
        MainActivity main = start(MainActivity.class, null);
        waitForMismatch(1);
        assertFalse(apk().exists());
        assertNull(nextStarted(main));

        // The second case has a matching signature but another package name, and it must be
        // rejected too.
        archive("com.other.app", "a1b2");
        main = start(MainActivity.class, null);
        waitForMismatch(2);
        assertFalse(apk().exists());
        assertNull(nextStarted(main));
    }

    @Test
    public void sameVersionOrMobileDataDoesNothing() {
        network(ConnectivityManager.TYPE_WIFI);
        // No update is set on the server for this first case, so no newer version is offered.
        archive(mApp.getPackageName(), "a1b2");
        MainActivity main = startAndWaitForDevice();
        // Device registration shows that the start-up requests went out; settle then leaves time
        // for any download before the check that nothing was written.
        settle();
        // Checking the parent folder rather than the file shows that a download never began.
        assertFalse(apk().getParentFile().exists());
        assertNull(nextStarted(main));

        // The second case offers a newer version but only over mobile data, where nothing may be
        // downloaded.
        network(ConnectivityManager.TYPE_MOBILE);
        server.setUpdate("2", APK);
        main = startAndWaitForDevice();
        settle();
        assertFalse(apk().getParentFile().exists());
        assertNull(nextStarted(main));
    }
}

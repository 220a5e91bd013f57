/*
 * Drives the settings screen of a logged-in user from start to finish. It fills the app cache with
 * files of known size, checks the size the screen reports, clears the cache, opens the service
 * page and logs out. It then checks that the logout control is hidden on a fresh screen. A second
 * test reaches the contact page from the main screen's tab and checks its text; both lean on
 * PersonalTestSupport's start, click, waitFor and nextStarted helpers.
 */
package com.dalnolix.dstd.and.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.MainActivity;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.ContactUsActivity;
import com.dalnolix.dstd.and.activity.FuwuActivity;
import com.dalnolix.dstd.and.activity.WodeShezhiActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

public class SettingsTest extends PersonalTestSupport {

    /**
     * Writes size zero bytes, so the file's length is exactly size.
     */
    private static void write(File file, int size) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }

    @Test
    public void cacheSizeClearServiceAndLogout() throws IOException {
        // Logging in first is what makes the logout control visible later, before it is clicked
        // and then checked as hidden.
        logIn();
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // Only the test's files: the image loader's empty folder goes.
        for (File f : cache.listFiles()) {
            f.delete();
        }
        // The bytes are split across the cache folder and a subfolder, so the reported size must
        // count nested contents too.
        write(new File(cache, "a.bin"), 10240);
        File sub = new File(cache, "img");
        sub.mkdirs();
        write(new File(sub, "b.bin"), 2048);

        WodeShezhiActivity activity = start(WodeShezhiActivity.class, null);
        final TextView size = (TextView) activity.findViewById(R.id.activity_wode_shezhi_qlhc_shuju);
        // The expected figure also adds the length File reports for the img directory itself, so
        // it is the sum over every entry; for example, with a directory length of 4096 it reads
        // (10240 + 2048 + 4096) / 1024 = 16.00KB.
        assertEquals(String.format("%.2fKB", (10240 + 2048 + sub.length()) / 1024.0), size.getText().toString());

        click(activity.findViewById(R.id.activity_wode_shezhi_clrl));
        waitForToast("清除成功");
        // The label is polled rather than read right after the toast, since it only reaches 0KB
        // once the clearing has finished.
        waitFor("the new size", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0KB".contentEquals(size.getText());
            }
        });
        // The cache folder itself stays; only its entries, the subfolder included, are removed.
        assertEquals(0, cache.list().length);

        click(activity.findViewById(R.id.activity_wode_shezhi_fwrl));
        assertEquals(FuwuActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        View logout = activity.findViewById(R.id.activity_wodeshezhi_zhuxiao);
        assertEquals(View.VISIBLE, logout.getVisibility());
        click(logout);
        // Logout finishes the activity and resets the shared login state held in AppContext's
        // static fields.
        assertTrue(activity.isFinishing());
        assertEquals("-1", AppContext.userID);
        assertNull(AppContext.mUser);
        // A new instance reads that reset state, so the logout control must now be gone.
        WodeShezhiActivity again = start(WodeShezhiActivity.class, null);
        assertEquals(View.GONE, again.findViewById(R.id.activity_wodeshezhi_zhuxiao).getVisibility());
    }

    @Test
    public void contactUsFromMeTab() {
        MainActivity main = start(MainActivity.class, null);
        click(findText(main.getWindow().getDecorView(), "我的"));
        click(main.findViewById(R.id.fragment_wode_lianxiwomen));
        // The intent the main screen asked to start is handed to start, so ContactUsActivity is
        // built as Android would build it.
        Intent intent = nextStarted(main);
        assertEquals(ContactUsActivity.class.getName(), intent.getComponent().getClassName());
        ContactUsActivity contact = start(ContactUsActivity.class, intent);
        // texts gathers the text of the whole view tree; the check only needs the contact line to
        // appear somewhere in it.
        assertTrue(texts(contact.getWindow().getDecorView()).toString().contains("客服邮箱：service@dstd.example"));
    }
}

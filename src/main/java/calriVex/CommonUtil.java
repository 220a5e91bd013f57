package calriVex;

import android.os.Environment;

public class CommonUtil {

    /**
     * The folder picked and taken images are kept in, ending with "/".
     */
    public static String getDataPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/calriVex/images/";
    }
}

/*
 * Lazily creates one shared instance tied to the application context, so holding it does not keep
 * an activity alive. get loads the properties file into a fresh Properties object. remove loads
 * the file, drops the given keys and writes the whole set back through setProps. Nothing is cached
 * between calls, so each read sees the latest write.
 */
package com.dalnolix.dstd.and.helper;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * App properties kept in the file "config" of the app's private dir "app_config". Every call reads
 * the file afresh; remove writes it back.
 */
public class AppConfig {

    private static final String APP_CONFIG = "config";

    /**
     * Created on the first getAppConfig call and reused afterwards.
     */
    private static AppConfig appConfig;

    private Context mContext;

    public static AppConfig getAppConfig(Context context) {
        if (appConfig == null) {
            appConfig = new AppConfig();
            // Stores the application context rather than the caller's context, so a passed
            // activity can be released.
            appConfig.mContext = context.getApplicationContext();
        }
        return appConfig;
    }

    /**
     * The stored properties; empty when the file does not exist yet or cannot be read.
     */
    public Properties get() {
        Properties props = new Properties();
        FileInputStream fis = null;
        try {
            File file = new File(getConfigDir(), APP_CONFIG);
            // A missing file is not an error; get returns an empty Properties object.
            if (file.exists()) {
                fis = new FileInputStream(file);
                props.load(fis);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
            }
        }
        return props;
    }

    public void remove(String... keys) {
        Properties props = get();
        for (String k : keys) {
            // Removing a key that is not present changes nothing, but the file is still written
            // back.
            props.remove(k);
        }
        setProps(props);
    }

    private void setProps(Properties props) {
        FileOutputStream fos = null;
        try {
            // Opening the stream truncates the file, so the whole property set is rewritten each
            // time.
            fos = new FileOutputStream(new File(getConfigDir(), APP_CONFIG));
            // store writes a timestamp comment line and then one key=value line per property.
            props.store(fos, null);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
    }

    private File getConfigDir() {
        // getDir creates the directory when it is missing and gives it an "app_" prefix, which
        // yields app_config.
        return mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
    }
}

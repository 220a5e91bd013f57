/*
 * Sums the bytes under a directory tree and turns a byte count into a short size label. The two
 * static methods never call each other, so a caller passes the result of getDirSize to
 * formatFileSize itself.
 */
package com.dalnolix.dstd.and.helper;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil {
    public static long getDirSize(File file) {
        // A null argument or a plain file, rather than a directory, gives 0.
        long theAllFileSize = 0L;
        //如果是目录及进行递归调用
        if (file != null && file.isDirectory()) {
            File[] fileList = file.listFiles();
            // An unreadable directory, or one removed meanwhile, lists as null and adds nothing.
            if (fileList == null) {
                return theAllFileSize;
            }
            for (File theFile : fileList) {
                if (theFile.isFile())
                {
                    theAllFileSize = theAllFileSize + theFile.length();
                }
                //如果下面还有文件
                else if (theFile.isDirectory())
                {
                    // A subdirectory adds its own length() plus, through recursion, everything
                    // beneath it, so recursion depth follows nesting depth.
                    theAllFileSize = theAllFileSize + theFile.length() + getDirSize(theFile);
                }
            }
        }
        return theAllFileSize;
    }
    public static String formatFileSize(long fileS) {
        String fileSizeString = "";
        // Any count below 6000 bytes, negatives included, prints as "0KB".
        if (fileS < 6000) {
            return "0KB";
        }
        // The "#.00" pattern keeps two decimals, so 6144 bytes gives "6.00KB" and 1536000 bytes
        // gives 1536000/1048576 ≈ 1.46, printed as "1.46MB".
        DecimalFormat df = new DecimalFormat("#.00");
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            // Counts of 1073741824 bytes and up are divided by 2^30 and end in "G".
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }
}

/*
 * Holds the external-storage folder paths used for saved images and helps prepare and publish
 * files there. Callers create a folder with createDirectory before writing into it, then call
 * notifyMediaUpdate so the media scanner indexes the new file and the listener hears when the scan
 * finishes.
 */
package com.dorvalia.desktopwidgets.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;

public class FilePathUtils {
    private static final String TAG = "FilePathUtils";
    /**
     * Both paths start at the external storage root and end with a separator, so a file name can
     * be appended directly, e.g. IMAGE_PATH + "a.png".
     */
    public static final String IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "DESKTOPWIDGETS" + File.separator + "IMAGES" + File.separator;
    public static final String ORIGIN_IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "DESKTOPWIDGETS" + File.separator + "ORIGIN_SHOT" + File.separator;

    private FilePathUtils() {
    }

    // 创建系统相册目录
    public static void createDirectory(String path) {
        File storeDir = new File(path);
        if (!storeDir.exists()) {
            // mkdirs also creates missing parent folders; its boolean result is ignored, so a
            // failed create goes unreported here.
            storeDir.mkdirs();
        }
    }

    public static void notifyMediaUpdate(
            Context context,String path , MediaScannerConnection.OnScanCompletedListener listener
    ) {
        // Only the single given path is scanned; the two MIME patterns let the scanner treat the
        // file as either an image or a video.
        MediaScannerConnection.scanFile(context,
                new String[]{path},
                new String[]{"image/*","video/*"},
                listener);
    }


}

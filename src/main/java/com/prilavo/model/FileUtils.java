package com.prilavo.model;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.webkit.MimeTypeMap;

import java.io.File;

/*
 * Class with various file based operations.
 *
 */
public class FileUtils {
    Context context;

    public FileUtils(Context context) {
        this.context = context;
    }

    public static String getExtensionFromFilePath(String filePath) {
        // The argument is a regex, so the dot is escaped. With no dot, the whole path comes back.
        // "a.tar.gz" gives "gz", and "/a.b/file" gives "b/file".
        String[] names = filePath.split("\\.");
        return names[names.length - 1];
    }

    /**
     * Extract the parent from the supplied path. E.g. for the path
     * /sdcard/some/path getFileParent will return just /sdcard/some.
     * <p/>
     * Gets the parent directory of the supplied path.
     *
     * @param path The path for which the parent should be returned.
     * @return The path of the parent.
     */
    public static String getFileParent(String path) {
        // The path must contain File.separator, or lastIndexOf returns -1 and substring throws.
        // "/file" gives "".
        return path.substring(0, path.lastIndexOf(File.separator));
    }

    /**
     * Extract the file name from the supplied path. E.g. for the path
     * /sdcard/some/local/path getFileName will return just
     * path.
     *
     * @param path The path from where the file name should be extracted.
     * @return The file name.
     */
    public static String getFileName(String path) {
        // With no separator, -1 + 1 = 0 and the whole path is returned. A trailing separator gives
        // "".
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    public static String getMimeTypeFromFilePath(String filePath) {
        String mimeType = null;
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        mimeType = mime.getMimeTypeFromExtension(getExtensionFromFilePath(filePath));
        if (mimeType == null) {
            // The fallback means this method never returns null.
            mimeType = "*/*";
        }
        return mimeType;
    }

    public static boolean isImage(String filePath) {
        File imgFile = new File(filePath);
        if (imgFile.exists()) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read and no pixel memory is allocated. Width and height stay -1
            // when the file cannot be decoded as an image.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgFile.getPath(), options);
            if (options.outWidth != -1 && options.outHeight != -1) {
                return true;
            }
        }
        return false;
    }
}

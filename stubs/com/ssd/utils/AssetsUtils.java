package com.ssd.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the ssd utils AssetsUtils: reads files from the app's assets.
 */
public class AssetsUtils {

    /**
     * The whole asset as UTF-8 text, or "" when it is missing or cannot be read.
     */
    public static String getAllFileData(Context context, String fileName) {
        try (InputStream in = getFileInputStream(context, fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * An open stream on the asset; the caller closes it. Throws when the asset is missing.
     */
    public static InputStream getFileInputStream(Context context, String fileName) throws IOException {
        return context.getAssets().open(fileName);
    }
}

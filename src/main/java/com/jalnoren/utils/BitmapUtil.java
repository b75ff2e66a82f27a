/*
 * Loads bitmaps from assets or from a file path.
 */
package com.jalnoren.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalnoren.app.App;

import java.io.IOException;
import java.io.InputStream;

/**
 * Description : 图片读取,失败时为null
 */
public class BitmapUtil {

    public static Bitmap getBitmapFromAssets(String path) {
        // try-with-resources closes the asset stream; a missing asset raises IOException and so
        // returns null.
        try (InputStream in = App.get().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap getBitmapFromPath(String path) {
        // decodeFile returns null when the file is missing or is not an image.
        return BitmapFactory.decodeFile(path);
    }
}

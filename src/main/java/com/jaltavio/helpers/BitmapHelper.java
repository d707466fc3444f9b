/*
 * Turns a bitmap into PNG bytes in memory, passing a null bitmap through as null.
 */
package com.jaltavio.helpers;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapHelper {

    /**
     * PNG bytes of the bitmap, e.g. for a BLOB column. A null bitmap gives null.
     */
    public static byte[] arrayFromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}

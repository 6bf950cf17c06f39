/*
 * Loads bitmaps from app resources. loadScaledResource decodes through loadResource and
 * decodeResource, resizes with filtering, and frees the full-size decode.
 */
package com.engine.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.engine.core.Engine;

public class BitmapUtils {
    public static Bitmap decodeResource(Context context, int resourceId) {
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }
    
    public static Bitmap loadResource(Engine engine, int resourceId) {
        return decodeResource(engine.getContext(), resourceId);
    }
    
    /**
     * Decodes the resource and scales it to the given size.
     */
    public static Bitmap loadScaledResource(Engine engine, int resourceId, int width, int height) {
        Bitmap bitmap = loadResource(engine, resourceId);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap can hand back its source when the size already matches, so recycling
        // that source would leave the caller holding a recycled bitmap.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}

/*
 * Picasso transformation that keeps the top-left 70 by 106 pixel region of each image, so sources
 * must be at least that large.
 */
package edu.valdezo.mobile.mobileuw.android.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class CropMarkerImage implements Transformation {
    @Override public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source, 0, 0, 70, 106);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override public String key() { return "square()"; }
}

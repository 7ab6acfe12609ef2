package edu.valdezo.mobile.mobileuw.android.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

/**
 * Blurs and darkens a background image shown in an ImageView. The image is decoded once, shrunk
 * by the given factor (a larger factor makes each blur cheaper and softer); blur(amount) shows it
 * blurred by that share of MAX_RADIUS, and tint(amount) scales its brightness, 1 leaving it as it
 * is and 0 making it black.
 */
public class BlurTint {

    private static final int MAX_RADIUS = 12;

    private final ImageView imageView;
    private Bitmap source;
    private Bitmap blurred;

    public BlurTint(Context context, ImageView imageView, @DrawableRes int drawableId, int downsampleFactor) {
        this.imageView = imageView;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, downsampleFactor);
        source = BitmapFactory.decodeResource(context.getResources(), drawableId, options);
    }

    public void blur(float amount) {
        if (source == null) {
            return;
        }
        int radius = Math.round(Math.max(0f, Math.min(1f, amount)) * MAX_RADIUS);
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        if (radius > 0) {
            pixels = boxBlur(boxBlur(pixels, width, height, radius, true), width, height, radius, false);
        }
        if (blurred == null) {
            blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        imageView.setImageBitmap(blurred);
    }

    public void tint(float amount) {
        int level = Math.round(Math.max(0f, Math.min(1f, amount)) * 255);
        imageView.setColorFilter(Color.rgb(level, level, level), PorterDuff.Mode.MULTIPLY);
    }

    public void onDestroy() {
        imageView.setImageDrawable(null);
        if (blurred != null) {
            blurred.recycle();
            blurred = null;
        }
        if (source != null) {
            source.recycle();
            source = null;
        }
    }

    /**
     * One pass of a box blur along rows (horizontal) or columns, averaging each channel over the
     * 2 * radius + 1 pixels around each pixel, clamped at the edges.
     */
    private static int[] boxBlur(int[] in, int width, int height, int radius, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[horizontal ? line * width + k : k * width + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                out[horizontal ? line * width + i : i * width + line] =
                        ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
        return out;
    }
}

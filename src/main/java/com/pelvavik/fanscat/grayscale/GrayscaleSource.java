package com.pelvavik.fanscat.grayscale;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * A greyscale luminance source built from an Android bitmap.
 */
public final class GrayscaleSource extends LuminanceSource {

    private final byte[] luminances;

    /**
     * Converts every pixel up front: an int per pixel while converting, plus a byte per pixel kept
     * for the source's lifetime.
     */
    public GrayscaleSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // Convert the entire image to a greyscale array up front.
        luminances = new byte[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                int pixel = pixels[offset + x];
                // Alpha is ignored; only the RGB bytes of each ARGB pixel are used.
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                // (r + 2g + b) / 4 stays within 0..255. Stored as a signed byte, so values above
                // 127 read negative unless masked with 0xff.
                if (r == g && g == b) {
                    // Image is already greyscale, so pick any channel.
                    luminances[offset + x] = (byte) r;
                } else {
                    // Calculate luminance cheaply, favoring green.
                    luminances[offset + x] = (byte) ((r + g + g + b) >> 2);
                }
            }
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        return luminances;
    }
}

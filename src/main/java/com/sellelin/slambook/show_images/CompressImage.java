package com.sellelin.slambook.show_images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.sellelin.slambook.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes photos out and makes smaller JPEG copies of them for upload, under Pictures plus the
 * compressed_image_location setting.
 */
public class CompressImage {
    /** Longest side of a compressed copy, in pixels. */
    private static final int MAX_SIDE = 1024;
    private final Context context;
    private String compressedImageName;
    private String compressedImageLocation;

    public CompressImage(Context context) {
        this.context = context;
    }

    /**
     * Writes the bitmap to the cache folder and gives its Uri, or null when there is no bitmap or
     * it can't be written.
     */
    public Uri getImageUri(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), "IMG_" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return Uri.fromFile(file);
    }

    /**
     * Writes a copy of the image at uri, scaled down by powers of two to at most MAX_SIDE, as an
     * 80% JPEG. Its name and path are then given by the getters; they stay as they were when the
     * image can't be read.
     */
    public void compressImage(String uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(uri, options);
        if (bitmap == null) {
            return;
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + context.getString(R.string.compressed_image_location));
        folder.mkdirs();
        String name = "IMG_" + System.currentTimeMillis() + "_" + System.nanoTime() % 1000 + ".jpg";
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return;
        }
        compressedImageName = name;
        compressedImageLocation = file.getAbsolutePath();
    }

    private Bitmap decode(String uri, BitmapFactory.Options options) {
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public String getCompressedImageName() {
        return compressedImageName;
    }

    public String getCompressedImageLocation() {
        return compressedImageLocation;
    }
}

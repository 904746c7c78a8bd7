/*
 * Small stand-in for uCrop (com.yalantis.ucrop), written for this project because no registry
 * serves the library. The crop is real and automatic: android.graphics.BitmapFactory decodes a
 * sampled copy of the source, the centred area of the requested aspect ratio is cut out, scaled to
 * the maximum result size and written with Bitmap.compress to the destination Uri.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Started by UCrop.start. Crops in onCreate and finishes at once with RESULT_OK and
 * UCrop.EXTRA_OUTPUT_URI, or UCrop.RESULT_ERROR and UCrop.EXTRA_ERROR.
 */
public class UCropActivity extends Activity {

    // without a maximum result size the decoded image is kept at most this long
    private static final int MAX_DECODE_SIDE = 4096;
    /**
     * Every crop is encoded at this fixed quality, and no quality set through the options is read;
     * uCrop instead applies the quality given with UCrop.Options.setCompressionQuality.
     */
    private static final int QUALITY = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String title = extras.getString(UCrop.Options.EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        if (extras.containsKey(UCrop.Options.EXTRA_STATUS_BAR_COLOR)) {
            getWindow().setStatusBarColor(extras.getInt(UCrop.Options.EXTRA_STATUS_BAR_COLOR));
        }

        Uri source = extras.getParcelable(UCrop.EXTRA_INPUT_URI);
        Uri destination = extras.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        try {
            if (source == null || destination == null) {
                throw new IllegalArgumentException("source and destination Uri are required");
            }
            // The crop runs on the main thread inside onCreate and no crop screen is ever shown.
            // The user therefore cannot move, zoom or rotate the area, and the result is never
            // RESULT_CANCELED; uCrop shows its crop view and returns only once the user confirms
            // or leaves it.
            crop(source, destination, extras);
            Intent data = new Intent();
            // Only the output Uri goes into the result; uCrop also returns the crop's aspect
            // ratio, width, height and offsets, and callers that read those extras find none in
            // this Intent.
            data.putExtra(UCrop.EXTRA_OUTPUT_URI, destination);
            setResult(RESULT_OK, data);
        } catch (Exception | OutOfMemoryError e) {
            Intent data = new Intent();
            data.putExtra(UCrop.EXTRA_ERROR, e);
            setResult(UCrop.RESULT_ERROR, data);
        }
        finish();
    }

    private void crop(Uri source, Uri destination, Bundle extras) throws IOException {
        float ratioX = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
        float ratioY = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        int maxWidth = extras.getInt(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxHeight = extras.getInt(UCrop.EXTRA_MAX_SIZE_Y, 0);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(source, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        int degrees = readRotation(source);
        boolean swap = degrees == 90 || degrees == 270;
        int uprightWidth = swap ? options.outHeight : options.outWidth;
        int uprightHeight = swap ? options.outWidth : options.outHeight;

        // sample by powers of two while the sampled crop stays at least as big as the result
        int[] full = cropSize(uprightWidth, uprightHeight, ratioX, ratioY);
        int[] wanted = fitSize(full[0], full[1], maxWidth, maxHeight);
        int sample = 1;
        while (full[0] / (sample * 2) >= wanted[0] && full[1] / (sample * 2) >= wanted[1]) {
            sample *= 2;
        }
        while (Math.max(uprightWidth, uprightHeight) / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        if (degrees != 0) {
            Matrix rotate = new Matrix();
            rotate.postRotate(degrees);
            Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotate, true);
            if (upright != bitmap) {
                bitmap.recycle();
                bitmap = upright;
            }
        }

        // centred area of the ratio, then scaled down to fit the maximum size
        int[] crop = cropSize(bitmap.getWidth(), bitmap.getHeight(), ratioX, ratioY);
        int x = (bitmap.getWidth() - crop[0]) / 2;
        int y = (bitmap.getHeight() - crop[1]) / 2;
        Bitmap result = Bitmap.createBitmap(bitmap, x, y, crop[0], crop[1]);
        int[] size = fitSize(crop[0], crop[1], maxWidth, maxHeight);
        if (size[0] != result.getWidth() || size[1] != result.getHeight()) {
            Bitmap scaled = Bitmap.createScaledBitmap(result, size[0], size[1], true);
            if (scaled != result) {
                result.recycle();
                result = scaled;
            }
        }

        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        String formatName = extras.getString(UCrop.Options.EXTRA_COMPRESS_FORMAT);
        if (formatName != null) {
            format = Bitmap.CompressFormat.valueOf(formatName);
        }
        OutputStream out = openOutput(destination);
        try {
            if (!result.compress(format, QUALITY, out)) {
                throw new IOException("cannot encode the crop");
            }
        } finally {
            out.close();
            result.recycle();
            if (bitmap != result && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Largest width x height of ratioX:ratioY inside width x height; the whole image when no ratio.
     */
    private static int[] cropSize(int width, int height, float ratioX, float ratioY) {
        if (ratioX <= 0f || ratioY <= 0f) {
            return new int[]{width, height};
        }
        int cropWidth;
        int cropHeight;
        if (width * ratioY > height * ratioX) {
            cropHeight = height;
            cropWidth = Math.round(height * ratioX / ratioY);
        } else {
            cropWidth = width;
            cropHeight = Math.round(width * ratioY / ratioX);
        }
        return new int[]{Math.max(1, Math.min(width, cropWidth)), Math.max(1, Math.min(height, cropHeight))};
    }

    /**
     * width x height scaled down (never up) to fit inside maxWidth x maxHeight; 0 means no limit.
     */
    private static int[] fitSize(int width, int height, int maxWidth, int maxHeight) {
        float scale = 1f;
        if (maxWidth > 0) {
            scale = Math.min(scale, maxWidth / (float) width);
        }
        if (maxHeight > 0) {
            scale = Math.min(scale, maxHeight / (float) height);
        }
        return new int[]{Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale))};
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = openInput(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * EXIF rotation of a photo in degrees; 0 when there is none or it cannot be read.
     */
    private int readRotation(Uri uri) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            if ("file".equals(uri.getScheme())) {
                orientation = new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                InputStream in = openInput(uri);
                try {
                    orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            return 0;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    private InputStream openInput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            return new FileOutputStream(file);
        }
        OutputStream out = getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new IOException("cannot open " + uri);
        }
        return out;
    }
}

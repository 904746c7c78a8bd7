/*
 * Small stand-in for XQRCode (com.xuexiang.xqrcode), written for this project because no registry
 * serves the library. Making and reading QR codes is handed on to zxing core (com.google.zxing):
 * QRCodeWriter for images, MultiFormatReader over an RGBLuminanceSource for decoding.
 */
package com.xuexiang.xqrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.xuexiang.xqrcode.util.QRCodeAnalyzeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR code entry point: createQRCodeWithLogo and analyzeQRCode.
 */
public final class XQRCode {

    /** Result extra (int) of a capture activity: RESULT_SUCCESS or RESULT_FAILED. */
    public static final String RESULT_TYPE = "result_type";
    /** Result extra (String) of a capture activity: the decoded text ("" on failure). */
    public static final String RESULT_DATA = "result_data";
    /** RESULT_TYPE value: a code was read. */
    public static final int RESULT_SUCCESS = 1;
    /** RESULT_TYPE value: no code could be read. */
    public static final int RESULT_FAILED = 2;

    // Images to decode are scaled down so their longer side is at most this (keeps memory small).
    private static final int MAX_DECODE_SIDE = 2048;

    private XQRCode() {
    }

    /**
     * Draws a QR code of the text, black on white, with a quiet zone of one module.
     *
     * @param content text to encode (UTF-8, so Chinese text works)
     * @param width   bitmap width in px
     * @param height  bitmap height in px
     * @param logo    drawn in the middle at about a fifth of the size, or null for none; with a
     *                logo the highest error correction is used so the covered modules are recovered
     * @return the QR bitmap, or null when content is empty, a size is not positive or the text is
     * too long for a QR code
     */
    public static Bitmap createQRCodeWithLogo(String content, int width, int height, Bitmap logo) {
        if (content == null || content.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
            drawLogo(bitmap, logo);
        }
        return bitmap;
    }

    /**
     * Reads the QR code in an image file. The callback is called before this returns.
     *
     * @param picturePath path of a JPEG/PNG/... file; null or unreadable gives onAnalyzeFailed
     * @param callback    receives the text, or onAnalyzeFailed when no code is found
     */
    public static void analyzeQRCode(String picturePath, QRCodeAnalyzeUtils.AnalyzeCallback callback) {
        Bitmap bitmap = decodeFile(picturePath);
        String result = bitmap != null ? decodeBitmap(bitmap) : null;
        if (callback == null) {
            return;
        }
        if (result != null) {
            callback.onAnalyzeSuccess(bitmap, result);
        } else {
            callback.onAnalyzeFailed();
        }
    }

    /**
     * White square with the logo fitted inside it, in the centre of the QR bitmap.
     */
    private static void drawLogo(Bitmap qr, Bitmap logo) {
        float box = Math.min(qr.getWidth(), qr.getHeight()) / 5f;
        float pad = box / 10f;
        float cx = qr.getWidth() / 2f;
        float cy = qr.getHeight() / 2f;
        Canvas canvas = new Canvas(qr);
        Paint white = new Paint(Paint.ANTI_ALIAS_FLAG);
        white.setColor(Color.WHITE);
        canvas.drawRect(cx - box / 2f - pad, cy - box / 2f - pad, cx + box / 2f + pad, cy + box / 2f + pad, white);
        // keep the logo's aspect ratio inside the box
        float scale = Math.min(box / logo.getWidth(), box / logo.getHeight());
        float lw = logo.getWidth() * scale;
        float lh = logo.getHeight() * scale;
        RectF dst = new RectF(cx - lw / 2f, cy - lh / 2f, cx + lw / 2f, cy + lh / 2f);
        canvas.drawBitmap(logo, null, dst, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }

    /**
     * Decodes the file, sampled down so its longer side is at most MAX_DECODE_SIDE.
     */
    private static Bitmap decodeFile(String path) {
        if (path == null || path.length() == 0 || !new File(path).canRead()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeStream(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            return decodeStream(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private static Bitmap decodeStream(String path, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // already read
                }
            }
        }
    }

    /**
     * @return the text of the QR code in the bitmap, or null when none is found
     */
    private static String decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        if (bitmap.hasAlpha()) {
            // Transparent pixels would read as black: lay the image on white first.
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                int a = p >>> 24;
                if (a != 0xFF) {
                    int r = (((p >> 16) & 0xFF) * a + 0xFF * (0xFF - a)) / 0xFF;
                    int g = (((p >> 8) & 0xFF) * a + 0xFF * (0xFF - a)) / 0xFF;
                    int b = ((p & 0xFF) * a + 0xFF * (0xFF - a)) / 0xFF;
                    pixels[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
                }
            }
        }
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        // photos suit the hybrid binarizer, flat images the global one; last try light-on-dark codes
        BinaryBitmap[] attempts = new BinaryBitmap[]{
                new BinaryBitmap(new HybridBinarizer(source)),
                new BinaryBitmap(new GlobalHistogramBinarizer(source)),
                new BinaryBitmap(new HybridBinarizer(source.invert()))
        };
        for (BinaryBitmap attempt : attempts) {
            try {
                return reader.decodeWithState(attempt).getText();
            } catch (ReaderException e) {
                // try the next binarizer
            } finally {
                reader.reset();
            }
        }
        // a code as drawn, with nothing around it: the pure-barcode reading takes the ones the
        // detector misses
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        reader.setHints(hints);
        try {
            return reader.decodeWithState(attempts[0]).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}

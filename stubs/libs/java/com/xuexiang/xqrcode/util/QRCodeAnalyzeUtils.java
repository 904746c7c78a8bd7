/*
 * Small stand-in for XQRCode (com.xuexiang.xqrcode), written for this project because no registry
 * serves the library. Decoding itself is handed on to zxing core, see XQRCode.analyzeQRCode.
 */
package com.xuexiang.xqrcode.util;

import android.graphics.Bitmap;

/**
 * Holder of the callback type that XQRCode.analyzeQRCode reports to.
 */
public final class QRCodeAnalyzeUtils {

    private QRCodeAnalyzeUtils() {
    }

    /**
     * Result of decoding a QR code image. Called on the thread that called analyzeQRCode.
     */
    public interface AnalyzeCallback {

        /**
         * @param mBitmap the decoded image (possibly scaled down)
         * @param result  the text held by the QR code
         */
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        /**
         * The file could not be read or holds no readable QR code.
         */
        void onAnalyzeFailed();
    }
}

/*
 * Small stand-in for uCrop (com.yalantis.ucrop), written for this project because no registry
 * serves the library. start() opens UCropActivity, which really crops: it decodes the source with
 * android.graphics.BitmapFactory, cuts the centred part of the requested aspect ratio, scales it
 * to the maximum size and writes it with Bitmap.compress to the destination Uri.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

/**
 * Crop request: UCrop.of(src, dst).withOptions(o).withAspectRatio(x, y).withMaxResultSize(w, h)
 * .start(activity, requestCode). The activity gets onActivityResult(requestCode, RESULT_OK, data)
 * when the crop is written (data holds EXTRA_OUTPUT_URI), or RESULT_ERROR when it failed.
 */
public class UCrop {

    /** Result code of a failed crop; the Throwable is in the extra EXTRA_ERROR. */
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    /** Result extra (Uri): where the crop was written. */
    public static final String EXTRA_OUTPUT_URI = "ucrop.output_uri";
    /** Result extra (Serializable Throwable) of RESULT_ERROR. */
    public static final String EXTRA_ERROR = "ucrop.error";

    static final String EXTRA_INPUT_URI = "ucrop.input_uri";
    static final String EXTRA_ASPECT_RATIO_X = "ucrop.aspect_ratio_x";
    static final String EXTRA_ASPECT_RATIO_Y = "ucrop.aspect_ratio_y";
    static final String EXTRA_MAX_SIZE_X = "ucrop.max_size_x";
    static final String EXTRA_MAX_SIZE_Y = "ucrop.max_size_y";

    private final Bundle mExtras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        mExtras.putParcelable(EXTRA_INPUT_URI, source);
        mExtras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    /**
     * @param source      image to crop (file:// or content://)
     * @param destination where the crop is written (file:// or content://)
     */
    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /**
     * Crop of this width:height ratio, centred in the source. Without it the whole image is kept.
     */
    public UCrop withAspectRatio(float x, float y) {
        mExtras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        mExtras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    /**
     * The crop is scaled down (never up) to fit inside width x height.
     */
    public UCrop withMaxResultSize(int width, int height) {
        mExtras.putInt(EXTRA_MAX_SIZE_X, width);
        mExtras.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        mExtras.putAll(options.getOptionBundle());
        return this;
    }

    /**
     * Opens UCropActivity; the result arrives in activity.onActivityResult(requestCode, ...).
     */
    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtras(mExtras);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Output and screen settings. UCropActivity crops without user interaction: the title and the
     * status bar colour are applied to its window and the format to the written file; the settings
     * of an interactive crop view (gestures, controls, toolbar, crop frame) have nothing to act on.
     */
    public static class Options {

        static final String EXTRA_COMPRESS_FORMAT = "ucrop.option.compress_format";
        static final String EXTRA_STATUS_BAR_COLOR = "ucrop.option.status_bar_color";
        static final String EXTRA_TITLE = "ucrop.option.title";

        private final Bundle mOptionBundle = new Bundle();

        public Options() {
        }

        /**
         * This is package-private in this stub, unlike uCrop, where getOptionBundle is public, so
         * app code cannot read the options back here.
         */
        Bundle getOptionBundle() {
            return mOptionBundle;
        }

        /** Format of the written file (JPEG when not set). */
        public void setCompressionFormat(Bitmap.CompressFormat format) {
            mOptionBundle.putString(EXTRA_COMPRESS_FORMAT, format.name());
        }

        /** Colour of the status bar while the crop screen is shown. */
        public void setStatusBarColor(int color) {
            mOptionBundle.putInt(EXTRA_STATUS_BAR_COLOR, color);
        }

        /** Title of the crop screen. */
        public void setToolbarTitle(String text) {
            mOptionBundle.putString(EXTRA_TITLE, text);
        }

        /** Gestures of an interactive crop view; the crop here is automatic, so nothing to set. */
        public void setAllowedGestures(int tabScale, int tabRotate, int tabAspectRatio) {
        }

        /** Bottom controls of an interactive crop view; there are none here. */
        public void setHideBottomControls(boolean hide) {
        }

        /** Toolbar of an interactive crop view; there is none here. */
        public void setToolbarColor(int color) {
        }

        /** Toolbar icons and text of an interactive crop view; there is none here. */
        public void setToolbarWidgetColor(int color) {
        }

        /** Resizable crop frame; the crop here is always the centred aspect-ratio area. */
        public void setFreeStyleCropEnabled(boolean enable) {
        }

        /** Shade outside an interactive crop frame; there is none here. */
        public void setDimmedLayerColor(int color) {
        }
    }
}

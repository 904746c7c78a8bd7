/*
 * Small stand-in for androidx.exifinterface, written for this project because no registry here
 * serves the library. Glide (ExifInterfaceImageHeaderParser) reads a picture's orientation through
 * it; the platform's own android.media.ExifInterface does the reading.
 */
package androidx.exifinterface.media;

import java.io.IOException;
import java.io.InputStream;

/**
 * Exif tags of an image stream. Only what Glide calls: the stream constructor and getAttributeInt.
 */
public class ExifInterface {

    private final android.media.ExifInterface mExif;

    public ExifInterface(InputStream inputStream) throws IOException {
        // The platform constructor that takes an InputStream needs API 24. androidx parses the
        // stream itself on any API level.
        mExif = new android.media.ExifInterface(inputStream);
    }

    /**
     * The tag's integer value, or defaultValue when the image has no such tag or it is not a number.
     */
    public int getAttributeInt(String tag, int defaultValue) {
        return mExif.getAttributeInt(tag, defaultValue);
    }
}

/*
 * Small stand-in for Luban (top.zibin.luban), written for this project because no registry serves
 * the library. Compression is done with android.graphics.BitmapFactory / Bitmap.compress.
 */
package top.zibin.luban;

import java.io.File;

/**
 * Progress of Luban.Builder.launch(); every method is called on the main thread.
 */
public interface OnCompressListener {

    /** Called before compression starts. */
    void onStart();

    /**
     * @param file the compressed file, or the source itself when it is under ignoreBy
     */
    void onSuccess(File file);

    /** The source could not be read or the result could not be written. */
    void onError(Throwable e);
}

/*
 * Small stand-in for Luban (top.zibin.luban), written for this project because no registry serves
 * the library. Compression is done with android.graphics.BitmapFactory / Bitmap.compress.
 */
package top.zibin.luban;

/**
 * Names the compressed file written into the target directory.
 */
public interface OnRenameListener {

    /**
     * @param filePath path of the source image
     * @return file name (no directory) for the compressed result
     */
    String rename(String filePath);
}

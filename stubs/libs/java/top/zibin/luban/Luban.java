/*
 * Small stand-in for Luban (top.zibin.luban), written for this project because no registry serves
 * the library. Images are really scaled and re-encoded: android.graphics.BitmapFactory decodes a
 * sampled copy, Bitmap.compress writes a JPEG into the target directory.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image compression: Luban.with(context).load(path)...setCompressListener(l).launch().
 */
public final class Luban {

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Settings of one compression run.
     */
    public static final class Builder {

        // longer side of the result at most this many px
        private static final int MAX_SIDE = 1280;
        private static final int JPEG_QUALITY = 60;

        private final Context mContext;
        private String mPath = null;
        private int mIgnoreByKb = 100;
        private String mTargetDir = null;
        private OnRenameListener mRenameListener = null;
        private OnCompressListener mCompressListener = null;

        private Builder(Context context) {
            this.mContext = context;
        }

        /** Source image file. */
        public Builder load(String path) {
            // Only one path is kept, and a second load replaces the first, so each launch
            // compresses a single image and calls onSuccess once; in Luban, load adds to a list
            // and every loaded image is compressed.
            this.mPath = path;
            return this;
        }

        /** Sources of at most this many KB are not compressed; onSuccess gets the source file. */
        public Builder ignoreBy(int size) {
            this.mIgnoreByKb = size;
            return this;
        }

        /** Names the result; without it the name is the current time in ms + ".jpg". */
        public Builder setRenameListener(OnRenameListener listener) {
            this.mRenameListener = listener;
            return this;
        }

        /** Directory of the result (created if missing); without it the app's cache directory. */
        public Builder setTargetDir(String targetDir) {
            this.mTargetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.mCompressListener = listener;
            return this;
        }

        /**
         * Compresses on a worker thread; onStart, onSuccess and onError are posted to the main
         * thread. The target may be the source file itself: the source is fully decoded first and
         * the result replaces it only once written.
         */
        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (mCompressListener != null) {
                        mCompressListener.onStart();
                    }
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File result = null;
                    Throwable error = null;
                    try {
                        result = compress();
                    } catch (Throwable e) {
                        error = e;
                    }
                    final File file = result;
                    final Throwable failure = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCompressListener == null) {
                                return;
                            }
                            if (failure == null) {
                                mCompressListener.onSuccess(file);
                            } else {
                                mCompressListener.onError(failure);
                            }
                        }
                    });
                }
            }, "Luban").start();
        }

        private File compress() throws IOException {
            if (mPath == null) {
                throw new IOException("no image loaded");
            }
            File source = new File(mPath);
            if (!source.isFile() || !source.canRead()) {
                throw new IOException("cannot read " + mPath);
            }
            if (source.length() <= mIgnoreByKb * 1024L) {
                return source;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(mPath, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new IOException("not an image: " + mPath);
            }
            // sample by powers of two while the result stays at least MAX_SIDE long
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = decode(mPath, options);
            if (bitmap == null) {
                throw new IOException("cannot decode " + mPath);
            }

            // exact scale to MAX_SIDE plus the photo's EXIF rotation, in one matrix
            Matrix matrix = new Matrix();
            int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longSide > MAX_SIDE) {
                float scale = MAX_SIDE / (float) longSide;
                matrix.postScale(scale, scale);
            }
            int degrees = readRotation(mPath);
            if (degrees != 0) {
                matrix.postRotate(degrees);
            }
            if (!matrix.isIdentity()) {
                Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (transformed != bitmap) {
                    bitmap.recycle();
                    bitmap = transformed;
                }
            }

            File dir = mTargetDir != null ? new File(mTargetDir) : defaultDir();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            String name = mRenameListener != null ? mRenameListener.rename(mPath) : null;
            if (name == null || name.length() == 0) {
                name = System.currentTimeMillis() + ".jpg";
            }
            File target = new File(dir, name);
            File temp = new File(dir, name + ".luban.tmp");
            OutputStream out = new FileOutputStream(temp);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                    throw new IOException("cannot encode " + mPath);
                }
            } finally {
                out.close();
                bitmap.recycle();
            }
            if (target.exists() && !target.delete()) {
                temp.delete();
                throw new IOException("cannot replace " + target);
            }
            if (!temp.renameTo(target)) {
                temp.delete();
                throw new IOException("cannot write " + target);
            }
            return target;
        }

        private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
            InputStream in = new FileInputStream(path);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        }

        private File defaultDir() {
            File cache = mContext.getExternalCacheDir();
            if (cache == null) {
                cache = mContext.getCacheDir();
            }
            // Results go to a subdirectory named luban of the cache directory; Luban names its
            // default directory there luban_disk_cache.
            return new File(cache, "luban");
        }

        private static int readRotation(String path) {
            try {
                int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    return 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    return 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    return 270;
                }
            } catch (IOException e) {
                // no EXIF: keep as decoded
            }
            return 0;
        }
    }
}

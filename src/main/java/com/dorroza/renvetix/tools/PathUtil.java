/*
 * Single entry point that turns a picked uri into a file path by handing it to FileUtil.
 */
package com.dorroza.renvetix.tools;

import android.app.Activity;
import android.net.Uri;

import com.dorroza.renvetix.tools.androidUri.FileUtil;

/**
 * [FINAL] The uri path tool
 */
public final class PathUtil {
    /**
     * file path of a picked uri (gallery image etc.); the work is done by FileUtil
     * @param activity current activity
     * @param uri picked uri
     * @return readable file path, or null when the uri cannot be resolved
     */
    public static final String getFilePathByUri(Activity activity, Uri uri){
        // The Activity serves as the Context that FileUtil needs; the path returned may point to a
        // copy in the app's cache rather than the picked file itself.
        return FileUtil.getRealPathFromURI(activity, uri);
    }
}

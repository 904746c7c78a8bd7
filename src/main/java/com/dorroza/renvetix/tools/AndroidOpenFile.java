/*
 * Builds ACTION_VIEW intents for local files. The public helpers only fix the MIME type and pass
 * everything to one private builder. That builder turns the path into a content uri, grants read
 * access, and checks whether any app can take the intent. The caller still has to call
 * startActivity with the returned intent.
 */
package com.dorroza.renvetix.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * [FINAL] Intents that open a local file with another app (ACTION_VIEW)
 */
public final class AndroidOpenFile {

    /**
     * The MIME type alone decides which apps are offered; the file's extension and contents are
     * not checked.
     */
    public static final Intent getWordFileIntent(Context context, String path){
        return getFileIntent(context, path, "application/msword");
    }

    public static final Intent getExcelFileIntent(Context context, String path){
        return getFileIntent(context, path, "application/vnd.ms-excel");
    }

    public static final Intent getPPTFileIntent(Context context, String path){
        return getFileIntent(context, path, "application/vnd.ms-powerpoint");
    }

    public static final Intent getApkFileIntent(Context context, String path){
        return getFileIntent(context, path, "application/vnd.android.package-archive");
    }

    public static final Intent getTextFileIntent(Context context, String path){
        return getFileIntent(context, path, "text/plain");
    }

    public static final Intent getPdfFileIntent(Context context, String path){
        return getFileIntent(context, path, "application/pdf");
    }

    /**
     * view intent for the file, with read permission on its FileProvider uri. When no app
     * handles the type, a chooser is returned instead, which tells the user so rather than
     * throwing ActivityNotFoundException.
     * @param context current context
     * @param path local file path
     * @param mimeType file type
     * @return intent for startActivity
     */
    private static Intent getFileIntent(Context context, String path, String mimeType){
        Uri uri = AndroidTools.getUri(context, new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets the intent be started from a non-activity context, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without this grant the receiving app would not be allowed to read the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, mimeType);
        // resolveActivity returns null when no installed activity accepts ACTION_VIEW for this uri
        // and type.
        if(intent.resolveActivity(context.getPackageManager()) == null){
            Intent chooser = Intent.createChooser(intent, "打开文件");
            // The chooser is a separate intent, so NEW_TASK has to be set on it again.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return chooser;
        }
        return intent;
    }
}

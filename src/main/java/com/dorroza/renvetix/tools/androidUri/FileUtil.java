/*
 * Resolves a uri from the system picker to a readable local path. It first tries to derive a real
 * path, either from a document provider's id or from the _data column. If that fails, or the path
 * cannot be read, it copies the content into the app's cache and returns the copy's path. All
 * failures are logged and turned into null, never thrown.
 */
package com.dorroza.renvetix.tools.androidUri;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.dorroza.renvetix.tools.AndroidLog;
import com.dorroza.renvetix.tools.AndroidTools;
import com.dorroza.renvetix.tools.Null;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * uri to local file path tool
 */
public final class FileUtil {
    /**
     * get the file path of a uri picked from the system (file, media or document provider)
     * @param context current context
     * @param uri picked uri
     * @return readable file path, or null when the uri cannot be resolved
     */
    public static final String getRealPathFromURI(final Context context, final Uri uri) {
        // A null uri returns at once; the copy fallback is not tried.
        if (uri == null) {
            return null;
        }
        String path = null;
        // Errors while resolving, such as a provider refusing the query, leave path null so the
        // copy below still runs.
        try {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                path = getDocumentPath(context, uri);
            } else {
                // file:// and content:// with a _data column
                path = AndroidTools.getRealFilePath(context, uri);
            }
        } catch (Exception e) {
            AndroidLog.error("uri转换文件路径失败:" + uri, e);
        }
        // A path that exists in the database but cannot be read, as under scoped storage, also
        // falls through to the copy.
        if (Null.isValidString(path) && new File(path).canRead()) {
            return path;
        }
        // No readable path (cloud documents, providers without _data): copy the content
        return copyToCache(context, uri);
    }

    /**
     * path of a document-provider uri (external storage, downloads, media)
     */
    private static String getDocumentPath(final Context context, final Uri uri) {
        // The authority picks the provider branch, and the document id is parsed according to that
        // provider's format.
        String authority = uri.getAuthority();
        String docId = DocumentsContract.getDocumentId(uri);
        if ("com.android.externalstorage.documents".equals(authority)) {
            // "primary:DCIM/a.jpg"
            String[] split = docId.split(":", 2);
            // Only the primary volume maps to a path: "primary:DCIM/a.jpg" gives the external
            // storage directory + "/DCIM/a.jpg". Other volume ids return null and are left to the
            // copy.
            if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + File.separator + split[1];
            }
            return null;
        }
        if ("com.android.providers.downloads.documents".equals(authority)) {
            // "raw:/storage/emulated/0/Download/a.pdf" or a numeric id
            if (docId.startsWith("raw:")) {
                // Removes the 4-character "raw:" prefix, leaving the absolute path
                // "/storage/emulated/0/Download/a.pdf".
                return docId.substring(4);
            }
            try {
                // parseLong throws NumberFormatException for an id that is not numeric; the catch
                // below turns that into null.
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return queryData(context, contentUri, null, null);
            } catch (Exception e) {
                // other id forms ("msf:12") are left to the copy fallback
                return null;
            }
        }
        if ("com.android.providers.media.documents".equals(authority)) {
            // "image:123"
            String[] split = docId.split(":", 2);
            // An id without a colon cannot name a media type, so it cannot be looked up.
            if (split.length != 2) {
                return null;
            }
            Uri contentUri;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentUri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
            } else {
                contentUri = MediaStore.Files.getContentUri("external");
            }
            // For "image:123" this queries the images table with _ID = "123"; the id is passed as
            // a selection argument, not joined into the SQL.
            return queryData(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
        }
        // Any other authority gives null, so the caller copies the content.
        return null;
    }

    /**
     * the _data column of the first row
     */
    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only the _data column is projected; a null cursor means the provider could not
            // answer.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex returns -1 when the provider does not expose _data.
                if (index > -1) {
                    // The stored value can itself be null; getRealPathFromURI then rejects it
                    // through isValidString.
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            AndroidLog.error("查询文件路径失败:" + uri, e);
        } finally {
            // The cursor is closed on every path, including the early return of the value.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * copies the uri's content into the external cache folder (shared through the FileProvider),
     * keeping the display name so the suffix stays
     */
    private static String copyToCache(final Context context, final Uri uri) {
        // Prefers the provider's display name; if that lookup throws, the error is logged and the
        // last path segment is used instead.
        String name = null;
        try {
            name = AndroidUri.getFileName(context, uri);
        } catch (Exception e) {
            AndroidLog.error("获取文件名失败:" + uri, e);
        }
        if (!Null.isValidString(name)) {
            name = uri.getLastPathSegment();
        }
        if (!Null.isValidString(name)) {
            // Without any name the file cannot be created, so the copy is skipped.
            return null;
        }
        // no folder separators from the provider's name
        name = name.replace('/', '_');

        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is not available, so the internal
        // files directory is used instead.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // one folder per copy, so a later file with the same name does not overwrite this one
        File folder = new File(new File(dir, "uriFile"), String.valueOf(System.currentTimeMillis()));
        // A folder that cannot be created ends the copy with null before any stream is opened.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File target = new File(folder, name);

        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // The resolver can return null for a provider that yields no stream; at this point no
            // target file has been created yet.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buff = new byte[8192];
            int len;
            // Copies in 8 KB blocks until read returns -1, so large files never sit in memory
            // whole.
            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            AndroidLog.error("复制uri文件失败:" + uri, e);
            // A partial copy is deleted, so a truncated file never stays behind under the real
            // name.
            target.delete();
            return null;
        } finally {
            // Both streams are closed whichever way the copy ended, including after the successful
            // return.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                AndroidLog.error("关闭文件流失败", e);
            }
        }
    }
}

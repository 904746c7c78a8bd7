/*
 * Resolves a content Uri to its display name by querying the content resolver for the DISPLAY_NAME
 * column.
 */
package com.dorroza.renvetix.tools.androidUri;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * the android uri tool
 */
public final class AndroidUri {
    /**
     * get the full file name
     * @param context current context
     * @param pathUri file path uri
     * @return full file name
     */
    public static final String getFileName(final Context context, final Uri pathUri) {
        String fileName = null;

        Cursor cursor = context.getContentResolver().query(pathUri, new String[]{MediaStore.Images.ImageColumns.DISPLAY_NAME}, null, null, null);
        // Null is returned when the provider gives no cursor, no row, or no such column. Any
        // non-null cursor is closed before returning.
        if (cursor == null) return null;
        if(cursor.moveToFirst()){
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
            if(columnIndex > -1){
                fileName = cursor.getString(columnIndex);
            }
        }

        cursor.close();

        return fileName;
    }

}

/*
 * Resolves a picked image's Uri to a path on the device. It uses a file: Uri's own path, or a
 * content: Uri's value in the media store DATA column.
 */
package com.galdador.erawallpaper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the Uri of a picked image into its file path.
 */
public class ImageFilePath {

    /**
     * A file: Uri gives its path, a content: Uri the DATA column of its row. Anything else, or a
     * row without it, gives null.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            // Only the DATA column is projected. A provider may give a null cursor, which falls
            // through to the final null.
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    int column = cursor.getColumnIndex(projection[0]);
                    // getColumnIndex gives -1 when the provider lacks the column, and moveToFirst
                    // fails on an empty result. Either way the finally still closes the cursor
                    // before null is returned.
                    if (column >= 0 && cursor.moveToFirst()) {
                        return cursor.getString(column);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }
}

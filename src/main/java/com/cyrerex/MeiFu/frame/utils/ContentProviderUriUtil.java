/*
 * Turns a uri from the gallery or document picker into a file path, trying document uris, then
 * content uris, then file uris. Document uris are split by provider: external storage ids map
 * straight to a path, while downloads and media ids become media store queries. Every query goes
 * through getDataColumn, which reads the DATA column of the first row.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把图库返回的uri转换成文件路径
 * Handles file:// uris, plain content:// uris of the media store and, from KitKat on, the
 * document uris of the external storage, downloads and media providers. Returns null when the
 * uri has no file path.
 */
public class ContentProviderUriUtil {

    private ContentProviderUriUtil() {
    }

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Document uris are content uris too, so they must be handled before the plain content
        // case. The version check keeps DocumentsContract from being called below KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            return getDocumentPath(context, uri);
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getDocumentPath(Context context, Uri uri) {
        String authority = uri.getAuthority();
        String docId = DocumentsContract.getDocumentId(uri);
        if ("com.android.externalstorage.documents".equals(authority)) {
            // e.g. "primary:DCIM/a.jpg"
            String[] split = docId.split(":");
            // Only the primary volume is mapped: "primary:DCIM/a.jpg" becomes the external storage
            // folder plus "/DCIM/a.jpg". Ids for other volumes give null.
            if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            return null;
        }
        if ("com.android.providers.downloads.documents".equals(authority)) {
            try {
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                // newer download ids look like "raw:/storage/..."
                return docId.startsWith("raw:") ? docId.substring(4) : null;
            }
        }
        if ("com.android.providers.media.documents".equals(authority)) {
            // e.g. "image:1234"
            String[] split = docId.split(":");
            Uri contentUri;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                return null;
            }
            // The prefix picks the table and the number after the colon is bound as _id, so
            // "image:1234" queries the images table for _id 1234.
            return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            // A null cursor, an empty cursor and a missing column all give null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}

/*
 * Turns a content URI's path into a file, resolves it to its canonical form and opens it
 * read-only, but only when it lies inside the app's files directory. getType guesses the MIME type
 * from the extension, and every write operation throws.
 */
package com.oblavan.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves content://<package>/<absolute path> read-only, for the web views that load circuit
 * pages with that base URL (their own file access is off). Only files under the app's files
 * directory are opened; the query part of a URL (e.g. a cache-breaking "?dummy=") is ignored.
 */
public class LocalFileProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    protected File fileOf(Uri uri) throws FileNotFoundException {
        String path = uri.getPath();
        // A URI with no path part cannot name a file and fails like a missing one.
        if (path == null) throw new FileNotFoundException(uri.toString());
        try {
            // Canonicalising resolves ".." and symbolic links first, so
            // ".../files/../shared_prefs/x.xml" becomes ".../shared_prefs/x.xml" and fails the
            // prefix test below.
            File file = new File(path).getCanonicalFile();
            // The trailing separator stops a sibling such as ".../files2/a" from passing as a
            // child of ".../files", and it also rejects the files directory itself.
            String root = getContext().getFilesDir().getCanonicalPath() + File.separator;
            if (!file.getPath().startsWith(root)) throw new FileNotFoundException("not an app file: " + uri);
            return file;
        } catch (IOException e) {
            throw new FileNotFoundException(uri + ": " + e.getMessage());
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the mode "r" is accepted; "w", "rw" and the other modes are refused with
        // FileNotFoundException.
        if (!"r".equals(mode)) throw new FileNotFoundException("read only: " + uri);
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        // Only the last dot counts, in lower case: "map.tar.GZ" is looked up as "gz". A name with
        // no dot, or no last segment, has no type.
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot < 0) return null;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}

// Stand-in for androidx's FileProvider: content:// Uris for files under the app's external files
// directory (a(Context, authority).a(File)), opened read-only by the provider.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {
    private static final String ROOT = "external_files";

    /** getPathStrategy */
    public static b_2 a(Context context, String authority) {
        // The root is always the external files directory, unlike androidx, which reads its roots
        // from the provider's XML path meta-data.
        return new b_2(authority, context.getExternalFilesDir(null));
    }

    /** SimplePathStrategy */
    public static class b_2 {
        private final String authority;
        private final File root;

        b_2(String authority, File root) {
            this.authority = authority;
            this.root = root;
        }

        /** getUriForFile */
        public Uri a(File file) {
            String path = inRoot(file);
            if (path == null) throw new IllegalArgumentException("Not under " + root + ": " + file);
            return new Uri.Builder().scheme("content").authority(authority).path("/" + ROOT + path).build();
        }

        File file(Uri uri) throws FileNotFoundException {
            String path = uri.getPath();
            File file = path.startsWith("/" + ROOT + "/") ? new File(root, path.substring(ROOT.length() + 2)) : null;
            if (file == null || inRoot(file) == null) throw new FileNotFoundException(uri.toString());
            return file;
        }

        private String inRoot(File file) {
            try {
                String rootPath = root.getCanonicalPath(), path = file.getCanonicalPath();
                return path.startsWith(rootPath + "/") ? path.substring(rootPath.length()) : null;
            } catch (IOException e) {
                return null;
            }
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode is ignored and files always open read-only; androidx honors the requested mode.
        return ParcelFileDescriptor.open(a(getContext(), uri.getAuthority()).file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Null here; androidx gives a MIME type from the file's extension.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}

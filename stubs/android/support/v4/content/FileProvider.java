// Stand-in for support-v4's FileProvider (missing from r7): maps files under the roots named in its
// android.support.FILE_PROVIDER_PATHS xml to content://<authority>/<root name>/<path> and opens them.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileProvider extends ContentProvider {

    private String authority;

    @Override public boolean onCreate() {
        return true;
    }

    @Override public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // Unlike the support library's FileProvider, which throws a SecurityException from
        // attachInfo when the provider is exported or does not grant URI permissions, this stub
        // checks neither and only records the authority.
        authority = info.authority;
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = canonical(file).getPath();
        String name = null, rest = null;
        for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
            String prefix = prefix(root.getValue());
            if ((path + "/").startsWith(prefix) && (rest == null || path.length() - prefix.length() < rest.length())) {
                name = root.getKey();
                rest = path.length() > prefix.length() ? path.substring(prefix.length()) : "";
            }
        }
        if (name == null) {
            throw new IllegalArgumentException("No root of " + authority + " holds " + path);
        }
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath("/" + Uri.encode(name) + "/" + Uri.encode(rest, "/")).build();
    }

    /** The roots named in the authority's paths xml, by name. */
    private static Map<String, File> roots(Context context, String authority) {
        Map<String, File> roots = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        try (XmlResourceParser xml = info.loadXmlMetaData(pm, "android.support.FILE_PROVIDER_PATHS")) {
            for (int type = xml.next(); type != XmlPullParser.END_DOCUMENT; type = xml.next()) {
                File base = type == XmlPullParser.START_TAG ? base(context, xml.getName()) : null;
                if (base != null) {
                    String sub = xml.getAttributeValue(null, "path");
                    roots.put(xml.getAttributeValue(null, "name"), canonical(new File(base, sub == null ? "" : sub)));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read the paths of " + authority, e);
        }
        return roots;
    }

    /** The directory a paths-xml tag starts from; file_paths uses these three. */
    private static File base(Context context, String tag) {
        switch (tag) {
            case "external-path":
                return Environment.getExternalStorageDirectory();
            case "files-path":
                return context.getFilesDir();
            case "cache-path":
                return context.getCacheDir();
            default:
                return null;
        }
    }

    /** The root's path ending in "/", which every path under it starts with. */
    private static String prefix(File root) {
        return root.getPath().endsWith("/") ? root.getPath() : root.getPath() + "/";
    }

    private static File canonical(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The file a content URI of this provider stands for; it must lie under the root the URI names. */
    private File file(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // The paths xml is parsed again on every call here, while the support library's
        // FileProvider caches the parsed roots per authority, so the roots found are the same but
        // each lookup costs a resource read.
        File root = roots(getContext(), authority).get(segments.get(0));
        if (root == null) {
            throw new IllegalArgumentException("No root for " + uri);
        }
        File file = canonical(new File(root, uri.getPath().substring(segments.get(0).length() + 1)));
        if (!(file.getPath() + "/").startsWith(prefix(root))) {
            throw new SecurityException(uri + " leaves its root");
        }
        return file;
    }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    /** One row with the file's display name and size, in the columns asked for (both when none are). */
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        File file = file(uri);
        String[] columns = projection != null ? projection
                : new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            // Requested columns other than display name and size stay in this cursor with a null
            // value, whereas the support library's FileProvider drops such columns from the
            // projection it returns.
            row[i] = OpenableColumns.DISPLAY_NAME.equals(columns[i]) ? file.getName()
                    : OpenableColumns.SIZE.equals(columns[i]) ? (Object) file.length() : null;
        }
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        cursor.addRow(row);
        return cursor;
    }

    @Override public String getType(Uri uri) {
        String name = file(uri).getName();
        String type = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    @Override public int delete(Uri uri, String selection, String[] selectionArgs) {
        return file(uri).delete() ? 1 : 0;
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No inserts into files");
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No updates of files");
    }
}

// Host stand-in (test scope): Android's media store, which Robolectric lacks. A ContentProvider for
// authority "media" over the files under external storage: MediaStore images, video and audio rows
// for the queries, inserts, updates, deletes and file opens the app makes. Its table lives in
// Robolectric's SQLite and follows the files on each query, as a device's media scanner would.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private static final int IMAGE = 1, AUDIO = 2, VIDEO = 3;
    private static SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        if (db != null) {
            db.close();
        }
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, media_type INTEGER,"
                + " _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT,"
                + " duration INTEGER, width INTEGER, height INTEGER, orientation INTEGER, album TEXT, artist TEXT)");
        return true;
    }

    /** The file a file://, content://media or plain path names. */
    public static String pathOf(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = db.rawQuery("SELECT _data FROM files WHERE _id = ?", new String[]{uri.getLastPathSegment()});
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return path;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan();
        ArrayList<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return db.query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = describe(new File(values.getAsString("_data")));
        row.putAll(values);
        long id = db.insertWithOnConflict("files", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        return ContentUris.withAppendedId(contentUri(uri), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ArrayList<String> args = new ArrayList<>();
        return db.update("files", values, where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ArrayList<String> args = new ArrayList<>();
        return db.delete("files", where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = pathOf(uri);
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        Cursor cursor = db.rawQuery("SELECT mime_type FROM files WHERE _id = ?", new String[]{uri.getLastPathSegment()});
        String type = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return type;
    }

    /** The rows of the uri's media type (and id), within the caller's selection. */
    private static String where(Uri uri, String selection, String[] selectionArgs, ArrayList<String> args) {
        StringBuilder where = new StringBuilder("media_type = ?");
        args.add(String.valueOf(type(uri)));
        if (uri.getPathSegments().size() > 3) {
            where.append(" AND _id = ?");
            args.add(uri.getLastPathSegment());
        }
        if (selection != null && !selection.trim().isEmpty()) {
            where.append(" AND (").append(selection).append(')');
            if (selectionArgs != null) {
                java.util.Collections.addAll(args, selectionArgs);
            }
        }
        return where.toString();
    }

    private static int type(Uri uri) {
        String kind = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
        return kind.equals("audio") ? AUDIO : kind.equals("video") ? VIDEO : IMAGE;
    }

    private static Uri contentUri(Uri uri) {
        return Uri.parse("content://media/external/" + (type(uri) == AUDIO ? "audio" : type(uri) == VIDEO ? "video" : "images") + "/media");
    }

    private static int typeOf(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "webp":
                return IMAGE;
            case "mp3":
            case "m4a":
            case "aac":
            case "wav":
            case "ogg":
                return AUDIO;
            case "mp4":
            case "3gp":
            case "mkv":
            case "webm":
            case "avi":
            case "mov":
            case "flv":
            case "mpg":
            case "mpeg":
            case "wmv":
                return VIDEO;
            default:
                return 0;
        }
    }

    /** The row a device's media scanner would make for a file. */
    private static ContentValues describe(File file) {
        ContentValues row = new ContentValues();
        String name = file.getName();
        int type = typeOf(name);
        Map<String, String> facts = MediaFacts.probe(file.getAbsolutePath());
        File parent = file.getParentFile();
        row.put("_data", file.getAbsolutePath());
        row.put("media_type", type);
        row.put("_display_name", name);
        row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        // The mime type is the extension after a media-kind prefix, so photo.JPG gives image/jpg
        // and clip.mkv gives video/mkv, where the platform gives image/jpeg and video/x-matroska.
        row.put("mime_type", (type == IMAGE ? "image/" : type == AUDIO ? "audio/" : "video/") + name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        row.put("_size", file.length());
        row.put("date_added", file.lastModified() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("datetaken", file.lastModified());
        row.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        row.put("bucket_display_name", parent.getName());
        row.put("duration", facts.containsKey("duration") ? Long.valueOf(facts.get("duration")) : null);
        row.put("width", facts.containsKey("width") ? Integer.valueOf(facts.get("width")) : null);
        row.put("height", facts.containsKey("height") ? Integer.valueOf(facts.get("height")) : null);
        // Orientation is always 0 here, while the platform reads an image's orientation from its
        // EXIF data.
        row.put("orientation", 0);
        row.put("album", parent.getName());
        row.put("artist", "<unknown>");
        return row;
    }

    /** Adds the media files under external storage that have no row, refreshes changed ones, drops rows of gone files. */
    private static void scan() {
        Cursor cursor = db.rawQuery("SELECT _data, date_modified FROM files", null);
        while (cursor.moveToNext()) {
            File file = new File(cursor.getString(0));
            if (!file.exists()) {
                db.delete("files", "_data = ?", new String[]{cursor.getString(0)});
            }
        }
        cursor.close();
        scan(Environment.getExternalStorageDirectory());
    }

    private static void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
            } else if (typeOf(file.getName()) != 0) {
                Cursor cursor = db.rawQuery("SELECT date_modified, _size FROM files WHERE _data = ?", new String[]{file.getAbsolutePath()});
                boolean known = cursor.moveToFirst() && cursor.getLong(0) == file.lastModified() / 1000 && cursor.getLong(1) == file.length();
                cursor.close();
                if (!known) {
                    ContentValues row = describe(file);
                    if (db.update("files", row, "_data = ?", new String[]{file.getAbsolutePath()}) == 0) {
                        db.insert("files", null, row);
                    }
                }
            }
        }
    }
}

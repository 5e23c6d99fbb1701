package media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the device media provider's file scan (authority media), which Robolectric's own
 * media store does not answer. Registered by the tests and the start command, never by the app.
 * For an app that targets below Android 11 the platform scans a camera's file:// output before the
 * camera starts (call "scan_file" with the file's path) and gives the camera the uri it answers:
 * this answers with the file's own uri, so the camera writes the very file it was given. Every
 * other call goes on to the media store that held the authority before.
 */
public class MediaScanStandIn extends ContentProvider {

    private final ContentProvider store;

    public MediaScanStandIn(ContentProvider store) {
        this.store = store;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method))
            return store.call(method, arg, extras);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
        return store.query(uri, projection, queryArgs, signal);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return store.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return store.insert(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return store.delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return store.update(uri, values, selection, selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return store.openFile(uri, mode);
    }

    @Override
    public String getType(Uri uri) {
        return store.getType(uri);
    }
}

/*
 * A content provider kept only for its onCreate hook, which Android runs at app startup before
 * Application.onCreate, to have AppInitializer discover and create components; each data operation
 * throws IllegalStateException.
 */
package androidx.startup;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Creates the Initializer classes named in its own meta-data when the app starts. It serves no
 * data.
 */
public final class InitializationProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        AppInitializer.getInstance(getContext()).discoverComponents();
        // Returning true reports the provider as loaded; discovery has already finished on this
        // thread by this point.
        return true;
    }

    /**
     * The query, getType, insert, delete and update overrides fail loudly because the provider
     * holds no data.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public String getType(Uri uri) {
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new IllegalStateException("Not allowed.");
    }
}

/*
 * Stores favourite videos in one SQLite table keyed by video id and turns its rows back into
 * Favorite objects. Every public read or write opens the helper's database, runs one statement and
 * closes the helper in a finally block, so the connection is released even when the statement
 * throws. Both reads share one private query routine that orders rows by rowid. The nested
 * DatabaseManager singleton opens its own writable connection through a separate helper and holds
 * it until its close is called.
 */
package com.norlelia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite videos, kept in SQLite, one row a video id. Each call opens the database and
 * closes it again; DatabaseManager keeps a connection open while a screen shows the favourites.
 */
public final class FavoritesDatabase extends SQLiteOpenHelper {

    private static final String NAME = "favorites.db";
    private static final String TABLE = "favorites";
    /**
     * Reads and writes use this column order: query reads the cursor by index, 0 for id through 7
     * for youtube_id, in the same order as the Favorite constructor's arguments, so a change here
     * means a change there.
     */
    private static final String[] COLUMNS = {"id", "title", "image_url", "duration", "category",
            "source_type", "hits", "youtube_id"};

    public FavoritesDatabase(Context context) {
        // The application context keeps the helper from holding on to a screen, and version 1
        // means onUpgrade runs only once this number is raised above the stored version.
        super(context.getApplicationContext(), NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because id is the primary key, a second row with the same id conflicts, which
        // addFavorite turns into a replacement rather than a duplicate.
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, title TEXT, image_url TEXT,"
                + " duration TEXT, category TEXT, source_type TEXT, hits TEXT, youtube_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Favorite> getFavorites() {
        return query(null, null);
    }

    /** The favourites whose id is the given one: an empty list when it is not saved. */
    public List<Favorite> getFavoriteById(String id) {
        // Since id is the primary key, the list holds at most one favourite.
        return query("id = ?", new String[]{id});
    }

    public void addFavorite(Favorite favorite) {
        ContentValues values = new ContentValues();
        values.put("id", favorite.getId());
        values.put("title", favorite.getTitle());
        values.put("image_url", favorite.getImageUrl());
        values.put("duration", favorite.getDuration());
        values.put("category", favorite.getCategory());
        values.put("source_type", favorite.getSourceType());
        values.put("hits", favorite.getHits());
        values.put("youtube_id", favorite.getYoutubeId());
        try {
            // CONFLICT_REPLACE makes a repeated add of the same id leave one row with the newer
            // values: adding video "7" twice still gives a store of size 1.
            getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            close();
        }
    }

    public void removeFavorite(Favorite favorite) {
        try {
            // Only the argument's id is read, so a Favorite made with the one-argument constructor
            // is enough to remove a saved one.
            getWritableDatabase().delete(TABLE, "id = ?", new String[]{favorite.getId()});
        } finally {
            close();
        }
    }

    private List<Favorite> query(String selection, String[] args) {
        List<Favorite> favorites = new ArrayList<>();
        // A null selection reads every row. Ordering by rowid lists rows added one after another
        // in the order they were added, so saving "3" and then "1" lists "3" first.
        try (Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                favorites.add(new Favorite(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5),
                        cursor.getString(6), cursor.getString(7)));
            }
        } finally {
            // The cursor is closed by try-with-resources before this finally closes the helper.
            close();
        }
        return favorites;
    }

    /**
     * Keeps one connection to the favourites open while a screen shows them.
     */
    public enum DatabaseManager {
        INSTANCE;

        /**
         * The one connection shared through INSTANCE; every method that touches it is synchronized
         * on the enum constant.
         */
        private SQLiteDatabase database;

        public synchronized void init(Context context) {
            // Opens a connection only when none exists or the last one was closed, so repeated
            // calls reuse the open one.
            if (isClosed()) {
                database = new FavoritesDatabase(context).getWritableDatabase();
            }
        }

        public synchronized boolean isClosed() {
            return database == null || !database.isOpen();
        }

        public synchronized void close() {
            database.close();
        }
    }
}

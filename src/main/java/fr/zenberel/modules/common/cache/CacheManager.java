package fr.zenberel.modules.common.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.api.BackgroundExecutor;

/**
 * Persistent cache of the models loaded from the backend, keyed by string. Values are stored
 * with Java serialization in an SQLite database of the application, so they must be
 * Serializable. All instances share one database connection.
 */
@EBean
public class CacheManager {

    /**
     * Age under which ASYNC_IF_NEEDED serves the stored entry without loading: one hour.
     */
    public static final long VALIDITY = 60 * 60 * 1000L;

    private static final String DB_NAME = "cache.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "cache";
    private static final String COLUMN_KEY = "cache_key";
    private static final String COLUMN_VALUE = "data";
    private static final String COLUMN_DATE = "date";

    private static CacheDbHelper dbHelper;

    @RootContext
    Context context;

    /**
     * Loads the data, for example through a REST client. Runs on the thread of the load.
     */
    public interface AsyncExecutor<T> {
        T execute() throws Exception;
    }

    /**
     * Called on the background thread of the load. isFromCache tells a stored entry from a fresh
     * load; exception is the failure of the load when a stored entry is delivered in its place.
     */
    public interface CacheCallback<T> {
        void onDataRetrieved(@NonNull T data, boolean isFromCache, @Nullable Exception exception);

        void onDataNotRetrieved(Exception exception);
    }

    /**
     * Runs syncExecute on a background thread.
     */
    public <T> void execute(@Nullable final String key, @CacheStrategy final int strategy,
                            @NonNull final AsyncExecutor<T> executor, @NonNull final CacheCallback<T> callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                syncExecute(key, strategy, executor, callback);
            }
        });
    }

    /**
     * Applies the strategy on the calling thread, see CacheStrategy; for ASYNC_IF_NEEDED an entry
     * is stale once it is VALIDITY old.
     */
    public <T> void syncExecute(@Nullable String key, @CacheStrategy int strategy,
                                @NonNull AsyncExecutor<T> executor, @NonNull CacheCallback<T> callback) {
        syncExecute(key, strategy, executor, callback, new Date(System.currentTimeMillis() - VALIDITY));
    }

    /**
     * Applies the strategy on the calling thread, see CacheStrategy; for ASYNC_IF_NEEDED an entry
     * stored before validFrom is stale, so passing the current date forces a load. A load that
     * returns null counts as a failed load without exception.
     */
    @SuppressWarnings("unchecked")
    public <T> void syncExecute(@Nullable String key, @CacheStrategy int strategy,
                                @NonNull AsyncExecutor<T> executor, @NonNull CacheCallback<T> callback,
                                @NonNull Date validFrom) {
        Entry cached = null;
        if (strategy == CacheStrategy.ASYNC_IF_NEEDED || strategy == CacheStrategy.CACHE_THEN_ASYNC) {
            cached = read(key);
        }
        if (cached != null) {
            boolean fresh = cached.date >= validFrom.getTime();
            if (strategy == CacheStrategy.CACHE_THEN_ASYNC || fresh) {
                callback.onDataRetrieved((T) cached.value, true, null);
            }
            if (strategy == CacheStrategy.ASYNC_IF_NEEDED && fresh) {
                return;
            }
        }

        T data = null;
        Exception failure = null;
        try {
            data = executor.execute();
        } catch (Exception e) {
            Logger.warn("Loading %s failed", e, key);
            failure = e;
        }
        if (data == null) {
            if (cached != null) {
                callback.onDataRetrieved((T) cached.value, true, failure);
            } else {
                callback.onDataNotRetrieved(failure);
            }
            return;
        }
        if (strategy != CacheStrategy.NO_CACHE && key != null) {
            put(key, data);
        }
        callback.onDataRetrieved(data, false, null);
    }

    /**
     * The stored value, or null when there is none or it can no longer be read.
     */
    @Nullable
    public Object get(@Nullable String key) {
        Entry entry = read(key);
        return entry == null ? null : entry.value;
    }

    /**
     * Stores the value under the key, replacing any earlier one. A value that cannot be
     * serialized is not stored.
     */
    public void put(@NonNull String key, @NonNull Object value) {
        byte[] bytes;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(buffer);
            out.writeObject(value);
            out.close();
            bytes = buffer.toByteArray();
        } catch (IOException e) {
            Logger.warn("Cannot cache %s", e, key);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_VALUE, bytes);
        values.put(COLUMN_DATE, System.currentTimeMillis());
        getDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Removes every entry.
     */
    public void clear() {
        getDatabase().delete(TABLE, null, null);
    }

    /**
     * Closes the shared connection; the next use opens it again.
     */
    public void closeDb() {
        synchronized (CacheManager.class) {
            if (dbHelper != null) {
                dbHelper.close();
                dbHelper = null;
            }
        }
    }

    @Nullable
    private Entry read(@Nullable String key) {
        if (key == null) {
            return null;
        }
        byte[] bytes;
        long date;
        Cursor cursor = getDatabase().query(TABLE, new String[]{COLUMN_VALUE, COLUMN_DATE},
                COLUMN_KEY + " = ?", new String[]{key}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            bytes = cursor.getBlob(0);
            date = cursor.getLong(1);
        } finally {
            cursor.close();
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Object value = in.readObject();
            in.close();
            return new Entry(value, date);
        } catch (IOException | ClassNotFoundException e) {
            // Written by an older version of the models: dropped.
            Logger.warn("Cannot read cached %s", e, key);
            getDatabase().delete(TABLE, COLUMN_KEY + " = ?", new String[]{key});
            return null;
        }
    }

    private SQLiteDatabase getDatabase() {
        synchronized (CacheManager.class) {
            if (dbHelper == null) {
                dbHelper = new CacheDbHelper(context.getApplicationContext());
            }
            return dbHelper.getWritableDatabase();
        }
    }

    private static final class Entry {
        final Object value;
        final long date;

        Entry(Object value, long date) {
            this.value = value;
            this.date = date;
        }
    }

    private static final class CacheDbHelper extends SQLiteOpenHelper {

        CacheDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_KEY + " TEXT PRIMARY KEY, "
                    + COLUMN_VALUE + " BLOB NOT NULL, " + COLUMN_DATE + " INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}

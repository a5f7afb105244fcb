package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;
import java.io.File;

/**
 * Interface for interacting with a database file.
 */
public interface SupportDatabase extends Closeable {

    /** Gets the name of the database this helper manages. */
    String getDatabaseName();

    /** Turns write-ahead logging on or off. */
    void setWriteAheadLoggingEnabled(boolean enabled);

    /** Gets a database that can be written to. */
    WritableDatabase getWritableDatabase();

    /** Closes the open database. */
    @Override
    void close();

    /** Creates instances of {@link SupportDatabase}. */
    interface OpenHelperFactory {
        /**
         * Builds a SupportDatabase from the given name, callback and options.
         */
        SupportDatabase create(Configuration configuration);
    }

    /** Options when building {@link SupportDatabase} instances. */
    final class Configuration {
        public final Context context;

        /** The database file name. */
        public final String name;

        public final Callback callback;

        /**
         * Stored for the helper to read; nothing in this file reads it.
         */
        public final boolean useNoBackup;

        public Configuration(Context context, String name, Callback callback, boolean useNoBackup) {
            this.context = context;
            this.name = name;
            this.callback = callback;
            this.useNoBackup = useNoBackup;
        }
    }

    /** Handles the versions of the database. */
    abstract class Callback {
        /** The version this database is using. */
        public final int version;

        /**
         * The version is fixed for the callback's lifetime and is compared against the stored one
         * to drive onUpgrade.
         */
        public Callback(int version) {
            this.version = version;
        }

        /** Handles upgrades from oldVersion to newVersion. */
        public abstract void onUpgrade(o1.a_2 db, int oldVersion, int newVersion);

        /**
         * Deletes the database file along with its journal and write-ahead companions. A null path
         * throws NullPointerException at the first check.
         */
        public static void deleteDatabase(String databaseFilePath) {
            // In-memory and blank paths have no file to delete
            if (databaseFilePath.equalsIgnoreCase(":memory:") || databaseFilePath.trim().length() == 0) {
                return;
            }

            try {
                // The boolean result is dropped, so a file that could not be deleted looks the
                // same to callers as one that was deleted.
                SQLiteDatabase.deleteDatabase(new File(databaseFilePath));
            } catch (Exception t) {
                // Failures to delete are ignored.
            }
        }
    }
}

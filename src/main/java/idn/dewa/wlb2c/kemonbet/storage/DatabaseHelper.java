/*
 * Opens kemonbet.db at schema version 1 and passes table creation and upgrades to NotificationDb
 * and NavigationDb, giving both the same SQLiteDatabase so their tables share one file.
 */
package idn.dewa.wlb2c.kemonbet.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import idn.dewa.wlb2c.kemonbet.storage.navigation.NavigationDb;
import idn.dewa.wlb2c.kemonbet.storage.notification.NotificationDb;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "kemonbet.db";
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not yet exist; notification tables are made before
     * navigation ones.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        NotificationDb.onCreate(db);
        NavigationDb.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NotificationDb.onUpdate(db, oldVersion, newVersion);
        NavigationDb.onUpdate(db, oldVersion, newVersion);
    }
}

/*
 * Creates the navigation table of titles and URLs, and rebuilds it empty on any version change.
 */
package idn.dewa.wlb2c.kemonbet.storage.navigation;

import android.database.sqlite.SQLiteDatabase;

public class NavigationDb {

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("create table navigation (_id integer primary key autoincrement, title text, url text)");
    }

    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stored rows are discarded, not migrated.
        db.execSQL("drop table if exists navigation");
        onCreate(db);
    }
}

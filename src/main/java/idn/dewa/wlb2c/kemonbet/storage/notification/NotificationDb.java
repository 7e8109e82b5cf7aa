/*
 * Creates the notification table, with every field stored as text, and on any version change drops
 * it and creates it again empty.
 */
package idn.dewa.wlb2c.kemonbet.storage.notification;

import android.database.sqlite.SQLiteDatabase;

public class NotificationDb {

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("create table notification (_id integer primary key autoincrement, messageId text, target text, title text, body text, webbody text, isLink text, LinkURI text, type text, imgntf text, NotifMessage text, isRead text, date text)");
    }

    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing notifications are lost, and no column is carried over.
        db.execSQL("drop table if exists notification");
        onCreate(db);
    }
}

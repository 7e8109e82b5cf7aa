/*
 * Walks through the app's storage in order: it opens the app database, writes and lists one inbox
 * notification for a user, then writes a store notification and prints it back.
 */
package idn.dewa.wlb2c.kemonbet;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import idn.dewa.wlb2c.kemonbet.storage.DatabaseHelper;
import idn.dewa.wlb2c.kemonbet.storage.KMBTDB;

/** The example: the app's use of its storage, run under Robolectric by `mvn -q test -Dtest=StorageExample`. */
@RunWith(RobolectricTestRunner.class)
public class StorageExample {

    @Test
    public void run() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SQLiteDatabase app = new DatabaseHelper(ctx).getWritableDatabase();
        System.out.println("kemonbet.db open, version " + app.getVersion());
        app.close();

        KMBTDB db = new KMBTDB(ctx);
        db.CreateNotifDb(ctx, "rina");
        // The next id is one past the last id, so on an empty inbox the welcome notice gets id 1;
        // its messageId must not repeat an existing one.
        db.InsertNotif(ctx, "rina", db.getlastidnotif(ctx, "rina") + 1, "Welcome", "Your account is ready", "0", "", "welcome-rina");
        for (String[] n : db.readNotif(ctx, "rina", 10)) {
            System.out.println("inbox: " + String.join(" | ", n));
        }
        System.out.println("inbox unread: " + db.CountNotif(ctx, "rina"));

        db.openDatabase();
        long row = db.insertData("m10", "rina", "Cashback", "You got 5000", "", "0", "", "promo", "cb.png", "", "0", "2026-12-10 10:00");
        // Sets the static signed-in user, though get(row) below looks the row up by its id alone.
        KMBTDB.getUser("rina");
        System.out.println("store: " + db.get(row));
        db.close();
    }
}

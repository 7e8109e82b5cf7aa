/*
 * Checks that the helper's database holds both the notification and navigation tables, and that an
 * upgrade leaves both present but empty.
 */
package idn.dewa.wlb2c.kemonbet.storage;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void opensBothTablesAndUpgradeRecreatesThemEmpty() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Only the title is given, so the other columns must accept null.
        db.execSQL("insert into notification (title) values ('Hi')");
        db.execSQL("insert into navigation (title, url) values ('Home', '/')");
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "notification"));

        // Called directly with versions 1 and 2; counts of 0 afterward show the rows were dropped,
        // and the queries succeeding show the tables were made again.
        helper.onUpgrade(db, 1, 2);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "notification"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "navigation"));
        db.close();
    }
}

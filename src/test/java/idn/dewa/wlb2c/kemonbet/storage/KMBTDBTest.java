/*
 * Exercises KMBTDB's inbox, keyed by context and user name and created first with CreateNotifDb,
 * and its store, keyed by row id, plus its user, count and fingerprint records. Reads tied to a
 * person depend on the static KMBTDB.getUser, which each such test sets first, and user names
 * match regardless of case.
 */
package idn.dewa.wlb2c.kemonbet.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KMBTDBTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final KMBTDB kmbt = new KMBTDB(ctx);

    /**
     * Builds rina's inbox with ids 1 to count, each with its own messageId; inbox(0) only creates
     * it, and a second call must not fail.
     */
    private void inbox(int count) throws Exception {
        kmbt.CreateNotifDb(ctx, "rina");
        for (int id = 1; id <= count; id++) {
            kmbt.InsertNotif(ctx, "rina", id, "Title " + id, "Content " + id, "1", "https://k/" + id, "m" + id);
        }
    }

    /**
     * Reads one column to the cursor's end, then closes it, so the cursor can't be reused.
     */
    private static List<String> column(Cursor c, String name) {
        List<String> values = new ArrayList<>();
        while (c.moveToNext()) {
            values.add(c.getString(c.getColumnIndexOrThrow(name)));
        }
        c.close();
        return values;
    }

    /**
     * Returns the new row id; the messageId is derived from the title.
     */
    private long store(String target, String title, String date) {
        return kmbt.insertData("id-" + title, target, title, "Body " + title, "", "0", "", "promo", title + ".png", "", "0", date);
    }

    @Test
    public void inboxRefusesARepeatedMessageId() throws Exception {
        inbox(1);
        // Id 2 is new but messageId m1 repeats, so the insert fails and one entry remains.
        assertThrows(SQLException.class, () -> kmbt.InsertNotif(ctx, "rina", 2, "Again", "", "0", "", "m1"));
        assertEquals(1, kmbt.CountAllNotif(ctx, "rina"));
    }

    @Test
    public void inboxCountsUnreadAndAllAndTheLastId() throws Exception {
        inbox(0);
        assertTrue(kmbt.isNotifEmpty(ctx, "rina"));
        // An empty inbox gives last id 0, so last id plus one starts at 1.
        assertEquals(0, kmbt.getlastidnotif(ctx, "rina"));

        inbox(3);
        assertFalse(kmbt.isNotifEmpty(ctx, "rina"));
        assertEquals(3, kmbt.getlastidnotif(ctx, "rina"));
        // Marking id 2 read leaves 2 of the 3 entries unread.
        kmbt.readednotif(ctx, "rina", 2);
        assertEquals(2, kmbt.CountNotif(ctx, "rina"));
        assertEquals(3, kmbt.CountAllNotif(ctx, "rina"));
    }

    @Test
    public void inboxListsNewestFirstPageByPage() throws Exception {
        inbox(3);
        List<String[]> first = kmbt.readNotif(ctx, "rina", 2);
        assertEquals(2, first.size());
        // Newest first, so id 3 leads; the first six fields are id, title, body, link flag, link
        // and read flag.
        assertArrayEquals(new String[]{"3", "Title 3", "Content 3", "1", "https://k/3", "0"}, Arrays.copyOf(first.get(0), 6));
        assertEquals("2", first.get(1)[0]);
        // After a first page of 2, only id 1 remains.
        List<String[]> next = kmbt.nextNotif(ctx, "rina", 2, 2);
        assertEquals(1, next.size());
        assertEquals("1", next.get(0)[0]);
    }

    @Test
    public void inboxOpensOneAndMarksItRead() throws Exception {
        inbox(2);
        assertArrayEquals(new String[]{"Title 2", "Content 2", "1", "https://k/2"}, kmbt.loadnotif(ctx, "rina", 2));
        kmbt.readednotif(ctx, "rina", 2);
        List<String[]> all = kmbt.readNotif(ctx, "rina", 10);
        // Index 0 is id 2, now read, while id 1 stays 0.
        assertEquals("1", all.get(0)[5]);
        assertEquals("0", all.get(1)[5]);
    }

    @Test
    public void storeListsTheSignedInUsersAndEveryonesNotifications() {
        kmbt.openDatabase();
        store("rina", "Old", "2026-12-01 08:00");
        store("", "All", "2026-12-02 08:00");
        store("budi", "Other", "2026-12-03 08:00");
        store("rina", "New", "2026-12-04 08:00");
        // Upper case RINA still selects rows stored with rina; the list keeps rina's rows and the
        // empty-target row, drops budi's, and orders by date, newest first.
        KMBTDB.getUser("RINA");
        assertEquals(List.of("New", "All", "Old"), column(kmbt.getData(), "title"));
        kmbt.close();
    }

    @Test
    public void storeOpensOneByItsRow() {
        long row = store("rina", "Cashback", "2026-12-10 10:00");
        ContentValues got = kmbt.get(row);
        assertEquals("Cashback", got.getAsString("title"));
        // The body is read back under the key message.
        assertEquals("Body Cashback", got.getAsString("message"));
        assertEquals("Cashback.png", got.getAsString("imageurl"));
        assertEquals("2026-12-10 10:00", got.getAsString("date"));
        // A missing row yields empty ContentValues, not null.
        assertEquals(0, kmbt.get(row + 1).size());
        assertEquals(List.of("Body Cashback"), column(kmbt.loadnotification(row), "body"));
    }

    @Test
    public void storeMarksReadAndDeletes() {
        long first = store("rina", "A", "2026-12-01 08:00");
        long second = store("", "B", "2026-12-02 08:00");
        // Returns the number of rows changed: 1, and only row first turns read.
        assertEquals(1, kmbt.readnotification(first, "1"));
        assertEquals(List.of("1"), column(kmbt.loadnotification(first), "isRead"));
        assertEquals(List.of("0"), column(kmbt.loadnotification(second), "isRead"));
        // Marks every row, with a target or without one, giving 2.
        assertEquals(2, kmbt.readallnotification("1"));
        assertEquals(List.of("1"), column(kmbt.loadnotification(second), "isRead"));

        kmbt.delete(first);
        assertEquals(0, kmbt.get(first).size());
        assertEquals("B", kmbt.get(second).getAsString("title"));
        kmbt.deleteAll();
        assertEquals(0, kmbt.get(second).size());
    }

    @Test
    public void countsPerUserAndForNoUser() {
        long row = kmbt.insertCount(3, "Rina");
        kmbt.insertCount(7, "");
        KMBTDB.getUser("rina");
        // The row is Rina's, so naming budi changes nothing and the count stays 3.
        assertEquals(0, kmbt.updateCount(row, 9, "budi"));
        assertEquals(List.of("3"), column(kmbt.getCount(), "count"));
        assertEquals(1, kmbt.updateCount(row, 5, "RINA"));
        assertEquals(List.of("5"), column(kmbt.getCount(), "count"));
        // The row saved with an empty user is read through getCountNull, not getCount.
        assertEquals(List.of("7"), column(kmbt.getCountNull(), "count"));
    }

    @Test
    public void usersSavedFoundAndListed() {
        kmbt.insertUser("Rina");
        kmbt.insertUser("Budi");
        KMBTDB.getUser("RINA");
        // Only the signed-in user comes back, in lower case though saved as Rina; getAllUser lists
        // every user in insertion order.
        assertEquals(List.of("rina"), column(kmbt.getUser(), "username"));
        assertEquals(List.of("rina", "budi"), column(kmbt.getAllUser(), "username"));
    }

    @Test
    public void fingerprintSavedFoundAndItsStatusChanged() {
        int id = (int) kmbt.insertFingerprint("Rina", "secret", "1", "pixel");
        assertEquals(List.of("pixel"), column(kmbt.getUserFingerPrint("RINA"), "device"));
        // Another user's name changes nothing, and status stays 1 until the matching name is
        // given.
        assertEquals(0, kmbt.updateFingerprint(id, "budi", "0"));
        assertEquals(List.of("1"), column(kmbt.getUserFingerPrint("rina"), "status"));
        assertEquals(1, kmbt.updateFingerprint(id, "Rina", "0"));
        assertEquals(List.of("0"), column(kmbt.getUserFingerPrint("rina"), "status"));
    }
}

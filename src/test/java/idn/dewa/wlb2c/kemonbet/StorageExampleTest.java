/*
 * Runs StorageExample with standard output captured, and checks that both the inbox line and the
 * stored notification were printed.
 */
package idn.dewa.wlb2c.kemonbet;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageExampleTest {

    @Test
    public void examplePrintsInboxAndStore() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes every println reach the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            new StorageExample().run();
        } finally {
            // Restored in finally so that a failing run leaves later tests printing normally.
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("| Welcome | Your account is ready |"));
        assertTrue(printed.toString().contains("message=You got 5000"));
    }
}

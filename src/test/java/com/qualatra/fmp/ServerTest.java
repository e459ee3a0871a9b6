/*
 * Base for tests that need the tracking service. One TrackingServer per test class answers from a
 * temp copy of its data file, which each test resets and may edit. The pp.url system property is
 * set to the server's URL before each test.
 */
package com.qualatra.fmp;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ppserver.TrackingServer;

/** Runs the app against the Polish Post stand-in, answering from a fresh copy of its data file. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /**
     * LAST_EVENT is used as search text by edit(), so it must appear in the data file exactly, or
     * String.replace quietly changes nothing.
     */
    static final String DELIVERED = "00159007734091055581";
    static final String ON_THE_WAY = "RR123456785PL";
    static final String LAST_EVENT = "event|2026-12-09 02:10|P_WZL|false|wysłanie z węzła logistycznego|WER Bydgoszcz|53.1235|18.0084";
    static final String NEXT_EVENT = "\nevent|2026-12-10 07:00|P_WD|false|wydanie do doręczenia|UP Warszawa 12|52.2297|21.0122";

    static Path data;
    static TrackingServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        data = Files.createTempFile("parcels", ".txt");
        server = new TrackingServer(0, data);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshData() throws IOException {
        // Copying the file back before each test undoes any edit() from an earlier one, and pp.url
        // is reset because a test may point it elsewhere.
        Files.write(data, Files.readAllBytes(Paths.get("stubs/pp-server/parcels.txt")));
        System.setProperty("pp.url", server.url());
    }

    /** Changes the stand-in's data file, which it reads on each request. */
    static void edit(String from, String to) throws IOException {
        Files.write(data, new String(Files.readAllBytes(data), StandardCharsets.UTF_8).replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of idling the main looper and then sleeping 10 ms, about ten seconds,
        // before the test fails.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    static void assertInOrder(String screen, String... parts) {
        int at = 0;
        for (String part : parts) {
            // Each search starts at the previous match's start, so parts must appear in the given
            // order, though two parts may match at the same spot.
            at = screen.indexOf(part, at);
            assertTrue("'" + part + "' in order in:\n" + screen, at >= 0);
        }
    }
}

/*
 * Tests that added package numbers survive restarts, disappear from both the list and the saved
 * file when removed, and reach the map. The app is driven through Phone against the TrackingServer
 * that ServerTest sets up.
 */
package com.qualatra.fmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.widget.ExpandableListView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PackagesTest extends ServerTest {

    /**
     * Reads the private file com.qualatra.fmp.packages that MainActivity writes, decoded as UTF-8.
     */
    static String saved(Phone phone) throws Exception {
        try (InputStream in = phone.main.get().openFileInput("com.qualatra.fmp.packages")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void removeIconRemovesRowAndSavedNumber() throws Exception {
        Phone phone = new Phone();
        phone.add(DELIVERED, "Prezent");
        phone.add(ON_THE_WAY, "");
        phone.remove(ON_THE_WAY);
        assertEquals("Package removed: " + ON_THE_WAY, ShadowToast.getTextOfLatestToast());
        // The one remaining entry is stored as number;description#.
        assertEquals(DELIVERED + ";Prezent#", saved(phone));
        phone.restart();
        assertTrue(phone.screen().contains(DELIVERED + " | Doręczono"));
        assertFalse(phone.screen().contains(ON_THE_WAY + " |"));
    }

    @Test
    public void savedListIsReadBackAndRefreshedUntilEmpty() throws Exception {
        Phone phone = new Phone();
        // The description itself holds ; and # and non-ASCII letters, and must still come back
        // whole on the map after a restart.
        phone.add(DELIVERED, "Prezent; #2 dla Łucji");
        phone.add(ON_THE_WAY, "");
        phone.restart();
        assertInOrder(phone.screen(), DELIVERED + " | Doręczono", ON_THE_WAY + " | Wysłano z węzła logistycznego");
        phone.drawerItem(1);
        assertTrue(phone.screen().contains("Prezent; #2 dla Łucji (54.352, 18.6466)"));
        phone.back();
        phone.remove(DELIVERED);
        phone.remove(ON_THE_WAY);
        // Once both packages are removed, the file holds the NO_RECORDS marker.
        assertEquals("NO_RECORDS", saved(phone));
        phone.restart();
        assertEquals(0, ((ExpandableListView) phone.main.get().findViewById(R.id.list)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void mapShowsEachPackageAndUpOrBackReturns() {
        Phone phone = new Phone();
        phone.add(DELIVERED, "Prezent");
        phone.add(ON_THE_WAY, "");
        phone.drawerItem(1);
        // Each package gets one marker line, titled with its description or with its number when
        // that is empty, at its last event's coordinates.
        assertInOrder(phone.screen(), "== Mapa", "Prezent (54.352, 18.6466)", ON_THE_WAY + " (53.1235, 18.0084)");
        MapActivity map = phone.map.get();
        assertTrue((map.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Both the up button and back must finish MapActivity.
        shadowOf(map).clickMenuItem(android.R.id.home);
        assertTrue(map.isFinishing());
        phone.back();
        phone.drawerItem(1);
        map = phone.map.get();
        phone.back();
        assertTrue(map.isFinishing());
    }

    @Test
    public void mapFollowsLatestEventAndDropsRemovedPackage() throws Exception {
        Phone phone = new Phone();
        phone.add(DELIVERED, "Prezent");
        phone.add(ON_THE_WAY, "");
        // Appends a newer event to ON_THE_WAY's history, so after the refresh its marker must sit
        // at the new coordinates.
        edit(LAST_EVENT, LAST_EVENT + NEXT_EVENT);
        phone.menu(R.id.action_refresh);
        phone.remove(DELIVERED);
        phone.drawerItem(1);
        String map = phone.screen();
        assertTrue(map.contains(ON_THE_WAY + " (52.2297, 21.0122)"));
        assertFalse(map.contains("(53.1235, 18.0084)"));
        assertFalse(map.contains("Prezent ("));
    }
}

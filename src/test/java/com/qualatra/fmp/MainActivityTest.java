/*
 * Robolectric tests of MainActivity's first screen, AddActivity's empty-number check, and opening,
 * closing and exiting through the drawer; the expected texts are the app's Polish resources.
 */
package com.qualatra.fmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithTitleMenuEmptyListAndDrawerTitles() {
        // setup() runs create, start, resume and visible, so the options menu and views exist when
        // they are checked.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("FMP", activity.getActionBar().getTitle());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals("Dodaj", menu.findItem(R.id.action_add_package).getTitle());
        assertEquals("Odśwież", menu.findItem(R.id.action_refresh).getTitle());
        assertEquals(0, ((ExpandableListView) activity.findViewById(R.id.list)).getExpandableListAdapter().getGroupCount());
        ListAdapter drawer = ((ListView) activity.findViewById(R.id.drawer_menu)).getAdapter();
        assertEquals(3, drawer.getCount());
        assertEquals("Przesyłki Mapa Wyjście", drawer.getItem(0) + " " + drawer.getItem(1) + " " + drawer.getItem(2));
    }

    @Test
    public void addWithoutNumberShowsErrorAndReturnsNothing() {
        AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
        add.findViewById(R.id.add).performClick();
        assertEquals("Podaj numer przesyłki", ((TextView) add.findViewById(R.id.number)).getError());
        // Not finishing shows that the click handler returned before setResult and finish.
        assertFalse(add.isFinishing());
    }

    @Test
    public void homeTogglesDrawerBackClosesItAndItemTwoEndsApp() {
        Phone phone = new Phone();
        MainActivity activity = phone.main.get();
        // Phone.menu clicks the item and settles the looper; android.R.id.home is the action bar's
        // home button, which toggles the drawer.
        phone.menu(android.R.id.home);
        assertTrue(activity.isDrawerOpen());
        phone.menu(android.R.id.home);
        assertFalse(activity.isDrawerOpen());
        // The drawer is opened a third time so the test can show that back closes it instead of
        // leaving the activity.
        phone.menu(android.R.id.home);
        phone.back();
        assertFalse(activity.isDrawerOpen());
        assertFalse(activity.isFinishing());
        // Position 2 is the third drawer title, the exit entry checked in the first test.
        phone.drawerItem(2);
        assertTrue(activity.isFinishing());
    }
}

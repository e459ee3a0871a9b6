/*
 * Stand-in for the phone's screen and touch: runs FMP in Robolectric, its host here, against the
 * Polish Post stand-in server (stubs/pp-server), reads commands typed on standard input, carries out
 * each as a touch would and prints what the screen then shows. It holds none of the app's logic.
 * Start: mvn -q process-test-classes exec:exec (see README.md)
 */
package com.qualatra.fmp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ppserver.TrackingServer;

public class Phone {

    ActivityController<MainActivity> main;
    ActivityController<MapActivity> map;

    /** MainActivity started as Android starts it: create, start, resume, visible. */
    public Phone() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
    }

    public static void main(String[] args) throws Exception {
        TrackingServer server = new TrackingServer(0, Paths.get("stubs/pp-server/parcels.txt"));
        System.setProperty("pp.url", server.url());
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            Phone phone = new Phone();
            System.out.print(phone.screen() + "> ");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (!line.isBlank() && !phone.command(line.trim().split("\\s+", 3))) {
                    return;
                }
                System.out.print(phone.screen() + "> ");
            }
        }
    }

    /** Carries out one typed command; false once the app has ended. */
    boolean command(String[] c) throws Exception {
        switch (c[0]) {
            case "add": add(c[1], c.length > 2 ? c[2] : ""); break;
            case "refresh": menu(R.id.action_refresh); break;
            case "pull": pull(); break;
            case "open": open(Integer.parseInt(c[1])); break;
            case "remove": remove(c[1]); break;
            case "drawer": menu(android.R.id.home); break;
            case "map": drawerItem(1); break;
            case "back": back(); break;
            case "restart": restart(); break;
            case "exit": drawerItem(2); break;
            default: System.out.println("commands: add NUMBER [DESCRIPTION], refresh, pull, open N, remove NUMBER, drawer, map, back, restart, exit");
        }
        return !main.get().isFinishing();
    }

    public void add(String number, String desc) {
        menu(R.id.action_add_package);
        Intent request = shadowOf(main.get()).getNextStartedActivity();
        // Unlike a device, where Android starts the requested activity and returns its result,
        // here the intent is taken from the shadow, AddActivity is built, and its result is handed
        // to MainActivity by hand.
        Activity add = Robolectric.buildActivity(AddActivity.class, request).setup().get();
        ((TextView) add.findViewById(R.id.number)).setText(number);
        ((TextView) add.findViewById(R.id.desc)).setText(desc);
        add.findViewById(R.id.add).performClick();
        shadowOf(main.get()).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        settle();
    }

    public void menu(int id) {
        shadowOf(main.get()).clickMenuItem(id);
        settle();
    }

    /** A finger drawn down the list from its top. */
    public void pull() {
        View swipe = main.get().findViewById(R.id.swipe_container);
        long t = System.currentTimeMillis();
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 400}}) {
            MotionEvent e = MotionEvent.obtain(t, t, step[0], 100, step[1], 0);
            swipe.dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
    }

    /** A tap on the N-th package row. */
    public void open(int n) {
        ExpandableListView list = (ExpandableListView) main.get().findViewById(R.id.list);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(n - 1));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, n - 1);
        settle();
    }

    public void remove(String number) {
        ViewGroup list = (ViewGroup) main.get().findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView shown = (TextView) row.findViewById(R.id.packageNumber);
            if (shown != null && shown.getText().toString().equals(number)) {
                row.findViewById(R.id.remove).performClick();
                break;
            }
        }
        settle();
    }

    public void drawerItem(int position) {
        ListView drawer = (ListView) main.get().findViewById(R.id.drawer_menu);
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        settle();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        // Only a MapActivity intent is started; any other started intent is dropped.
        if (started != null && started.getComponent().getClassName().equals(MapActivity.class.getName())) {
            map = Robolectric.buildActivity(MapActivity.class, started).setup();
        }
    }

    public void back() {
        if (map != null) {
            map.get().onBackPressed();
            // On a device Android tears down the finished activity; here the controller runs
            // pause, stop and destroy itself.
            map.pause().stop().destroy();
            map = null;
        } else {
            main.get().onBackPressed();
        }
        settle();
    }

    /** The app closed and started again; its files stay. */
    public void restart() {
        main.pause().stop().destroy();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
    }

    /**
     * Lets the UI thread and the drawer run frame by frame until no answer from the service is awaited.
     */
    public void settle() {
        long end = System.currentTimeMillis() + 10000;
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20 || ((SwipeRefreshLayout) main.get().findViewById(R.id.swipe_container)).isRefreshing()
                && System.currentTimeMillis() < end; i++) {
            // Frames are drawn into an offscreen bitmap instead of a display, and the looper
            // advances 16 ms per frame.
            main.get().getWindow().getDecorView().draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** What the screen shows: title, rows (texts, icon, details), the last toast and the map's markers. */
    public String screen() {
        Activity top = map != null ? map.get() : main.get();
        StringBuilder s = new StringBuilder("== ").append(top.getActionBar().getTitle()).append('\n');
        if (map != null) {
            s.append(((TextView) map.get().getFragmentManager().findFragmentById(R.id.map).getView()).getText());
        } else {
            ViewGroup list = (ViewGroup) main.get().findViewById(R.id.list);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row.findViewById(R.id.packageNumber) != null) {
                    ImageView icon = (ImageView) row.findViewById(R.id.statusImage);
                    s.append(text(row, R.id.packageNumber)).append(" | ").append(text(row, R.id.lastStatus)).append(" | ")
                            .append(top.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId())).append('\n');
                } else {
                    s.append("    ").append(text(row, R.id.lblListItemKey)).append(' ').append(text(row, R.id.lblListItem).replace('\n', '/')).append('\n');
                }
            }
            if (main.get().isDrawerOpen()) {
                s.append("[menu] ").append(String.join(" | ", main.get().getResources().getStringArray(R.array.drawer_list))).append('\n');
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            s.append("(toast: ").append(ShadowToast.getTextOfLatestToast()).append(")\n");
        }
        return s.toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

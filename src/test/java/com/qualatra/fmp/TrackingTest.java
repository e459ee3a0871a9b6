/*
 * Tests tracking data as the app shows it: status text and icon for each package, the expanded
 * details with their events in order, error texts for unknown, invalid and unreachable numbers,
 * and refresh by menu and by pull. It also calls WebServicePP's SOAP parsing directly.
 */
package com.qualatra.fmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;

import com.qualatra.fmp.PP.PackagePP;
import com.qualatra.fmp.PP.WebServicePP;
import com.qualatra.fmp.PP.ZdarzeniePP;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TrackingTest extends ServerTest {

    @Test
    public void addedParcelsShowStatusIconAndEventsInOrder() {
        Phone phone = new Phone();
        phone.add(DELIVERED, "Prezent");
        phone.add(ON_THE_WAY, "");
        // open(1) taps the first row, expanding DELIVERED so that its details and events are
        // listed under it.
        phone.open(1);
        assertInOrder(phone.screen(), DELIVERED + " | Doręczono | ic_home_grey600_48dp",
                "Masa 1.5", "Data nadania:  2026-11-30", "Status przesyłki",
                "(2026-11-30 10:12) UP Kraków 1/Nadanie", "(2026-12-01 04:40) WER Katowice/Wysłanie z placówki",
                "(2026-12-02 08:05) UP Gdańsk 3/Wydanie do doręczenia", "(2026-12-02 13:31) UP Gdańsk 3/Doręczenie",
                ON_THE_WAY + " | Wysłano z węzła logistycznego | ic_local_shipping_grey600_48dp");
    }

    @Test
    public void serviceAndClientErrorsEndAsStatusTexts() throws Exception {
        // Replacing the event code with one the app does not know makes ON_THE_WAY show the
        // unknown-status text and icon.
        edit("|P_WZL|", "|P_XYZ|");
        Phone phone = new Phone();
        phone.add("AB123456789PL", "");
        phone.add("XX", "");
        phone.add(ON_THE_WAY, "");
        // Binding port 0 and then closing the socket leaves a local port with nothing listening,
        // so the last add gets a connection failure.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("pp.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        phone.add("CP987654321PL", "");
        assertInOrder(phone.screen(), "AB123456789PL | Brak przesyłki o podanym numerze", "XX | Niepoprawny numer przesyłki",
                ON_THE_WAY + " | Nieznany status przesyłki | ic_highlight_remove", "CP987654321PL | Nie udało się sprawdzić przesyłki");
    }

    @Test
    public void refreshItemAndPullBringNewLastStatus() throws Exception {
        Phone phone = new Phone();
        phone.add(ON_THE_WAY, "");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) phone.main.get().findViewById(R.id.swipe_container);
        // With a newer event added, the refresh must show that event's status as the last one.
        edit(LAST_EVENT, LAST_EVENT + NEXT_EVENT);
        phone.menu(R.id.action_refresh);
        assertTrue(phone.screen().contains(ON_THE_WAY + " | Wydano do doręczenia"));
        // The refreshing flag must be cleared after each refresh, or Phone.settle keeps looping
        // until its ten-second limit.
        assertFalse(swipe.isRefreshing());
        edit("|P_WD|false|wydanie do doręczenia|", "|P_D|true|doręczenie|");
        // pull sends a down, move and up touch to the SwipeRefreshLayout, which sets refreshing
        // and calls the app's refresh listener.
        phone.pull();
        assertTrue(phone.screen().contains(ON_THE_WAY + " | Doręczono"));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void soapCallParsesShipmentOfficesAndEvents() throws Exception {
        List<Package> answer = new ArrayList<>();
        // The callback collects the parsed packages; the test polls with waitFor until it has
        // added something.
        new WebServicePP(answer::addAll).createTask(DELIVERED);
        waitFor(() -> !answer.isEmpty());
        PackagePP parcel = (PackagePP) answer.get(0);
        assertEquals("0", parcel.getStatus());
        assertEquals(1.5f, parcel.getMasa(), 0f);
        assertEquals("2026-11-30", new SimpleDateFormat("yyyy-MM-dd").format(parcel.getDataNadania()));
        assertEquals("UP Kraków 1", parcel.getUrzadNadania().getNazwa());
        assertEquals("UP Gdańsk 3", parcel.getUrzadPrzezn().getNazwa());
        assertTrue(parcel.getZakonczonoObsluge());
        assertEquals(4, parcel.getZdarzenia().size());
        ZdarzeniePP last = parcel.getZdarzenia().get(3);
        assertEquals("P_D 2026-12-02 13:31 true", last.getKod() + " " + last.getCzas() + " " + last.getKonczace());
        // The coordinates keep the trailing zero as sent (54.3520), which the map's double
        // formatting drops (54.352).
        assertEquals("UP Gdańsk 3 54.3520 18.6466", last.getJednostkaPP().getNazwa() + " " + last.getJednostkaPP().getSzerGeogr()
                + " " + last.getJednostkaPP().getDlGeogr());
    }
}

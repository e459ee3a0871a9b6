/*
 * Checks that ImageSetter fetches an image over HTTP only once. A JDK HttpServer on loopback
 * serves one of the app's drawables and counts requests. The first ImageView is filled
 * asynchronously, and a second setImage for the same URL must get the very same Bitmap at once,
 * with no new request.
 */
package com.qualatra.fmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageSetterTest {

    @Test
    public void downloadsOnceThenServesFromMemory() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_home_grey600_48dp.png"));
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
        try {
            ImageSetter setter = new ImageSetter();
            ImageView first = new ImageView(RuntimeEnvironment.getApplication());
            setter.setImage(url, first);
            // The download runs off the UI thread, so waitFor idles the main looper and polls
            // until the drawable is set, failing after 1000 tries.
            ServerTest.waitFor(() -> first.getDrawable() != null);
            Bitmap bitmap = ((BitmapDrawable) first.getDrawable()).getBitmap();
            assertEquals(48, bitmap.getWidth());
            ImageView second = new ImageView(RuntimeEnvironment.getApplication());
            setter.setImage(url, second);
            // There is no wait here: the second image must already be set by the time setImage
            // returns, served from memory.
            assertSame(bitmap, ((BitmapDrawable) second.getDrawable()).getBitmap());
            assertEquals(1, requests.get());
        } finally {
            server.stop(0);
        }
    }
}

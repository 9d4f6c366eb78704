/*
 * Runs RingtoneActivity against a JDK HttpServer on a free local port. The server answers
 * /bts03.mp3 with SONG and every other path with 404. Because the download runs on a real thread,
 * setAndWait taps the button and polls the main looper until a toast appears. The tests then read
 * the result back through RingtoneManager and the ContentResolver. The last test sets the
 * write-settings app op to errored so that the button takes the settings path instead.
 */
package com.jalvodex.btsringtone.allsongmusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class RingtoneActivityTest {
    /**
     * The body served; the success test compares the saved entry's bytes with it.
     */
    private static final byte[] SONG = "the served bytes".getBytes();
    private final Application application = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which open() reads back from getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bts03.mp3", exchange -> {
            // Sends 200 with the exact length, so the client reads SONG.length bytes and then sees
            // end of stream.
            exchange.sendResponseHeaders(200, SONG.length);
            exchange.getResponseBody().write(SONG);
            // Closing ends the exchange; this handler runs on the server's thread, not
            // Robolectric's main looper.
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops at once, waiting 0 seconds for open exchanges.
        server.stop(0);
    }

    /** Opens RingtoneActivity as BtsActivity does for row 3, the track served from this machine. */
    private RingtoneActivity open(String mediaName) {
        // The URL uses the port chosen in setUp, and mediaName serves as both the path and the
        // DISPLAY_NAME.
        Intent intent = new Intent(application, RingtoneActivity.class)
                .putExtra("mediaUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/" + mediaName)
                .putExtra("mediaName", mediaName)
                .putExtra("mediaFolder", "BTS")
                .putExtra("mediaTitle", "BTS Ringtone")
                .putExtra("title", "DNA");
        return Robolectric.buildActivity(RingtoneActivity.class, intent).setup().get();
    }

    /** Taps the button and waits, at most ten seconds, for the download to report. */
    private static String setAndWait(RingtoneActivity activity) throws InterruptedException {
        activity.findViewById(R.id.btnSetRingtone).performClick();
        // 200 rounds of 50 ms make up the ten seconds. Each round idles the main looper, because
        // the result reaches setRingtone through runOnUiThread, which posts to that looper.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // null if no toast came within the limit.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void setsTheDownloadedTrackAsTheDefaultRingtone() throws Exception {
        RingtoneActivity activity = open("bts03.mp3");
        assertEquals("BTS Ringtone", ((TextView) activity.findViewById(R.id.txtMediaTitle)).getText().toString());
        assertEquals("DNA", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(activity.getString(R.string.ringtone_set), setAndWait(activity));

        // The default ringtone is the MediaStore Uri that downloadRingtone returned.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(application, RingtoneManager.TYPE_RINGTONE);
        try (InputStream in = application.getContentResolver().openInputStream(ringtone)) {
            assertArrayEquals(SONG, in.readAllBytes());
        }
        try (Cursor cursor = application.getContentResolver().query(ringtone, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("DNA", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)));
            assertEquals("bts03.mp3", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
            // Environment.DIRECTORY_RINGTONES plus "/" plus the folder extra.
            assertEquals("Ringtones/BTS", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)));
        }
    }

    @Test
    public void aFailedDownloadSaysSoAndSetsNothing() throws Exception {
        // No handler matches this path, so the server answers 404 and downloadRingtone returns
        // null without inserting a row.
        RingtoneActivity activity = open("missing.mp3");
        assertEquals(activity.getString(R.string.ringtone_failed), setAndWait(activity));
        // No ringtone was set.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(application, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void withoutWriteSettingsOpensThatScreenInstead() {
        shadowOf(application.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                android.os.Process.myUid(), application.getPackageName(), AppOpsManager.MODE_ERRORED);
        // The click only starts the settings screen and returns, so no download runs.
        open("bts03.mp3").findViewById(R.id.btnSetRingtone).performClick();
        Intent settings = shadowOf(application).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + application.getPackageName()), settings.getData());
        // No toast appears, since no download outcome was reported.
        assertNull(ShadowToast.getLatestToast());
    }
}

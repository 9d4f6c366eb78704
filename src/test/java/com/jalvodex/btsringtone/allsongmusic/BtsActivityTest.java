/*
 * Drives BtsActivity under Robolectric, with each test starting it through start(). start() clears
 * Dexter's static instance, builds the activity through resume and checks that onCreate launched
 * Dexter's permission activity. setUp registers all 40 track URLs with ShadowMediaPlayer and sets
 * the ad classes to serve no native ad and no interstitial; tests change that with AdLoader.serve
 * and InterstitialAd.setLoaded. Play buttons are found by id 50000 plus the track number and
 * ringtone buttons by 70000 plus it, so track 7's play button is 50007. Main-looper work, such as
 * player preparation and ad callbacks, runs only when a test calls idle().
 */
package com.jalvodex.btsringtone.allsongmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BtsActivityTest {
    /**
     * Base of every track URL; setUp and assertStreams append the file name to it.
     */
    private static final String URL_MEDIA = "https://media-host.example/ringtone/bts/v6up/";
    private static final String PACKAGE = "com.jalvodex.btsringtone.allsongmusic";
    private final ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
    /**
     * The Intent that start() caught for DexterActivity, which startAndDenyAll replays to reach
     * the permission result.
     */
    private Intent dexter;
    /**
     * Counts destroy() calls on the ad served in the native-ad test.
     */
    private int destroyed;

    @Before
    public void setUp() {
        // With no arguments every loadAds call reports no fill. This must be reset here because
        // the served list is static and would otherwise carry over from an earlier test.
        AdLoader.serve();
        // Also static; false lets every play start at once.
        InterstitialAd.setLoaded(false);
        for (int i = 1; i <= 40; i++) {
            // Track 40 is the full song and the others are bts01 to bts39, so i = 7 gives
            // bts07.mp3.
            String name = i == 40 ? "fullsong.mp3" : String.format("bts%02d.mp3", i);
            // Each source gets a 1000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL_MEDIA + name), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    /** Starts BtsActivity as Android does; Dexter's static instance would refuse a second start. */
    private ActivityController<BtsActivity> start() throws Exception {
        Field instance = Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<BtsActivity> controller = Robolectric.buildActivity(BtsActivity.class).setup();
        // onCreate asks for permissions through Dexter, which shows up here as the next started
        // activity.
        dexter = application.getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        return controller;
    }

    private static void idle() {
        // Runs the tasks posted to the paused main looper, such as onPrepared and the ads' no-fill
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icon(BtsActivity activity, int id) {
        // Gives the resource id the icon's drawable was loaded from, which tells ic_play from
        // ic_pause.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertStreams(BtsActivity activity, String name) {
        assertEquals(DataSource.toDataSource(URL_MEDIA + name), shadowOf(activity.mediaPlayer).getDataSource());
    }

    @Test
    public void mainScreenListsEveryNameInOrderAndTheFullSong() throws Exception {
        BtsActivity activity = start().get();
        LinearLayout llGrid = activity.findViewById(R.id.llGrid);
        // There are 39 list rows; the full song is not a row but its own button with id 50040.
        assertEquals(39, llGrid.getChildCount());
        assertEquals("Blood Sweat  Tears", text(llGrid.getChildAt(0), R.id.txtName));
        assertEquals("DNA", text(llGrid.getChildAt(2), R.id.txtName));
        // Index 38 is the last of the 39 rows.
        assertEquals("feat. Coldplay - My Universe 7", text(llGrid.getChildAt(38), R.id.txtName));
        // The full-song button's content description is its track number, 40.
        assertEquals("40", activity.findViewById(50040).getContentDescription().toString());
    }

    @Test
    public void previewStreamsStopsSwitchesAndResetsOnCompletion() throws Exception {
        BtsActivity activity = start().get();
        activity.findViewById(50007).performClick();
        assertStreams(activity, "bts07.mp3");
        assertEquals(R.drawable.ic_pause, icon(activity, 50007));
        // The indicator shows while the player prepares; idle() delivers onPrepared, which starts
        // playback and hides the indicator.
        assertEquals(View.VISIBLE, activity.aviIndicator.getVisibility());
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mediaPlayer).getState());
        assertEquals(View.INVISIBLE, activity.aviIndicator.getVisibility());
        // Tapping the playing track again releases the player, hence END, and resets the icon.
        activity.findViewById(50007).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
        assertEquals(R.drawable.ic_play, icon(activity, 50007));

        activity.findViewById(50012).performClick();
        assertStreams(activity, "bts12.mp3");
        // Switching tracks restarts the player on the new source and resets the old row's icon.
        activity.findViewById(50040).performClick();
        assertStreams(activity, "fullsong.mp3");
        assertEquals(R.drawable.ic_play, icon(activity, 50012));
        idle();
        // Completion of the full song resets its icon as well.
        shadowOf(activity.mediaPlayer).invokeCompletionListener();
        assertEquals(R.drawable.ic_play, icon(activity, 50040));
    }

    @Test
    public void fourthPlayGoesThroughTheInterstitialWhenOneIsLoaded() throws Exception {
        BtsActivity activity = start().get();
        // Four plays while no interstitial is loaded all stream straight away, leaving bts04
        // playing.
        for (int i = 1; i <= 4; i++) {
            activity.findViewById(50000 + i).performClick();
        }
        assertStreams(activity, "bts04.mp3");
        // From here isLoaded() is true, so the next tap shows the ad instead of streaming.
        InterstitialAd.setLoaded(true);
        activity.findViewById(50005).performClick();
        idle();
        // The player is released while the ad is up.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
        Dialog ad = ShadowDialog.getLatestDialog();
        // Dismissing the ad's dialog reports onAdClosed, which after idle() streams the track that
        // was tapped, bts05.
        ad.dismiss();
        idle();
        assertStreams(activity, "bts05.mp3");
    }

    @Test
    public void ringtoneButtonOpensRingtoneActivityWithTheTrack() throws Exception {
        // 70003 is row 3's ringtone button; its track is bts03.mp3, named DNA.
        start().get().findViewById(70003).performClick();
        Intent intent = application.getNextStartedActivity();
        assertEquals(RingtoneActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(URL_MEDIA + "bts03.mp3", intent.getStringExtra("mediaUrl"));
        assertEquals("bts03.mp3", intent.getStringExtra("mediaName"));
        assertEquals("BTS", intent.getStringExtra("mediaFolder"));
        assertEquals("BTS Ringtone", intent.getStringExtra("mediaTitle"));
        assertEquals("DNA", intent.getStringExtra("title"));
    }

    @Test
    public void rateShareAndMoreAppsOpenTheStore() throws Exception {
        BtsActivity activity = start().get();
        activity.findViewById(R.id.llRate).performClick();
        Intent rate = application.getNextStartedActivity();
        // Rating opens this package's store page in the Play Store app.
        assertEquals("market://details?id=" + PACKAGE, rate.getDataString());
        assertEquals("com.android.vending", rate.getPackage());

        activity.findViewById(R.id.llShare).performClick();
        // Sharing goes through a chooser whose target Intent carries the store link for this
        // package.
        Intent chooser = application.getNextStartedActivity();
        assertEquals(activity.getString(R.string.share_choose), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.share_message) + "\nhttps://play.google.com/store/apps/details?id=" + PACKAGE,
                share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.llMoreApp).performClick();
        // %26 is the URL-encoded ampersand in the publisher name.
        assertEquals("market://search?q=pub:Jalvodex+Apps+%26+Tones", application.getNextStartedActivity().getDataString());
    }

    /** Starts BtsActivity, then denies for good both permissions that Dexter's activity asks for. */
    private Intent startAndDenyAll() throws Exception {
        start();
        // Builds DexterActivity from the captured Intent; it requests the permissions as it
        // starts.
        DexterActivity permissions = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        // Drops earlier started activities so that only what the denial triggers is returned.
        application.clearNextStartedActivities();
        // -1 is PackageManager.PERMISSION_DENIED, given once for each of the two requested
        // permissions.
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1, -1});
        idle();
        // null when the denial started nothing.
        return application.getNextStartedActivity();
    }

    @Test
    public void permanentDenialOpensWriteSettingsOnlyWhenTheAppCannotWrite() throws Exception {
        // By default the app can write settings, so denial opens nothing.
        assertNull(startAndDenyAll());
        // MODE_ERRORED for OP_WRITE_SETTINGS makes Settings.System.canWrite return false for this
        // app.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), PACKAGE, AppOpsManager.MODE_ERRORED);
        Intent settings = startAndDenyAll();
        // Now denial sends the user to this app's write-settings screen.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + PACKAGE, settings.getDataString());
    }

    @Test
    public void backStopsPlaybackAndAsksBeforeExiting() throws Exception {
        BtsActivity activity = start().get();
        activity.findViewById(50001).performClick();
        // Back stops the playing track (END) and shows the exit dialog instead of finishing.
        activity.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
        Dialog exit = ShadowDialog.getLatestDialog();
        // No native ad was served, so the dialog's ad slot stays hidden.
        assertEquals(View.GONE, exit.findViewById(R.id.fl_admob_native).getVisibility());
        // No only dismisses the dialog; Yes finishes the activity.
        exit.findViewById(R.id.txtNo).performClick();
        assertFalse(exit.isShowing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
        assertTrue(activity.isFinishing());
    }

    private static void assertShowsAd(View slot) {
        assertEquals(View.VISIBLE, slot.getVisibility());
        // The four text assets, joined by spaces, must match the served ad's strings.
        assertEquals("Headline Body Install Advertiser", text(slot, R.id.ad_headline) + " " + text(slot, R.id.ad_body)
                + " " + text(slot, R.id.ad_call_to_action) + " " + text(slot, R.id.ad_advertiser));
        // The icon must be the ColorDrawable that the served ad returns.
        assertTrue(((ImageView) slot.findViewById(R.id.ad_app_icon)).getDrawable() instanceof ColorDrawable);
    }

    @Test
    public void nativeAdsFillTheSlotsAndTheExitDialogAndAreDestroyed() throws Exception {
        BtsActivity unfilled = start().get();
        // With the no-fill setting from setUp, both list slots stay hidden.
        assertEquals(View.GONE, unfilled.findViewById(R.id.fl_admob_native1).getVisibility());
        assertEquals(View.GONE, unfilled.findViewById(R.id.fl_admob_native2).getVisibility());

        // Serves one ad. Since loadAds hands out at most min(count, 1) ads, every load gets this
        // same instance: both slots, the exit dialog and each preload.
        AdLoader.serve(new UnifiedNativeAd() {
            public String getHeadline() { return "Headline"; }
            public String getBody() { return "Body"; }
            public String getCallToAction() { return "Install"; }
            public String getAdvertiser() { return "Advertiser"; }
            public void destroy() { destroyed++; }
            public Image getIcon() {
                return new Image() {
                    public Drawable getDrawable() { return new ColorDrawable(0xFF00897B); }
                };
            }
        });
        // A new activity is needed so that its loads see the served ad.
        ActivityController<BtsActivity> controller = start();
        assertShowsAd(controller.get().findViewById(R.id.fl_admob_native1));
        assertShowsAd(controller.get().findViewById(R.id.fl_admob_native2));
        controller.get().onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // The exit dialog shows the preloaded ad.
        assertShowsAd(exit.findViewById(R.id.fl_admob_native));
        exit.findViewById(R.id.txtNo).performClick();
        controller.get().onBackPressed(); // again, before the next preload has arrived
        assertShowsAd(ShadowDialog.getLatestDialog().findViewById(R.id.fl_admob_native));
        int beforeDestroy = destroyed; // one served ad stands for every load's ad, and replaced preloads are destroyed
        // Tearing down the activity destroys the ads it still holds, which raises the counter.
        controller.pause().stop().destroy();
        assertTrue(destroyed > beforeDestroy);
    }
}

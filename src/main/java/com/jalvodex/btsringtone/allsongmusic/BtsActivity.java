/*
 * Lists ringtone clips that can be streamed, previewed or handed to a ringtone screen, with native
 * and interstitial ads mixed in. onCreate parses the embedded JSON into dataList and inflates one
 * row per entry. Each row's images get a numeric id, a tag that picks the action in onClick, and
 * the 1-based clip index as content description. Play clicks go through playMediaAds, which stops
 * or switches tracks and sometimes shows an interstitial before playMedia streams the clip. Native
 * ads fill two inline frames or are preloaded for the exit dialog, and onDestroy releases the
 * player and every collected ad.
 */
package com.jalvodex.btsringtone.allsongmusic;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvodex.btsringtone.allsongmusic.pojo.PojoRingtoneList;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BtsActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Clip index waiting to be played once the interstitial closes; the empty string means nothing
     * is pending, and loadContinue checks exactly that.
     */
    String strMediaCurrent="";
    private String admobId, admobBanner, admobInter, admobInterSplash, admobInterExit, admobNative;
    private AdView mAdView;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Every ad delivered to the inline frames is kept here only so onDestroy can destroy it.
     */
    private List<UnifiedNativeAd> nativeAd=new ArrayList<>();
    private int nativeAdIdx = 0;
    /**
     * Counts direct plays since the last interstitial was shown; at 3 the next new track tries to
     * show one.
     */
    private int adsOnPlay = 0;
    private int nativeX = 3;
    private int nativeNextPosition = nativeX;
    /**
     * Latest preloaded ad and its filled view, kept for the exit dialog; each new preload destroys
     * the previous ad before replacing it.
     */
    UnifiedNativeAd nativeAdPre;
    UnifiedNativeAdView AdViewPre;

    /**
     * Base that every clip URL is built on: playMedia and selectRingtone append preMediaName, the
     * zero-padded index and ".mp3", and the full-song button uses a fixed file under the same
     * base.
     */
    String urlMedia="https://media-host.example/ringtone/bts/v6up/";

    String preMediaName = "bts";
    Gson gson;
    List<PojoRingtoneList> dataList;
    /**
     * Order matters: entry i (1-based) is served as clip i, so inserting a name shifts every later
     * file index. As given it holds 39 entries.
     */
    String strJson="[{\"name\":\"Blood Sweat  Tears\"},{\"name\":\"Boy In Luv\"},{\"name\":\"DNA\"},{\"name\":\"FAKE LOVE\"},{\"name\":\"FIRE 1\"},{\"name\":\"FIRE 2\"},{\"name\":\"IDOL\"},{\"name\":\"Dynamite 1\"},{\"name\":\"Dynamite 2\"},{\"name\":\"Dynamite 3\"},{\"name\":\"Dynamite 4\"},{\"name\":\"Dynamite 5\"},{\"name\":\"Laxed Sirent Beat - Savage Love 1\"},{\"name\":\"Laxed Sirent Beat - Savage Love 2\"},{\"name\":\"Laxed Sirent Beat - Savage Love 3\"},{\"name\":\"Laxed Sirent Beat - Savage Love 4\"},{\"name\":\"Butter 1\"},{\"name\":\"Butter 2\"},{\"name\":\"Butter 3\"},{\"name\":\"Butter 4\"},{\"name\":\"Butter 5\"},{\"name\":\"Butter 6\"},{\"name\":\"Permission to Dance 1\"},{\"name\":\"Permission to Dance 2\"},{\"name\":\"Permission to Dance 3\"},{\"name\":\"Permission to Dance 4\"},{\"name\":\"Permission to Dance 5\"},{\"name\":\"Permission to Dance 6\"},{\"name\":\"Permission to Dance 7\"},{\"name\":\"Permission to Dance 8\"},{\"name\":\"Permission to Dance 9\"},{\"name\":\"Permission to Dance 10\"},{\"name\":\"feat. Coldplay - My Universe 1\"},{\"name\":\"feat. Coldplay - My Universe 2\"},{\"name\":\"feat. Coldplay - My Universe 3\"},{\"name\":\"feat. Coldplay - My Universe 4\"},{\"name\":\"feat. Coldplay - My Universe 5\"},{\"name\":\"feat. Coldplay - My Universe 6\"},{\"name\":\"feat. Coldplay - My Universe 7\"}]";

    String mediaFolder="BTS";
    String mediaTitle="BTS Ringtone";
    AVLoadingIndicatorView aviIndicator;
    MediaPlayer mediaPlayer;
    /**
     * Pads the index on the left to at least two characters, and the callers turn the spaces into
     * zeros: "7" becomes " 7" and then "07", while "12" stays "12". Longer indexes are never cut.
     */
    String padFormat="%2s";
    boolean isPlaying=false;
    /**
     * imgPlaying is the image just clicked; imgPlayingLast is the one currently showing pause, or
     * the dummy view when nothing plays.
     */
    ImageView imgPlaying=null;
    ImageView imgPlayingLast=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bts);
        // loadAdsUnit has to run first, because loadAdsInter and refreshAdNative read the unit ids
        // it fills in. loadOnCreate also sets imgPlayingLast, which every later play click
        // compares against.
        loadAdsUnit();
        loadOnCreate();
        loadAdsInter();
        requestStoragePermission();

        /*NATIVE ADS*/
        refreshAdNative(findViewById(R.id.fl_admob_native1), R.layout.ad_list_unified);
        refreshAdNative(findViewById(R.id.fl_admob_native2), R.layout.ad_list_unified);
        refreshAdNativeLoad(R.layout.ad_list_unified);

        gson = new Gson();
        // The TypeToken keeps the generic List element type at runtime so Gson builds
        // PojoRingtoneList objects instead of maps.
        Type sType = new TypeToken<List<PojoRingtoneList>>(){}.getType();
        dataList = gson.fromJson(strJson,sType);
        LinearLayout llGrid = findViewById(R.id.llGrid);
        LayoutInflater inflater = getLayoutInflater();
        // The loop runs from 1 so that i is the same 1-based clip index used in file names and in
        // selectRingtone.
        for (int i = 1; i <= dataList.size(); i++) {
            View child = inflater.inflate(R.layout.layout_list_ringtone, null);
            TextView lineName = child.findViewById(R.id.txtName);
            lineName.setText(dataList.get(i-1).getName());

            /*PLAY BUTTON*/
            ImageView imgPlay = child.findViewById(R.id.imgPlay);
            // Ids 50001 upward for play images and 70001 upward for ringtone images keep the two
            // kinds apart and distinct per row. onClick uses the tag, not the id, to choose the
            // action.
            imgPlay.setId(50000+i);
            imgPlay.setTag("imgPlay");
            imgPlay.setContentDescription(String.valueOf(i));
            imgPlay.setOnClickListener(this);

            /*RINGTONE BUTTON*/
            ImageView imgRingTone = child.findViewById(R.id.imgRingTone);
            imgRingTone.setId(70000+i);
            imgRingTone.setTag("imgRingTone");
            imgRingTone.setContentDescription(String.valueOf(i));
            imgRingTone.setOnClickListener(this);

            llGrid.addView(child);
        }

        ImageView imgPlay = findViewById(R.id.imgPlayFull);
        // The full-song button takes the next index after the list. With 39 entries it gets id
        // 50040 and description "40", which playMedia recognizes as dataList.size()+1.
        imgPlay.setId(50000+dataList.size()+1);
        imgPlay.setTag("imgPlay");
        imgPlay.setContentDescription(String.valueOf(dataList.size()+1));
        imgPlay.setOnClickListener(this);

    }

    /**
     * Also runs right after onCreate. Each time the activity returns to the foreground, both
     * inline frames request fresh ads and a new exit-dialog ad is preloaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshAdNative(findViewById(R.id.fl_admob_native1), R.layout.ad_list_unified);
        refreshAdNative(findViewById(R.id.fl_admob_native2), R.layout.ad_list_unified);
        refreshAdNativeLoad(R.layout.ad_dialog_unified);
    }

    /**
     * Looks up string resources by name at runtime. If a name is missing, getIdentifier returns 0
     * and getString throws Resources.NotFoundException.
     */
    private void loadAdsUnit() {
        admobId = getResources().getString(getResources().getIdentifier("admob_id", "string", getPackageName()));
        admobBanner = getResources().getString(getResources().getIdentifier("admob_banner", "string", getPackageName()));
        admobInter = getResources().getString(getResources().getIdentifier("admob_inter", "string", getPackageName()));
        admobInterSplash = getResources().getString(getResources().getIdentifier("admob_inter_splash", "string", getPackageName()));
        admobInterExit = getResources().getString(getResources().getIdentifier("admob_inter_exit", "string", getPackageName()));
        admobNative = getResources().getString(getResources().getIdentifier("admob_native", "string", getPackageName()));
    }

    private void loadOnCreate() {
        aviIndicator = findViewById(R.id.aviIndicator);

        LinearLayout llRate = findViewById(R.id.llRate);
        llRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goMarket = new Intent(Intent.ACTION_VIEW);
                goMarket.setData(Uri.parse("market://details?id=" + getPackageName()));
                // The intent is limited to the store app package, so no other handler of market
                // links is offered.
                goMarket.setPackage("com.android.vending");
                startActivity(goMarket);
            }
        });

        LinearLayout llShare = findViewById(R.id.llShare);
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String stringShareApp = getResources().getString(getResources().getIdentifier("app_name", "string", getPackageName()));
                String stringShareMessage = getResources().getString(getResources().getIdentifier("share_message", "string", getPackageName()));
                String stringShareAppTitle = getResources().getString(getResources().getIdentifier("share_choose", "string", getPackageName()));
                try {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, stringShareApp);
                    // The share text is the configured message followed by a store link built from
                    // this app's package name.
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, stringShareMessage + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(shareIntent, stringShareAppTitle));
                } catch (Exception e) {
                    // Any failure while building or launching the share chooser is swallowed, and
                    // the click does nothing.
                    return;
                }
            }
        });

        LinearLayout llMoreApp = findViewById(R.id.llMoreApp);
        llMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String devName = getResources().getString(getResources().getIdentifier("dev_name", "string", getPackageName()));
                Intent goMarket = new Intent(Intent.ACTION_VIEW);
                // The publisher name is made URL-safe by hand: spaces become '+' and '&' becomes
                // "%26", so "A & B" turns into "A+%26+B".
                goMarket.setData(Uri.parse("market://search?q=pub:" + devName.replace(" ", "+").replace("&", "%26")));
                goMarket.setPackage("com.android.vending");
                startActivity(goMarket);
            }
        });

        // Starting with the dummy view means playMediaAds and playDefault always have a non-null
        // last image that matches no list button.
        imgPlayingLast=findViewById(R.id.imgDummy);

    }



    /**
     * Resumes the clip remembered in strMediaCurrent, used after an interstitial closes or when
     * none was ready.
     */
    private void loadContinue() {
        if(!strMediaCurrent.equals("")){
            playMedia(strMediaCurrent);
        }
    }

    private void loadAdsInter() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(admobInter);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdOpened() {
            }

            // Requests the next interstitial right away so one may be ready for a later play, then
            // plays the clip that was waiting behind this one.
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                loadContinue();
            }

            public void onAdLeftApplication() {
            }
        });

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Asks for up to two ads for one frame. Each arrival is added to nativeAd and replaces the
     * frame's content, so the frame ends up showing the last ad delivered.
     */
    private void refreshAdNative(FrameLayout frameLayout, int intLayoutId) {
        AdLoader.Builder builder = new AdLoader.Builder(this, admobNative);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                nativeAd.add(unifiedNativeAd);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(intLayoutId, null);
                populateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
                frameLayout.setVisibility(View.VISIBLE);
            }
        });

        NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Hides the frame when the request fails, so no empty ad slot takes up space.
                frameLayout.setVisibility(View.GONE);
            }
        }).build();
        adLoader.loadAds(new AdRequest.Builder().build(), 2);
        nativeAdIdx++;
    }

    /**
     * Preloads one ad for the exit dialog without attaching it anywhere. Several may arrive; only
     * the newest is kept, and each older one is destroyed as it is replaced.
     */
    private void refreshAdNativeLoad(int intLayoutId) {
        AdLoader.Builder builder = new AdLoader.Builder(this, admobNative);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAdPre) {
                if (nativeAdPre != null) {
                    nativeAdPre.destroy();
                }
                nativeAdPre = unifiedNativeAdPre;
                AdViewPre = (UnifiedNativeAdView) getLayoutInflater().inflate(intLayoutId, null);
                populateUnifiedNativeAdView(unifiedNativeAdPre, AdViewPre);
            }
        });

        NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();
        adLoader.loadAds(new AdRequest.Builder().build(), 3);
        nativeAdIdx++;
    }

    /**
     * Shows the preloaded ad in the exit dialog, or hides the slot when none has arrived yet.
     */
    private void refreshAdNativeShow(FrameLayout frameLayout) {
        if (nativeAdPre != null) {
            frameLayout.removeAllViews();
            // A View can have only one parent, so the preloaded view is taken off any earlier
            // dialog before addView. Otherwise addView throws IllegalStateException.
            if (AdViewPre.getParent() != null) {
                ((ViewGroup) AdViewPre.getParent()).removeView(AdViewPre);
            }
            frameLayout.addView(AdViewPre);
            frameLayout.setVisibility(View.VISIBLE);
        }else{
            frameLayout.setVisibility(View.GONE);
        }
    }

    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // The asset views must be registered on the ad view before setNativeAd so the SDK can
        // track clicks and impressions on them.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // A missing body is made INVISIBLE, which keeps its space in the layout. A missing icon,
        // checked below, is made GONE, which collapses it.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        // A call-to-action view that the layout already marks GONE stays hidden even when the ad
        // supplies text.
        if (nativeAd.getCallToAction() == null || adView.getCallToActionView().getVisibility() == View.GONE) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Binding the ad comes last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public void onClick(View view) {
        // Every listener this activity registers is on a view that was given both a tag and a
        // content description in onCreate, so neither lookup sees null.
        String strTag = view.getTag().toString();
        String strSelected = view.getContentDescription().toString();
        // Play images, including the full-song button, carry the tag "imgPlay"; any other tag is
        // treated as a ringtone request.
        if(strTag.equals("imgPlay")){
            imgPlaying = findViewById(view.getId());
            playMediaAds(strSelected);
        }else{
            selectRingtone(strSelected);
        }
    }

    /**
     * Returns the last playing image to the play icon and points imgPlayingLast back at the dummy,
     * so no list button counts as playing.
     */
    private void playDefault() {
        imgPlayingLast.setImageResource(R.drawable.ic_play);
        isPlaying=false;
        imgPlayingLast=findViewById(R.id.imgDummy);
    }

    private void playMediaAds(String strMediaCurrent) {
        // Clears any pending clip first, so stopping a track or playing without an ad can't later
        // trigger a stale replay from onAdClosed.
        this.strMediaCurrent="";
        // Clicking the button that is already playing works as stop: the icon resets and the
        // player is released, and nothing new starts.
        if(imgPlayingLast.getId()==imgPlaying.getId()){
            playDefault();
            if(mediaPlayer!=null){
                mediaPlayer.release();
            }
        }else{
            playDefault();
            if(mediaPlayer!=null){
                mediaPlayer.release();
            }
            // Ad cadence: three new tracks play directly while adsOnPlay climbs 0→1→2→3, and the
            // fourth is held in strMediaCurrent while the interstitial shows. If none is loaded,
            // the clip plays at once and the counter stays at 3, so the next new track tries
            // again.
            if(adsOnPlay==3){
                this.strMediaCurrent=strMediaCurrent;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    adsOnPlay=0;
                }else {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    loadContinue();
                }
            }else{
                this.strMediaCurrent="";
                adsOnPlay++;
                playMedia(strMediaCurrent);
            }
        }
    }

    private void playMedia(String strMediaCurrent) {
        // Builds the URL from the base, preMediaName and the padded index, so index "7" maps to
        // preMediaName + "07.mp3".
        String mediaUrl = urlMedia+preMediaName+String.format(padFormat,strMediaCurrent).replace(' ','0')+".mp3";
        // The index one past the list belongs to the full-song button and maps to a fixed file
        // instead of a numbered clip.
        if(Integer.valueOf(strMediaCurrent)==dataList.size()+1){
            mediaUrl = urlMedia+"fullsong.mp3";
        }
        isPlaying=true;
        imgPlaying.setImageResource(R.drawable.ic_pause);
        imgPlayingLast=imgPlaying;
        aviIndicator.setVisibility(View.VISIBLE);
        // A fresh player is created for each clip; the caller has already released the previous
        // one.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // When playback ends naturally, the button's icon goes back to play and the playing state
        // resets.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            public void onCompletion(MediaPlayer mediaPlayer)
            {
                playDefault();
            }
        });
        try {
            mediaPlayer.setDataSource(mediaUrl);
            // prepareAsync loads the stream off the main thread. Playback starts and the loading
            // indicator hides only in onPrepared, so the indicator stays visible until the stream
            // is ready.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    BtsActivity.this.mediaPlayer.start();
                    aviIndicator.setVisibility(View.INVISIBLE);
                }
            });

            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same padded file name that playMedia streams and hands it, with the display name
     * from dataList, to RingtoneActivity. Index "3" yields preMediaName + "03.mp3" and dataList
     * entry 2.
     */
    private void selectRingtone(String strSelected) {
        int posData = Integer.valueOf(strSelected);

        String mediaNameTitle = dataList.get(posData-1).getName();
        String mediaName = preMediaName+String.format(padFormat,strSelected).replace(' ','0')+".mp3";
        String mediaUrl = urlMedia+mediaName;
        Intent intent = new Intent(getApplicationContext(), RingtoneActivity.class);
        intent.putExtra("mediaUrl", mediaUrl);
        intent.putExtra("mediaName", mediaName);
        intent.putExtra("mediaFolder", mediaFolder);
        intent.putExtra("mediaTitle", mediaTitle);
        intent.putExtra("title", mediaNameTitle);
        startActivity(intent);
    }


    /**
     * Requests both permissions through Dexter, with callbacks delivered on the calling thread
     * because of onSameThread.
     */
    private void requestStoragePermission() {
        Dexter.withActivity(this).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                report.areAllPermissionsGranted();

                // check for permanent denial of any permission
                if (report.isAnyPermissionPermanentlyDenied()) {
                    // navigate to Settings
                    openSettings();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues the request without showing any rationale to the user.
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
            }
        })
                .onSameThread()
                .check();
    }

    /**
     * Opens the system screen for the write-settings permission, only on API 23 and above and only
     * while the app can't yet write settings.
     */
    private void openSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + this.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back releases the player and shows the exit dialog instead of calling super, so the
        // activity closes only through the dialog's Yes.
        if(mediaPlayer!=null){
            mediaPlayer.release();
        }
        dialogExit();
    }

    private void dialogExit() {
        final Dialog dialogExit = new Dialog(this);
        dialogExit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogExit.setCancelable(true);
        dialogExit.setContentView(R.layout.dialog_exit);
        dialogExit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Every dismissal, whether by No, by Yes or by cancelling, starts a new preload so the
        // next exit dialog has a fresh ad.
        dialogExit.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                refreshAdNativeLoad(R.layout.ad_dialog_unified);
            }
        });
        dialogExit.show();
        // Runs after show so the dialog's content view exists when the ad slot is looked up and
        // filled.
        refreshAdNativeShow(dialogExit.findViewById(R.id.fl_admob_native));
        TextView txtYes = dialogExit.findViewById(R.id.txtYes);
        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExit.dismiss();
                finish();
            }
        });

        TextView txtNo = dialogExit.findViewById(R.id.txtNo);
        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExit.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Destroys the ads collected by refreshAdNative and the last one preloaded by
        // refreshAdNativeLoad; each earlier preload is destroyed when the next one replaces it.
        for (UnifiedNativeAd unifiedNativeAd : nativeAd) {
            if (unifiedNativeAd != null) {
                unifiedNativeAd.destroy();
            }
        }
        if (nativeAdPre != null) {
            nativeAdPre.destroy();
        }
        // super.onDestroy is called only after the player and the ads have been released.
        super.onDestroy();
    }
}

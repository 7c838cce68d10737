/*
 * Plays a cached cross-promotion video full screen, then turns the bottom panel into an install
 * card with title, vote count, star rating and a download button. onCreate drives one cached
 * interstitial JSON stream through a single chain: it reads votes, title and rating, resolves the
 * video file in the cache directory, starts playback, publishes a "shown" event, decodes the image
 * file, wires taps to the market URL, and sets the skip interval. MediaPlayer callbacks feed
 * subjects. A prepare callback starts a 250 ms ticker that pushes positions into
 * skipIntervalBehavior, which reStartIntervals turns into countdown text or the switch to the
 * close button. Completion or error marks the video as played, reveals the card and unlocks back.
 */
package com.ad.crosspromo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ad.wrapper.Rx;
import com.ssd.utils.Logger;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.AsyncSubject;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Relies on the lifecycle observables onPaused, onResumed, onStop, onBack and onDestroyed
 * inherited from RxActivity; several chains below end on onDestroyed.
 */
public class VideoActivity extends RxActivity {

    private static final String TAG_LOGGER = "PromoVideoActivity";
    /**
     * Static, so the flag outlives this activity; a launch whose intent has no "Bundle" extra
     * reuses the value left by the previous launch.
     */
    private static BehaviorSubject<Boolean> rewardedCrossPromo = BehaviorSubject.create(false);
    /**
     * Holds (current position ms, remaining ms) from each counter tick; the initial (0, 0) is
     * dropped by skip(1) in reStartIntervals.
     */
    private static BehaviorSubject<Pair<Integer, Integer>> skipIntervalBehavior = BehaviorSubject.create(Pair.create(0, 0));
    /**
     * Receives the current playback position in ms on each counter tick.
     */
    private static BehaviorSubject<Integer> presentIntervalBehavior = BehaviorSubject.create(0);
    //for rx analytics
    private static BehaviorSubject<String> promoId = BehaviorSubject.create("");
    /**
     * Sent as "ad_type" with every non-rewarded analytics event.
     */
    private static BehaviorSubject<String> ad_type = BehaviorSubject.create("interstitial");
    private int presentInterval = 5000;
    /**
     * Period of the countdown ticker in ms, so the counter text refreshes four times a second.
     */
    private final long UPDATE_COUNTER_TIME = 250L;
    /**
     * Playback position in ms after which a non-rewarded promo shows the close button; replaced in
     * onCreate and again on prepare when it is negative.
     */
    private int skipInterval = PartnerPromo.STANDARD_SKIP_INTERVAL;
    /**
     * Offset subtracted from the remaining time so the countdown reaches zero at the skip point.
     * With duration 30000, start position 0 and skipInterval 5000, diff = 30000 - 0 - 5000 - 1000
     * = 24000; at position 2000 the remaining 28000 shows as "4".
     */
    private int diff = 0;
    private int votesVal;
    private double rating = 4.5;
    private File cache;
    /**
     * Set by changeRepresent; until then onBackPressed ignores the back key.
     */
    private boolean isPromoVideoPlayed;
    private int duration;
    /**
     * Position saved on pause so the next resume can seek back to it.
     */
    private int seekPosition;
    private Bitmap interstitialBitmap;
    /**
     * Captured on prepare; the mute subscriptions do nothing while it is still null.
     */
    private MediaPlayer mediaPlayer;

    // ---------------
    // Views
    private VideoView videoView;
    private Button videoCounter;
    private ImageButton soundButton;
    private ImageView close;
    private Button downloadButton;
    private TextView votes, gameTitle;
    private RelativeLayout interstitial;
    private ImageView[] stars;
    private ImageView icon;
    private LinearLayout starsContainer;
    /**
     * A BehaviorSubject, so the prepare chain can re-emit the current value to apply the volume to
     * a newly prepared player.
     */
    private BehaviorSubject<Boolean> mute = BehaviorSubject.create(false);

    // Subject for MediaPlayer callbacks
    private AsyncSubject<MediaPlayer> onVideoPlayed = AsyncSubject.create();
    /**
     * AsyncSubjects emit only their last value, and only once completed, so late subscribers still
     * get the single end-of-video event.
     */
    private AsyncSubject<MediaPlayer> onVideoCompleted = AsyncSubject.create();
    /**
     * A PublishSubject emits on every prepare callback and replays nothing, so its subscriber in
     * onCreate must be attached before the video is prepared.
     */
    private PublishSubject<MediaPlayer> onVideoPrepared = PublishSubject.create();
    private AsyncSubject<MediaPlayer> onVideoError = AsyncSubject.create();

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Optional extras: "rewarded" sets the static flag and "skip_interval" is read further
        // down; both fall back when the bundle is missing.
        Bundle bundle = getIntent().getBundleExtra("Bundle");
        if (bundle != null) {
            rewardedCrossPromo.onNext(bundle.getBoolean("rewarded"));
        }
        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ssd_activity_player);
        // Views are bound before any chain below touches them.
        bindViews();

        // Video and image files are looked up here by their hash names; external cache is used
        // when available.
        cache = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();

        // cache() makes the three later flatMap switches replay the first JSON result instead of
        // requesting it again.
        final Observable<JSONObject> interstitialJson = PartnerPromo.getInterstitialJson().cache();

        // Start play video with image loading and get all info for interstitial
        interstitialJson
                // Getting votes for game. If we have it -> we will show them under gameTitle
                .doOnNext((jo) -> votesVal = jo.has("votes") ? jo.optInt("votes") : 0)
                // Place title of game into gameTitle
                .doOnNext((jo) -> gameTitle.setText(jo.optString("title")))
                // Assign rating for game from argument
                .doOnNext((jo) -> rating = jo.optDouble("rating"))
                // Generate Observable<Observable<String>>
                .map((jo) -> Observable.fromCallable(() -> {
                    // Returning video_hash from JSON
                    return jo.optString("video_hash");
                }).filter((hash) ->
                                        // If have hash string
                                        hash != null
                        )
                        .doOnNext(hash -> promoId.onNext(hash.split("\\.")[0]))
                        .map((hash) -> cache.toString() + File.separator + hash)
                )
                // Concat all Observables to single Observable<String>
                .concatMap((v) -> v)
                // Concat check file exist
                .concatMap((path) -> check(path))
                // Sync with main ui thread
                .observeOn(AndroidSchedulers.mainThread())
                // Set video path
                .doOnNext((pathUrl) -> {
                    // Preparation is asynchronous; duration and the media player become available
                    // only through the onVideoPrepared callback.
                    videoView.setVideoPath(pathUrl);
                })
                // Return videoView
                .map((x) -> videoView)
                // Play video
                .doOnNext((v) -> v.start())
                .doOnNext(i -> {
                    // The rewarded flag chooses which "shown" event is sent; only non-rewarded
                    // events carry ad_type.
                    if (rewardedCrossPromo.getValue()) {
                        Rx.publish("promo_rewarded_shown", "crosspromo", "promo_id", promoId.getValue());
                    } else {
                        Rx.publish("promo_interstitial_shown", "crosspromo", "promo_id", promoId.getValue(), "ad_type", ad_type.getValue());
                    }
                })
                // Switch to interstitialJson
                .flatMap((x) -> interstitialJson)
                // Map hash of image
                .map(jo -> cache.toString() + File.separator + jo.optString("image_hash"))
                // Check image hash
                .flatMap(path -> check(path))
                // Work with bitmap decoding in background
                .observeOn(Schedulers.io())
                // Decoding bitmap from file to memory
                .map(path -> BitmapFactory.decodeFile(path))
                // Sync to main thread to insert bitmap into icon
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(b -> interstitialBitmap = b)
                // Switch to interstitialJson
                .flatMap(x -> interstitialJson)
                .map(jo -> jo.optString("market_url"))
                .map((s) -> Uri.parse(s))
                // Set intent to Download button
                .doOnNext(uri -> {
                    // Only the first touch on the download button or click on the icon opens the
                    // market URL. combineLatest holds that event until onStop has also emitted, so
                    // finish and the click event happen only once this activity has stopped.
                    Observable.combineLatest(
                            RxUtils.viewTouchAsObservable(downloadButton)
                                    .takeUntil(onDestroyed)
                                    .mergeWith(RxUtils.viewClickAsObservable(findViewById(R.id.icon)))
                                    .take(1)
                                    .doOnNext(d -> Logger.d("crash", "" + Thread.currentThread()))
                                    .map((x) -> new Intent(Intent.ACTION_VIEW, uri))
                                    .doOnNext((intent) -> startActivity(intent)),
                            onStop,
                            (a, b) -> a
                    )
                            .doOnNext((intent) -> finish())
                            .doOnNext((intent) -> {
                                if (rewardedCrossPromo.getValue()) {
                                    Rx.publish("promo_rewarded_click", "crosspromo", "promo_id", promoId.getValue());
                                } else {
                                    Rx.publish("promo_interstitial_click", "crosspromo", "promo_id", promoId.getValue(), "ad_type", ad_type.getValue());
                                }
                            })
                            .subscribe((intent) -> Logger.d(TAG_LOGGER, "app close after open url "),
                                    e -> Logger.e(TAG_LOGGER, e));
                })
                // Switch to interstitialJson
                .flatMap((x) -> interstitialJson)
                // Get showing skip interval
                .doOnNext((jo) -> {
                    // A zero or absent "skip_interval" in the bundle falls back to the video's
                    // full duration, so the close button appears only after the video ends. Before
                    // the video is prepared getDuration() gives -1; onVideoPrepared then takes it.
                    skipInterval = bundle != null && bundle.getInt("skip_interval") != 0 ? bundle.getInt("skip_interval") : videoView.getDuration();
                })
                // Cast to Completable
                .toCompletable()

                .subscribe(
                        () -> {
                        },
                        (e) -> finish()
                );

        // Each click toggles the mute subject; the two subscriptions below apply the result.
        RxUtils.viewClickAsObservable(soundButton)
                .takeUntil(onDestroyed)
                .subscribe(x -> mute.onNext(!mute.getValue()));

        // Before prepare the player is null and the value is dropped; the prepare chain re-emits
        // it later so the volume still matches.
        mute.filter(x -> mediaPlayer != null)
                .filter(b -> !b)
                .subscribe(x -> {
                    mediaPlayer.setVolume(1, 1);
                    soundButton.setImageResource(R.drawable.sound_on_btn);
                });

        mute.filter(x -> mediaPlayer != null)
                .filter(b -> b)
                .subscribe(x -> {
                    mediaPlayer.setVolume(0, 0);
                    soundButton.setImageResource(R.drawable.sound_off_btn);
                });

        // Rewarded promos hide the interstitial panel while the video plays; it is shown again
        // when the video ends.
        rewardedCrossPromo.filter(flag -> flag)
                .takeUntil(onDestroyed)
                .doOnNext(flag -> interstitial.setVisibility(View.INVISIBLE))
                .subscribe(flag -> Logger.i(TAG_LOGGER, "video rewarded is " + flag + " : interstitial invisible"));

        // Before the video ends, pausing stops playback and remembers the position for the next
        // resume.
        onPaused.takeUntil(onVideoPlayed.mergeWith(onVideoError))
                .subscribe((x) -> {
                    videoView.pause();
                    seekPosition = videoView.getCurrentPosition();
                });

        // skip(1) ignores the resume that follows launch. Later resumes restore the counter and
        // position; with duration 30000 and seekPosition 12000 the counter shows "18".
        onResumed.skip(1)
                .takeUntil(onVideoPlayed.mergeWith(onVideoError))
                .subscribe((x) -> {
                    videoCounter.setText(Long.toString(TimeUnit.MILLISECONDS.toSeconds(duration - seekPosition)));
                    videoView.seekTo(seekPosition);
                    videoView.start();
                });

        // withLatestFrom emits only once onVideoPlayed has completed, so resumes after the end
        // replay the last second of the video instead of restarting it.
        onResumed.withLatestFrom(onVideoPlayed, (a, mp) -> mp)
                .subscribe((mp) -> {
                    videoView.seekTo(duration - 1000);
                    videoView.start();
                });

        // Completing the subjects ends the chains that wait on them; the "closed" event is then
        // published.
        onDestroyed.subscribe((x) -> {
            videoView = null;
            mute.onCompleted();
            onVideoPlayed.onCompleted();
            onVideoPrepared.onCompleted();
            onVideoCompleted.onCompleted();
            onVideoError.onCompleted();
            if (rewardedCrossPromo.getValue()) {
                Rx.publish("promo_rewarded_closed", "crosspromo", "promo_id", promoId.getValue());
            } else {
                Rx.publish("promo_interstitial_closed", "crosspromo", "promo_id", promoId.getValue(), "ad_type", ad_type.getValue());
            }
        });


        videoView.setOnCompletionListener((mp) -> {
            onVideoCompleted.onNext(mp);
            onVideoCompleted.onCompleted();
        });

        videoView.setOnPreparedListener((mp) -> onVideoPrepared.onNext(mp));

        // Returning true reports the error as handled so VideoView shows no error dialog of its
        // own.
        videoView.setOnErrorListener((mp, what, extra) -> {
            Logger.e(TAG_LOGGER, "MediaPlayer onError what: " + what + ", extra: " + extra);
            onVideoError.onNext(mp);
            onVideoError.onCompleted();
            return true;
        });

        // taking callbacks on end of video
        onVideoCompleted.mergeWith(onVideoError)
                .takeUntil(onDestroyed)
                .doOnNext(mp -> onVideoPlayed.onNext(mp))
                .doOnNext(mp -> onVideoPlayed.onCompleted())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((x) -> {
                    // Runs on completion and on error alike; only a rewarded promo publishes
                    // "promo_rewarded_complete", with value 3.
                    if (rewardedCrossPromo.getValue()) {
                        Rx.publish("promo_rewarded_complete", "crosspromo", "value", 3, "promo_id", promoId.getValue());
                    }
                    changeRepresent();
                    interstitial.setVisibility(View.VISIBLE);
                    soundButton.setVisibility(View.INVISIBLE);
                });

        // taking callbacks on preparing of video
        onVideoPrepared
                .takeUntil(onDestroyed)
                .doOnNext(mp -> mediaPlayer = mp)
                .doOnNext(mp -> duration = mp.getDuration())
                .doOnNext(mp -> skipInterval = skipInterval < 0 ? duration : skipInterval)
                .doOnNext(mp -> mute.onNext(mute.getValue()))
                .doOnNext(mp -> reStartIntervals())
                .doOnNext(mp -> diff = (duration - mp.getCurrentPosition()) - skipInterval - 1000)
                .concatMap(mp -> Observable.interval(UPDATE_COUNTER_TIME, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .takeUntil(onVideoCompleted)
                        .map(x -> duration - mp.getCurrentPosition())
                        .takeUntil(onPaused)
                )
                .doOnError(e -> Logger.e(TAG_LOGGER, e))
                .onErrorResumeNext(Observable.empty())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(x -> icon.setImageBitmap(interstitialBitmap))
                .subscribe((p) -> {
                    // Each tick carries the remaining ms, duration minus current position. On
                    // prepare a negative skipInterval becomes the full duration and diff is
                    // computed before ticking starts. Ticks stop on completion or pause, and
                    // concatMap queues the ticker of a later prepare behind the current one.
                    skipIntervalBehavior.onNext(Pair.create(videoView.getCurrentPosition(), p));
                    presentIntervalBehavior.onNext(videoView.getCurrentPosition());

                });
        // BACK (back pressed only after ad showed)
        // preventing back pressed during playing video
        onBack.skipUntil(onVideoCompleted)
                .takeUntil(onDestroyed)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((x) -> finish());
    }

    /**
     * Views binding function
     */
    private void bindViews() {
        // Card views are looked up inside the interstitial layout, so it must contain them.
        close = (ImageView) findViewById(R.id.close);
        videoView = (VideoView) findViewById(R.id.video_view);
        soundButton = (ImageButton) findViewById(R.id.sound_button);
        videoCounter = (Button) findViewById(R.id.video_downcounter);

        interstitial = (RelativeLayout) findViewById(R.id.interstitial);
        icon = (ImageView) interstitial.findViewById(R.id.icon);
        votes = (TextView) interstitial.findViewById(R.id.votes);
        gameTitle = (TextView) interstitial.findViewById(R.id.game_title);
        downloadButton = (Button) interstitial.findViewById(R.id.download_button);

        starsContainer = (LinearLayout) interstitial.findViewById(R.id.stars_container);
        // Exactly five stars; setRating indexes 0 to 4.
        stars = new ImageView[5];
        stars[0] = (ImageView) starsContainer.findViewById(R.id.star1);
        stars[1] = (ImageView) starsContainer.findViewById(R.id.star2);
        stars[2] = (ImageView) starsContainer.findViewById(R.id.star3);
        stars[3] = (ImageView) starsContainer.findViewById(R.id.star4);
        stars[4] = (ImageView) starsContainer.findViewById(R.id.star5);
    }

    // observes intervals behaviors and updates the regular view at the right moment accordingly

    /**
     * This method serves to update video counter on screen. Once the current video position passes skipInterval
     * (for a non-rewarded promo), the close button is shown instead of the countdown.
     */
    private void reStartIntervals() {
        // Called on every prepare; the subscriptions each call adds on the static subject end when
        // this activity is destroyed, so later launches no longer reach its views.
        skipIntervalBehavior
                .takeUntil(onDestroyed)
                .skip(1)
                .filter(val -> val.first > skipInterval && !rewardedCrossPromo.getValue())
                .take(1)
                .doOnNext((val) -> changeRepresent())
                .subscribe(val -> Logger.d(TAG_LOGGER, "timer switch close button"));

        // recycle update countdown time (only in case preventing crossing skip interval)
        skipIntervalBehavior
                .takeUntil(onDestroyed)
                .skip(1)
                .filter(val -> val.first <= skipInterval || rewardedCrossPromo.getValue())
                .map(val -> rewardedCrossPromo.getValue() ? (val.second + 1500) : (val.second - diff))
                .subscribe(val -> videoCounter.setText(Long.toString(TimeUnit.MILLISECONDS.toSeconds(val))));
    }

    /**
     * After ad we have a information in bottom part of screen
     */
    private void changeRepresent() {
        // Can run twice, once when the skip point passes and again when the video ends; the second
        // call repeats the same view changes and restarts the animation.
        videoCounter.setVisibility(View.GONE);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener((v) -> finish());

        // Votes appear only when nonzero; the next lines replace the plain number with the "(n)"
        // form.
        if (votesVal != 0) {
            votes.setText(String.valueOf(votesVal));
            votes.setVisibility(View.VISIBLE);
            votes.setText(String.format("(%d)", votesVal));
            votes.setTextColor(Color.parseColor("#6c6c6c"));
        }

        icon.setBackgroundColor(Color.parseColor("#ffffff"));
        interstitial.setBackgroundColor(Color.parseColor("#ffffff"));
        gameTitle.setTextColor(Color.parseColor("#FF000000"));
        gameTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        downloadButton.setBackgroundResource(R.drawable.rounded_button);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.ping);
        downloadButton.startAnimation(animation);
        starsContainer.setVisibility(View.VISIBLE);
        setRating();

        // From now on the back key closes the activity.
        isPromoVideoPlayed = true;

    }

    /**
     * Depending on the rating, we render picture of empty, half-full or full star into image view
     */
    private void setRating() {
        // k is the index of the last full star. For rating 3.5, k = 2, so stars 0 to 2 are full,
        // star 3 is half because 3.5 > 3, and star 4 is empty because 3.5 < 5. For rating 4.0 only
        // star 4 is empty.
        int k = (int) rating - 1;
        for (int i = 0; i < 5; i++) {
            if (i <= k) {
                stars[i].setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.full_star));
            } else if (rating > i) {
                stars[i].setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.half_star));
            } else if (rating < (i + 1)) {
                stars[i].setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.empty_star));
            }
        }
    }

    /**
     * Emits the path when it names an existing file, errors when the file is missing, and
     * completes empty for null or empty paths. An error reaches the main chain's error handler and
     * finishes the activity; an empty result just ends that chain.
     */
    final Observable<String> check(String path) {
        return Observable.just(path)
                .filter((s) -> s != null && !s.isEmpty())
                .groupBy((p) -> new File(p).exists())
                .concatMap((observable) -> !observable.getKey() ? Observable.error(new Exception(path + " not exist")) : observable);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the video plays and until changeRepresent has run.
        if (isPromoVideoPlayed) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Any value other than "portrait" locks the screen to landscape.
        if (PartnerPromo.orientation.equals("portrait")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}

/*
 * Plays a promo video full-screen and then shows an interstitial panel with the game's title,
 * icon, star rating and download button. Lifecycle subjects inherited from RxActivity (onPaused,
 * onResumed, onStop, onDestroyed, onBack) drive pausing, resuming and teardown, while VideoView
 * listeners feed the prepared, completed and error subjects. Once the video is prepared, a 250 ms
 * interval pushes (position, remaining) pairs into skipIntervalBehavior. reStartIntervals reads
 * those pairs to update the countdown or switch to the close button. Completion or error marks
 * playback as finished, reveals the panel and lets the back key close the activity. Analytics go
 * through Rx.publish, tagged rewarded or interstitial.
 */
package com.ad.hardpromo;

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
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ad.crosspromo.RxActivity;
import com.ad.crosspromo.RxUtils;
import com.ad.wrapper.Rx;
import com.ssd.utils.Logger;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.AsyncSubject;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class PlayerActivity extends RxActivity {

    private static final String TAG_LOGGER = "PlayerActivity";

    /**
     * Static, so the flag outlives this instance: it is set only when the intent carries a bundle,
     * otherwise it keeps whatever value a previous launch left (initially false).
     */
    private static BehaviorSubject<Boolean> rewardedCrossPromo = BehaviorSubject.create(false);
    /**
     * Holds the video file name up to its first dot, e.g. "game.mp4" gives "game", and is sent
     * with every analytics event.
     */
    private static BehaviorSubject<String> promoId = BehaviorSubject.create("");
    /**
     * Sent as the ad_type field of the interstitial (non-rewarded) analytics events.
     */
    private static BehaviorSubject<String> ad_type = BehaviorSubject.create("interstitial");

    private ImageView close;
    private TextView votes;
    private RelativeLayout interstitial;
    private ImageView icon;
    private ImageButton soundButton;
    private ImageView[] stars;
    private LinearLayout starsContainer;
    private VideoView videoView;
    private Bitmap interstitialBitmap;
    private Button downloadButton;
    private Button videoCounter;
    private TextView gameTitle;
    private MediaPlayer mediaPlayer;
    /**
     * Playback position saved on pause and restored on the next resume.
     */
    private int seekPosition;
    /**
     * Filled asynchronously by the duration lookup in onCreate and stays 0 until it arrives, so
     * earlier arithmetic on it uses 0.
     */
    private int duration;
    private int votesVal = 100;
    /**
     * Milliseconds of playback after which a non-rewarded promo swaps the countdown for the close
     * button.
     */
    private int skipInterval = 5000;
    /**
     * Offset subtracted from the remaining time so the non-rewarded countdown reaches zero near
     * skipInterval; computed on each prepare.
     */
    private int diff = 0;
    private double rating = 4.5;
    private final long UPDATE_COUNTER_TIME = 250;


    /**
     * Subscribing replays false at once, but mediaPlayer is still null then, so the filters drop
     * it; onVideoPrepared re-emits the current value to apply it to the new player.
     */
    private BehaviorSubject<Boolean> mute = BehaviorSubject.create(false);

    // Pair of (current playback position, remaining time) in milliseconds
    private static BehaviorSubject<Pair<Integer, Integer>> skipIntervalBehavior = BehaviorSubject.create(Pair.create(0, 0));

    /**
     * AsyncSubjects deliver their last value only on onCompleted, so every producer below calls
     * onNext and then onCompleted.
     */
    private AsyncSubject<MediaPlayer> onVideoPlayed = AsyncSubject.create();
    private AsyncSubject<MediaPlayer> onVideoCompleted = AsyncSubject.create();
    private PublishSubject<MediaPlayer> onVideoPrepared = PublishSubject.create();
    private AsyncSubject<MediaPlayer> onVideoError = AsyncSubject.create();

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read from a nested Bundle stored under the key "Bundle".
        Bundle bundle = getIntent().getBundleExtra("Bundle");

        if (bundle != null) {
            rewardedCrossPromo.onNext(bundle.getBoolean("rewarded"));
        }

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ssd_activity_player);

        // Must run before any of the subscriptions below, since they touch the bound views.
        bindViews();

        RxUtils.viewClickAsObservable(soundButton)
                .takeUntil(onDestroyed)
                .subscribe(x -> mute.onNext(!mute.getValue()));

        mute
                .filter(x -> mediaPlayer != null)
                .filter((b) -> !b)
                .subscribe(x -> {
                    mediaPlayer.setVolume(1f, 1f);
                    soundButton.setImageResource(R.drawable.sound_on_btn);
                });

        mute
                .filter(x -> mediaPlayer != null)
                .filter(b -> b)
                .subscribe(x -> {
                    mediaPlayer.setVolume(0f, 0f);
                    soundButton.setImageResource(R.drawable.sound_off_btn);
                });

        // Takes one promo, copies its rating, votes and title, then runs four merged branches:
        // start the video, load the panel bitmap, wire the download click, and read the duration.
        // Each branch maps to null because only completion or error matters; any error finishes
        // the activity.
        HardPromo.randomPromoObservable
                .take(1)
                .doOnNext(promo -> rating = promo.rating)
                .doOnNext(promo -> votesVal = promo.votes)
                .doOnNext(promo -> gameTitle.setText(promo.title))
                .concatMap(promo -> RxUtils.MediaPlayer.getRawURI(this, promo.video)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(uri -> videoView.setVideoURI(uri))
                        .doOnNext(uri -> RxUtils.Debug.logThread())
                        .map(uri -> videoView)
                        .doOnNext(videoView -> videoView.start())
                        .doOnNext(videoView -> {
                            // Example: a video name "game.mp4" publishes the id "game".
                            promoId.onNext(promo.video.split("\\.")[0]);
                            if (rewardedCrossPromo.getValue()) {
                                Rx.publish("promo_rewarded_shown", "inner", "promo_id", promoId.getValue());
                            } else {
                                Rx.publish("promo_interstitial_shown", "inner", "promo_id", promoId.getValue(), "ad_type", ad_type.getValue());
                            }
                        })
                        .map(x -> null)
                        .mergeWith(RxUtils.Assets.getBitmap(this, promo.image)
                                .doOnNext(b -> interstitialBitmap = b)
                                .map(x -> null))
                        .mergeWith(Observable.just(promo.market_url)
                                .map(url -> Uri.parse(url))
                                .doOnNext(uri -> {
                                    // combineLatest fires only once the first touch or icon click
                                    // has launched the market intent and onStop has also emitted.
                                    // This means finish and the click event happen only after the
                                    // user has actually left for the store.
                                    Observable
                                            .combineLatest(
                                                    RxUtils.viewTouchAsObservable(downloadButton)
                                                            .takeUntil(onDestroyed)
                                                            .mergeWith(RxUtils.viewClickAsObservable(findViewById(R.id.icon)))
                                                            .take(1)
                                                            .map(view -> new Intent(Intent.ACTION_VIEW, uri))
                                                            .doOnNext(intent -> startActivity(intent)),
                                                    onStop,
                                                    (a, b) -> a)
                                            .doOnNext(intent -> finish())
                                            .doOnNext(i -> {
                                                        if (rewardedCrossPromo.getValue()) {
                                                            Rx.publish("promo_rewarded_click", "inner", "promo_id", promoId.getValue());
                                                        } else {
                                                            Rx.publish("promo_interstitial_click", "inner", "promo_id", promoId.getValue(), "ad_type", ad_type.getValue());
                                                        }
                                                    }
                                            )
                                            .subscribe(i -> Logger.d(TAG_LOGGER, "app close after open url "),
                                                    e -> Logger.e(TAG_LOGGER, e));
                                })
                                .map(x -> null))
                        .mergeWith(RxUtils.MediaPlayer.getDuration(this, promo.video)
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(d -> duration = d)
                                .doOnNext(d -> Logger.i(TAG_LOGGER, "Duration: " + d))
                                .map(x -> null)))
                .toCompletable()
                .subscribe(() -> {
                }, e -> finish());

        rewardedCrossPromo
                .filter(flag -> flag)
                .takeUntil(onDestroyed)
                .doOnNext(flag -> interstitial.setVisibility(View.INVISIBLE))
                .subscribe(flag -> Logger.i(TAG_LOGGER, "video rewarded is " + flag + " : interstitial invisible"));

        // Saves the position on every pause until playback has finished or failed; after that,
        // pauses are ignored here.
        onPaused
                .takeUntil(onVideoPlayed.mergeWith(onVideoError))
                .subscribe(x -> {
                    videoView.pause();
                    seekPosition = videoView.getCurrentPosition();
                });

        // skip(1) ignores the first resume emission, so only returns from a pause restore
        // playback. Example: duration 30000 and seekPosition 12000 show "18" on the counter.
        onResumed
                .skip(1)
                .takeUntil(onVideoPlayed.mergeWith(onVideoError))
                .subscribe(x -> {
                    videoCounter.setText(Long.toString(TimeUnit.MILLISECONDS.toSeconds(duration - seekPosition)));
                    videoView.seekTo(seekPosition);
                    videoView.start();
                });

        // withLatestFrom emits only after onVideoPlayed has completed, so each resume after
        // playback seeks to one second before the end, e.g. 29000 for a 30000 ms video.
        onResumed
                .withLatestFrom(onVideoPlayed, (a, mp) -> mp)
                .subscribe(mp -> {
                    videoView.seekTo(duration - 1000);
                    videoView.start();
                });

        // videoView is nulled and all subjects are completed so their remaining subscribers end;
        // the matching closed event is then published.
        onDestroyed
                .subscribe(x -> {

                    videoView = null;

                    mute.onCompleted();
                    onVideoPlayed.onCompleted();
                    onVideoPrepared.onCompleted();
                    onVideoCompleted.onCompleted();
                    onVideoError.onCompleted();

                    if (rewardedCrossPromo.getValue()) {
                        Rx.publish("promo_rewarded_closed", "inner", "promo_id", promoId.getValue());
                    } else {
                        Rx.publish("promo_interstitial_closed", "inner", "promo_id", promoId.getValue(), "ad_type", ad_type.getValue());
                    }
                });

        // Completing right after onNext is what lets the AsyncSubject deliver the player; later
        // completions are ignored.
        videoView.setOnCompletionListener(mp -> {
                    onVideoCompleted.onNext(mp);
                    onVideoCompleted.onCompleted();
                }
        );
        videoView.setOnPreparedListener(mp -> onVideoPrepared.onNext(mp));
        // Returning true marks the error as handled, so VideoView shows no error dialog; the error
        // is then treated like completion below.
        videoView.setOnErrorListener((mp, what, extra) -> {
            Logger.e("inner", "MediaPlayer onError what: " + what + ", extra: " + extra);
            onVideoError.onNext(mp);
            onVideoError.onCompleted();
            return true;
        });

        // Completion or error both publish onVideoPlayed, which ends the pause and resume handlers
        // above and arms the resume seek. Both also reveal the panel; only rewarded promos send
        // the complete event.
        onVideoCompleted
                .mergeWith(onVideoError)
                .takeUntil(onDestroyed)
                .doOnNext(mp -> onVideoPlayed.onNext(mp))
                .doOnNext(x -> onVideoPlayed.onCompleted())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((x) -> {
                    if (rewardedCrossPromo.getValue()) {
                        Rx.publish("promo_rewarded_complete", "inner", "value", 3, "promo_id", promoId.getValue());
                    }
                    changeRepresent();
                    interstitial.setVisibility(View.VISIBLE);
                    soundButton.setVisibility(View.INVISIBLE);
                });

        // Each prepare stores the player, re-applies the mute state and adds fresh skip
        // subscriptions. It then ticks every 250 ms with the remaining time until completion or
        // pause. concatMap makes a later prepare wait until the previous ticker has ended.
        onVideoPrepared
                .takeUntil(onDestroyed)
                .doOnNext(mp -> mediaPlayer = mp)
                .doOnNext((x) -> mute.onNext(mute.getValue()))
                .doOnNext((x) -> reStartIntervals())
                .doOnNext(mp -> diff = duration - mp.getCurrentPosition() - skipInterval - 1000)
                .concatMap(mp -> Observable
                        .interval(UPDATE_COUNTER_TIME, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .takeUntil(onVideoCompleted)
                        .map(x -> duration - (mp.getCurrentPosition()))
                        .takeUntil(onPaused))
                .doOnError(e -> Logger.e("inner", e))
                .onErrorResumeNext(Observable.empty())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(x -> icon.setImageBitmap(interstitialBitmap))
                .subscribe(p -> skipIntervalBehavior.onNext(Pair.create(videoView.getCurrentPosition(), p)));

        // Back presses are ignored until the video has completed; after that, any back press
        // finishes the activity.
        onBack
                .skipUntil(onVideoCompleted)
                .takeUntil(onDestroyed)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> finish());

    }

    private void bindViews() {
        close = (ImageView) findViewById(R.id.close);
        videoView = (VideoView) findViewById(R.id.video_view);
        soundButton = (ImageButton) findViewById(R.id.sound_button);
        videoCounter = (Button) findViewById(R.id.video_downcounter);
        interstitial = (RelativeLayout) findViewById(R.id.interstitial);
        // These lookups are scoped to the interstitial panel rather than the whole layout.
        icon = (ImageView) interstitial.findViewById(R.id.icon);
        votes = (TextView) interstitial.findViewById(R.id.votes);
        gameTitle = (TextView) interstitial.findViewById(R.id.game_title);
        downloadButton = (Button) interstitial.findViewById(R.id.download_button);

        starsContainer = (LinearLayout) interstitial.findViewById(R.id.stars_container);
        // setRating indexes exactly these five slots, 0 to 4.
        stars = new ImageView[5];
        stars[0] = (ImageView) starsContainer.findViewById(R.id.star1);
        stars[1] = (ImageView)  starsContainer.findViewById(R.id.star2);
        stars[2] = (ImageView)  starsContainer.findViewById(R.id.star3);
        stars[3] = (ImageView)  starsContainer.findViewById(R.id.star4);
        stars[4] = (ImageView)  starsContainer.findViewById(R.id.star5);
    }

    private void reStartIntervals() {

        // Each video preparation adds these two subscriptions to the shared static subject; they
        // end when this activity is destroyed. skip(1) ignores the value the BehaviorSubject
        // replays on subscribe, so only fresh ticks are seen.
        skipIntervalBehavior.takeUntil(onDestroyed).skip(1)
                .filter(val -> val.first > skipInterval && !rewardedCrossPromo.getValue())
                .take(1)
                .doOnNext(val -> changeRepresent())
                .subscribe(val -> Logger.d(TAG_LOGGER, "timer switch close button"));

        // Rewarded promos show remaining plus 1500 ms, e.g. 20000 gives "21". Non-rewarded promos
        // show remaining minus diff: with diff 24000, a remaining time of 30000 shows "6" and one
        // of 25000 (position 5000) shows "1". Above skipInterval, the first subscription takes
        // over.
        skipIntervalBehavior.takeUntil(onDestroyed).skip(1)
                .filter(val -> val.first <= skipInterval || rewardedCrossPromo.getValue())
                .map(val -> rewardedCrossPromo.getValue() ? val.second + 1500 : (val.second - diff))
                .subscribe(val -> videoCounter.setText(Long.toString(TimeUnit.MILLISECONDS.toSeconds(val))));
    }

    /**
     * Swaps the countdown for a close button and restyles the panel for its final look; it can run
     * twice, once at skipInterval and again at completion.
     */
    private void changeRepresent() {
        videoCounter.setVisibility(View.GONE);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(view -> finish());
        // A vote count of 0 leaves the votes view untouched; otherwise the second setText wins,
        // e.g. 100 shows "(100)".
        if (votesVal != 0 ) {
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
        downloadButton.startAnimation(AnimationUtils.loadAnimation(PlayerActivity.this, R.anim.pinghard));
        starsContainer.setVisibility(View.VISIBLE);
        setRating();
    }

    private void setRating() {
        // k is the index of the last full star. For 4.5, k is 3: stars 0 to 3 are full and star 4
        // is half, since 4.5 > 4. For 3.0, stars 0 to 2 are full and 3 to 4 are empty. For 0.5, k
        // is -1, so star 0 is half and the rest are empty.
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

    @Override
    protected void onStart() {
        super.onStart();
        // Any value other than "portrait" locks landscape; the lock is applied again on every
        // start.
        if (HardPromo.orientation.getValue().equals("portrait"))setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }


}

/*
 * Checks internet connectivity by sending a GET to the configured URL, or to a default when none
 * is set, and reports the outcome to the listener on the Android main thread. Callers push
 * "periodic" or "single" through requestByValue; the two pipelines built in the constructor accept
 * at most one request of each kind per three seconds and then call requestUrl. A periodic check
 * runs at once and then every timeInterval milliseconds until stopRequest. Any response code other
 * than 504 counts as success, while a 504 or any exception counts as no connection. setUrl and
 * setTimeInterval should be called before the first request, because requestUrl and the timer read
 * those fields directly.
 */
package com.ad.internet;

import com.ad.wrapper.Rx;
import com.ssd.events.InternetConnectionListener;
import com.ssd.utils.Logger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.OnErrorNotImplementedException;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class RequestHandler {

    static final String TAG = "SSDLOG-InternetChecking-RH";
    private static String DEFAULT_CHECKING_URL = "http://google.com";
    /**
     * Emits on stopRequest. Its takeUntil completes the periodic pipeline permanently and cancels
     * any listener notification that has not yet been delivered.
     */
    private PublishSubject<Boolean> localStop = PublishSubject.create();
    private InternetConnectionListener listener;
    /**
     * Carries the request kind; strings other than "periodic" and "single" pass neither filter and
     * are ignored.
     */
    private BehaviorSubject<String> reqByVal = BehaviorSubject.create();
    private String url;
    /**
     * Holds milliseconds once setTimeInterval has run, and zero before that.
     */
    private int timeInterval;

    public RequestHandler() {
        // throttleFirst drops periodic requests that arrive within 3 s of the last accepted one.
        // switchMap restarts the interval on each accepted request, and startWith(-1) triggers an
        // immediate check. The interval period is read when switchMap runs. Each tick passes
        // timeInterval as the timeout, so repeated "not established" reports share that period.
        reqByVal
            .filter(s -> s.equals("periodic"))
            .throttleFirst(3, TimeUnit.SECONDS)
            .switchMap(s -> Observable.interval(timeInterval, TimeUnit.MILLISECONDS).startWith(-1L))
            .takeUntil(localStop)
            .subscribe(o -> requestUrl(timeInterval),
                e -> {
                    throw new OnErrorNotImplementedException(e);
                });

        // A timeout of 0 passes no value through the timer's filter, so single checks never
        // produce repeated "not established" reports.
        reqByVal
            .filter(s -> s.equals("single"))
            .throttleFirst(3, TimeUnit.SECONDS)
            .subscribe(o -> requestUrl(0),
                e -> {
                    throw new OnErrorNotImplementedException(e);
                });
    }

    InternetConnectionListener getListener() {
        return listener;
    }

    public void setListener(InternetConnectionListener listener) {
        this.listener = listener;
    }

    String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        // A null becomes "", which makes requestUrl fall back to DEFAULT_CHECKING_URL.
        this.url = url == null ? "" : url;
    }

    long getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        // Converts seconds to milliseconds and clamps small values: 10 gives 10000, while 3, 2 or
        // a negative value gives 3000.
        this.timeInterval = timeInterval > 3 ? timeInterval * 1000 : 3000;
    }

    /**
     * timeout is the period in milliseconds between repeated "not established" reports while the
     * request is pending, and 0 turns these reports off.
     */
    private void requestUrl(long timeout) {
        HttpURLConnection urlConnection = null;
        Subscription timeoutTimer = null;
        // url is dereferenced outside the try, so it must be non-null by the time the first
        // request runs.
        String checkingUrl = url;
        if (checkingUrl.isEmpty()) {
            checkingUrl = DEFAULT_CHECKING_URL;
        }
        try {
            urlConnection = (HttpURLConnection) new URL(checkingUrl).openConnection();
            // With 3 s read and connect timeouts, an unresponsive host ends in an exception and is
            // reported as not established.
            urlConnection.setReadTimeout(3000);
            urlConnection.setConnectTimeout(3000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);

            // Reports a missing connection each time the timeout elapses until the request finishes
            timeoutTimer = Observable.timer(timeout, TimeUnit.MILLISECONDS)
                .filter(t -> timeout != 0L)
                .repeat()
                .takeUntil(Rx.subscribe("stop_check_timeout"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> listener.onInternetConnectionNotEstablished());

            urlConnection.connect();
            int code = urlConnection.getResponseCode();

            Logger.v(TAG, urlConnection.getURL() + " " + code);
            // Every code except 504, including other 4xx and 5xx codes, is treated as proof that
            // the network is reachable.
            if (code != 504) {
                Observable.just(listener)
                    .observeOn(AndroidSchedulers.mainThread())
                    .takeUntil(localStop)
                    .doOnNext(l -> Logger.d(TAG, "Internet Success"))
                    .subscribe(InternetConnectionListener::onInternetConnectionSuccess,
                        e -> {
                            throw new OnErrorNotImplementedException(e);
                        });
            } else {
                Observable.just(listener)
                    .observeOn(AndroidSchedulers.mainThread())
                    .takeUntil(localStop)
                    .doOnNext(l -> Logger.d(TAG, "Internet Not Established"))
                    .subscribe(InternetConnectionListener::onInternetConnectionNotEstablished,
                        e -> {
                            throw new OnErrorNotImplementedException(e);
                        });
            }
        } catch (Exception ex) {
            // Any exception, such as a timeout, an unknown host or a malformed URL, leads to a
            // "not established" report.
            Logger.e(TAG, ex);
            ex.printStackTrace();
            Observable.just(listener)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .takeUntil(localStop)
                    .subscribe(InternetConnectionListener::onInternetConnectionNotEstablished,
                        e -> {
                            throw new OnErrorNotImplementedException(e);
                        });
        } finally {
            // Stops this request's timeout timer whether the request succeeded or threw, even
            // before the io thread has subscribed it.
            if (timeoutTimer != null) {
                timeoutTimer.unsubscribe();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Ends periodic checking for the lifetime of this instance, because the periodic pipeline has
     * already completed and later "periodic" requests reach no subscriber.
     */
    public void stopRequest() {
        localStop.onNext(true);
    }

    public void requestByValue(String val) {
        reqByVal.onNext(val);
    }
}

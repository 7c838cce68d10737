/*
 * Wraps Android view events, random numbers, bundled video metadata, asset reads and HTTP calls as
 * RxJava 1 Observables and Completables. Blocking work such as file, network and metadata reads is
 * moved to Schedulers.io() with subscribeOn, while the view helpers subscribe on the main thread.
 * MediaPlayer turns a file name into an android.resource URI and reads it with a
 * MediaMetadataRetriever. Network turns a URL string into a URL through Utils.string2URL before it
 * runs the GET or POST callable. There is no static mutable state; each returned stream holds its
 * own subject, Random, retriever or connection.
 */
package com.ad.crosspromo;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.ssd.utils.AssetsUtils;
import com.ssd.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.Callable;

import rx.Completable;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class RxUtils {

    /**
     * Emits null on each touch of the view with this id, because Void has no other value. The
     * listener is set when a subscriber subscribes, returns true so the touch is consumed, and
     * replaces any earlier touch listener on that view. The stream never completes.
     */
    public static Observable<Void> viewTouchAsObservable(Activity activity, int viewId) {
        return Observable.create(subscriber -> subscribeOnTouch(activity, viewId, subscriber));
    }

    static void subscribeOnTouch(Activity activity, int viewId, Subscriber subscriber) {
        activity.findViewById(viewId).setOnTouchListener((view, event) -> {
            subscriber.onNext(null);
            return true;
        });
    }

    /**
     * The subject is made once, when this method is called. doOnNext sets the listener as the
     * subject passes through, then concatMap switches the stream to the subject, so each later
     * touch emits the touched view. A PublishSubject only reaches current subscribers, so touches
     * before subscription are lost.
     */
    public static Observable<View> viewTouchAsObservable(View view) {
        return Observable
                .just(PublishSubject.create())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        PublishSubject ps = (PublishSubject) o;
                        view.setOnTouchListener((v, e) -> {
                            ps.onNext(v);
                            return true;
                        });
                    }
                })
                .concatMap(new Func1<Object, Observable<View>>() {
                    @Override
                    public Observable<View> call(Object publishSubject) {
                        return (PublishSubject<View>) publishSubject;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits random ints in [0, bound). The range supplies Integer.MAX_VALUE ticks whose values are
     * ignored, so the stream ends only after that many items and a subscriber usually bounds it
     * with an operator such as take. A bound of zero or less makes nextInt throw, which arrives as
     * onError. The Random is made once, when this method is called, and is shared by all
     * subscribers.
     */
    public static Observable<Integer> randomIntObservable(int bound) {
        return Observable
                .just(new Random())
                .subscribeOn(Schedulers.computation())
                .concatMap(new Func1<Object, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Object o) {
                        Random random = (Random) o;
                        return Observable
                                .range(0, Integer.MAX_VALUE)
                                .map(new Func1<Object, Integer>() {
                                    @Override
                                    public Integer call(Object integer) {
                                        return random.nextInt(bound);
                                    }
                                });
                    }
                });
    }

    /**
     * Works like the view touch stream above but for clicks: each click emits the clicked view. A
     * click listener returns nothing, so no event is marked as consumed.
     */
    public static Observable<View> viewClickAsObservable(View view) {
        return Observable
                .just(PublishSubject.create())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        PublishSubject ps = (PublishSubject) o;
                        view.setOnClickListener(v -> {
                            ps.onNext(v);
                        });
                    }
                })
                .concatMap(new Func1<Object, Observable<View>>() {
                    @Override
                    public Observable<View> call(Object publishSubject) {
                        return (PublishSubject<View>) publishSubject;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Logs the current thread name at warning level, which shows which scheduler runs a given step
     * of a chain.
     */
    public static class Debug {
        private final static String TAG = "Rx";

        public static void logThread() {
            Logger.w(TAG, "[" + Thread.currentThread().getName() + "]");
        }

        static void logThread(Object o) {
            Logger.w(TAG, "[" + Thread.currentThread().getName() + "] " + o);
        }
    }

    static class Bitmap {
        /**
         * The ratio is computed only when subscribed. For example, 1920 by 1080 gives about
         * 1.7777778. Float division means a zero height gives Infinity, or NaN when the width is
         * also zero, instead of an exception.
         */
        static Observable<Float> getRatio(android.graphics.Bitmap bitmap) {
            return Observable.fromCallable(() -> computeRatio(bitmap));
        }

        static Float computeRatio(android.graphics.Bitmap bitmap) throws Exception {
            return (float) bitmap.getWidth() / bitmap.getHeight();
        }
    }

    public static class MediaPlayer {
        /**
         * Builds the raw-resource URI, then reads one metadata key from it on the io scheduler.
         * The string is null when the file lacks that key.
         */
        static Observable<String> extractMetaData(Activity activity, String videoFileName, int key) {
            return getRawURI(activity, videoFileName)
                    .concatMap(uri -> extractWithRetriever(activity, key, uri))
                .subscribeOn(Schedulers.io());
        }

        /**
         * One retriever is made per call. doOnNext must set the data source before map reads the
         * key, because a retriever with no source cannot extract anything.
         */
        static Observable extractWithRetriever(Activity activity, int key, Uri uri) {
            return Observable
                .just(new MediaMetadataRetriever())
                .doOnNext(retriever -> setRetrieverSource(activity, uri, retriever))
                .map(retriever -> extractMetadataKey(key, retriever));
        }

        static void setRetrieverSource(Activity activity, Uri uri, MediaMetadataRetriever retriever) {
            retriever.setDataSource(activity, uri);
        }

        static String extractMetadataKey(int key, MediaMetadataRetriever retriever) {
            // try-with-resources closes the retriever after this single read, so each retriever
            // serves exactly one key. That is why every metadata request builds its own retriever.
            // The IOException that close declares is wrapped by Exceptions.propagate so it reaches
            // onError.
            try (MediaMetadataRetriever released = retriever) {
                return released.extractMetadata(key);
            } catch (IOException e) {
                throw Exceptions.propagate(e);
            }
        }

        /**
         * zip pairs the first width with the first height. Each comes from its own retriever on
         * the io scheduler. For example, 1280 and 720 give about 1.7777778.
         */
        static Observable<Float> getRatio(Activity activity, String video) {
            return Observable.zip(getWidth(activity, video), getHeight(activity, video)
                , (width, height) -> computeRatio(width, height));
        }

        static Float computeRatio(Integer width, Integer height) {
            return (float) width / height;
        }

        public static Observable<Integer> getDuration(Activity activity, String video) {
            // Duration is in milliseconds. A null or non-numeric value makes Integer.valueOf
            // throw, which arrives as onError. The same holds for width and height below.
            return extractMetaData(activity, video, MediaMetadataRetriever.METADATA_KEY_DURATION).map(s -> Integer.valueOf(s));
        }

        static Observable<Integer> getWidth(Activity activity, String video) {
            return extractMetaData(activity, video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).map(s -> Integer.valueOf(s));
        }

        static Observable<Integer> getHeight(Activity activity, String video) {
            return extractMetaData(activity, video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).map(s -> Integer.valueOf(s));
        }

        public static Observable<Uri> getRawURI(Activity activity, String videoFile) {
            return Observable
                .just(videoFile)
                .map(s -> stripMp4Extension(s))
                .map(s -> toRawUri(activity, s))
                .map(s -> Uri.parse(s));
        }

        static String stripMp4Extension(String videoFile) {
            return videoFile.replace(".mp4", "");
        }

        static String toRawUri(Activity activity, String s) {
            return "android.resource://" + activity.getPackageName() + "/raw/" + s;
        }

        /**
         * getIdentifier returns 0 when no raw resource has that name, so this emits true only if
         * the video is bundled. No scheduler is set, so it runs on the subscribing thread.
         */
        public static Observable<Boolean> videoExist(Activity activity, String video) {
            return Observable
                .just(video)
                .map(s -> stripMp4Extension(s))
                .map(s -> findRawResourceId(activity, s))
                .map(id -> isNonZeroId(id));
        }

        /**
         * The name comes in already stripped, so this second replace changes nothing for names
         * from videoExist.
         */
        static Integer findRawResourceId(Activity activity, String s) {
            return activity.getResources()
                .getIdentifier(s.replace(".mp4", ""), "raw", activity.getPackageName());
        }

        static Boolean isNonZeroId(Integer id) {
            return id != 0;
        }
    }

    static class Network {

        /**
         * Completes once the whole body has been written to the file. Errors from the connection
         * or the stream are passed to onError on the io scheduler.
         */
        public static Completable download(String urlStr, File downloadedFile) {
            return Completable.fromCallable(() -> downloadTo(urlStr, downloadedFile)).subscribeOn(Schedulers.io());
        }

        /**
         * The returned 1 only satisfies Callable. The Completable discards it. An HTTP error
         * status makes getInputStream throw, so the error goes to onError. A download that fails
         * partway deletes its file, so that a later cache check does not take it as complete.
         */
        static Object downloadTo(String urlStr, File downloadedFile) throws Exception {
            URL url = new URL(urlStr);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.connect();
                try (InputStream input = connection.getInputStream();
                     OutputStream output = new FileOutputStream(downloadedFile)) {
                    byte data[] = new byte[4096];
                    long total = 0;
                    int count;
                    // read returns -1 at end of stream. Each pass writes only the count bytes just
                    // read, because the rest of the buffer may hold old data.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        output.write(data, 0, count);
                    }
                } catch (Exception e) {
                    downloadedFile.delete();
                    throw e;
                }
            } finally {
                // The finally block runs after try-with-resources has closed both streams, so
                // disconnect comes last even when the copy fails.
                connection.disconnect();
            }
            return 1;
        }

        /**
         * Fire-and-forget: the call subscribes at once, ignores completion and prints any error,
         * so the caller gets no result or status.
         */
        public static void get(String url) {
            GET(url)
                .subscribe(() -> doNothing(), t -> t.printStackTrace());
        }

        static void doNothing() {
        }

        /**
         * Completes once a response code is read. The code is discarded, so a 404 or 500 still
         * counts as success; only connection or I/O failures reach onError.
         */
        public static Completable GET(URL url) {
            return Completable.fromCallable(() -> requestResponseCode(url)).subscribeOn(Schedulers.io());
        }

        static Object requestResponseCode(URL url) throws Exception {
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            try {
                urlConnection.connect();
                return urlConnection.getResponseCode();
            } finally {
                urlConnection.disconnect();
            }
        }

        /**
         * string2URL defers new URL to subscription, so a malformed string arrives as onError
         * instead of being thrown here.
         */
        public static Completable GET(String url) {
            return Utils
                .string2URL(url)
                .flatMapCompletable(
                    urlValue -> GET(urlValue)
                )
                .toCompletable()
            ;
        }

        public static Observable<String> POST(URL url, String jsonData) {
            return Observable.fromCallable(() -> postBody(url, jsonData)).subscribeOn(Schedulers.io());
        }

        /**
         * Returns the body only for status 200 or 201; any other status returns an empty string
         * with no error. Each line read gets "\n" appended, so a body "a\nb" comes back as
         * "a\nb\n". The JSON is sent as UTF-8 only when jsonData is not null.
         */
        static String postBody(URL url, String jsonData) throws Exception {

            HttpURLConnection connection = null;

            //Create connection

            connection = (HttpURLConnection) url.openConnection();

            try {
                connection.setRequestMethod("POST");

                connection.setRequestProperty("Content-Type", "application/json");

                connection.setAllowUserInteraction(false);

                connection.setConnectTimeout(15000);

                connection.setReadTimeout(15000);

                //Send request
                if (jsonData != null) {
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    // getOutputStream opens the connection itself, so the later connect call has
                    // no further effect when a body was sent.
                    OutputStream outputStream = connection.getOutputStream();
                    outputStream.write(jsonData.getBytes("UTF-8"));
                    outputStream.close();
                }

                // Without a body, this call is what opens the connection before the status is
                // read.
                connection.connect();

                int HttpResult = connection.getResponseCode();

                Log.i("HTTP Client", "HTTP status code : " + HttpResult);
                StringBuilder sb = new StringBuilder();
                switch (HttpResult) {

                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_CREATED:

                        BufferedReader br = new BufferedReader(

                                new InputStreamReader(connection.getInputStream()));

                        String line1;
                        while ((line1 = br.readLine()) != null) {

                            sb.append(line1 + "\n");

                        }

                        br.close();

                        Log.i("HTTP Client", "Received String : " + sb.toString());

                        break;

                }

                return sb.toString();
            } finally {
                connection.disconnect();
            }
        }

        /**
         * Turns the string into a URL on subscription, then runs the POST on the io scheduler. A
         * malformed URL or a failed request goes to onError.
         */
        public static Observable<String> POST(String url, String jsonData) {
            return Utils
                .string2URL(url)
                .flatMap(urlValue -> postToUrl(jsonData, urlValue));
        }

        static Observable postToUrl(String jsonData, URL urlValue) {
            return POST(urlValue, jsonData);
        }

        static class Utils {

            /**
             * The private constructor keeps this holder of static helpers from being created.
             */
            private Utils() {
            }

            static URL toUrl(String url) throws Exception {
                return new URL(url);
            }

            static Observable<URL> string2URL(String url) {
                return Observable.fromCallable(() -> toUrl(url));
            }
        }
    }

    public static class Assets {
        /**
         * Reads the whole asset as one string on the io scheduler. Any failure in the read goes to
         * onError.
         */
        public static Observable<String> getFileContent(Activity activity, String fileName) {
            return Observable.fromCallable(() -> readAllFileData(activity, fileName)).subscribeOn(Schedulers.io());
        }

        static String readAllFileData(Activity activity, String fileName) throws Exception {
            return AssetsUtils.getAllFileData(activity, fileName);
        }

        /**
         * The asset stream is opened in fromCallable and closed by try-with-resources right after
         * decoding. BitmapFactory returns null when the data is not an image, and that null is
         * passed downstream as the item.
         */
        public static Observable<android.graphics.Bitmap> getBitmap(Activity activity, String fileName) {
            return Observable.fromCallable(new Callable<InputStream>() {
                @Override
                public InputStream call() throws Exception {
                    return AssetsUtils.getFileInputStream(activity, fileName);
                }
            })
                .map(new Func1<InputStream, android.graphics.Bitmap>() {
                    @Override
                    public android.graphics.Bitmap call(InputStream inputStream) {
                        try (InputStream closed = inputStream) {
                            return BitmapFactory.decodeStream(closed);
                        } catch (IOException e) {
                            // An IOException from closing the stream is wrapped as a runtime
                            // exception so that map can throw it to onError.
                            throw Exceptions.propagate(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io());
        }
    }
}

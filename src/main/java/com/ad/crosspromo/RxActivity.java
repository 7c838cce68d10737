/*
 * Republishes Activity lifecycle callbacks and back presses as Void streams that subclasses
 * subscribe to through the protected observables. Each callback emits null on its own
 * PublishSubject; onDestroy then completes all five subjects, so later subscribers see only
 * completion.
 */
package com.ad.crosspromo;

import android.app.Activity;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxActivity extends Activity {

    private final PublishSubject<Void> onDestroySubject;
    private final PublishSubject<Void> onPauseSubject;
    private final PublishSubject<Void> onStopSubject;
    private final PublishSubject<Void> onResumeSubject;
    private final PublishSubject<Void> onBackPressedSubject;
    protected final Observable<Void> onDestroyed;
    protected final Observable<Void> onPaused;
    protected final Observable<Void> onStop;
    protected final Observable<Void> onResumed;
    protected final Observable<Void> onBack;

    public RxActivity() {
        this.onDestroySubject = PublishSubject.create();
        this.onPauseSubject = PublishSubject.create();
        this.onStopSubject = PublishSubject.create();
        this.onResumeSubject = PublishSubject.create();
        this.onBackPressedSubject = PublishSubject.create();
        // asObservable hides the subjects, so subclasses can listen but cannot emit or complete
        // them.
        this.onDestroyed = this.onDestroySubject.asObservable();
        this.onPaused = this.onPauseSubject.asObservable();
        this.onStop = this.onStopSubject.asObservable();
        this.onResumed = this.onResumeSubject.asObservable();
        this.onBack = this.onBackPressedSubject.asObservable();
    }

    @Override
    protected void onPause() {
        // Emitted before super.onPause, so subscribers act before the framework handles the pause.
        this.onPauseSubject.onNext(null);
        super.onPause();
    }

    @Override
    protected void onStop() {
        this.onStopSubject.onNext(null);
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Resume emits after super.onResume, the reverse of the pause and stop order.
        super.onResume();
        this.onResumeSubject.onNext(null);
    }

    @Override
    protected void onDestroy() {
        // Destroy is emitted before onDestroySubject completes; a PublishSubject ignores onNext
        // after completion, so swapping these would drop the event.
        this.onDestroySubject.onNext(null);
        this.onPauseSubject.onCompleted();
        this.onStopSubject.onCompleted();
        this.onDestroySubject.onCompleted();
        this.onResumeSubject.onCompleted();
        this.onBackPressedSubject.onCompleted();
        super.onDestroy();
    }

    // Back presses are only published; subclasses decide whether to leave.
    @Override
    public void onBackPressed() {
        this.onBackPressedSubject.onNext(null);
    }
}

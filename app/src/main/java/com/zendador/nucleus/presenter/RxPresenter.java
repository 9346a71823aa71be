/*
 * Runs tasks keyed by an int id and routes their results to whichever view is attached. A task is
 * registered with restartable or restartableFirst and launched with start. Its Disposable is kept
 * until stop or onDestroy, while requested records the ids and arguments that should be running,
 * so registering the same id again after recreation restarts the task. onSave writes the
 * argument-free ids to the Bundle and onCreate reads them back. Attaching and dropping a view
 * flows through the views subject, which each restartableFirst pipeline subscribes to for
 * delivery.
 */
package com.zendador.nucleus.presenter;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Notification;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.functions.BiConsumer;
import io.reactivex.subjects.BehaviorSubject;

/**
 * RxJava 2 presenter with restartable tasks: a task registered under an id runs with the arguments
 * given to start(id, args...), is restarted when re-registered while still requested, and its
 * result waits for an attached view and is delivered on the main thread.
 */
public class RxPresenter<View> extends Presenter<View> {

    private static final String REQUESTED_KEY = RxPresenter.class.getName() + "#requested";

    /**
     * Emits one Bound per takeView and dropView; as a BehaviorSubject it replays the latest one,
     * so a pipeline that subscribes late sees the current view, or the null Bound, at once.
     */
    private final BehaviorSubject<Bound<View>> views = BehaviorSubject.create();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final HashMap<Integer, Factory<Disposable>> restartables = new HashMap<>();
    private final HashMap<Integer, Disposable> restartableDisposables = new HashMap<>();
    /**
     * Ids the caller asked to run, with their arguments, in insertion order; an entry stays after
     * its task finishes and leaves only through stop.
     */
    private final LinkedHashMap<Integer, Object[]> requested = new LinkedHashMap<>();

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    public void remove(Disposable disposable) {
        disposables.remove(disposable);
    }

    public void restartable(int restartableId, Factory<Disposable> factory) {
        restartables.put(restartableId, factory);
        // An id requested before its factory existed, such as one restored in onCreate, starts now
        // with the stored arguments.
        if (requested.containsKey(restartableId)) {
            start(restartableId, requested.get(restartableId));
        }
    }

    public <T> void restartableFirst(int restartableId, Factory<Observable<T>> observableFactory,
                                     BiConsumer<View, T> onNext, BiConsumer<View, Throwable> onError) {
        // materialize plus take(1) turns the first value, the error, or an empty completion into
        // one Notification. switchMap pairs it with each view the subject emits, the filter waits
        // for a non-null view and drops an empty completion, and the second take(1) delivers once.
        // Example: a result that arrives while the view is dropped is held until the next
        // takeView, then handed over on the main thread.
        restartable(restartableId, args -> observableFactory.create(args)
                .materialize()
                .take(1)
                .switchMap(notification -> views.map(bound -> new Delivery<>(bound.view, notification)))
                .filter(delivery -> delivery.view != null && !delivery.notification.isOnComplete())
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(delivery -> delivery.split(onNext, onError)));
    }

    public <T> void restartableFirst(int restartableId, Factory<Observable<T>> observableFactory, BiConsumer<View, T> onNext) {
        // With no error handler, an error reaches split with onError null and is thrown as
        // OnErrorNotImplementedException.
        restartableFirst(restartableId, observableFactory, onNext, null);
    }

    public void start(int restartableId, Object... args) {
        // Stopping first disposes any earlier run of this id, so one id never has two live
        // subscriptions here.
        stop(restartableId);
        requested.put(restartableId, args);
        // A factory must already be registered under this id; otherwise get returns null and this
        // line throws NullPointerException.
        restartableDisposables.put(restartableId, restartables.get(restartableId).create(args));
    }

    public void stop(int restartableId) {
        // With the request gone, a later restartable call for this id will not restart it and
        // onSave will not save it.
        requested.remove(restartableId);
        Disposable disposable = restartableDisposables.remove(restartableId);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected void onCreate(Bundle savedState) {
        ArrayList<Integer> ids = savedState == null ? null : savedState.getIntegerArrayList(REQUESTED_KEY);
        if (ids != null) {
            for (Integer id : ids) {
                // Arguments are not in the Bundle, so restored tasks restart with an empty
                // argument array.
                requested.put(id, new Object[0]);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Completing the subject ends every delivery pipeline still waiting for a view.
        views.onComplete();
        // A disposed CompositeDisposable also disposes anything added to it afterwards.
        disposables.dispose();
        for (Disposable disposable : restartableDisposables.values()) {
            disposable.dispose();
        }
    }

    /** Saves the ids of the running tasks that took no arguments; arguments do not outlive the process. */
    @Override
    protected void onSave(Bundle state) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, Object[]> entry : requested.entrySet()) {
            Disposable disposable = restartableDisposables.get(entry.getKey());
            // Example: requested holding 1 with no arguments and 2 with one argument, both
            // running, saves [1]; an id whose Disposable is already disposed is skipped too.
            if (entry.getValue().length == 0 && (disposable == null || !disposable.isDisposed())) {
                ids.add(entry.getKey());
            }
        }
        state.putIntegerArrayList(REQUESTED_KEY, ids);
    }

    @Override
    protected void onTakeView(View view) {
        views.onNext(new Bound<>(view));
    }

    @Override
    protected void onDropView() {
        views.onNext(new Bound<View>(null));
    }

    /**
     * RxJava 2 subjects reject null, so a dropped view travels as a Bound holding null.
     */
    private static final class Bound<V> {
        final V view;

        Bound(V view) {
            this.view = view;
        }
    }

    private static final class Delivery<V, T> {
        final V view;
        final Notification<T> notification;

        Delivery(V view, Notification<T> notification) {
            this.view = view;
            this.notification = notification;
        }

        /**
         * Only onNext and onError notifications reach here, since restartableFirst filters out
         * completion.
         */
        void split(BiConsumer<V, T> onNext, BiConsumer<V, Throwable> onError) throws Exception {
            if (notification.isOnNext()) {
                onNext.accept(view, notification.getValue());
            } else if (onError != null) {
                onError.accept(view, notification.getError());
            } else {
                throw new OnErrorNotImplementedException(notification.getError());
            }
        }
    }
}

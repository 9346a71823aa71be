/*
 * Keeps presenters in a process-wide static map keyed by a generated id, so a view recreated after
 * a configuration change finds the same instance through the id saved in its state. getPresenter
 * works lazily: it first tries the id from a restored Bundle, otherwise asks the factory and calls
 * create with any saved presenter state. onResume and onDropView toggle a flag so takeView and
 * dropView alternate, and onDestroy removes and destroys the presenter only when told the end is
 * final.
 */
package com.zendador.nucleus.view;

import android.os.Bundle;

import com.zendador.nucleus.factory.PresenterFactory;
import com.zendador.nucleus.presenter.Presenter;

import java.util.HashMap;
import java.util.UUID;

/**
 * Ties a presenter to a view's lifecycle: creates it from the factory, keeps it across a
 * configuration change (by an id in the saved state), hands it the view, destroys it at the end.
 */
public class PresenterLifecycleDelegate<P extends Presenter> {

    private static final String PRESENTER_KEY = "presenter";
    private static final String PRESENTER_ID_KEY = "presenter_id";
    /**
     * Shared by every delegate in the process; an entry leaves only through onDestroy(true).
     */
    private static final HashMap<String, Presenter> PRESENTERS = new HashMap<>();
    private static int nextId;

    private PresenterFactory<P> presenterFactory;
    private P presenter;
    private String presenterId;
    private Bundle bundle;
    private boolean presenterHasView;

    public PresenterLifecycleDelegate(PresenterFactory<P> presenterFactory) {
        this.presenterFactory = presenterFactory;
    }

    public PresenterFactory<P> getPresenterFactory() {
        return presenterFactory;
    }

    public void setPresenterFactory(PresenterFactory<P> presenterFactory) {
        this.presenterFactory = presenterFactory;
    }

    @SuppressWarnings("unchecked")
    public P getPresenter() {
        // With no factory the current presenter, possibly null, is returned and nothing is
        // created.
        if (presenterFactory != null) {
            // After process death the map is empty, so the lookup misses and a new presenter is
            // built below, still receiving the saved presenter Bundle.
            if (presenter == null && bundle != null) {
                presenterId = bundle.getString(PRESENTER_ID_KEY);
                presenter = (P) PRESENTERS.get(presenterId);
            }
            if (presenter == null) {
                presenter = presenterFactory.createPresenter();
                if (presenter != null) {
                    synchronized (PRESENTERS) {
                        // Example: the third presenter made in this process gets its class name,
                        // then /2/, then a random UUID, so ids stay distinct even across
                        // processes.
                        presenterId = presenter.getClass().getName() + "/" + (nextId++) + "/" + UUID.randomUUID();
                        PRESENTERS.put(presenterId, presenter);
                    }
                    presenter.create(bundle == null ? null : bundle.getBundle(PRESENTER_KEY));
                }
            }
            // Cleared so restored state is used once; later calls return the cached presenter.
            bundle = null;
        }
        return presenter;
    }

    public Bundle onSaveInstanceState() {
        Bundle state = new Bundle();
        // This call can create the presenter, so saving also registers it.
        if (getPresenter() != null) {
            Bundle presenterState = new Bundle();
            presenter.save(presenterState);
            state.putBundle(PRESENTER_KEY, presenterState);
            state.putString(PRESENTER_ID_KEY, presenterId);
        }
        return state;
    }

    public void onRestoreInstanceState(Bundle presenterState) {
        this.bundle = presenterState;
    }

    @SuppressWarnings("unchecked")
    public void onResume(Object view) {
        // The flag stops a second takeView when onResume runs again with no onDropView in between.
        if (getPresenter() != null && !presenterHasView) {
            presenter.takeView(view);
            presenterHasView = true;
        }
    }

    public void onDropView() {
        if (presenter != null && presenterHasView) {
            presenter.dropView();
            presenterHasView = false;
        }
    }

    public void onDestroy(boolean isFinal) {
        // A non-final destroy keeps the presenter both here and in the static map for the next
        // view.
        if (presenter != null && isFinal) {
            PRESENTERS.remove(presenterId);
            presenter.destroy();
            presenter = null;
        }
    }
}

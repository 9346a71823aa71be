/*
 * Runs a presenter through one attach, save and teardown cycle under Robolectric, building each
 * delegate from CodeView's annotation through ReflectionPresenterFactory. CodePresenter's
 * restartable and the test's start call are tied together by the task id 1, and results land in
 * CodeView.shown.
 */
package com.zendador.nucleus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.zendador.nucleus.factory.ReflectionPresenterFactory;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.zendador.nucleus.presenter.RxPresenter;
import com.zendador.nucleus.view.PresenterLifecycleDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/** A view's @RequiresPresenter presenter runs a task with start(id, args...) and delivers to the view, on the main thread, once it is attached. */
@RunWith(RobolectricTestRunner.class)
public class PresenterLifecycleTest {

    public static class CodePresenter extends RxPresenter<CodeView> {
        /**
         * Set only after super.onDestroy, so the test can tell whether the final teardown reached
         * this presenter.
         */
        boolean destroyed;

        @Override
        protected void onCreate(Bundle savedState) {
            super.onCreate(savedState);
            // Id 1 must match the id given to start, and args[0] and args[1] are the first two
            // start arguments, so start(1, "P0420", 2) emits "P0420:2", with the Integer 2 turned
            // into text by string concatenation.
            restartableFirst(1, args -> Observable.just(args[0] + ":" + args[1]), CodeView::show);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            destroyed = true;
        }
    }

    @RequiresPresenter(CodePresenter.class)
    static class CodeView {
        final List<String> shown = new ArrayList<>();

        void show(String text) {
            shown.add(text);
        }
    }

    @Test
    public void taskWithArgumentsWaitsForTheViewAndSurvivesRecreation() {
        CodeView view = new CodeView();
        PresenterLifecycleDelegate<CodePresenter> delegate =
                new PresenterLifecycleDelegate<>(ReflectionPresenterFactory.<CodePresenter>fromViewClass(CodeView.class));
        CodePresenter presenter = delegate.getPresenter();
        presenter.start(1, "P0420", 2);
        // Nothing may be shown while no view is attached, even though the task has already been
        // started.
        assertTrue(view.shown.isEmpty());
        delegate.onResume(view);
        // Delivery is expected to be posted to the main thread, so the list would still be empty
        // if the looper were not drained here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, view.shown.size());
        assertEquals("P0420:2", view.shown.get(0));

        Bundle state = delegate.onSaveInstanceState();
        delegate.onDropView();
        // onDestroy(false) must leave the presenter alive, because the same instance is expected
        // back from the new delegate.
        delegate.onDestroy(false);
        PresenterLifecycleDelegate<CodePresenter> recreated =
                new PresenterLifecycleDelegate<>(ReflectionPresenterFactory.<CodePresenter>fromViewClass(CodeView.class));
        recreated.onRestoreInstanceState(state);
        assertSame(presenter, recreated.getPresenter());
        // True marks the final teardown, which is checked through the destroyed flag.
        recreated.onDestroy(true);
        assertTrue(presenter.destroyed);
    }
}

/*
 * Robolectric test that a BaseActivity builds its presenter from the @RequiresPresenter annotation
 * and that the presenter's registered task runs against the screen's context. It also checks that
 * the presenter and the screen share one UiHelper, and that both lose the context when the
 * activity is destroyed. The order matters: the activity must be set up before start, and the
 * looper must idle before the assertions.
 */
package com.zendador.cloud.platform.strategy.core.kit.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zendador.cloud.platform.strategy.core.kit.base.presenter.BasePresenter;
import com.zendador.cloud.platform.strategy.core.kit.base.view.BaseActivity;
import com.zendador.nucleus.factory.RequiresPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.Observable;

/** A kit screen's presenter registers its tasks on creation, works with the screen's context and UiHelper, and loses them on teardown. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityPresenterTest {

    /**
     * Registers task id 1 in onCreateTask. The lambda calls getContext only when the task is
     * started, so a context must be attached by then. Its result is delivered to
     * GreetingActivity::show.
     */
    public static class GreetingPresenter extends BasePresenter<GreetingActivity> {
        @Override
        protected void onCreateTask() {
            restartableFirst(1, args -> Observable.just(getContext().getString(android.R.string.ok) + args[0]), GreetingActivity::show);
        }
    }

    /**
     * The annotation names the presenter class that BaseActivity creates for this screen.
     */
    @RequiresPresenter(GreetingPresenter.class)
    public static class GreetingActivity extends BaseActivity<GreetingPresenter> {
        /**
         * Holds the last text delivered by the presenter and stays null until a delivery happens.
         */
        String shown;

        void show(String text) {
            shown = text;
        }
    }

    @Test
    public void presenterUsesTheScreensContextUntilTeardown() {
        // setup() drives create, start and resume, so the presenter exists and has registered task
        // 1 before the test starts it.
        ActivityController<GreetingActivity> controller = Robolectric.buildActivity(GreetingActivity.class).setup();
        GreetingActivity activity = controller.get();
        GreetingPresenter presenter = activity.getPresenter();

        // The id must match the one registered in onCreateTask, and "!" becomes args[0].
        presenter.start(1, "!");
        // Idling the main looper runs any posted delivery, so show has been called before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        // "OK" from the ok string resource plus args[0] "!" gives "OK!".
        assertEquals("OK!", activity.shown);
        assertSame(activity.getUiHelper(), presenter.getUiHelper());
        assertSame(activity, presenter.getUiHelper().getContext());

        // Full teardown through destroy is what clears the contexts checked below.
        controller.pause().stop().destroy();
        assertNull(presenter.getContext());
        assertNull(activity.getUiHelper().getContext());
    }
}

/*
 * Turns activity lifecycle callbacks into app-wide foreground and background events for registered
 * listeners, on top of the inherited stack tracking. One instance is created lazily and registered
 * with ActivityStackManager on the first init call. A resume marks the app foreground and fires
 * onForeground only on a background-to-foreground change. A pause posts checkPaused 500 ms later,
 * and if no resume cancels it first, the app is declared background and onBackground fires.
 * Separate start and stop counters report whether some activity is started but not yet stopped.
 */
package com.zendador.cloud.platform.strategy.core.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.zendador.cloud.platform.sdk.core.manager.ActivityStackManager;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 此类用于处理SDK的前后台切换
 */
public class ForegroundCallbacks extends DefaultActivityStackLifecycleCallbacksImpl {
	public static final String TAG = "ActivityLifecycle";

	public static final long CHECK_DELAY = 500L;

	@SuppressLint("StaticFieldLeak")
	private static ForegroundCallbacks INSTANCE;

	public interface Listener {
		void onForeground();

		void onBackground();
	}

	/**
	 * Cleared only by checkPaused or finishAllActivity.
	 */
	private volatile boolean foreground = false;

	private volatile boolean paused = true;

	private final List<Listener> listeners = new CopyOnWriteArrayList<>();

	private volatile long start;

	private volatile long stop;

	/**
	 * A listener that throws is logged and the remaining listeners still run.
	 */
	private final Runnable checkPaused = () -> {
		if ( foreground && paused ) {
			foreground = false;

			for ( Listener l : listeners ) {
				try {
					l.onBackground();

				} catch ( Exception exc ) {
					Log.i(TAG, "onBackground() threw exception: " + exc.getLocalizedMessage(), exc);
				}
			}
		}
	};

	protected ForegroundCallbacks(){
	}

	public static ForegroundCallbacks init(Application application) {
		// Registration happens once with the first Application passed; later calls ignore their
		// argument.
		if ( INSTANCE == null ) {
			synchronized (ForegroundCallbacks.class) {
				if (INSTANCE == null) {
					INSTANCE = new ForegroundCallbacks();

					ActivityStackManager.getInstance().register(application, INSTANCE);
				}
			}
		}

		return INSTANCE;
	}

	public static ForegroundCallbacks get(Application application) {
		return init(application);
	}

	public static ForegroundCallbacks get(Context context) {
		// A null context falls back to the configured app context; if that is also null, get()
		// throws unless an instance already exists.
		Context application = context == null ? BoxClientConfig.getInstance().getAppContext(): context.getApplicationContext();
		if (application!=null) {
			return init((Application) application);

		} else {
			return get();
		}
	}

	public static ForegroundCallbacks get() {
		if ( INSTANCE == null ) {
			throw new IllegalStateException("Foreground is not initialised - invoke " +
					"at least once with parameterised init/get");
		}
		return INSTANCE;
	}

	public boolean isForeground() {
		return foreground;
	}

	public boolean isAppVisible(){
		// Example: two starts and one stop give 2 > 1, so visible; after finishAllActivity both
		// are -1, so not visible until the next start.
		return this.start>this.stop;
	}

	public void addListener(Listener listener) {
		if (listener==null) {
			return;
		}

		// Duplicates are ignored; the copy-on-write list lets listeners be added or removed while
		// callbacks iterate.
		if (!listeners.contains(listener)){
			listeners.add(listener);
		}
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		this.start++;

		super.onActivityStarted(activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Cancelling the pending check is what keeps a quick pause then resume, such as moving
		// between activities, from reporting background.
		getHandler().removeCallbacks(checkPaused);

		boolean wasBackground = !foreground;
		this.foreground = true;
		this.paused = false;

		super.onActivityResumed(activity);

		if ( wasBackground && listeners.size() > 0 ) {
			for (Listener l : listeners) {
				try {
					l.onForeground();

				} catch ( Exception exc ) {
					Log.i(TAG, "onForeground() threw exception: " + exc.getLocalizedMessage(), exc);
				}
			}
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		this.paused = true;

		getHandler().removeCallbacks(checkPaused);
		super.onActivityPaused(activity);

		// The field is safe to use here because getHandler above created it.
		handler.postDelayed(checkPaused, CHECK_DELAY);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// Stops of activities started before finishAllActivity reset the counters are not counted.
		if (this.stop < this.start) {
			this.stop++;
		}

		super.onActivityStopped(activity);
	}

	@Override
	public void finishAllActivity() {
		super.finishAllActivity();

		// Listeners are not told; the flag reset makes the next resume fire onForeground.
		this.foreground=false;
		this.start=-1;
		this.stop=-1;
	}
}

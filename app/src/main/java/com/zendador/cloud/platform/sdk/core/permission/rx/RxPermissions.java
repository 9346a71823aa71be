/*
 * Turns runtime permission requests into Observables. request checks the permissions first and,
 * when any is missing, adds a headless RequestFragment to the caller's child fragment manager and
 * asks through it. The platform's answer arrives in RequestFragment.onRequestPermissionsResult,
 * which pushes one boolean into the PublishSubject that request stored on that fragment. The
 * rationale check reads only the given activity and needs no fragment.
 */
package com.zendador.cloud.platform.sdk.core.permission.rx;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

/** Runtime permission requests as Observables, through a headless fragment added to the caller. */
public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final Fragment fragment;

    public RxPermissions(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Emits true once when every permission is granted, false when any is denied; asks on the main thread (a fragment
     * transaction), whatever thread the caller subscribes on.
     */
    public Observable<Boolean> request(final String... permissions) {
        // defer runs the granted check and the request at subscription, not when request is
        // called.
        return Observable.defer(() -> {
            if (isGranted(permissions)) {
                return Observable.just(true);
            }
            // The fragment is found by TAG and reused, so repeated requests do not add more
            // fragments.
            RequestFragment request = requestFragment();
            PublishSubject<Boolean> subject = PublishSubject.create();
            request.subject = subject;
            request.requestPermissions(permissions, 42);
            // take(1) completes the returned Observable after the first answer.
            return subject.take(1);
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /** Emits true when the rationale should be shown for at least one permission not yet granted. */
    public Observable<Boolean> shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        // True only for a permission that is not granted and whose rationale flag the activity
        // reports as set.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && activity.shouldShowRequestPermissionRationale(permission)) {
                return Observable.just(true);
            }
        }
        return Observable.just(false);
    }

    private boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            // requireContext throws when the fragment is not attached to a context.
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private RequestFragment requestFragment() {
        FragmentManager manager = fragment.getChildFragmentManager();
        RequestFragment request = (RequestFragment) manager.findFragmentByTag(TAG);
        if (request == null) {
            request = new RequestFragment();
            // commitNow attaches the fragment at once, so requestPermissions can be called on it
            // right after.
            manager.beginTransaction().add(request, TAG).commitNow();
        }
        return request;
    }

    public static class RequestFragment extends Fragment {

        PublishSubject<Boolean> subject;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result array, such as an interrupted request, counts as denied. Otherwise
            // every entry must be granted: [GRANTED, DENIED] gives false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (subject != null) {
                subject.onNext(granted);
                subject.onComplete();
            }
        }
    }
}

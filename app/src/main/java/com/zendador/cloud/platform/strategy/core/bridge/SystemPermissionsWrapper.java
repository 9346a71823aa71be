/*
 * Wraps Android runtime permission checks and requests for a host that must be an Activity, a
 * support Fragment, or, on API 23 and up, a platform Fragment. The constructor validates the host
 * and keeps it. requestPermissions then either reports success at once or asks the system, first
 * showing a rationale dialog when needed. The system's answer reaches the host's
 * onRequestPermissionsResult, which has to pass it to handleRequestPermissionsResult. That method
 * matches the request code and calls the stored listener with the permission list kept from the
 * request.
 */
package com.zendador.cloud.platform.strategy.core.bridge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.strategy.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SystemPermissionsWrapper {

    /**
     * Sent with every request and checked on return, so that results for other request codes in
     * the same host are ignored.
     */
    private static final int REQUEST_PERMISSION_CODE = 4132;

    /**
     * The host Activity or Fragment, kept as Object so every type-switching helper here can accept
     * any of the three supported kinds.
     */
    private Object mContext;
    /**
     * Set by each requestPermissions call and read back when the result arrives, so only the
     * latest request is reported.
     */
    private List<String> mPermissionList;
    /**
     * Kept across calls, because requestPermissions replaces it only when a non-null listener is
     * passed.
     */
    private OnPermissionListener mListener;

    public interface OnPermissionListener {
        void onGranted(List<String> grantedPermissions);
        void onDenied(List<String> deniedPermissions);
    }
    //region : 检测权限 - checkPermission\isGrantedPermissions\isMarshmallow\checkPermissions\isAppliedPermission
    public static void checkPermission(Activity activity, String[] permission){
        if (Check.isEmpty(permission)) return;

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static boolean isAppliedPermission(@NonNull Object target, String permission){
        // Resolves the host to its Activity first, so a Fragment is checked through the Activity
        // it is attached to.
        return getActivity(target).checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGrantedPermissions(@NonNull Object context, @NonNull String... permissions) {
        // Below API 23 permissions are granted at install time, so nothing is checked and the
        // result is true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            // Stops at the first permission that is not granted; an empty varargs array leaves the
            // loop unrun and returns true.
            for (String permission : permissions) {
                boolean granted = (ContextCompat.checkSelfPermission(getActivity(context), permission) == PackageManager.PERMISSION_GRANTED);
                if (!granted) {
                    return false;
                }
            }
            return true;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean shouldShowRequestPermissionRationale(@NonNull Object context, @NonNull String permission) {
        // Asks the host's own API, so the answer matches the object that will later make the
        // request.
        if (context instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
        } else if (context instanceof Fragment) {
            return ((Fragment) context).shouldShowRequestPermissionRationale(permission);
        } else if (context instanceof android.app.Fragment) {
            return ((android.app.Fragment) context).shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public String checkPermissions(String... permissions) {
        // Produces a readable report, one block per permission, ending in true or false from
        // isAppliedPermission.
        StringBuffer sb = new StringBuffer();
        sb.delete(0, sb.length());
        for (String permission : permissions) {
            sb.append(permission).append(" is applied? \n     ").append(isAppliedPermission(mContext, permission)).append("\n\n");
        }
        return sb.toString();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Activity getActivity(@NonNull Object context) {
        // Returns null for any other type and for a Fragment not attached to an Activity; the
        // constructor's check rules out other types.
        if (context instanceof Activity) {
            return ((Activity) context);
        } else if (context instanceof Fragment) {
            return ((Fragment) context).getActivity();
        } else if (context instanceof android.app.Fragment) {
            return ((android.app.Fragment) context).getActivity();
        }
        return null;
    }

    public static boolean isMarshmallow() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    //endregion

    public SystemPermissionsWrapper(@NonNull Object context) {
        checkCallingObjectSuitability(context);
        this.mContext = context;
    }

    public void requestPermissions(@NonNull CharSequence rationale, @Nullable OnPermissionListener listener, @NonNull final String... permissions) {
        // A null listener keeps the one from an earlier call rather than clearing it.
        if (null != listener) {
            this.mListener = listener;
        }

        this.mPermissionList = Arrays.asList(permissions);
        // When every permission is already held, no system request is made and onGranted fires
        // immediately.
        if (!isGrantedPermissions(mContext, permissions)) {
            boolean showRationale = false;
            for (String perm : permissions) {
                // ORs across all permissions, so one permission needing a rationale makes the
                // dialog appear for the whole set.
                showRationale = (showRationale || shouldShowRequestPermissionRationale(mContext, perm));
            }

            if (showRationale) {
                // The dialog cannot be cancelled and has only a confirm button, so the request
                // runs only after the user confirms.
                showMessageOKCancel(rationale, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executePermissionsRequest(mContext, permissions, REQUEST_PERMISSION_CODE);
                    }
                });
            } else {
                executePermissionsRequest(mContext, permissions, REQUEST_PERMISSION_CODE);
            }
        } else {
            if (null != mListener) {
                mListener.onGranted(mPermissionList);
            }
        }
    }

    public void handleRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Any other request code is ignored, because it belongs to some other caller in the same
        // host.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // An empty grantResults array means the request was interrupted, so the whole set is
            // reported as denied.
            boolean allGranted = null == grantResults || grantResults.length > 0;

            // With a non-empty result array, allGranted starts true and any entry other than
            // PERMISSION_GRANTED clears it. For example, results {GRANTED, DENIED} report only the
            // second permission as denied.
            List<String> deniedPermissionList = new ArrayList<>();
            if (null != grantResults && grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        try {
                            // An index past the end of permissions throws; the exception is caught
                            // and logged, and that entry is left out of the denied list.
                            deniedPermissionList.add(permissions[i]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // With no per-entry results, the whole requested list kept from requestPermissions
                // is reported instead.
                deniedPermissionList = mPermissionList;
            }

            if (allGranted && null != mListener) {
                mListener.onGranted(mPermissionList);
            } else if (!allGranted && null != mListener) {
                mListener.onDenied(deniedPermissionList);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void executePermissionsRequest(@NonNull Object context, @NonNull String[] perm, int requestCode) {
        // Uses the request API of the host's own type, so the result comes back through that same
        // object's callback.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, perm, requestCode);
        } else if (context instanceof Fragment) {
            ((Fragment) context).requestPermissions(perm, requestCode);
        } else if (context instanceof android.app.Fragment) {
            ((android.app.Fragment) context).requestPermissions(perm, requestCode);
        }
    }

    private void checkCallingObjectSuitability(@Nullable Object context) {
        if (null == context) {
            throw new NullPointerException("Activity or Fragment should not be null");
        }

        boolean isActivity = context instanceof Activity;
        boolean isSupportFragment = context instanceof Fragment;
        boolean isAppFragment = context instanceof android.app.Fragment;
        // A platform Fragment has requestPermissions only from API 23, so it is accepted only on
        // those versions.
        boolean shouldRequestPermission = (isAppFragment && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M));

        if (!(isSupportFragment || isActivity || shouldRequestPermission)) {
            if (isAppFragment) {
                throw new IllegalArgumentException("Target SDK needs to be greater than 23 if caller is android.app.Fragment");
            } else {
                throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
            }
        }
    }

    protected void showMessageOKCancel(CharSequence message, DialogInterface.OnClickListener okListener) {
        // Needs a host that resolves to an Activity, because the dialog is built on that Activity.
        new AlertDialog.Builder(getActivity(mContext))
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_button_confirm, okListener)
                .create()
                .show();
    }

}

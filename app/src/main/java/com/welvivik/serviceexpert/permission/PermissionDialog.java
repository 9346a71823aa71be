/*
 * Dialog fragment that requests a set of runtime permissions as soon as it is created and, when
 * some are refused, lists the refused permission groups above a button that hands off to a
 * brand-specific permission page. The permissions and the cancelable flag travel in the fragment
 * arguments set by newInstance, while the package name sits in a static field shared by every
 * instance. On a full grant a static success flag is set, the host activity gets result code
 * PERMISSIONS_GRANTED and the dialog dismisses. Results arriving under request code 1112 are
 * checked again in onActivityResult.
 */
package com.welvivik.serviceexpert.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welvivik.foundation.permissioncheck.BrandUtils;
import com.welvivik.foundation.permissioncheck.PermissionCheckUtils;
import com.welvivik.serviceexpert.R;

import java.util.LinkedList;

public class PermissionDialog extends DialogFragment {
    /**
     * Static, so it is shared across instances and stays true once any dialog reports a full
     * grant; nothing in this class sets it back to false.
     */
    public static boolean isCheckSuccess;
    private Button buttonSure;
    private TextView text_content;
    //权限dialog是否关闭的标记位，可权限请求结果获得或者重新requestpermission后跟新
    private boolean isRequireCheck = true;
    /**
     * Last grant results from onRequestPermissionsResult, reused by onActivityResult to rebuild
     * the refused-permission text; it starts empty, which yields an empty message.
     */
    private int[] resultPersmision = new int[0];
    public static final int PERMISSIONS_GRANTED = 1113;

    private static final int PERMISSION_REQUEST_CODE = 1114;
    private static final String EXTRA_PERMISSIONS = "extra_permission";
    private static final String CANCELABLE = "cancelable";

    /**
     * Puts the cancelable flag and permission list in the arguments, which the fragment keeps
     * across recreation, and copies the activity's package name into the static mPackageName used
     * by the button.
     */
    public static PermissionDialog newInstance(boolean isCancelable, Activity activity, String... strs) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(CANCELABLE, isCancelable);
        bundle.putStringArray(EXTRA_PERMISSIONS, strs);
        PermissionDialog dialog = new PermissionDialog();
        dialog.setArguments(bundle);
        mPackageName = activity.getPackageName();
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The transaction is committed with state loss allowed, so showing after the host saved
        // its state does not throw; any IllegalStateException still raised is only logged and the
        // dialog is not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The request starts in onCreate, before any view exists; if nothing is missing,
        // allPermissionsGranted dismisses the dialog at once.
        String[] permissions = getPermissions();
        if (PermissionCheckUtils.lacksPermissions(getActivity(), permissions)) {
            requestPermissions(permissions);
        } else {
            allPermissionsGranted();
        }
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached, so later calls return the same view without adding
        // the listener or applying the cancelable setting again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_permission_dialog, container);
            buttonSure = rootView.findViewById(R.id.button_sure);
            text_content = rootView.findViewById(R.id.text_content);
            buttonSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the activity is sent to the permission page;
                    // for one manufacturer string dismiss is called a second time.
                    dismiss();
                    BrandUtils.settingPermissionActivity(getActivity(), mPackageName);
                    if (Build.MANUFACTURER.equals("HUAWEI")) {
                        dismiss();
                    }
                }
            });
            Bundle arguments = getArguments();
            // Without arguments the cancelable setting keeps the fragment default.
            if (arguments != null) {
                if (arguments.getBoolean(CANCELABLE)) {
                    setCancelable(true);
                } else {
                    setCancelable(false);
                }
            }
        }
        return rootView;
    }

    /**
     * Requires the arguments set by newInstance; with none, getArguments() returns null and this
     * throws.
     */
    private String[] getPermissions() {
        return getArguments().getStringArray(EXTRA_PERMISSIONS);
    }

    /**
     * Static, so the most recent newInstance call decides the package name for every dialog.
     */
    private static String mPackageName;

    //用于显示用户拒绝的权限组的文本
    private String getFailPermission(int[] grantResults) {
        LinkedList<String> list = new LinkedList<>();
        // Result i is paired with requested permission i, so both arrays must be in the same
        // order; any value other than PERMISSION_GRANTED counts as refused.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                list.add(getPermissions()[i]);
            }
        }
        return getPermissionsName(list);
    }

    private String getPermissionsName(LinkedList<String> list) {
        String showMessage = "";
        LinkedList<String> list2 = new LinkedList<>();
        // For two labels L1 and L2, list2 prints as "[L1, L2]", is cut to "L1, L2" and becomes L1,
        // a line break, then " L2"; the message is rebuilt each pass so the last pass holds all
        // labels. An empty list gives the empty string and a single entry gives its label alone.
        for (int i = 0; i < list.size(); i++) {
            if (list.size() == 1) {
                return getPremissionName(list, 0);
            }
            list2.add(getPremissionName(list, i));
            //去除list2中[]符号
            String str = list2.toString();
            String str2 = str.substring(1, str.length() - 1);
            showMessage = str2.replace(",", "\n").trim();
        }
        return showMessage;
    }

    private String getPremissionName(LinkedList<String> list, int index) {
        String permissionName = "";
        // Branches match by substring in this order, so a CALL_PHONE permission hits its own
        // branch before the broader PHONE check; a permission matching no branch gives an empty
        // label.
        if (list.get(index).contains("LOCATION")) {
            permissionName = "位置信息";
        } else if (list.get(index).contains("EXTERNA")) {
            permissionName = "内存卡";
        } else if (list.get(index).contains("CALL_PHONE")) {
            permissionName = "拨打电话";
        } else if (list.get(index).contains("PHONE")) {
            permissionName = "手机信息";
        } else if (list.get(index).contains("CAMERA")) {
            permissionName = "照相机";
        } else if (list.get(index).contains("CONTACTS")) {
            permissionName = "手机联系人";
        } else if (list.get(index).contains("MICROPHONE")) {
            permissionName = "音频";
        } else if (list.get(index).contains("SMS")) {
            permissionName = "短信";
        } else if (list.get(index).contains("SENSORS")) {
            permissionName = "传感器";
        } else if (list.get(index).contains("RECORD_AUDIO")) {
            permissionName = "录音";
        }
        return permissionName;
    }

    /**
     * An existing view means the dialog is dismissed first; requesting through the fragment routes
     * the answer to this fragment's onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
     */
    private void requestPermissions(String... permissions) {
        if (rootView != null) {
            dismiss();
        }
        requestPermissions(permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * The static flag and the activity result are set before dismissing (also from onCreate, before
     * any view); the fragment must be attached for getActivity().
     */
    private void allPermissionsGranted() {
        isCheckSuccess = true;
        getActivity().setResult(PERMISSIONS_GRANTED);
        dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] resultCode) {
        // Results are stored even for other request codes so the recheck path can rebuild the
        // message later.
        resultPersmision = resultCode;
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(resultCode)) {
            isRequireCheck = true;
            allPermissionsGranted();
        } else {
            // Another request code or any denial keeps the dialog up, showing the refused groups
            // after a leading space.
            isRequireCheck = false;
            text_content.setText(" " + getFailPermission(resultCode));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //再次检查权限
            case 1112:
                // Passes when the permissions are now all held, or when isRequireCheck is still
                // true from its initial value or an earlier full grant.
                if (PermissionCheckUtils.checkPerisson(getActivity(), getPermissions()) || isRequireCheck) {
                    isRequireCheck = true;
                    allPermissionsGranted();
                } else {
                    isRequireCheck = false;
                    text_content.setText(" " + getFailPermission(resultPersmision));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only PERMISSION_DENIED counts as failure; an empty result array (an interrupted request) is
     * no grant.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }
}

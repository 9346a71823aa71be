/*
 * Exposes the change-password form as public views and as plain strings, along with the length
 * bounds for the new password. Each get*Password method reads the field's current text on every
 * call. isNonCompliance takes a length rather than a string, so callers pass, for example,
 * getNewPassword().length(). getPswLengthTips builds the matching hint from the same constants, so
 * the check and the message always agree.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.holder;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zendador.cloud.platform.strategy.core.R;

/** The change-password form: old, new and repeated password, and the length rule for the new one. */
public class DefaultUpdatePasswordViewHolder {
    public static final int LAYOUT_ID = R.layout.fragment_default_update_password;
    /**
     * Both bounds are inclusive: lengths 6 and 16 pass, while 5 and 17 fail.
     */
    public static final int PASSWORD_MIN_LENGTH = 6;
    public static final int PASSWORD_MAX_LENGTH = 16;

    public final EditText update_password_old_edit;
    public final EditText update_password_new_edit;
    public final EditText update_password_sure_edit;
    public final Button update_password_change_button;

    public DefaultUpdatePasswordViewHolder(View view) {
        update_password_old_edit = view.findViewById(R.id.update_password_old_edit);
        update_password_new_edit = view.findViewById(R.id.update_password_new_edit);
        update_password_sure_edit = view.findViewById(R.id.update_password_sure_edit);
        update_password_change_button = view.findViewById(R.id.update_password_change_button);
    }

    public String getOldPassword() {
        return update_password_old_edit.getText().toString();
    }

    public String getNewPassword() {
        return update_password_new_edit.getText().toString();
    }

    public String getSurePassword() {
        return update_password_sure_edit.getText().toString();
    }

    /**
     * Returns true when a password must be rejected. For example, 5 gives true, 6 gives false and
     * 17 gives true.
     */
    public boolean isNonCompliance(int length) {
        return length < PASSWORD_MIN_LENGTH || length > PASSWORD_MAX_LENGTH;
    }

    /** The tip resource formatted with the permitted minimum and maximum length. */
    public String getPswLengthTips(Resources resources, int resId) {
        // resId must be a format string that takes two integer arguments, in the order minimum and
        // then maximum.
        return resources.getString(resId, PASSWORD_MIN_LENGTH, PASSWORD_MAX_LENGTH);
    }
}

/*
 * Overlay dialog built as a plain view: it inflates a message-and-two-button layout into itself,
 * gets attached to a ViewGroup found by id in an Activity, and removes itself on dismiss. The
 * setters can be chained and called before or after show. Each button first runs its registered
 * listener, if there is one, and then dismisses. Dismissing detaches the view and drops both
 * listeners, so a reused instance needs its listeners set again before the next show.
 */
package com.zendador.cloud.platform.strategy.core.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.zendador.cloud.platform.strategy.core.R;

public class FakeDialog extends FrameLayout {

    /**
     * Any of these references may be null if the layout lacks that id, which is why every setter
     * checks for null before using it.
     */
    private TextView messageTextView;
    private Button positiveButton;
    private Button negativeButton;

    /**
     * Kept apart from the button click handlers, so they can be swapped at any time; each handler
     * reads the current value when clicked.
     */
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;

    public FakeDialog(Context context) {
        super(context);
        init(context);
    }

    public FakeDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FakeDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with this view as parent but attachToRoot false, so the root gets FrameLayout
        // layout params; it is then added explicitly.
        View rootView = inflater.inflate(R.layout.fake_dialog, this, false);
        this.addView(rootView);

        this.messageTextView = rootView.findViewById(R.id.tv_message);
        this.positiveButton = rootView.findViewById(R.id.bt_confirm);
        this.negativeButton = rootView.findViewById(R.id.bt_cancel);

        bindButtons();
    }

    /**
     * Installs one click handler per button. Calling it again replaces the previous handlers
     * rather than stacking them.
     */
    private void bindButtons() {
        if(this.positiveButton != null)
            this.positiveButton.setOnClickListener((view) -> {
                if(this.positiveListener != null)
                    this.positiveListener.onClick(view);
                // Dismiss runs after the listener, so the listener still sees the dialog attached.
                this.dismiss();
            });

        if(this.negativeButton != null)
            this.negativeButton.setOnClickListener((view) -> {
                if(this.negativeListener != null)
                    this.negativeListener.onClick(view);
                this.dismiss();
            });
    }

    public FakeDialog setMessage(@StringRes int resId){
        if(this.messageTextView != null)
            this.messageTextView.setText(resId);
        return this;
    }

    public FakeDialog setMessage(String text){
        if(this.messageTextView != null)
            this.messageTextView.setText(text);
        return this;
    }

    public FakeDialog setPositiveText(@StringRes int resId){
        if(this.positiveButton != null) {
            this.positiveButton.setText(resId);
            if (resId != 0)
                this.positiveButton.setVisibility(View.VISIBLE);
            else this.positiveButton.setVisibility(View.GONE);
        }
        return this;
    }

    public FakeDialog setPositiveText(String text){
        if(this.positiveButton != null) {
            this.positiveButton.setText(text);
            // Null or "" hides the button with GONE; any other text shows it.
            if (text != null && !text.isEmpty())
                this.positiveButton.setVisibility(View.VISIBLE);
            else this.positiveButton.setVisibility(View.GONE);
        }
        return this;
    }

    public FakeDialog setPositiveListener(OnClickListener listener){
        this.positiveListener = listener;
        return this;
    }

    public FakeDialog setNegativeText(@StringRes int resId){
        if(this.negativeButton != null) {
            this.negativeButton.setText(resId);
            if (resId != 0)
                this.negativeButton.setVisibility(View.VISIBLE);
            else this.negativeButton.setVisibility(View.GONE);
        }
        return this;
    }

    public FakeDialog setNegativeText(String text){
        if(this.negativeButton != null) {
            this.negativeButton.setText(text);
            if (text != null && !text.isEmpty())
                this.negativeButton.setVisibility(View.VISIBLE);
            else this.negativeButton.setVisibility(View.GONE);
        }
        return this;
    }

    public FakeDialog setNegativeListener(OnClickListener listener){
        this.negativeListener = listener;
        return this;
    }

    public void show(Activity activity, @IdRes int container) {
        View view = activity.findViewById(container);
        if(view instanceof ViewGroup){
            // Handlers are bound again here because an earlier dismiss cleared them through
            // destroy.
            this.bindButtons();
            ((ViewGroup) view).addView(this);
        }
    }

    public void dismiss() {
        ViewParent parent = this.getParent();
        // Only an attached view is removed and cleaned up, so a second dismiss call does nothing.
        if(parent != null) {
            ((ViewGroup) parent).removeView(this);
            this.destroy();
        }
    }

    /**
     * Clears both button handlers and both listeners. After this, clicks do nothing until show
     * binds the handlers again.
     */
    protected void destroy(){
        this.positiveButton.setOnClickListener(null);
        this.negativeButton.setOnClickListener(null);

        this.positiveListener = null;
        this.negativeListener = null;
    }

}

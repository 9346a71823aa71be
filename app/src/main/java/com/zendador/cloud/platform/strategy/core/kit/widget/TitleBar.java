/*
 * Builds its three parts in code: a navigation TextView, a weighted vertical title block and a row
 * of action views. Each action view is created from an Action object, tagged with it so
 * getViewByAction can find the view later, and its clicks go to performAction. A stored action
 * text color is applied to existing text actions and to any added later, and setImmersive adds
 * status-bar padding at the top.
 */
package com.zendador.cloud.platform.strategy.core.kit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Title bar: a navigation button on the left, title and subtitle in the middle and a row of
 * actions (image or text) on the right.
 */
public class TitleBar extends LinearLayout {

    /** Gravity values for setTitleGravity. */
    public interface TitleGravity {
        int CENTER = Gravity.CENTER;
    }

    /** One button of the action row. */
    public interface Action {
        String getText();

        /**
         * A nonzero value makes addAction build an image view; 0 makes it build a text view from
         * getText.
         */
        int getDrawable();

        void performAction(View view);
    }

    /**
     * Image-only action. getText is null and unused, because a nonzero drawable wins in addAction;
     * passing 0 would instead give an empty text view.
     */
    public abstract static class ImageAction implements Action {
        private final int drawable;

        public ImageAction(int drawable) {
            this.drawable = drawable;
        }

        @Override
        public int getDrawable() {
            return drawable;
        }

        @Override
        public String getText() {
            return null;
        }
    }

    /**
     * Text-only action; getDrawable is fixed at 0, so addAction always builds a text view.
     */
    public abstract static class TextAction implements Action {
        private final String text;

        public TextAction(String text) {
            this.text = text;
        }

        @Override
        public int getDrawable() {
            return 0;
        }

        @Override
        public String getText() {
            return text;
        }
    }

    private final TextView navigationView;
    private final LinearLayout titleLayout;
    private final TextView titleView;
    private final TextView subTitleView;
    private final LinearLayout actionLayout;
    /**
     * Null until setActionTextColor is called; while it is null, new text actions keep the default
     * TextView color.
     */
    private Integer actionTextColor;
    /**
     * 8 dp in pixels. It is the side padding of the navigation view and of every action, and half
     * of it is the gap between the navigation icon and its text.
     */
    private final int padding;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        padding = dp(8);
        setMinimumHeight(dp(48));

        navigationView = new TextView(context);
        navigationView.setGravity(Gravity.CENTER_VERTICAL);
        navigationView.setPadding(padding, 0, padding, 0);
        navigationView.setCompoundDrawablePadding(padding / 2);
        navigationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(navigationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(VERTICAL);
        titleLayout.setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subTitleView.setVisibility(GONE);
        titleLayout.addView(titleView);
        titleLayout.addView(subTitleView);
        // Width 0 with weight 1 gives the title block whatever the navigation view and action row
        // leave, so a long title ends in an ellipsis instead of pushing the actions out.
        addView(titleLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        actionLayout = new LinearLayout(context);
        actionLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(actionLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setImmersive(boolean immersive) {
        int statusBarHeight = 0;
        if (immersive) {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // The platform's status_bar_height dimension is looked up by name; if it is missing,
            // the id is 0 and no padding is added.
            statusBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        }
        // Only the top padding changes; calling with false sets it to 0, which replaces any top
        // padding from the layout.
        setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
    }

    public void setNavigationIcon(int resId) {
        Drawable drawable = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        navigationView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setNavigationText(int resId) {
        navigationView.setText(resId);
    }

    public void setNavigationTextColor(int color) {
        navigationView.setTextColor(color);
    }

    public void setNavigationClickListener(OnClickListener listener) {
        navigationView.setOnClickListener(listener);
    }

    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setSubTitleColor(int color) {
        subTitleView.setTextColor(color);
    }

    /** Places the title, e.g. Gravity.LEFT | Gravity.CENTER_VERTICAL or TitleGravity.CENTER. */
    public void setTitleGravity(int gravity) {
        // The same gravity goes to the block and to both text views, so it places the lines within
        // the block and the text within each line.
        titleLayout.setGravity(gravity);
        titleView.setGravity(gravity);
        subTitleView.setGravity(gravity);
    }

    public void setActionTextColor(int color) {
        actionTextColor = color;
        // Image actions are ImageViews and are skipped; the color is also stored for text actions
        // added later.
        for (int i = 0; i < actionLayout.getChildCount(); i++) {
            View child = actionLayout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
    }

    /** Adds the action at the end of the row and returns its view. */
    public View addAction(Action action) {
        View view;
        // The drawable takes precedence, so an action with both an image and text shows only the
        // image.
        if (action.getDrawable() != 0) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(action.getDrawable());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view = imageView;
        } else {
            TextView textView = new TextView(getContext());
            textView.setText(action.getText());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Text actions added after setActionTextColor get the stored color here; earlier ones
            // got it from the recolor loop.
            if (actionTextColor != null) {
                textView.setTextColor(actionTextColor);
            }
            view = textView;
        }
        view.setPadding(padding, 0, padding, 0);
        // The tag is the action itself, which getViewByAction uses to find this view again.
        view.setTag(action);
        view.setOnClickListener(action::performAction);
        actionLayout.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public View getViewByAction(Action action) {
        // findViewWithTag compares tags with equals, so this returns null for an action that was
        // never added or was cleared by removeAllActions.
        return actionLayout.findViewWithTag(action);
    }

    public void removeAllActions() {
        actionLayout.removeAllViews();
    }

    private int dp(int value) {
        // Rounds to the nearest pixel, e.g. 8 dp at density 2.625 gives 21.5, which the cast
        // truncates to 21.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}

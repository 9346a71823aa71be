/*
 * Shows a title bar that switches between a reading state (progress bar and status text), a
 * complete state (icon and status text) and a title-only state in which both are hidden. Every
 * public method forwards to a ViewHolder that holds the inflated children and toggles the two
 * sub-layouts. Each of these calls leaves at most one sub-layout visible. Each child lookup is
 * null-checked, so a layout without one of these ids still works and that part is skipped.
 */
package com.privobex.fawjf.ids.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.privobex.fawjf.ids.R;

public class OneKeyDiagnoseTitleView extends RelativeLayout {

    /**
     * Filled in by initView. getViewHolder runs initView again while this is null, so callers
     * should go through getViewHolder rather than read the field.
     */
    protected ViewHolder viewHolder;

    public OneKeyDiagnoseTitleView(Context context) {
        this(context, null);
    }

    public OneKeyDiagnoseTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    protected void initView(Context context) {
        // Attaching to this view makes the inflated children its descendants, so the holder can
        // find them with findViewById on this view.
        LayoutInflater.from(context).inflate(R.layout.widget_one_key_diagnose_title_view, this, true);
        viewHolder = new ViewHolder(this);
    }

    public ViewHolder getViewHolder() {
        if (viewHolder == null) {
            initView(getContext());
        }
        return viewHolder;
    }

    /**
     * Null text makes the holder fall back to the default reading string.
     */
    public void reading() {
        getViewHolder().reading(null);
    }

    public void reading(CharSequence text) {
        getViewHolder().reading(text);
    }

    public void onlyTitle() {
        getViewHolder().onlyTitle();
    }

    /**
     * true only switches to the complete layout and keeps the text and icon it already shows.
     * false resets both, because null text and icon 0 select the default complete string and the
     * green checked drawable.
     */
    public void complete(boolean isDefaultComplete) {
        if (isDefaultComplete) {
            getViewHolder().complete();
        } else {
            getViewHolder().complete(null, 0);
        }
    }

    public void complete(CharSequence text, @DrawableRes int icon) {
        getViewHolder().complete(text, icon);
    }

    /**
     * The listener is not attached to this view. It is stored in the holder and fires only when
     * the re-read button is tapped, with that button passed as the view.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener onClickListener) {
        getViewHolder().setOnClickListener(onClickListener);
    }

    protected static class ViewHolder implements View.OnClickListener {
        public TextView title;
        public TextView readingTv;
        public Button reRead;
        public ImageView completeIv;
        public TextView completeTv;
        private RelativeLayout readingLayout;
        private ProgressBar progress;
        private RelativeLayout completeLayout;

        private OnClickListener listener;

        /**
         * reRead is bound to the btn_complete id. The holder registers itself as its click
         * listener, so clicks can be forwarded to a listener that is set later.
         */
        public ViewHolder(View root) {
            title = root.findViewById(R.id.tv_title);
            readingTv = root.findViewById(R.id.tv_reading);
            reRead = root.findViewById(R.id.btn_complete);
            completeIv = root.findViewById(R.id.iv_complete);
            completeTv = root.findViewById(R.id.tv_complete);

            readingLayout = root.findViewById(R.id.rl_reading);
            progress = root.findViewById(R.id.pb_reading);
            completeLayout = root.findViewById(R.id.rl_complete);

            if (reRead != null) {
                reRead.setOnClickListener(this);
            }
        }

        /**
         * Text and progress bar are updated only when the reading layout exists. The complete
         * layout is hidden either way.
         */
        public void reading(CharSequence text) {
            if (readingLayout != null) {
                readingText(text);
                if (progress != null) {
                    progress.setVisibility(View.VISIBLE);
                }
                readingLayout.setVisibility(VISIBLE);
            }
            if (completeLayout != null) {
                completeLayout.setVisibility(GONE);
            }
        }

        /**
         * Sets text and icon before showing the complete layout, then hides the reading layout
         * together with its progress bar.
         */
        public void complete(CharSequence text, @DrawableRes int icon) {
            if (completeLayout != null) {
                completeText(text);
                completeImage(icon);
                completeLayout.setVisibility(View.VISIBLE);
            }
            if (readingLayout != null) {
                readingLayout.setVisibility(GONE);
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Unlike the two-argument overload, this leaves the completion text and icon untouched.
         */
        public void complete() {
            if (readingLayout != null) {
                readingLayout.setVisibility(GONE);
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
            }
            if (completeLayout != null) {
                completeLayout.setVisibility(VISIBLE);
            }
        }

        public void titleText(CharSequence text) {
            if (title != null) {
                title.setText(text);
            }
        }

        /**
         * Null or empty text selects the default reading string, so passing "" also restores the
         * default.
         */
        public void readingText(CharSequence text) {
            if (readingTv != null) {
                readingTv.setText(TextUtils.isEmpty(text) ? readingTv.getContext().getString(R.string.diagnosis_one_key_dtc_reading) : text);
            }
        }

        public void completeImage(@DrawableRes int icon) {
            if (completeIv != null) {
                // An icon of 0 maps to the green checked drawable. Any other value is used as a
                // drawable resource id.
                completeIv.setBackgroundResource(icon == 0 ? R.drawable.icon_green_checked : icon);
            }
        }

        public void completeText(CharSequence text) {
            if (completeTv != null) {
                completeTv.setText(TextUtils.isEmpty(text) ? completeTv.getContext().getString(R.string.diagnosis_one_key_dtc_complete) : text);
            }
        }

        /**
         * Hides the progress bar and both sub-layouts, leaving only the title visible.
         */
        public void onlyTitle() {
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            if (readingLayout != null) {
                readingLayout.setVisibility(View.GONE);
            }
            if (completeLayout != null) {
                completeLayout.setVisibility(View.GONE);
            }
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            listener = onClickListener;
        }

        /**
         * Forwards a re-read button click to the stored listener. Taps made before a listener is
         * set are dropped.
         */
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }
}

/*
 * Row of buttons generated from ButtonConfig entries inside an inflated container. addButtonView
 * creates one styled button per entry and appends it both to the container and to the buttons
 * list. setOnButtonClickListener then applies one listener to every button in that list, so it
 * must be called after addButtonView. clear empties both the container and the list.
 */
package com.zendador.cloud.platform.strategy.core.widget.dialog.notification;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.notification.ButtonConfig;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.kit.common.autosize.utils.AutoSizeUtils;

import java.util.ArrayList;
import java.util.List;

public class ButtonView extends LinearLayout {
    /**
     * Tracks the generated buttons. It can differ from the container's children if it is replaced
     * through setButtons.
     */
    protected List<Button> buttons=new ArrayList<>();
    protected LinearLayout container;
    protected OnButtonClickListener listener;
    public ButtonView(Context context) {
        super(context);
        init(context);
    }

    public ButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        inflate(context,R.layout.layout_button_view,this);
        container = (LinearLayout) findViewById(R.id.ll_btn_container);
    }

    public List<Button> getButtons() {
        return buttons;
    }

    /**
     * A null list is ignored and the current one is kept.
     */
    public ButtonView setButtons(List<Button> buttons) {
        if (buttons != null) {
            this.buttons = buttons;
        }
        return this;
    }

    /**
     * Appends to whatever buttons already exist; call clear first to replace them.
     */
    public ButtonView addButtonView(List<ButtonConfig> data){

        int size = data == null ? 0 : data.size();
        if (size > 0) {
           Context context = getContext();
            int margin = AutoSizeUtils.dp2px(context, 4f);
            int marginV = AutoSizeUtils.dp2px(context, 2f);
            int size_40 = AutoSizeUtils.dp2px(context, 40f);
            for (ButtonConfig datum : data) {
                Button appCompatButton = new Button(context);
                // The ButtonConfig is stored on the view, so a shared click listener can tell
                // which entry was pressed.
                appCompatButton.setTag(R.id.btn_data,datum);
                appCompatButton.setBackgroundResource(R.drawable.bg_btn);
                LinearLayout.LayoutParams layoutParams = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                appCompatButton.setPadding(0, 0, 0, 0);
                layoutParams.setMargins(margin,marginV,margin,marginV);
                // With two or more buttons, each gets weight 1 so they share the row; a single
                // button keeps its wrap-content width.
                if (size != 1) {
                    layoutParams.weight = 1;
                }
                // Every button is a fixed 40 dp tall, with 4 dp side margins and 2 dp top and
                // bottom margins.
                layoutParams.height = size_40;
                appCompatButton.setText(datum.name);
                appCompatButton.setTextColor(Color.WHITE);
                appCompatButton.setLayoutParams(layoutParams);
                container.addView(appCompatButton);
                buttons.add(appCompatButton);
            }
        }
        return this;
    }

    /**
     * Only buttons already in the list get the listener; buttons added afterwards have none.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        if(buttons.size() > 0){
            for (Button button : buttons) {
                button.setOnClickListener(listener);
            }
        }
    }

    public void clear(){
        if(container != null){
            container.removeAllViews();
        }
        buttons.clear();
    }
    /**
     * A named subtype of View.OnClickListener, so callers can pass it straight to
     * Button.setOnClickListener.
     */
    public static interface OnButtonClickListener extends View.OnClickListener {
        @Override
        public void onClick(View view);
    }
}

/*
 * Builds a vertical form from FormItemConfig entries and reads back what the user entered.
 * addFormView appends one row per entry to the inflated container and picks the widget by style: 1
 * for a titled text field, 2 for a titled drop-down, 4 for an image loaded from the entry's value;
 * any other style adds nothing. Each input widget carries its config entry as a view tag and is
 * also kept in a list. getCallbackData walks those lists to map each entry's id to the entered or
 * selected value. clear removes the rows and empties the lists, so the next addFormView starts
 * fresh.
 */
package com.zendador.cloud.platform.strategy.core.widget.dialog.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.notification.FormItemConfig;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.kit.common.adapters.SimpleSpinnerAdapter;
import com.zendador.cloud.platform.strategy.core.kit.common.autosize.utils.AutoSizeUtils;
import com.zendador.cloud.platform.strategy.core.kit.widget.CompatSpinner;
import com.zendador.cloud.platform.strategy.core.kit.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormView extends LinearLayout{
    public NestedScrollView scrollView;
    /**
     * Kept in the order rows were added; getCallbackData reads these lists, not the view tree.
     */
    public List<EditText> editTexts=new ArrayList<>();
    public List<CompatSpinner> spinners=new ArrayList<>();
    public LinearLayout container;
    public FormView(Context context) {
        super(context);
        init(context);
    }

    public FormView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FormView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        inflate(context,R.layout.layout_form_view,this);
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view_form_view);
        container = (LinearLayout) findViewById(R.id.container_form_view);
    }
    /**
     * Appends to any existing rows; a null or empty list returns without changes.
     */
    public void addFormView(List<FormItemConfig> data){
        if (data == null || data.size() == 0) return ;
        // These pixel sizes are computed only on the first row that needs them and reused for the
        // rest of this call.
        Integer dp_130 = null;
        Integer dp_70 = null;
        // One params object is shared by every style-2 row, so all of them get the same horizontal
        // centering and 10 dp side and bottom margins.
        LinearLayout.LayoutParams baseParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        baseParams.gravity = Gravity.CENTER_HORIZONTAL;
        Context context = getContext();
        int margin = AutoSizeUtils.dp2px(context, 10f);
        baseParams.bottomMargin=margin;
        baseParams.leftMargin=margin;
        baseParams.rightMargin=margin;
        RequestManager with = null;
        for (FormItemConfig datum : data) {
            // Text-field row: full width, with the title on the left and a 130 dp field on the
            // right.
            if (datum.style == 1) {
                LinearLayout linearLayout = new LinearLayout(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = margin;
                layoutParams.leftMargin = margin;
                layoutParams.rightMargin = margin;
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setOrientation(HORIZONTAL);
                // ---------------------------------左
                LinearLayout leftLinearLayout = new LinearLayout(context);
                // Width 0 with weight 1 lets the title area take all the width the fixed-width
                // field leaves over.
                LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                leftParams.weight = 1;
                leftLinearLayout.setLayoutParams(leftParams);
                leftLinearLayout.setOrientation(HORIZONTAL);
                TextView titleTextView = new TextView(context);
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                titleParams.gravity = Gravity.CENTER;
                titleTextView.setLayoutParams(titleParams);
                titleTextView.setText(datum.title);
                leftLinearLayout.addView(titleTextView);
                // --------------------------------右
                EditText editText = new EditText(context);
                LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                if (dp_130 == null) {
                    dp_130 = AutoSizeUtils.dp2px(context, 130);
                }
                params.width = dp_130;
                editText.setBackgroundResource(R.drawable.bg_edit_text);
                editText.setLayoutParams(params);
                // Only a non-empty value prefills the field; otherwise it starts blank.
                if (datum.value != null && !datum.value.isEmpty()) {
                    editText.setText(datum.value);
                }
                // The tag links the field back to its entry, so getCallbackData can find the id to
                // report it under.
                editText.setTag(R.id.edit_text_id, datum);

                linearLayout.addView(leftLinearLayout);
                linearLayout.addView(editText);
                editTexts.add(editText);
                // 将关联好的view组装完毕，添加到容器中
                container.addView(linearLayout);
            } else   if (datum.style == 2) {
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setLayoutParams(baseParams);
                linearLayout.setOrientation(HORIZONTAL);
                TextView titleTextView=new TextView(context);
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                titleParams.rightMargin=margin;
                titleTextView.setLayoutParams(titleParams);
                titleTextView.setText(datum.title);
                if (dp_70 == null) {
                    dp_70 = AutoSizeUtils.dp2px(context, 70);
                }
                CompatSpinner compatSpinner = new CompatSpinner(context);
                compatSpinner.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                compatSpinner.setMinimumWidth(dp_70);
                compatSpinner.setTag(R.id.spinner_id,datum);
                SimpleSpinnerAdapter<FormItemConfig.OptionsBean> spinnerAdapter = new SimpleSpinnerAdapter<FormItemConfig.OptionsBean>(getContext()){
                    @Override
                    protected String getItemContent(FormItemConfig.OptionsBean optionsBean) {
                        return optionsBean.name;
                    }
                };
                compatSpinner.setAdapter(spinnerAdapter);
                // Entries come from datum.options. getCallbackData reports a selection only when
                // it is an OptionsBean.
                spinnerAdapter.setList(datum.options);

                linearLayout.addView(titleTextView);
                linearLayout.addView(compatSpinner);
                compatSpinner.setDropDownWidth(dp_70);
                spinners.add(compatSpinner);
                container.addView(linearLayout);
            } else if (datum.style == 4) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                imageView.setTag(R.id.image_view_id,datum);
                // Glide's RequestManager is fetched once and reused for every image row in this
                // call.
                if (with == null) {
                    with = Glide.with(context);
                }
                // Image row: the entry's value is handed to Glide as the image source, and the
                // entry is kept on the tag.
                with.load(datum.value).into(imageView);
                // 添加到容器中
                container.addView(imageView);
            }
        }

    }

    /**
     * Text fields are read first, then spinners, so if a field and a spinner share an id the
     * spinner's value wins; between two fields with the same id, the later one wins. Field text is
     * trimmed, so "  42 " becomes "42". A spinner whose selected item is not an OptionsBean, such
     * as one with no selection, adds no entry. With no inputs, the map is empty.
     */
    public Map<String,String> getCallbackData(){
        Map<String,String> map=new HashMap<>();
        int editTextSize = editTexts.size();
        if (editTextSize > 0) {
            for (int i = 0; i < editTextSize; i++) {
                EditText editText = editTexts.get(i);
                if (editText != null) {
                    Object tag = editText.getTag(R.id.edit_text_id);
                    if (tag instanceof FormItemConfig) {
                        FormItemConfig formItemConfig=(FormItemConfig) tag;
                        map.put(formItemConfig.id,editText.getText().toString().trim());
                    }
                }
            }
        }
        int spinnerSize = spinners.size();
        if (spinnerSize > 0) {
            for (int i = 0; i < spinnerSize; i++) {
                CompatSpinner spinner = spinners.get(i);
                if (spinner != null) {
                    Object spinnerTag = spinner.getTag(R.id.spinner_id);
                    if (spinnerTag instanceof FormItemConfig) {
                        FormItemConfig formItemConfig=(FormItemConfig) spinnerTag;
                        Object selectedItem = spinner.getSelectedItem();
                        if (selectedItem instanceof FormItemConfig.OptionsBean) {
                            FormItemConfig.OptionsBean optionsBean = (FormItemConfig.OptionsBean) selectedItem;
                            map.put(formItemConfig.id,optionsBean.value);
                        }
                    }
                }
            }
        }

        return map;
    }

    /**
     * Resets everything addFormView built, so the form can be filled from another config.
     */
    public void clear(){
        container.removeAllViews();
        editTexts.clear();
        spinners.clear();
    }
}

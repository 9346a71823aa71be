/*
 * Notification panel that is attached into an Activity's ViewGroup and configured from a
 * DialogConfig. setConfig picks colours by style, sets the countdown length, fills the table
 * adapter, and appends form rows and buttons into FormView and ButtonView. show and dismiss add
 * and remove the panel and track mShowing; dismiss also clears the appended content, so the next
 * setConfig starts empty. startCountdown runs an RxJava tick stream on the main thread that
 * updates the timer label and calls the consumer when time runs out. It must be called after
 * setConfig, which sets countdownTime.
 */
package com.zendador.cloud.platform.strategy.core.widget.dialog.notification;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.notification.ButtonConfig;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.notification.DialogConfig;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.tools.FormatHelper;
import com.zendador.cloud.platform.strategy.core.tools.GsonHelper;
import com.zendador.cloud.platform.strategy.core.ui.adapters.DynamicTestParamsAdapter;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NotificationDialog extends FrameLayout {
  public   DynamicTestParamsAdapter mAdapter;
  public   ButtonView buttonView;
  public   FormView formView;
  public   RecyclerView recyclerView;
  public   TextView timer;
  public   TextView message;
  public LinearLayout container;
  public   ProgressBar progressBar;
  /**
   * Colours read once in init; setConfig uses each one as either a font or a background colour.
   */
  protected int bg000;
  protected int bgFFF;
  protected int bgRed;
  public  Disposable disposable;
  /**
   * Zero means no countdown, and startCountdown then does nothing.
   */
  public int countdownTime =0;
  /**
   * Milliseconds between ticks, and also the amount subtracted from countdownTime per tick.
   */
  public int period = 1000;
  public boolean mShowing=false;
  public  DialogConfig mDialogConfig;
  public NotificationDialog(@NonNull Context context) {
    super(context);
    init(context);
  }

  public NotificationDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public NotificationDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  protected void init(Context context){
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.dialog_notification_layout,this,false);
    addView(view);
    recyclerView = (RecyclerView) findViewById(R.id.recycler_view_notification);
    recyclerView.setLayoutManager(new LinearLayoutManager(context));

    message = (TextView) findViewById(R.id.tv_message_notification);
    timer = (TextView) findViewById(R.id.tv_timer);
    formView = (FormView) findViewById(R.id.form_view);
    buttonView = (ButtonView) findViewById(R.id.button_view);
    progressBar = (ProgressBar) findViewById(R.id.progress_bar_loading);
    container = (LinearLayout) findViewById(R.id.dialog_container);

    mAdapter=new DynamicTestParamsAdapter(context);

    Resources resources = context.getResources();
    bg000 = resources.getColor(R.color.backgroundColor000000);
    bgFFF = resources.getColor(R.color.backgroundColorFFFFFF);
    bgRed = resources.getColor(R.color.text_red);

  }



  public void setMessage(String value){
    message.setText(value);
  }
  /**
   * Colours: style 2 gives bgFFF text on bgRed. Style 1, any other value and null all give bg000
   * text on bgFFF, and style 1 also shows the progress bar.
   */
  public void setConfig(DialogConfig data,ButtonView.OnButtonClickListener listener){
    mDialogConfig = data;

    if (data.style != null){
      if (data.style == 2) {
        setColor(bgFFF,bgRed);
      }else {
        // 进度条样式
        if (data.style == 1) {
          progressBar.setVisibility(View.VISIBLE);
        }
        setColor(bg000,bgFFF);
      }
    }else {
      setColor(bg000,bgFFF);
    }
    // The countdown is armed only for a non-background timer with a positive value. Otherwise
    // countdownTime is reset to 0, so a value from an earlier config is not reused.
    if (data.timer != null && !data.timer.background && data.timer.value != null && data.timer.value>0){
      countdownTime =data.timer.value;
      timer.setText("");
      timer.setVisibility(View.VISIBLE);
    }else {
      countdownTime =0;
      timer.setVisibility(View.GONE);
    }
    if (data.table != null && data.table.size() > 0) {
      /**  设置tableView */
      mAdapter.setDataList(data.table);
      setRecyclerView(mAdapter);
      recyclerView.setVisibility(View.VISIBLE);
    } else {
      // An empty list replaces the previous table, so old rows are not kept while the list is
      // hidden.
      mAdapter.setDataList(new ArrayList<>());
      setRecyclerView(mAdapter);
      recyclerView.setVisibility(View.GONE);
    }
    if (data.form != null && data.form.size() > 0) {
      // Appends to FormView; earlier rows stay unless clear ran, as it does on dismiss.
      formView.addFormView(data.form);
      formView.setVisibility(View.VISIBLE);
    } else {
      formView.setVisibility(View.GONE);
    }

    if (data.buttons != null && data.buttons.size() > 0) {
      addButton(data.buttons,listener);
    }else {
      buttonView.setVisibility(View.GONE);
    }
  }

  public void addButton(List<ButtonConfig> buttons,ButtonView.OnButtonClickListener buttonToBeClickListener){
    buttonView.addButtonView(buttons).setOnButtonClickListener(buttonToBeClickListener);
    /**  设置按钮 */
    buttonView.setVisibility(View.VISIBLE);
  }
  /**
   * Requires setConfig first, since it reads mDialogConfig. Returns "" when there is no form;
   * otherwise returns the form's id-to-value map as JSON.
   */
  public String getDataJson(){
    if (mDialogConfig.form == null || mDialogConfig.form.size() <= 0) {
      return "";
    }else {
      Map<String, String> callbackData = formView.getCallbackData();
      return GsonHelper.toJson(callbackData);
    }
  }

  public void setRecyclerView(DynamicTestParamsAdapter adapter){
    mAdapter=adapter;
    recyclerView.setAdapter(mAdapter);
  }
  public void setColor(@ColorInt int fontColor, @ColorInt int backgroundColor){
    timer.setTextColor(fontColor);
    message.setTextColor(fontColor);

    timer.setBackgroundColor(backgroundColor);
    message.setBackgroundColor(backgroundColor);
    container.setBackgroundColor(backgroundColor);
    // The table adapter gets the same colour pair, so its rows match the panel.
    mAdapter.setColor(fontColor,backgroundColor);

  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return true;
  }

  public void setButtonClickListener(ButtonView.OnButtonClickListener listener){
    buttonView.setOnButtonClickListener(listener);
  }

  public boolean isShowing() {
    return mShowing;
  }
  /**
   * Leaves the message text and colours as they are; only the appended content and the timer,
   * progress and table views are reset.
   */
  public void clear(){
    if(buttonView != null){
      buttonView.clear();
    }
    if (formView != null) {
      formView.clear();
    }

    mAdapter.setDataList(new ArrayList<>());
    timer.setVisibility(View.GONE);
    progressBar.setVisibility(View.GONE);
    recyclerView.setVisibility(View.GONE);
  }
  public void show(Activity activity, @IdRes int container) {
    View view = activity.findViewById(container);
    if(view instanceof ViewGroup){
      ((ViewGroup) view).addView(this);
      mShowing = true;
    }
  }
  public void dismiss() {
    ViewParent parent = this.getParent();
    if(parent != null) {
      ((ViewGroup) parent).removeView(this);
      mShowing = false;
      /**  移除之后把子View清空掉 */
      clear();
    }
  }

  /**
   * CompositeDisposable.remove also disposes the subscription, which stops the ticks. With a null
   * composite, nothing is stopped.
   */
  public void stopCountdown(CompositeDisposable compositeDisposable){
    if (disposable != null &&compositeDisposable != null) {
      compositeDisposable.remove(disposable);
    }
  }

  public void startCountdown(CompositeDisposable compositeDisposable,CountdownConsumer consumer){
    if (countdownTime != 0) {
      // Example with countdownTime 5000: ticks 0 to 4 show 5 down to 1, tick 5 shows 0 and calls
      // accept, and from tick 6 on the remaining time is -1000 or less, so the filter drops the
      // rest of the range.
      disposable = Flowable.intervalRange(0, countdownTime, 0, period, TimeUnit.MILLISECONDS)
              .observeOn(AndroidSchedulers.mainThread())
              .filter(aLong -> countdownTime -(aLong * period) > -period)
              .doOnNext(aLong -> {
                // Remaining milliseconds divided by 1000 with integer truncation; for example,
                // 2500 becomes 2 before FormatHelper.time formats it.
                long time= (countdownTime -(aLong * period))/1000;
                timer.setText(String.format("倒计时：%s", FormatHelper.time(time)));
              })
              .doOnNext(aLong -> {
                // Remaining time falls by one period per tick, so at most one tick lands between
                // -period and zero. accept therefore runs at most once per countdown.
                if (countdownTime -(aLong * period)<=0) {
                  consumer.accept();
                }
              })
              .subscribe();
      // Without a composite, the subscription is kept only in the disposable field.
      if (compositeDisposable != null) {
        compositeDisposable.add(disposable);
      }
    }
  }

  public  interface CountdownConsumer{
    void  accept();
  }


}

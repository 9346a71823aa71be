/*
 * Manages one view placed directly in the system window through WindowManager. A subclass inflates
 * its layout with inflate(), and show() then adds it to the window once. Later show, hide and gone
 * calls only change its visibility until remove() detaches it. The four mode constants choose
 * between full-screen and wrap-content layout parameters, and between touchable and not touchable,
 * from FloatWindowParamManager. Main-thread work goes through a lazily created main-looper
 * Handler, whose pending callbacks remove() clears.
 */
package com.privobex.fawjf.ids.widget.floatView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.privobex.fawjf.ids.utils.CommonUtils;

public abstract class AbsBaseFloatView {
    /**
     * The mode values are 1, 2, 3 and 4 (1 << 1 is 2), matching the numbering in getLayoutParam's
     * doc.
     */
    protected static final int FULLSCREEN_TOUCHABLE = 1;
    public static final String TAG = "FloatView";
    protected static final int FULLSCREEN_NOT_TOUCHABLE = 1 << 1;
    protected static final int WRAP_CONTENT_TOUCHABLE = 3;
    protected static final int WRAP_CONTENT_NOT_TOUCHABLE = 4;
    protected Context mContext;
    protected WindowManager mWindowManager;

    protected int mGravity = Gravity.CENTER;//显示的位置
    /**
     * Pixel offsets copied into LayoutParams.x and y when the view is added, relative to mGravity.
     */
    protected int mAddX = 0, mAddY = 0;
    /*** 显示模式*/
    protected int mViewMode = WRAP_CONTENT_NOT_TOUCHABLE;
    /*** 添加到window中的view*/
    protected View mInflate;
    /*** 是否已经 addView 到 window */
    private boolean mAdded;
    /**
     * 隐藏模式 true:隐藏是invisible，false:隐藏是gone
     */
    private boolean mInvisibleNeed = false;
    /**
     * When true, getLayoutParam clears FLAG_NOT_FOCUSABLE so the floating window can take input
     * focus.
     */
    private boolean mRequestFocus = false;
    protected WindowManager.LayoutParams mLayoutParams;
    protected Handler mHandler;

    public AbsBaseFloatView(Context context) {
        mContext = CommonUtils.getAppContext(context);
        // create runs inside this constructor, before any subclass constructor body or subclass
        // field initializer.
        create(mContext);
    }

    public void setInvisibleNeed(boolean invisibleNeed) {
        mInvisibleNeed = invisibleNeed;
    }

    public void requestFocus(boolean request){
        mRequestFocus = request;
    }

    @CallSuper
    public void create(Context context) {
        if (context != null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
    }

    /**
     * 只是重新 addView，数据要根据业务逻辑自己处理
     * @return 用于链式调用
     */
    @CallSuper
    public synchronized AbsBaseFloatView show() {
        // A subclass must call inflate() before the first show(), or this throws.
        if (mInflate == null) {
            throw new IllegalStateException("FloatView can not be null");
        }
        // Once added, later calls only make the view visible again and reuse the existing layout
        // params.
        if (mAdded) {
            mInflate.setVisibility(View.VISIBLE);
            return this;
        }
        getLayoutParam(mViewMode);
        mInflate.setVisibility(View.VISIBLE);
        try {
            mLayoutParams.x = mAddX;
            mLayoutParams.y = mAddY;
            mWindowManager.addView(mInflate, mLayoutParams);
            // mAdded is set only after addView succeeds, so if adding fails, the next show()
            // builds new params and tries again.
            mAdded = true;
        }catch (Exception e){
            Log.e(TAG, "添加悬浮窗失败！！！！！！请检查悬浮窗权限");
            onAddWindowFailed(e);
        }
        return this;
    }

    protected abstract void onAddWindowFailed(Exception e);

    @CallSuper
    public void hide() {
        if (mInflate != null) {
            mInflate.setVisibility(View.INVISIBLE);
        }
    }

    @CallSuper
    public void gone() {
        if (mInflate != null) {
            mInflate.setVisibility(View.GONE);
        }
    }

    /**
     * 删除并回收
     */
    @CallSuper
    public synchronized void remove() {
        // The view is taken out of the window while it is attached, whether it is visible,
        // hidden or gone.
        if (mInflate != null) {
            // mAdded is reset only when the view is actually detached, which keeps show() from
            // adding the same view twice.
            if (mWindowManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mInflate.isAttachedToWindow()) {
                mWindowManager.removeView(mInflate);
                mAdded = false;
            }
            gone();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @CallSuper
    protected View inflate(@LayoutRes int layoutid) {
        // Inflated against the application context with no parent, so the root view is built
        // without parent layout params.
        mInflate = View.inflate(mContext, layoutid, null);
        return mInflate;
    }

    protected void postUiThread(Runnable runnable){
        // On the main thread the runnable runs at once, so the order of calls is kept; from any
        // other thread it is queued on the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            getHandler().post(runnable);
        }else {
            runnable.run();
        }
    }

    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    protected <T extends View> T findView(@IdRes int resourceId) {
        if (mInflate != null) {
            return mInflate.findViewById(resourceId);
        }
        return null;
    }

    protected int dp2px(float dpValue) {
        // Uses the system display density, for example 3 dp at a density of 1.5 gives (int)(4.5 +
        // 0.5) = 5 px.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取参数
     *
     * @param viewMode 1:填充全屏可触摸 2:填充全屏不可触摸 3:包裹内容可以触摸 4:包裹内容不可以触摸
     */
    @SuppressLint("RtlHardcoded")
    protected void getLayoutParam(int viewMode) {
        // A mode outside 1 to 4 leaves mLayoutParams as it was.
        if (viewMode == FULLSCREEN_TOUCHABLE) {
            mLayoutParams = FloatWindowParamManager.getFloatLayoutParam(true, true);
        } else if (viewMode == FULLSCREEN_NOT_TOUCHABLE) {
            mLayoutParams = FloatWindowParamManager.getFloatLayoutParam(true, false);
        } else if (viewMode == WRAP_CONTENT_NOT_TOUCHABLE) {
            mLayoutParams = FloatWindowParamManager.getFloatLayoutParam(false, false);
        } else if (viewMode == WRAP_CONTENT_TOUCHABLE) {
            mLayoutParams = FloatWindowParamManager.getFloatLayoutParam(false, true);
        }
        if (mRequestFocus) {
            // Only the not-focusable bit is cleared; the other flags from FloatWindowParamManager
            // stay as they were.
            mLayoutParams.flags = mLayoutParams.flags & (~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        mLayoutParams.gravity = mGravity;
    }

    public boolean isVisibility(){
        return mInflate != null && mInflate.getVisibility() == View.VISIBLE;
    }
    public void toggleVisibility(){
        if (mInflate != null) {
            // A visible view is hidden with INVISIBLE or GONE according to mInvisibleNeed; a view
            // in any other state goes through show(), which adds it to the window if needed.
            if (this.isVisibility()){
                if (mInvisibleNeed) {
                    hide();
                } else {
                    gone();
                }
            } else {
                show();
            }
        }
    }
}

/*
 * Lets swiping between pages be switched off at run time. While canSlide is false, both touch
 * hooks return false without reaching ViewPager, so drags are neither intercepted from child views
 * nor turned into page moves.
 */
package com.zendador.cloud.platform.strategy.core.kit.widget.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** ViewPager whose swiping between pages can be switched off (pages can still be set in code). */
public class SlideViewPager extends ViewPager {

    /**
     * Starts true, so the pager acts like a plain ViewPager until setCanSlide(false) is called.
     */
    private boolean canSlide = true;

    public SlideViewPager(Context context) {
        super(context);
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: with sliding off, super is never called, so child views keep every touch.
        return canSlide && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canSlide && super.onTouchEvent(ev);
    }
}

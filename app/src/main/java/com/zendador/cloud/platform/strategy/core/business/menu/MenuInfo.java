/*
 * Holds one menu entry: an icon resource id, a name resource id, a payload of type T and an
 * enabled flag. These four values are set once through the nested Builder. A power type and a
 * variance number stay changeable through setters. Callers get a Builder from newBuilder, chain
 * the with methods and call build. build passes the builder to the private constructor, which
 * copies its fields.
 */
package com.zendador.cloud.platform.strategy.core.business.menu;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.zendador.cloud.platform.strategy.core.detection.config.PowerType;

import io.reactivex.annotations.NonNull;

/**
 * 菜单条目数据
 * @param <T> 菜单条目数据
 *
 */

public class MenuInfo<T> {
    /**
     * The Builder does not set this field, so it stays null until setPowerType is called.
     */
    private PowerType powerType;
    /**
     * Stays 0 until setVarianceNum is called.
     */
    private int varianceNum;

    public PowerType getPowerType() {
        return powerType;
    }

    public void setPowerType(PowerType powerType) {
        this.powerType = powerType;
    }


    public int getVarianceNum() {
        return varianceNum;
    }

    public void setVarianceNum(int varianceNum) {
        this.varianceNum = varianceNum;
    }

    /**
     * Copies only the four builder fields; powerType and varianceNum keep their defaults.
     */
    private MenuInfo(Builder<T> builder) {
        iconResId = builder.iconResId;
        nameResId = builder.nameResId;
        data = builder.data;
        enable = builder.enable;
    }

    public static <T> Builder<T> newBuilder () {
        return new Builder<>();
    }

    @DrawableRes
    private int iconResId;

    @StringRes
    private int nameResId;

    private T data;

    private boolean enable;

    @DrawableRes
    public int getIconResId() {
        return iconResId;
    }

    @StringRes
    public int getNameResId() {
        return nameResId;
    }

    public T getData() {
        return data;
    }

    public boolean isEnable() {
        return enable;
    }

    public static final class Builder<T> {
        private int iconResId;
        private int nameResId;
        private T data;
        /**
         * Items are enabled unless withEnable(false) is called.
         */
        private boolean enable = true;

        private Builder() {
        }

        @NonNull
        public Builder<T> withIconResId(int iconResourceID) {
            this.iconResId = iconResourceID;
            return this;
        }

        @NonNull
        public Builder<T> withNameResId(int nameResourceID) {
            this.nameResId = nameResourceID;
            return this;
        }

        public Builder<T> withData(@NonNull T data) {
            this.data = data;
            return this;
        }

        public Builder<T> withEnable(boolean enable) {
            this.enable = enable;
            return this;
        }

        /**
         * Each call makes a new MenuInfo from the builder's current values, so one builder can
         * produce several items.
         */
        public MenuInfo<T> build() {
            return new MenuInfo<T>(this);
        }
    }
}

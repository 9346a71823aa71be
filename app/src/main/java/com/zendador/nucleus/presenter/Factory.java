package com.zendador.nucleus.presenter;

/** Builds a restartable task from the arguments given to RxPresenter.start. */
public interface Factory<T> {
    T create(Object... args);
}

package com.zendador.nucleus.presenter;

import android.os.Bundle;

/** A presenter that outlives its view: created once, takes and drops views, saves state, destroyed at the end. */
public class Presenter<View> {

    private View view;

    protected void onCreate(Bundle savedState) {
    }

    protected void onDestroy() {
    }

    protected void onSave(Bundle state) {
    }

    protected void onTakeView(View view) {
    }

    protected void onDropView() {
    }

    public final View getView() {
        return view;
    }

    public void create(Bundle bundle) {
        onCreate(bundle);
    }

    public void destroy() {
        onDestroy();
    }

    public void save(Bundle state) {
        onSave(state);
    }

    public void takeView(View view) {
        this.view = view;
        onTakeView(view);
    }

    public void dropView() {
        onDropView();
        this.view = null;
    }
}

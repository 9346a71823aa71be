/*
 * Puts a knowledge entry at the end edge of supported screens; a tap opens the
 * "repository$home_page" route with the cached series and model. Callers store the vehicle with
 * cacheVehicleInfo and clear it with resetVehicleInfo.
 */
package com.privobex.fawjf.sdk.helper;

import android.app.Activity;
import android.view.Gravity;

import com.bless.router.Router;
import com.privobex.fawjf.sdk.R;

/** The knowledge entry over the SDK screens: opens the knowledge base home with the vehicle being diagnosed. */
public class KnowledgeRepositoryButton extends ScreenEntryButton {
    private static final KnowledgeRepositoryButton INSTANCE = new KnowledgeRepositoryButton();
    /**
     * Volatile, so a value stored from another thread is seen by the click handler.
     */
    private volatile String series;
    private volatile String model;

    public static KnowledgeRepositoryButton get() {
        return INSTANCE;
    }

    public void cacheVehicleInfo(String series, String model) {
        this.series = series;
        this.model = model;
    }

    public void resetVehicleInfo() {
        cacheVehicleInfo(null, null);
    }

    @Override
    protected String label() {
        return "知识库";
    }

    @Override
    protected int gravity() {
        return Gravity.END | Gravity.CENTER_VERTICAL;
    }

    @Override
    protected void onClick(Activity activity) {
        android.os.Bundle extras = new android.os.Bundle();
        // After a reset, both extras are put as null.
        extras.putString("series", series);
        extras.putString("model", model);
        Router.startActivity(activity, "repository$home_page", extras);
    }
}

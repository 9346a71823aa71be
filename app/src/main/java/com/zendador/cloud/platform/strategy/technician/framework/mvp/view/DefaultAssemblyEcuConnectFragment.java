package com.zendador.cloud.platform.strategy.technician.framework.mvp.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The assembly line's ECU connect screen: lists every ECU the box knows as soon as it opens. */
public class DefaultAssemblyEcuConnectFragment extends DefaultEcuConnectFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        search("");
    }
}

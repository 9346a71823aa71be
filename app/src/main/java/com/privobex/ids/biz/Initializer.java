package com.privobex.ids.biz;

import android.content.Context;

/** One step of the SDK's start, run with the application context. */
public interface Initializer {

    void init(Context context);
}

package com.bless.router;

import android.app.Activity;

import java.util.Map;

/** Puts a module's route names and their activities into the router's map. */
public interface RouterInitializer {
    void init(Map<String, Class<? extends Activity>> map);
}

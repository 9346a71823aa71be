package com.privobex.ids.helper;

import com.privobex.ids.configuration.BoxDeviceType;

/** Registers the routes and controllers that serve the given box. */
public interface RouterHelper {

    void changeRouter(BoxDeviceType boxDeviceType);
}

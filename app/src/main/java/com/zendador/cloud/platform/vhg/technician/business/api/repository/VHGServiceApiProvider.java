/*
 * Keeps one eagerly created VHGApiProvider behind a process-wide singleton, so all callers share
 * the same action objects.
 */
package com.zendador.cloud.platform.vhg.technician.business.api.repository;

/** Entry to the VHG server's REST API. */
public class VHGServiceApiProvider {

    private static final VHGServiceApiProvider INSTANCE = new VHGServiceApiProvider();

    private final VHGApiProvider vhgApiProvider = new VHGApiProvider();

    public static VHGServiceApiProvider getInstance() {
        return INSTANCE;
    }

    public VHGApiProvider vhgApiProvider() {
        return vhgApiProvider;
    }
}

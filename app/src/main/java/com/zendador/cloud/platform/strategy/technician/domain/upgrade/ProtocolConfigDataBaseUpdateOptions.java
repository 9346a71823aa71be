/*
 * Configures the protocol database update. The parent is given the update type, and the check URL
 * the parent builds gets one extra query parameter that carries the checker flag.
 */
package com.zendador.cloud.platform.strategy.technician.domain.upgrade;

import android.content.Context;

import com.zendador.cloud.platform.strategy.core.domain.upgrade.DefaultUpdateOptions;
import com.zendador.sdk.update.UpdateType;

/** The protocol (vehicle) database; a checker user is offered the checkers' database. */
public class ProtocolConfigDataBaseUpdateOptions extends DefaultUpdateOptions {
    private final boolean checker;

    public ProtocolConfigDataBaseUpdateOptions(Context context, boolean checker) {
        super(context, UpdateType.ProtocolConfigDataBase);
        this.checker = checker;
    }

    @Override
    public String getCheckUrl() {
        // The flag is appended to whatever query checkUrl() already holds, for example
        // ...&checker=true for a checker user and checker=false otherwise.
        return checkUrl().appendQueryParameter("checker", String.valueOf(checker)).build().toString();
    }
}

/*
 * One shared event, obtained from updateProgress, whose value is an UpdateProgressInfoEntity.
 * Posting hands that entity to every consumer registered on the key, and the private constructor
 * allows no other instance.
 */
package com.zendador.cloud.platform.strategy.core.framework.event;

import com.zendador.cloud.platform.strategy.core.domain.UpdateProgressInfoEntity;

/** EOL rewrite events: a changed rewrite progress. */
public class EolRewriteEvent<T> extends BusEvent<T> {
    private static final EolRewriteEvent<UpdateProgressInfoEntity> UPDATE_PROGRESS = new EolRewriteEvent<>("EolRewriteEvent.updateProgress");

    private EolRewriteEvent(String key) {
        super(key);
    }

    public static EolRewriteEvent<UpdateProgressInfoEntity> updateProgress() {
        return UPDATE_PROGRESS;
    }
}

/*
 * Gives callers a feedback action through its interface; each call makes a new FeedBackActionImpl,
 * so no instance is shared between callers.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.api.repository.provider.impl;

import com.zendador.cloud.platform.strategy.core.modules.repository.api.repository.action.IFeedBackAction;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.repository.action.impl.FeedBackActionImpl;

/** Hands out the feedback actions of the service API. */
public class FeedBackApiProviderImpl {

    public IFeedBackAction IFeedBackAction() {
        return new FeedBackActionImpl();
    }
}

/*
 * Request has a private constructor, so create is its only way in, and create always stores the
 * expert attribute.
 */
package com.zendador.cloud.platform.strategy.core.modules.umeng.event.remote;

import com.zendador.cloud.platform.strategy.core.business.api.domain.ExpertUserEntity;
import com.zendador.cloud.platform.strategy.core.modules.umeng.event.BehaviorHandler;

/** Behaviours of the remote call. */
public interface IRemoteCallBehaviorHanlder {

    /** A remote request to an expert. */
    class Request extends BehaviorHandler {
        private Request() {
            super("remote.action.request");
        }

        public static Request create(ExpertUserEntity expertUser) {
            Request request = new Request();
            // A null expert is stored as the text "null", since put passes values through
            // String.valueOf.
            request.put("expert", expertUser == null ? null : expertUser.getClientId());
            return request;
        }
    }
}

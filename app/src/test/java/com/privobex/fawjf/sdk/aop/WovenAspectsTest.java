package com.privobex.fawjf.sdk.aop;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.zendador.cloud.platform.strategy.core.business.api.domain.UserInfoEntityImpl;

import org.junit.Test;

/** RX15: the aspects are woven at build time, so their advice runs on the advised classes. */
public class WovenAspectsTest {

    @Test
    public void checkerFlagIsForcedOffByTheVarianceCheckerAdvice() {
        UserInfoEntityImpl user = new Gson().fromJson("{\"userName\":\"tech01\",\"checker\":1}", UserInfoEntityImpl.class);

        assertEquals(0, user.isChecker());
    }
}

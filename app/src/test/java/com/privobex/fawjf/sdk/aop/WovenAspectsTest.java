package com.privobex.fawjf.sdk.aop;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.zendador.cloud.platform.strategy.core.business.api.domain.UserInfoEntityImpl;

import android.graphics.Color;
import android.widget.TextView;

import com.zendador.cloud.platform.strategy.core.kit.widget.toast.Toaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RX15: the aspects are woven at build time, so their advice runs on the advised classes. */
@RunWith(RobolectricTestRunner.class)
public class WovenAspectsTest {

    @Test
    public void errorToastsAreRestyledByTheToasterAdvice() {
        TextView view = (TextView) Toaster.error(RuntimeEnvironment.getApplication(), "失败").getView();

        assertEquals(Color.parseColor("#FFA900"), view.getCurrentTextColor());
    }

    @Test
    public void checkerFlagIsForcedOffByTheVarianceCheckerAdvice() {
        UserInfoEntityImpl user = new Gson().fromJson("{\"userName\":\"tech01\",\"checker\":1}", UserInfoEntityImpl.class);

        assertEquals(0, user.isChecker());
    }
}

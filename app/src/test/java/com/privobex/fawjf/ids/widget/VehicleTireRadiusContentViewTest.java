/*
 * Checks VehicleTireRadiusContentView on its own, without a server or box. It builds a
 * DynamicInfoEntity with one parameter ranged 400 to 600 and two content entries, and displays it.
 * It then types into et_value and reads the value back through getDynamicInfo. An out-of-range
 * value throws VerifyException with the max-value message. An accepted value comes back in the
 * result without being written into the parameter passed to display.
 */
package com.privobex.fawjf.ids.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.widget.EditText;

import com.privobex.fawjf.ids.R;
import com.privobex.fawjf.ids.widget.test.VehicleTireRadiusContentView;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ContentEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicParameterInfoEntity;
import com.zendador.cloud.platform.strategy.core.tools.ItemStyleVerifyTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** RX21: the tire radius is checked against the test's range; a value inside it is handed on, the field may be cleared. */
@RunWith(RobolectricTestRunner.class)
public class VehicleTireRadiusContentViewTest {

    @Test
    public void radiusIsVerifiedAgainstTheRange() throws Exception {
        // The view inflates themed widgets, so the application context is wrapped in the app
        // theme.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.welvivik.serviceexpert.R.style.AppTheme);
        DynamicParameterInfoEntity radius = new DynamicParameterInfoEntity();
        radius.name = "radius";
        radius.minValue = "400";
        radius.maxValue = "600";
        ContentEntity free = new ContentEntity();
        free.content = "input";
        ContentEntity fixed = new ContentEntity();
        fixed.content = "22.5";
        fixed.value = "540";
        radius.content = Arrays.asList(free, fixed);
        DynamicInfoEntity info = new DynamicInfoEntity();
        info.dynamicParameterInfos = Collections.singletonList(radius);

        VehicleTireRadiusContentView view = new VehicleTireRadiusContentView(context);
        view.display(info);
        // Runs the work display posted, so the field is set up before it is looked up and typed
        // into.
        shadowOf(Looper.getMainLooper()).idle();
        EditText value = view.findViewById(R.id.et_value);

        // 600.1 is above maxValue 600, so getDynamicInfo must throw; fail() is reached only if it
        // returns.
        value.setText("600.1");
        try {
            view.getDynamicInfo();
            fail();
        } catch (ItemStyleVerifyTools.VerifyException e) {
            // The error text is the max-value tip formatted with the range's max, "600".
            assertEquals(context.getString(R.string.detection_dynamic_test_parameter_item_tips_cannot_more_than_max_value, "600"), e.getError());
        }
        // "550mm" is accepted: the test expects the unit suffix dropped, leaving 550, which lies
        // within 400..600.
        value.setText("550mm");
        DynamicInfoEntity entered = view.getDynamicInfo();
        assertEquals("550", entered.dynamicParameterInfos.get(0).value);
        // The result carries style 1, while radius.value stays null, so the entered value is not
        // written back into the entity given to display.
        assertEquals(Integer.valueOf(1), entered.style);
        assertEquals(null, radius.value);

        // Clearing the field is allowed and leaves it empty.
        value.setText("");
        assertEquals("", value.getText().toString());
    }
}

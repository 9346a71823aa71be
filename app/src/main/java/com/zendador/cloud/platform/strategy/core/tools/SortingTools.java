/*
 * Ranks parameter items by the template's id lists for a sort: sortByCurveAndParamItems compares
 * the ranks that rank derives, and contains treats a null list as holding nothing.
 */
package com.zendador.cloud.platform.strategy.core.tools;

import com.zendador.cloud.platform.strategy.core.domain.model.ParameterItemModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TestTemplateDataModel;

import java.util.List;

/** Orders template parameters: those shown as curves first, then the other chosen ones, then the rest. */
public final class SortingTools {

    private SortingTools() {
    }

    public static int sortByCurveAndParamItems(TestTemplateDataModel model, ParameterItemModel o1, ParameterItemModel o2) {
        return Integer.compare(rank(model, o1), rank(model, o2));
    }

    /**
     * Example: an item with sid 7 ranks 0 if "7" is among the curve ids, else 1 if it is among the
     * parameter ids, else 2; equal ranks compare as equal.
     */
    private static int rank(TestTemplateDataModel model, ParameterItemModel item) {
        String sid = String.valueOf(item.sid);
        if (contains(model.getCurveIds(), sid)) {
            return 0;
        }
        return contains(model.getParameterIds(), sid) ? 1 : 2;
    }

    private static boolean contains(List<String> ids, String sid) {
        return ids != null && ids.contains(sid);
    }
}

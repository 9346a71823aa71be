/*
 * Eleven shared events for the parameter template panel. Each is created once under a key built
 * from this class name and returned by a static accessor of matching name. The payload type is
 * fixed by each accessor's generic type, so a consumer of one event receives only that type.
 * READ_PARAMETERS carries nothing and is posted with the no-argument post.
 */
package com.zendador.cloud.platform.strategy.core.framework.event;

import android.util.Pair;
import com.zendador.cloud.platform.strategy.core.business.api.domain.ParameterTemplateCategory;
import com.zendador.cloud.platform.strategy.core.domain.ParameterTemplateItemEntity;
import com.zendador.cloud.platform.strategy.core.domain.model.ParameterItemModel;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.work.condition.WorkConditionEntity;

/** Parameter template panel events, posted locally or from remote messages. */
public class TestTemplateParameterEvent<T> extends BusEvent<T> {
    private static final TestTemplateParameterEvent<Void> READ_PARAMETERS = new TestTemplateParameterEvent<>("TestTemplateParameterEvent.readParameters");
    /**
     * Search, create template and filtrate dynamic test parameters all carry a String, but on
     * different keys. A String posted through the wrong accessor reaches the wrong handlers
     * without any type error.
     */
    private static final TestTemplateParameterEvent<String> SEARCH = new TestTemplateParameterEvent<>("TestTemplateParameterEvent.search");
    private static final TestTemplateParameterEvent<ParameterTemplateCategory> SHARE_CSV = new TestTemplateParameterEvent<>("TestTemplateParameterEvent.shareCsv");
    /**
     * The pair holds an Integer and a Boolean. selectParameter and selectCurve share this payload
     * shape but use separate keys, so a consumer of one never sees posts to the other.
     */
    private static final TestTemplateParameterEvent<Pair<Integer, Boolean>> SELECT_PARAMETER = new TestTemplateParameterEvent<>("TestTemplateParameterEvent.selectParameter");
    private static final TestTemplateParameterEvent<Pair<Integer, Boolean>> SELECT_CURVE = new TestTemplateParameterEvent<>("TestTemplateParameterEvent.selectCurve");
    private static final TestTemplateParameterEvent<ParameterItemModel> SHOW_TO_CHART = new TestTemplateParameterEvent<>("TestTemplateParameterEvent.showToChart");
    private static final TestTemplateParameterEvent<Boolean> SELECT_ALL = new TestTemplateParameterEvent<>("TestTemplateParameterEvent.selectAll");
    /**
     * selectTemplate carries the chosen ParameterTemplateItemEntity itself, and shareCsv carries a
     * ParameterTemplateCategory, so handlers receive the object directly rather than having to
     * look it up.
     */
    private static final TestTemplateParameterEvent<ParameterTemplateItemEntity> SELECT_TEMPLATE = new TestTemplateParameterEvent<>("TestTemplateParameterEvent.selectTemplate");
    private static final TestTemplateParameterEvent<String> CREATE_TEMPLATE = new TestTemplateParameterEvent<>("TestTemplateParameterEvent.createTemplate");
    private static final TestTemplateParameterEvent<String> FILTRATE_DYNAMIC_TEST_PARAMETERS = new TestTemplateParameterEvent<>("TestTemplateParameterEvent.filtrateDynamicTestParameters");
    private static final TestTemplateParameterEvent<WorkConditionEntity> QUERY_WORK_CONDITION_RANGE = new TestTemplateParameterEvent<>("TestTemplateParameterEvent.queryWorkConditionRange");

    private TestTemplateParameterEvent(String key) {
        super(key);
    }

    /**
     * Returns the same object on each call. Unregistering an owner through one accessor's instance
     * clears only that event's handlers for the owner.
     */
    public static TestTemplateParameterEvent<Void> readParameters() {
        return READ_PARAMETERS;
    }

    public static TestTemplateParameterEvent<String> search() {
        return SEARCH;
    }

    public static TestTemplateParameterEvent<ParameterTemplateCategory> shareCsv() {
        return SHARE_CSV;
    }

    public static TestTemplateParameterEvent<Pair<Integer, Boolean>> selectParameter() {
        return SELECT_PARAMETER;
    }

    public static TestTemplateParameterEvent<Pair<Integer, Boolean>> selectCurve() {
        return SELECT_CURVE;
    }

    public static TestTemplateParameterEvent<ParameterItemModel> showToChart() {
        return SHOW_TO_CHART;
    }

    public static TestTemplateParameterEvent<Boolean> selectAll() {
        return SELECT_ALL;
    }

    public static TestTemplateParameterEvent<ParameterTemplateItemEntity> selectTemplate() {
        return SELECT_TEMPLATE;
    }

    public static TestTemplateParameterEvent<String> createTemplate() {
        return CREATE_TEMPLATE;
    }

    public static TestTemplateParameterEvent<String> filtrateDynamicTestParameters() {
        return FILTRATE_DYNAMIC_TEST_PARAMETERS;
    }

    public static TestTemplateParameterEvent<WorkConditionEntity> queryWorkConditionRange() {
        return QUERY_WORK_CONDITION_RANGE;
    }
}

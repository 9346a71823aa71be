package com.privobex.fawjf.sdk.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

/** The knowledge screens' data model: the outcome and message of their last request. */
public class KnowledgeDataModel extends DataModel {
}

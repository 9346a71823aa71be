package com.zendador.cloud.platform.strategy.core.framework.datamodel;

/** The parameter test (curve chart of the chosen parameters). */
public class ParameterTestDataModel extends DefaultTestDataModel {
}

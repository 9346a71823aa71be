package com.privobex.fawjf.sdk.config;

import com.zendador.cloud.platform.strategy.core.business.config.rules.ICarBoxPairingRule;

/** Wi-Fi pairing rule for ZHT boxes. */
public class ZHTBoxPairingRule implements ICarBoxPairingRule {
}

package com.privobex.fawjf.sdk.config;

import com.zendador.cloud.platform.strategy.core.business.config.rules.ICarBoxPairingRule;

/** Wi-Fi pairing rule for HFH boxes. */
public class HFHWifiPairingRuleImpl implements ICarBoxPairingRule {
}

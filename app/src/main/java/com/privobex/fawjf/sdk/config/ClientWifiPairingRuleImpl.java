package com.privobex.fawjf.sdk.config;

import com.zendador.cloud.platform.strategy.core.business.config.rules.ICarBoxPairingRule;

/** Wi-Fi pairing rule for the client's own VCI boxes. */
public class ClientWifiPairingRuleImpl implements ICarBoxPairingRule {
}

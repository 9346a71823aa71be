package com.privobex.fawjf.sdk.config;

import com.zendador.cloud.platform.strategy.core.business.config.rules.ICarBoxPairingRule;

/** Wi-Fi pairing rule for the client's boxes named in full. */
public class ClientFullWifiPairingRuleImpl implements ICarBoxPairingRule {
}

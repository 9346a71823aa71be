package com.zendador.cloud.platform.strategy.core.business.config.rules;

/** A rule by which a VCI box's Wi-Fi network is recognised for pairing. */
public interface ICarBoxPairingRule {
}

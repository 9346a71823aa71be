package com.zendador.cloud.platform.strategy.core.ui.activities;

/** Base of the SDK's home page screens (the watermark rules name it). */
public abstract class DefaultHomePageActivity extends DefaultSdkActivity {
}

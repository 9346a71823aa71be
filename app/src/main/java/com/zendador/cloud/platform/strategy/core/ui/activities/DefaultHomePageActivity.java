package com.zendador.cloud.platform.strategy.core.ui.activities;

/** The SDK's home screen type, one of the watermarked screens. */
public class DefaultHomePageActivity extends DefaultSdkActivity {
}

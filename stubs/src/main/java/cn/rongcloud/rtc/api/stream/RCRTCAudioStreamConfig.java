// Stand-in for RongCloud RTC's audio stream config (cn.rongcloud.rtc, not served).
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCParamsType;

public class RCRTCAudioStreamConfig {
    final boolean echoFilter;
    final RCRTCParamsType.NSMode noiseSuppression;
    final RCRTCParamsType.NSLevel noiseSuppressionLevel;

    private RCRTCAudioStreamConfig(Builder builder) {
        echoFilter = builder.echoFilter;
        noiseSuppression = builder.noiseSuppression;
        noiseSuppressionLevel = builder.noiseSuppressionLevel;
    }

    public static class Builder {
        private boolean echoFilter;
        private RCRTCParamsType.NSMode noiseSuppression;
        private RCRTCParamsType.NSLevel noiseSuppressionLevel;

        public static Builder create() {
            return new Builder();
        }

        public Builder enableEchoFilter(boolean enable) {
            echoFilter = enable;
            return this;
        }

        public Builder setNoiseSuppression(RCRTCParamsType.NSMode mode) {
            noiseSuppression = mode;
            return this;
        }

        public Builder setNoiseSuppressionLevel(RCRTCParamsType.NSLevel level) {
            noiseSuppressionLevel = level;
            return this;
        }

        public RCRTCAudioStreamConfig buildDefaultMode() {
            return new RCRTCAudioStreamConfig(this);
        }
    }
}

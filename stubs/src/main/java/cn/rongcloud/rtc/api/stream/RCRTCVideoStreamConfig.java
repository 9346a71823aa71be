// Stand-in for RongCloud RTC's video stream config (cn.rongcloud.rtc, not served).
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCParamsType;

public class RCRTCVideoStreamConfig {
    final RCRTCParamsType.RCRTCVideoResolution resolution;
    final RCRTCParamsType.RCRTCVideoFps fps;

    private RCRTCVideoStreamConfig(Builder builder) {
        resolution = builder.resolution;
        fps = builder.fps;
    }

    public static class Builder {
        private RCRTCParamsType.RCRTCVideoResolution resolution;
        private RCRTCParamsType.RCRTCVideoFps fps;

        public static Builder create() {
            return new Builder();
        }

        public Builder setVideoResolution(RCRTCParamsType.RCRTCVideoResolution resolution) {
            this.resolution = resolution;
            return this;
        }

        public Builder setVideoFps(RCRTCParamsType.RCRTCVideoFps fps) {
            this.fps = fps;
            return this;
        }

        public RCRTCVideoStreamConfig build() {
            return new RCRTCVideoStreamConfig(this);
        }
    }
}

// Stand-in for RongCloud RTC's stream parameter types (cn.rongcloud.rtc, not served).
package cn.rongcloud.rtc.base;

public class RCRTCParamsType {
    public enum RCRTCVideoResolution { RESOLUTION_480_720 }

    public enum RCRTCVideoFps { Fps_24 }

    public enum NSMode { NS_MODE3 }

    public enum NSLevel { NS_VERYHIGH }
}

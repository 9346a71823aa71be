// Stand-in for RongCloud RTC's media type (cn.rongcloud.rtc, not served).
package cn.rongcloud.rtc.base;

public enum RCRTCMediaType { AUDIO, VIDEO }

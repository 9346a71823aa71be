// Stand-in for RongCloud RTC's video stream size type (cn.rongcloud.rtc, not served).
package cn.rongcloud.rtc.base;

public enum RCRTCStreamType { NORMAL }

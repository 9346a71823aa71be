// Stand-in for RongCloud RTC's error codes (cn.rongcloud.rtc, not served).
package cn.rongcloud.rtc.base;

public enum RTCErrorCode { RongRTCCodeHttpTimeoutError }

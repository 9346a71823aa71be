package com.privobex.fawjf.sdk.ui.activities.ini;

/** The speed-args screen ("diagnosis$speed_args") for VHG boxes, whose "speedArgsController" answers over the VHG websocket. */
public class VhgSpeedArgsActivity extends SpeedArgsActivity {
}

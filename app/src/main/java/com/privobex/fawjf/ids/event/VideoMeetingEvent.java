package com.privobex.fawjf.ids.event;

import com.zendador.cloud.platform.sdk.core.event.BaseEventImpl;

/** Posted when the video meeting ends, to close its float windows. */
public class VideoMeetingEvent extends BaseEventImpl<Void> {

    private static final VideoMeetingEvent FINISH = new VideoMeetingEvent();

    public static VideoMeetingEvent finish() {
        return FINISH;
    }

    public void post() {
        post((Void) null);
    }
}

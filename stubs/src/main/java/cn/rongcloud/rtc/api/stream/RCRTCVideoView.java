// Stand-in for RongCloud RTC's video view (cn.rongcloud.rtc, not served): a SurfaceView that mirrors
// horizontally on request and clears to black.
package cn.rongcloud.rtc.api.stream;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceView;

public class RCRTCVideoView extends SurfaceView {
    public RCRTCVideoView(Context context) {
        super(context);
    }

    public void setMirror(boolean mirror) {
        setScaleX(mirror ? -1f : 1f);
    }

    public void clearScreen() {
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            getHolder().unlockCanvasAndPost(canvas);
        }
    }
}

/*
 * Singleton that plays a warning sound together with vibration, picking the English sound or the
 * default one from the app language. get(Context) sets the context and the sound once. play only
 * schedules a message for DELAY_TIME ms later. When that message arrives, handleMessage frees any
 * previous media and vibrator and starts both again. stop cancels pending messages, and release
 * drops the handler so the next play builds a new one.
 */
package com.privobex.fawjf.ids.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zendador.cloud.platform.strategy.core.kit.common.language.config.LanguageConfig;
import com.zendador.cloud.platform.strategy.core.tools.OnCallMediaTools;
import com.privobex.fawjf.ids.R;
import com.privobex.fawjf.ids.utils.CommonUtils;

@SuppressWarnings("unused")
public class AudioHelper extends OnCallMediaTools implements Handler.Callback
{
    /*================================{[   CONSTANTS   ]}================================*/

    public static final int DELAY_TIME = 100;

    /**
     * Message code that handleMessage reacts to; every other message is ignored.
     */
    protected final int EMPTY_ID = 8217;

    protected Handler mHandler;

    protected AudioHelper()
    {
        super();
    }

    public static AudioHelper get(Context context)
    {
        return Inner.INSTANCE.create(context);
    }

    public static AudioHelper get()
    {
        return Inner.INSTANCE;
    }

    @Override
    public AudioHelper create(Context context)
    {
        // Only the first call stores the context and picks the sound, so a later language change
        // does not change the resource.
        if (this.context == null)
        {
            this.context = CommonUtils.getAppContext(context);
            if ("en".equals(LanguageConfig.newInstance(this.context).getLanguageValue()))
            {
                mAudioResId = R.raw.warring_en;
            } else
            {
                mAudioResId = R.raw.warning;
            }
        }
        return (AudioHelper) super.create(context);
    }

    @Override
    public AudioHelper create()
    {
        return (AudioHelper) super.create();
    }

    @Override
    public void play()
    {
        if (!isPlaying())
        {
            if (mHandler == null)
            {
                // Handler(Callback) binds to the calling thread's Looper, so the first play must
                // run on a thread that has one.
                mHandler = new Handler(this);
            } else
            {
                // Several play calls within the delay collapse into one pending start.
                mHandler.removeMessages(EMPTY_ID);
            }
            mHandler.sendEmptyMessageDelayed(EMPTY_ID, DELAY_TIME);
        }
    }

    @Override
    public void stop()
    {
        if (mHandler != null)
        {
            mHandler.removeMessages(EMPTY_ID);
            mHandler.removeCallbacksAndMessages(null);
        }
        super.stop();
    }

    @Override
    public void release()
    {
        super.release();
        // Cleared so that the next play creates a fresh handler.
        mHandler = null;
    }

    /*================================{[   CALLBACK_METHODS   ]}================================*/

    @Override
    public boolean handleMessage(Message msg)
    {
        if (EMPTY_ID == msg.what)
        {
            // Checked again because playback may have begun during the delay.
            if (!isPlaying())
            {
                releaseMedia();
                releaseVibrator();
                vibrator();
                playSoundByMedia(mAudioResId);
            }
        }
        return true;
    }

    /*================================{[   INNER_CLASS   ]}================================*/

    protected static class Inner
    {
        /**
         * Created when Inner is first loaded, which happens on the first call to get.
         */
        public static final AudioHelper INSTANCE = new AudioHelper();
    }
}

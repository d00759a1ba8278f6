package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

/**
 * The outside control of a player: it hands the app's handler and surface to the data consumer
 * that decodes the stream.
 */
public class EZMediaControl {

    private EZPlayDataConsumer mDataConsumer;
    private EZPlaybackDataConsumer mBackDataConsumer;

    /** The player's context, parameters and application; the control itself needs none of them. */
    public EZMediaControl(Context context, EZMPParameter parameter, Application application) {
    }

    public void setDataConsumer(EZPlayDataConsumer dataConsumer) {
        mDataConsumer = dataConsumer;
    }

    public void setBackDataConsumer(EZPlaybackDataConsumer backDataConsumer) {
        mBackDataConsumer = backDataConsumer;
    }

    public void setHandler(Handler handler) {
        if (mDataConsumer != null) {
            mDataConsumer.setHandler(handler);
        }
        if (mBackDataConsumer != null) {
            mBackDataConsumer.setHandler(handler);
        }
    }

    public void setPlaySurface(SurfaceHolder surface) {
        if (mDataConsumer != null) {
            mDataConsumer.setPlaySurface(surface);
        }
        if (mBackDataConsumer != null) {
            mBackDataConsumer.setPlaySurface(surface);
        }
    }
}

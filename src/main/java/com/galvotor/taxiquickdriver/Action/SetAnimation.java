/*
 * Plays a YoYo animation on one view of the hosting activity and can call back after one play
 * length.
 */
package com.galvotor.taxiquickdriver.Action;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class SetAnimation {
    Context context;

    public SetAnimation(Context context) {
        this.context = context;
    }

    /**
     * context must be an Activity, because the view is found through it. With timeBack set, finish
     * runs on the calling thread's looper after timeAn milliseconds, which is one play length
     * regardless of repeats. For example, timeAn 400 with timeFor 2 calls back at 400 ms while the
     * repeats still play.
     */
    public void animation(Techniques style, int id, int timeAn, int timeFor, boolean timeBack, Finish finish) {
        YoYo.with(style)
                .duration(timeAn)
                .repeat(timeFor)
                .playOn(((Activity) context).findViewById(id));
        if (timeBack) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish.finish();
                }
            }, timeAn);
        }
    }

    public interface Finish {
        public void finish();
    }
}

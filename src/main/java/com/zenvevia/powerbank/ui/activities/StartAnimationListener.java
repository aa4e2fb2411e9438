/*
 * Moves on from the start screen when its animation ends. It launches SpareActivity and finishes
 * StartActivity, so Back does not return to it; repeat and start events are ignored.
 */
package com.zenvevia.powerbank.ui.activities;

import android.content.Intent;
import android.view.animation.Animation;

class StartAnimationListener implements Animation.AnimationListener {
    final StartActivity activity;

    StartAnimationListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Intent intent = new Intent(activity, SpareActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

package com.zenvevia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.zenvevia.powerbank.ui.activities.BluetoothLeService;
import com.zenvevia.powerbank.ui.activities.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The host's part of running the app under Robolectric, doing what Android does for it: the
 * Application comes from the manifest; the bound BluetoothLeService is created and its binder
 * registered before the home screen binds it (Robolectric creates no bound service itself); the
 * launcher StartActivity is started and its animation run; each activity an activity starts is
 * created on top of it, and a finished one hands its result back to the one below.
 */
public final class Host {
    private static final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private static final Deque<Integer> requestCodes = new ArrayDeque<>();
    public static BluetoothLeService service;

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the app from its launcher and returns the screen it reaches. */
    public static Activity launch() {
        stack.clear();
        requestCodes.clear();
        ServiceController<BluetoothLeService> controller = Robolectric.buildService(BluetoothLeService.class).create();
        service = controller.get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), BluetoothLeService.class), service.onBind(new Intent()));
        push(Robolectric.buildActivity(StartActivity.class).setup(), -1);
        idleFor(2000);
        return next();
    }

    public static Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private static void push(ActivityController<? extends Activity> controller, int requestCode) {
        stack.push(controller);
        requestCodes.push(requestCode);
    }

    /** Creates the activity the top one started, above it; a finished starter is removed. */
    public static Activity next() {
        ActivityController<? extends Activity> below = stack.peek();
        ShadowActivity.IntentForResult started = shadowOf(below.get()).getNextStartedActivityForResult();
        if (started == null)
            throw new IllegalStateException(below.get() + " started no activity");
        // Here the starter is paused and stopped before the new activity is created, whereas
        // Android pauses it, creates and resumes the new one, and only then stops the starter.
        below.pause().stop();
        ActivityController<? extends Activity> controller;
        try {
            Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            controller = Robolectric.buildActivity(type, started.intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (below.get().isFinishing()) {
            stack.pop();
            requestCodes.pop();
            below.destroy();
        }
        push(controller, started.requestCode);
        idle();
        return controller.get();
    }

    /** After the top activity finished: destroys it, hands its result back and resumes the one below. */
    public static Activity back() {
        ActivityController<? extends Activity> done = stack.pop();
        int requestCode = requestCodes.pop();
        Activity finished = done.get();
        done.pause().stop().destroy();
        ActivityController<? extends Activity> below = stack.peek();
        // The result reaches the activity below before its restart here, whereas Android calls
        // onActivityResult after onStart, just before onResume.
        if (requestCode >= 0)
            shadowOf(below.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        below.restart().resume();
        idle();
        return below.get();
    }
}

package com.taldalin.minecraftletsplay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import videoapi.VideoApiServer;

/** The video API stand-in for the tests, and waiting for what the app delivers to its main thread. */
final class Host {

    private static VideoApiServer server;

    private Host() {
    }

    static synchronized VideoApiServer server() throws Exception {
        if (server == null) {
            server = VideoApiServer.start(Integer.parseInt(
                    RuntimeEnvironment.getApplication().getString(R.string.numofitem)));
        }
        // Each test empties the main looper, so an answer that the last test left there is never
        // delivered, and Volley would hold back every later request for the same address behind
        // it: each test starts with a new shared request queue.
        java.lang.reflect.Field shared = com.norlelia.video.VideoItem.class.getDeclaredField("sharedQueue");
        shared.setAccessible(true);
        if (shared.get(null) != null) {
            ((com.android.volley.RequestQueue) shared.get(null)).stop();
            shared.set(null, null);
        }
        return server;
    }

    /** Pulls the list down, as a user's swipe does. */
    static void pull(android.support.v4.widget.SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field listener = layout.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Touches the first row shown in the list, as a user's finger does. */
    static void tap(android.widget.ListView list) {
        android.view.View child = list.getChildAt(0);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, child.getLeft() + 1, child.getTop() + 1, 0));
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

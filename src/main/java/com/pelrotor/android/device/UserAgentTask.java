package com.pelrotor.android.device;

import android.content.Context;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.concurrent.SynchronousQueue;

// Reads the WebView user agent and offers it to the waiting caller
final class UserAgentTask implements Runnable {
    final Context context;
    final SynchronousQueue queue;

    @Override
    public final void run() {
        try {
            // Creating a WebView needs the main thread, which is why the provider posts this task
            // there.
            WebView webView = new WebView(this.context);
            WebSettings settings = webView.getSettings();
            String uaString = settings.getUserAgentString();
            // offer succeeds only while a caller is blocked in take; with no waiting taker the
            // value is dropped.
            this.queue.offer(uaString);
        } catch (Exception exception) {
            // Failures are logged and replaced with "undefined" so the waiting caller never hangs.
            Log.e(UserAgentProvider.getTag(), exception.getMessage());
            this.queue.offer("undefined");
        }

    }

    UserAgentTask(Context context, SynchronousQueue queue) {
        this.context = context;
        this.queue = queue;
    }
}

package com.pelrotor.android.device;

import android.content.Context;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.concurrent.BlockingQueue;

// Reads the WebView user agent and offers it to the waiting caller
final class UserAgentTask implements Runnable {
    final Context context;
    final BlockingQueue<String> queue;

    @Override
    public final void run() {
        try {
            // Creating a WebView needs the main thread, which is why the provider posts this task
            // there.
            WebView webView = new WebView(this.context);
            WebSettings settings = webView.getSettings();
            String uaString = settings.getUserAgentString();
            // The queue keeps the value until the caller takes it, even when this runs before the
            // caller has begun to wait.
            this.queue.offer(uaString);
        } catch (Exception exception) {
            // Failures are logged and replaced with "undefined" so the waiting caller never hangs.
            Log.e(UserAgentProvider.getTag(), String.valueOf(exception.getMessage()));
            this.queue.offer("undefined");
        }

    }

    UserAgentTask(Context context, BlockingQueue<String> queue) {
        this.context = context;
        this.queue = queue;
    }
}

package com.pelrotor.android.device;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UserAgentProvider {
    public static final Companion Companion = new Companion(null);
    private static final String TAG;

    /**
     * Cache shared by all callers; once filled it is returned without touching a WebView.
     */
    private static String userAgent;

    @Nullable
    public static final String getUserAgent() {
        return UserAgentProvider.userAgent;
    }

    public static final void setUserAgent(@Nullable String userAgent) {
        UserAgentProvider.userAgent = userAgent;
    }

    public static final String getTag() {
        return TAG;
    }

    static {
        TAG = Companion.getClass().getSimpleName();
    }

    public static final class Companion {
        // The user agent is read from a WebView on the main thread and handed back through the queue
        @NotNull
        public final String fetchUserAgent(@NotNull Context context) {
            try {
                // The second null check only guards the cached read; it cannot fail right after a
                // non-null check on the same thread unless another thread clears the field.
                if(UserAgentProvider.getUserAgent() != null) {
                    String cached = UserAgentProvider.getUserAgent();
                    if(cached == null) {
                        kotlin.jvm.internal.Intrinsics.throwNpe();
                    }

                    return cached;
                } else {
                    // take blocks until the main-thread task has offered a value, which the queue
                    // keeps if it comes first; calling this on the main thread would block the very
                    // thread that must run the task.
                    LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new UserAgentTask(context, queue));
                    // The task always offers something, falling back to "undefined" on error, so
                    // the wait ends once the task runs.
                    UserAgentProvider.setUserAgent(queue.take());
                    String fetched = UserAgentProvider.getUserAgent();
                    if(fetched == null) {
                        kotlin.jvm.internal.Intrinsics.throwNpe();
                    }

                    return fetched;
                }
            } catch (Throwable thrown) {
                // Checked exceptions such as InterruptedException from take are rethrown
                // unchecked, so the method declares none.
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows any throwable without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}

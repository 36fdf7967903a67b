/*
 * Serializable Callable base with a lazily built tag and a cancel flag; cancel only sets the
 * volatile flag, which call() has to poll to stop early.
 */
package com.welvevik.traffic.util;

import java.io.Serializable;
import java.util.concurrent.Callable;

public abstract class CancellableTask implements Serializable, Callable {

    private volatile boolean cancelled;

    protected String tag;

    public String getTag() {
        if (tag == null) {
            // Built on the first request and then reused, so later calls return the same tag.
            tag = createTag();
        }

        return tag;
    }

    protected String createTag() {
        return new StringBuilder(getClass().getCanonicalName()).append('#').append(
                System.currentTimeMillis()).toString();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public abstract Object call();
}

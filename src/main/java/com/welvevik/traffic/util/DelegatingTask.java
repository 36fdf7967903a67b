/*
 * Task that forwards cancel to an inner task when propagateCancel is set.
 */
package com.welvevik.traffic.util;

public abstract class DelegatingTask extends CancellableTask {

    /**
     * Transient, so it is null after deserialization.
     */
    protected transient CancellableTask delegate;
    protected boolean propagateCancel = true;

    @Override
    public void cancel() {
        super.cancel();

        if (propagateCancel && delegate != null) {
            delegate.cancel();
        }
    }
}

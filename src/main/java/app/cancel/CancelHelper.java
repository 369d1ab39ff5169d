/*
 * Public entry points for cancelling a job; both forward to CancelBridge, so each ends in the
 * job's cancel call with the default callback.
 */
package app.cancel;

import listeners.CancellableJob;

import java.util.concurrent.CancellationException;

public abstract class CancelHelper {
    public static final void cancel(CancellableJob job, CancellationException e) {
        CancelBridge.cancelInternal(job, e);
    }

    public static void cancelOrDefault(CancellableJob job, CancellationException e, int flags, Object unused) {
        CancelBridge.cancelWithDefault(job, e, flags, unused);
    }
}

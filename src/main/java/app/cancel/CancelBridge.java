/*
 * Forwards job cancellation to the job's own cancel call with the shared default callback; the
 * exception handed along this chain never reaches the job.
 */
package app.cancel;

import listeners.CancellableJob;

import java.util.concurrent.CancellationException;

abstract class CancelBridge {
    public static final void cancelInternal(CancellableJob job, CancellationException e) {
        job.cancel(CancelDefaults.DEFAULT);
    }

    public static void cancelWithDefault(CancellableJob job, CancellationException e, int flags, Object unused) {
        CancellationException cause;
        // Bit 1 of flags drops the exception: flags 3 passes null, flags 2 passes e.
        if ((flags & 1) != 0) {
            cause = null;
        } else {
            cause = e;
        }
        CancelHelper.cancel(job, cause);
    }
}

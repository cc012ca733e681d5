/*
 * Handler for pending-result messages, dispatched on msg.what. Code 1 expects a Pair whose first
 * element is null, and code 2 passes Status.k to the BasePendingResult in msg.obj through P.
 * Unknown codes are logged with Log.wtf under the BasePendingResult tag and are not thrown.
 */
package app.playservices;

import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import m2.i1_2;

public final class ResultHandler extends i1_2 {

    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {

            case 1:
                Pair pair = (Pair) msg.obj;
                if (pair.first != null) {
                    throw new ClassCastException();
                }
                r1.k_2 result = (r1.k_2) pair.second;
                try {
                    // always fails; the exception is rethrown below
                    throw null;
                } catch (RuntimeException e) {
                    d2.i_2 staticState = BasePendingResult.n;
                    throw e;
                }

            case 2:
                ((BasePendingResult) msg.obj).P(Status.k);
                return;

            default:
                // A new Exception is attached so the log carries the stack trace of the unexpected
                // message.
                Log.wtf("BasePendingResult", "Don't know how to handle message: " + msg.what, new Exception());
        }
    }

    /**
     * The looper decides which thread handleMessage runs on.
     */
    public ResultHandler(Looper looper, int flags) {
        super(looper, flags);
    }
}

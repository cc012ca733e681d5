/*
 * Puts unrelated jobs behind one class chosen by code. send serves code 10 and works only once
 * queue is set. accept serves code 9 through RemoteInvocation: it writes a callback binder into a
 * parcel and sends it as a SIGN_IN transaction, so the answer arrives later through the
 * CompletionSource, not as a return value.
 */
package transport;

import android.os.Parcel;

import app.playservices.RemoteInvocation;
import app.tasks.CompletionSource;

import gamesclient.CallbackBinder;
import gamesclient.GamesConnection;
import gamesclient.GamesService;
import gamesclient.GamesServiceProxy;

import orders.FleetOrder;

import remote.RemoteBase;

import java.util.Queue;

/**
 * One class, one job per code: 10 the fleet order queue, 11 the ad request, 9 the sign-in
 * request (target is the AuthClient that sends it).
 */
public final class Transport implements RemoteInvocation {
    public final int code;
    public final Object target;
    /**
     * The constructors leave it null; it must be assigned before send.
     */
    public Queue queue;

    public Transport(int code) {
        this(code, null);
    }

    public Transport(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    // code 10: an order for the game loop to carry out on its next frame
    public void send(int owner, int from, int to, short amount) {
        // Only queues the order; nothing about the planets or the amount is checked here.
        queue.offer(new FleetOrder(owner, from, to, amount));
    }

    /**
     * Code 9: asks the games service to sign the player in; the answer arrives through the
     * callback as an AuthenticationResult.
     */
    @Override
    public void accept(Object connection, Object source) {
        // connection must be a GamesConnection whose service is a GamesServiceProxy; otherwise the
        // casts throw ClassCastException.
        RemoteBase service = (GamesServiceProxy) ((GamesConnection) connection).getService();
        Parcel data = service.obtainParcel();
        // The binder wraps source, so source must be a CompletionSource or the cast throws.
        data.writeStrongBinder(new CallbackBinder(3, (CompletionSource) source));
        service.transact(data, GamesService.SIGN_IN);
    }
}

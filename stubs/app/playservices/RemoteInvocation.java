// Stand-in for Play services' remote call: given the connected client and the call's
// CompletionSource, it sends itself to the service.
package app.playservices;

public interface RemoteInvocation {
    void accept(Object client, Object source);
}

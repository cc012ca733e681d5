// Stand-in for Play services' call builder: the remote call and the key of the method it stands for.
package app.playservices;

import preconditions.Checks;

public final class InvocationBuilder {
    public RemoteInvocation call;
    public int methodKey;

    public static InvocationBuilder builder() {
        return new InvocationBuilder();
    }

    public InvocationBuilder build() {
        Checks.checkArgument(call != null);
        return this;
    }
}

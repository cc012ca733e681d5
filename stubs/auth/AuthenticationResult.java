// Stand-in for the Play Games SDK's sign-in answer.
package auth;

public final class AuthenticationResult {
    public final boolean authenticated;

    public AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }
}

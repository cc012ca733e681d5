// Stand-in for the Play Games SDK's sign-in state client: its API client and where its
// authentication check comes from.
package gamessdk;

import apiclient.ApiClient;

import app.playservices.InvocationBuilder;

import auth.AuthService;

import java.util.function.Supplier;

import tasks.Task;

public final class SdkClient {
    public final ApiClient api;
    public final Supplier<AuthService> authProvider;

    public SdkClient(ApiClient api, Supplier<AuthService> authProvider) {
        this.api = api;
        this.authProvider = authProvider;
    }

    /** Asks whether the player is signed in; the task ends in an AuthenticationResult. */
    public static Task authenticate(ApiClient api, AuthService service) {
        InvocationBuilder builder = InvocationBuilder.builder();
        builder.call = service;
        return api.doCall(0, builder.build());
    }
}

// Stand-in for the Play Games SDK's sign-in client: sends the sign-in request (Transport code 9,
// whose target is this client) and gives its task, which ends in an AuthenticationResult.
package sdk;

import apiclient.ApiClient;

import app.playservices.InvocationBuilder;

import gamesclient.GamesConnection;

import tasks.Task;

import transport.Transport;

public final class AuthClient extends ApiClient {
    public AuthClient(int api, GamesConnection connection) {
        super(api, connection);
    }

    public static Task submit(Transport signIn) {
        InvocationBuilder builder = InvocationBuilder.builder();
        builder.call = signIn;
        return ((AuthClient) signIn.target).doCall(1, builder.build());
    }
}

/*
 * ApiClient subtype whose constructor only forwards its arguments. Its static block builds the
 * shared TELEMETRY_API, named ClientTelemetry.API, from a ClientBuilder and a BillingUtil key,
 * once at class load.
 */
package app.telemetry;

import android.content.Context;

import androidx.fragment.app.t_2;

import com.google.android.gms.games.internal.v2.appshortcuts.PlayGamesAppShortcutsActivity;

import app.clients.ClientBuilder;

import app.billing.BillingUtil;

import app.api.ApiClient;
import app.api.ClientCallbacks;
import app.api.ClientOptions;

public final class TelemetryClient extends ApiClient {
    public static final t_2 TELEMETRY_API;

    public TelemetryClient(Context context, PlayGamesAppShortcutsActivity activity, t_2 api, ClientOptions options, ClientCallbacks callbacks) {
        super(context, activity, api, options, callbacks);
    }

    static {
        BillingUtil clientKey = new BillingUtil(27);
        ClientBuilder builder = new ClientBuilder(6);
        TELEMETRY_API = new t_2("ClientTelemetry.API", builder, clientKey);
    }
}

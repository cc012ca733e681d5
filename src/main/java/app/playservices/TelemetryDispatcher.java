/*
 * Turns one completed task into a MethodInvocation telemetry record. onComplete stops early in
 * three cases: the manager is disconnected, the root configuration exists with e false, or the
 * connection's client is not a ServiceCall. Otherwise it derives status and connection-result
 * codes from the task outcome, and timing from the start timestamps captured at construction. The
 * record, together with the config version, interval and batch period, is wrapped in a
 * TelemetryMessage and posted to the manager's handler. findTelemetryConfig selects a
 * per-connection configuration using its allow and deny lists.
 */
package app.playservices;

import android.os.Handler;
import android.os.SystemClock;

import app.api.ApiException;
import app.client.ServiceCall;
import app.client.TelemetryStore;
import app.tasks.OnCompleteListener;
import app.tasks.Task;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.zzk;

public final class TelemetryDispatcher implements OnCompleteListener {

  public final int clientId;
  public final ClientKey apiKey;
  public final ClientManager client;
  public final long startElapsedMs;
  public final long startTimeMillis;

  public TelemetryDispatcher(ClientManager client, int clientId, ClientKey apiKey, long startTimeMillis, long startElapsedMs) {
    this.client = client;
    this.clientId = clientId;
    this.apiKey = apiKey;
    this.startTimeMillis = startTimeMillis;
    this.startElapsedMs = startElapsedMs;
  }

  @Override
  public final void onComplete(Task task) {
    if (!client.isConnected()) {
      return;
    }
    TelemetryStore telemetryStore = TelemetryStore.get();
    RootTelemetryConfiguration rootConfig = (RootTelemetryConfiguration) telemetryStore.config;
    if (rootConfig != null && !rootConfig.e) {
      return;
    }
    ConnectionHolder hasClient = (ConnectionHolder) client.connections.get(apiKey);
    if (hasClient == null || !(hasClient.client instanceof ServiceCall)) {
      return;
    }
    ServiceCall client = (ServiceCall) hasClient.client;
    // Every branch needs a positive start time for timing. When a connection configuration is
    // found, its f flag replaces the root f flag instead of being combined with it.
    boolean timingEnabled = startTimeMillis > 0L;
    int featureCount = client.sequence;
    int configVersion = 0;
    // These defaults and a config version of 0 are used only when there is no root configuration.
    int timeIntervalMs = 5000;
    int batchPeriodMs = 100;
    if (rootConfig != null) {
      timingEnabled = rootConfig.f & timingEnabled;
      timeIntervalMs = rootConfig.g;
      batchPeriodMs = rootConfig.h;
      configVersion = rootConfig.d;
      // A per-connection configuration is checked only if the client has a configHolder and
      // isPending is false. If none qualifies, nothing is reported.
      if (client.configHolder != null && !client.isPending()) {
        ConnectionTelemetryConfiguration connectionTelemetryConfiguration = findTelemetryConfig(hasClient, client, clientId);
        if (connectionTelemetryConfiguration != null) {
          timingEnabled = connectionTelemetryConfiguration.f && startTimeMillis > 0;
          batchPeriodMs = connectionTelemetryConfiguration.h;
        } else {
          return;
        }
      }
    }
    ClientManager handlerClient = this.client;
    int connectionResultCode;
    int statusCode;
    // Success gives 0 and 0. A cancelled task gives 100 and -1. An ApiException gives its status's
    // d and its connection result's e, or -1 when that result is absent. Any other exception gives
    // 101 and -1.
    if (task.isSuccessful()) {
      connectionResultCode = 0;
      statusCode = 0;
    } else if (task.canceled) {
      statusCode = 100;
      connectionResultCode = -1;
    } else {
      Exception exception = task.getException();
      if (exception instanceof ApiException) {
        Status apiException = ((ApiException) exception).status;
        statusCode = apiException.d;
        ConnectionResult connectionResult = apiException.g;
        connectionResultCode = connectionResult != null ? connectionResult.e : -1;
      } else {
        statusCode = 101;
        connectionResultCode = -1;
      }
    }
    long startMillis;
    long currentTimeMillis;
    int latencyMs;
    // With timing off, both timestamps are 0 and latency is -1. For example, a start at elapsed
    // 10000 ms and completion at 10250 ms gives latencyMs 250.
    if (timingEnabled) {
      startMillis = startTimeMillis;
      long startElapsed = startElapsedMs;
      currentTimeMillis = System.currentTimeMillis();
      latencyMs = (int) (SystemClock.elapsedRealtime() - startElapsed);
    } else {
      startMillis = 0L;
      currentTimeMillis = 0L;
      latencyMs = -1;
    }

    int methodKey = clientId;
    MethodInvocation methodInvocation = new MethodInvocation(methodKey, statusCode, connectionResultCode, startMillis, currentTimeMillis, null, null, featureCount, latencyMs);
    TelemetryMessage message = new TelemetryMessage(methodInvocation, configVersion, timeIntervalMs, batchPeriodMs);
    // Hands the telemetry record to the manager's handler thread
    Handler handler = handlerClient.handler;
    handler.sendMessage(handler.obtainMessage(18, message));
  }

  /**
   * Returns the configuration only if its e flag is set, the key passes the lists, and the
   * holder's version is below config.h. A non-null g list acts as an allow list and takes
   * precedence over i, which acts as a deny list; with neither list, every key passes. For
   * example, with g = {3, 7}, key 7 passes and key 5 fails.
   */
  public static ConnectionTelemetryConfiguration findTelemetryConfig(ConnectionHolder hasClient, ServiceCall client, int feature) {
    boolean allowed;
    zzk connectionInfo = client.configHolder;
    ConnectionTelemetryConfiguration config = connectionInfo == null ? null : connectionInfo.g;
    if (config != null && config.e) {
      int[] features = config.g;
      if (features != null) {
        allowed = false;
        for (int feature2 : features) {
          if (feature2 == feature) {
            allowed = true;
            break;
          }
        }
      } else {
        features = config.i;
        if (features != null) {
          allowed = true;
          for (int feature3 : features) {
            if (feature3 == feature) {
              allowed = false;
              break;
            }
          }
        } else {
          allowed = true;
        }
      }

      if (allowed && hasClient.version < config.h) {
        return config;
      }
    }

    return null;
  }
}

// Stand-in for the ads SDK's settings interface (IAdManager.getAdSettings, ipc.proxy.ServiceProxy).
package ipc.proxy;

public interface RemoteInterface {
}

// Stand-in for the ads SDK's app-event/context interface that IAdManager.setContext takes.
package ipc;

public interface ContextWrapper {
}

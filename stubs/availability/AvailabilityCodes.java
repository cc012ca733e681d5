// Stand-in for the Play services availability result codes and the version the clients need.
package availability;

public final class AvailabilityCodes {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;

    /** The Play services version that this build's clients name (AdManagerCreatorProxy sends it too). */
    public static final int requiredVersion = 244410000;

    private AvailabilityCodes() {
    }
}

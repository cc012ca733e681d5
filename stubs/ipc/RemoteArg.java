// Stand-in for the ads SDK's adapter-creator interface, handed to the ad manager creator.
package ipc;

import android.os.IInterface;

public interface RemoteArg extends IInterface {
}

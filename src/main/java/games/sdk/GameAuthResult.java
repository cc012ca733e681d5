/*
 * Immutable pair of a status and a game run token, compared by value. equals and hashCode both use
 * exactly these two fields, so equal results hash alike.
 */
package games.sdk;

import androidx.fragment.app.t_2;
import com.google.android.gms.common.api.Status;
import preconditions.Checks;

import java.util.Arrays;

public final class GameAuthResult {
    public final Status status;
    public final String gameRunToken;

    public GameAuthResult(Status status, String gameRunToken) {
        this.status = status;
        this.gameRunToken = gameRunToken;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GameAuthResult)) {
            return false;
        }
        GameAuthResult other = (GameAuthResult) obj;
        return Checks.equal(this.status, other.status) && Checks.equal(this.gameRunToken, other.gameRunToken);
    }

    @Override
    public final int hashCode() {
        // Hashes the fields in the same order equals compares them, and Arrays.hashCode hashes a
        // null field as 0.
        return Arrays.hashCode(new Object[]{this.status, this.gameRunToken});
    }

    @Override
    public final String toString() {
        t_2 helper = new t_2(this);
        helper.c(this.status, "status");
        helper.c(this.gameRunToken, "gameRunToken");
        return helper.toString();
    }
}

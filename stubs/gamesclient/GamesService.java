// Stand-in for the Play Games service: an in-process binder that the games proxies transact with.
// It keeps whether the player is signed in (not until the player asks), signs the player in on
// request unless a test has made it refuse (setRefusing), records what the game sends (events,
// unlocked and incremented achievements, submitted scores with their tags) for a test to read, and
// answers the screen requests with an Intent. Each call is read in the order its request writes it.
package gamesclient;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceSpecificException;
import android.util.Log;

import games.sdk.ParcelHelper;

import ipc.RemoteStub;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class GamesService extends RemoteStub {
    public static final String DESCRIPTOR = "gamesclient.IGamesService";

    // Codes besides those of the games.sdk requests (7002 event, 5024 token, 5025 response,
    // 18001 intent for a leaderboard or other id).
    public static final int CHECK_SIGN_IN = 5001;
    public static final int SIGN_IN = 5002;
    public static final int UNLOCK_ACHIEVEMENT = 7003;
    public static final int INCREMENT_ACHIEVEMENT = 7004;
    public static final int SUBMIT_SCORE = 7005;
    public static final int ACHIEVEMENTS_INTENT = 18002;

    public static final int SIGN_IN_REQUIRED = 4;
    public static final String ACTION_SHOW_LEADERBOARD = "gamesclient.SHOW_LEADERBOARD";
    public static final String ACTION_SHOW_ACHIEVEMENTS = "gamesclient.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_ID = "id";

    /** One thing received: an id with a number and a text (a label or a score tag), as sent. */
    public static final class Entry {
        public final String id;
        public final long value;
        public final String text;

        Entry(String id, long value, String text) {
            this.id = id;
            this.value = value;
            this.text = text;
        }

        @Override
        public String toString() {
            return id + "=" + value + (text == null ? "" : " (" + text + ")");
        }
    }

    /** The device's service; a test may drop it to start from a fresh one. */
    public static GamesService instance;
    private static volatile boolean refusing;

    public boolean signedIn;
    public final List<Entry> events = new ArrayList<>();
    public final List<String> unlocked = new ArrayList<>();
    public final List<Entry> increments = new ArrayList<>();
    public final List<Entry> scores = new ArrayList<>();

    public GamesService() {
        super(DESCRIPTOR);
    }

    public static synchronized GamesService bind() {
        if (instance == null) {
            instance = new GamesService();
        }
        return instance;
    }

    /** While set, the player turns every sign-in down. Only a test sets it. */
    public static void setRefusing(boolean refuse) {
        refusing = refuse;
    }

    @Override
    public synchronized boolean onTransact(int code, Parcel data, Parcel reply) {
        switch (code) {
            case CHECK_SIGN_IN:
                answer(data.readStrongBinder(), 0, signedIn);
                return true;
            case SIGN_IN: {
                IBinder callback = data.readStrongBinder();
                if (!refusing) {
                    // The player is signed in at once, with nothing shown; the real Play Games
                    // sign-in may first ask the player.
                    signedIn = true;
                }
                Log.d("GamesService", refusing ? "sign-in refused" : "signed in");
                answer(callback, 0, signedIn);
                return true;
            }
            case 7002: {
                IBinder callback = data.readStrongBinder();
                Entry event = new Entry(data.readString(), data.readLong(), data.readString());
                if (requireSignIn(callback)) {
                    events.add(event);
                    answer(callback, 0, null);
                }
                return true;
            }
            case UNLOCK_ACHIEVEMENT: {
                IBinder callback = data.readStrongBinder();
                String id = data.readString();
                if (requireSignIn(callback)) {
                    // Each repeated unlock is listed again in this stub, where the real service
                    // keeps one unlocked state per achievement.
                    unlocked.add(id);
                    answer(callback, 0, null);
                }
                return true;
            }
            case INCREMENT_ACHIEVEMENT: {
                IBinder callback = data.readStrongBinder();
                Entry increment = new Entry(data.readString(), data.readInt(), null);
                if (requireSignIn(callback)) {
                    increments.add(increment);
                    answer(callback, 0, null);
                }
                return true;
            }
            case SUBMIT_SCORE: {
                IBinder callback = data.readStrongBinder();
                Entry score = new Entry(data.readString(), data.readLong(), data.readString());
                if (requireSignIn(callback)) {
                    scores.add(score);
                    answer(callback, 0, null);
                }
                return true;
            }
            case 5024: {
                IBinder callback = data.readStrongBinder();
                String serverId = data.readString();
                readSession(data);
                if (requireSignIn(callback)) {
                    answer(callback, 0, serverId + ":" + UUID.randomUUID());
                }
                return true;
            }
            case 5025: {
                IBinder callback = data.readStrongBinder();
                String message = data.readString();
                int responseCode = data.readInt();
                readSession(data);
                Log.d("GamesService", "response " + responseCode + ": " + message);
                if (requireSignIn(callback)) {
                    answer(callback, 0, null);
                }
                return true;
            }
            case 18001: {
                String id = data.readString();
                // two options the stand-in screens do not use
                data.readInt();
                data.readInt();
                answerIntent(reply, new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_ID, id));
                return true;
            }
            case ACHIEVEMENTS_INTENT:
                answerIntent(reply, new Intent(ACTION_SHOW_ACHIEVEMENTS));
                return true;
            default:
                return false;
        }
    }

    private static void readSession(Parcel data) {
        data.readStrongBinder();
        ParcelHelper.readTyped(data, Bundle.CREATOR);
    }

    private boolean requireSignIn(IBinder callback) {
        if (!signedIn) {
            answer(callback, SIGN_IN_REQUIRED, "Sign-in required");
        }
        return signedIn;
    }

    private void answerIntent(Parcel reply, Intent intent) {
        if (!signedIn) {
            reply.writeException(new ServiceSpecificException(SIGN_IN_REQUIRED, "Sign-in required"));
            return;
        }
        reply.writeNoException();
        ParcelHelper.writeTyped(reply, intent);
    }

    private static void answer(IBinder callback, int status, Object value) {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(CallbackBinder.DESCRIPTOR);
            data.writeInt(status);
            data.writeValue(value);
            callback.transact(CallbackBinder.RESULT, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            Log.w("GamesService", "caller gone", e);
        } finally {
            data.recycle();
        }
    }
}

/*
 * Static helpers around the app's own package and the games service. versionName, digest and
 * verify look the package up by the class's Java package name. A missing package comes back as
 * null and is logged, and missing signatures as an empty array, so callers get "", "0" or false
 * instead of an exception. showInfo either starts sign-in or asks for the leaderboard intent, with
 * success and failure callbacks on the returned Task.
 */
package util;

import ads.lifecycle.AdErrorInfo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Log;

import app.gamestate.GameState2;
import app.gamestate.LeaderboardCallback;
import app.tasks.FailureListener;
import app.tasks.TaskExecutors;
import app.tasks.TaskListenerDispatcher;

import com.pridevex.pwars.R;

import games.sdk.GamesSdkComponents;
import games.sdk.GamesSdkInitializer;
import games.sdk.IntentRequest;
import games.signin.GameHelper;

import gamesapi.GamesApiClient;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import tasks.Task;

/**
 * Package facts, digests, the store page and the wins-in-a-row leaderboard. The instance methods
 * are the interstitial ad's full-screen callbacks, which InterstitialAdCallback overrides.
 */
public class HashUtil {
    /**
     * Null until set elsewhere; showInfo treats null like a player who is not signed in.
     */
    public static GameHelper gameHelper;
    /** Last failed leaderboard request's sign-in retries (LeaderboardCallback mode 1). */
    public static int leaderboardAttempts;
    /** The device's OpenGL ES version as reqGlEsVersion gives it; 0 until read, -1 stops reading. */
    public static int glEsVersion;

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdErrorInfo error) {
    }

    public void onAdShowedFullScreenContent() {
    }

    /** The versionName of the package the class belongs to, "" when it cannot be read. */
    public static String versionName(Activity activity, Class<?> cls) {
        PackageInfo info = packageInfo(activity, cls, 0);
        // The manifest may give no versionName, hence the second test.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** Lower-case hex MD5 of the UTF-8 text; null for null. */
    public static String md5(String text) {
        // 32 hex characters: two for each byte of the 16-byte digest.
        return text == null ? null : hex("MD5", text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Lower-case hex SHA-1 of the UTF-8 text: postSigned's HMAC key and the score tag's check
     * (40 characters keep a usual tag within the 64 that a leaderboard score tag allows).
     */
    public static String hash(String text) {
        // Unlike md5, there is no null check: a null text throws NullPointerException.
        return hex("SHA-1", text.getBytes(StandardCharsets.UTF_8));
    }

    /** MD5 of the package's first signing certificate (sent in the User-Agent); "0" when unsigned. */
    public static String digest(Activity activity, Class<?> cls) {
        Signature[] signatures = signatures(activity, cls);
        // Only the first certificate is used; with several signers, the others do not change the
        // result.
        return signatures.length == 0 ? "0" : hex("MD5", signatures[0].toByteArray());
    }

    /** True when the package carries a signing certificate; an unsigned one is logged. */
    public static boolean verify(Activity activity, Class<?> cls) {
        if (signatures(activity, cls).length == 0) {
            Log.w("pw_verify", "package " + cls.getPackage().getName() + " carries no signature");
            return false;
        }
        return true;
    }

    public static void openStorePage(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // No store app: its web page instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    /**
     * Shows the wins-in-a-row leaderboard. Without sign-in the request is remembered
     * (GameState2.needsSignIn) and sign-in started; BillingUtil.onSignedIn shows it afterwards.
     */
    public static void showInfo() {
        // With a null gameHelper the request is still remembered, but no sign-in can start from
        // here.
        if (gameHelper == null || !gameHelper.authenticated) {
            GameState2.needsSignIn = true;
            if (gameHelper != null) {
                gameHelper.startSignIn();
            }
            return;
        }
        String leaderboard = GameState2.activity.getString(R.string.leaderboard_wins_in_a_row);
        // The call returns a Task that completes later with the intent result.
        Task task = new GamesApiClient(9, GamesSdkComponents.get(GamesSdkInitializer.getApplication()))
                .call(new IntentRequest(1, leaderboard));
        // LeaderboardCallback(0) is the success listener; the direct executor runs it on the
        // thread that completes the task.
        task.addOnCompleteListener(TaskExecutors.DIRECT_EXECUTOR, new LeaderboardCallback(0));
        // Adding to the queue directly does not run the callback, hence the explicit
        // flushIfComplete below for a task that is already complete.
        task.listenerQueue.add(new TaskListenerDispatcher(TaskExecutors.DIRECT_EXECUTOR, (FailureListener) new LeaderboardCallback(1)));
        task.flushIfComplete();
    }

    private static PackageInfo packageInfo(Activity activity, Class<?> cls, int flags) {
        try {
            // Flags 0 is enough for versionName; GET_SIGNATURES is needed to fill in signatures.
            return activity.getPackageManager().getPackageInfo(cls.getPackage().getName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("pw_package", "package not found: " + cls.getPackage().getName());
            return null;
        }
    }

    private static Signature[] signatures(Activity activity, Class<?> cls) {
        PackageInfo info = packageInfo(activity, cls, PackageManager.GET_SIGNATURES);
        // A missing package and a missing signatures array both give an empty array, so callers
        // only test the length.
        return info == null || info.signatures == null ? new Signature[0] : info.signatures;
    }

    private static String hex(String algorithm, byte[] data) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
                // b & 0xff widens the signed byte to an int from 0 to 255, so byte -1 prints "ff";
                // %02x pads 10 to "0a", keeping two characters a byte.
                out.append(String.format("%02x", b & 0xff));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and SHA-1, so this is not expected; it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}

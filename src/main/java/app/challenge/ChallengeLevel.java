/*
 * Builds a level from one JSON entry and finds its cached preview PNG in the app's external files
 * directory.
 */
package app.challenge;

import android.graphics.Bitmap;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import app.gamestate.GameState2;

/**
 * One level of a challenge set, read from a JSON entry. Attempt counters are mutable, and -1 in
 * challengeId, bestTime or completedTime means not set.
 */
public final class ChallengeLevel {

    public final int mapId;
    public final float difficulty;
    public final int seed;
    public final short neutrals;
    public final short homes;
    public int attempts;
    public int bonusAttempts;
    public int attemptsUsed;

    public int challengeId = -1;
    public long bestTime = -1;
    public long completedTime = -1;

    public Bitmap previewBitmap = null;

    public ChallengeLevel(JSONObject jobj)
            throws JSONException {

        // Each getter throws JSONException when its key is missing or not numeric, so one bad
        // entry fails the whole level. bonusAttempts, attemptsUsed, bestTime and completedTime are
        // not read and keep 0 or -1.
        this.mapId = jobj.getInt("ID");
        this.challengeId = jobj.getInt("chID");
        this.difficulty = (float) jobj.getDouble("difficulty");
        this.seed = jobj.getInt("seed");
        // The short casts keep only the low 16 bits, so values above 32767 wrap to negatives.
        this.neutrals = (short) jobj.getInt("neutrals");
        this.homes = (short) jobj.getInt("homes");
        this.attempts = jobj.getInt("attempts");
    }

    public final File getPreviewFile() {

        // For example, challengeId 7 and mapId 12 give chPrev_7_12.png.
        String previewName = "chPrev_" + this.challengeId + "_" + this.mapId;
        return new File(GameState2.activity.getExternalFilesDir(null), previewName + ".png");
    }
}

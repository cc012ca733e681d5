/*
 * Maps two settings objects to their preference files by hand. Each load reads every key with the
 * object's current field as the default, and each save writes the same keys through one editor.
 * Key names and types must match pair by pair between load and save: a key written as an int and
 * read as a long makes the read throw ClassCastException. A new field has to be added to both
 * methods. The format helpers depend on their argument alone.
 */
package storage;

import ads.lifecycle.AdLoadErrorInfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridevex.pwars.SpaceconSettings;
import com.pridevex.pwars.Stats;

import support.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Keeps SpaceconSettings and Stats in the SharedPreferences named after their classes (the files
 * BackupHelper backs up), one key per field; formats times for the menus. The instance methods are
 * the interstitial ad's load callbacks, which InterstitialLoadCallback overrides.
 */
public class SettingsStore {

    /**
     * Does nothing here, so a subclass overrides only the callbacks it needs.
     */
    public void onAdFailedToLoad(AdLoadErrorInfo error) {
    }

    public void onAdLoaded(InterstitialAd ad) {
    }

    /** Stored values replace the fields; a missing key keeps the field's current value. */
    public static void load(Context context, SpaceconSettings s) {
        // Mode 0 is Context.MODE_PRIVATE. The file is named after the class's full name, so
        // renaming or moving SpaceconSettings would start from an empty file.
        SharedPreferences p = context.getSharedPreferences(SpaceconSettings.class.getName(), 0);
        s.limit_frames = p.getBoolean("limit_frames", s.limit_frames);
        s.gfx_texturedShips = p.getBoolean("gfx_texturedShips", s.gfx_texturedShips);
        s.gfx_targetLines = p.getBoolean("gfx_targetLines", s.gfx_targetLines);
        s.show_fps = p.getBoolean("show_fps", s.show_fps);
        s.player_name = p.getString("player_name", s.player_name);
        s.player_league = p.getInt("player_league", s.player_league);
        s.lvlClassic_seed = p.getInt("lvlClassic_seed", s.lvlClassic_seed);
        s.ID = p.getString("ID", s.ID);
        s.lastVersion = p.getString("lastVersion", s.lastVersion);
        s.tutBotStrShow = p.getBoolean("tutBotStrShow", s.tutBotStrShow);
        s.vibrate = p.getBoolean("vibrate", s.vibrate);
        s.coins = p.getInt("coins", s.coins);
        // Read with getLong and written with putLong; both sides must keep the long type.
        s.useId = p.getLong("useId", s.useId);
        s.lastClean = p.getLong("lastClean", s.lastClean);
        s.lastK = p.getInt("lastK", s.lastK);
        s.signinGplus = p.getBoolean("signinGplus", s.signinGplus);
    }

    public static void save(Context context, SpaceconSettings s) {
        // apply updates the in-memory values at once and writes the file in the background without
        // reporting failure. A later load in the same process already sees the new values, but a
        // crash right after the call can lose the write.
        context.getSharedPreferences(SpaceconSettings.class.getName(), 0).edit()
                .putBoolean("limit_frames", s.limit_frames)
                .putBoolean("gfx_texturedShips", s.gfx_texturedShips)
                .putBoolean("gfx_targetLines", s.gfx_targetLines)
                .putBoolean("show_fps", s.show_fps)
                .putString("player_name", s.player_name)
                .putInt("player_league", s.player_league)
                .putInt("lvlClassic_seed", s.lvlClassic_seed)
                .putString("ID", s.ID)
                .putString("lastVersion", s.lastVersion)
                .putBoolean("tutBotStrShow", s.tutBotStrShow)
                .putBoolean("vibrate", s.vibrate)
                .putInt("coins", s.coins)
                .putLong("useId", s.useId)
                .putLong("lastClean", s.lastClean)
                .putInt("lastK", s.lastK)
                .putBoolean("signinGplus", s.signinGplus)
                .apply();
    }

    /** posLoading is left out: it only says whether a load runs now. */
    public static void load(Context context, Stats s) {
        // A separate file named after Stats, so its keys never clash with the settings keys.
        SharedPreferences p = context.getSharedPreferences(Stats.class.getName(), 0);
        s.canceled = p.getInt("canceled", s.canceled);
        s.lastSeedAnticheat = p.getInt("lastSeedAnticheat", s.lastSeedAnticheat);
        s.timePlayed = p.getLong("timePlayed", s.timePlayed);
        // delta and lasDelta go through getFloat and putFloat, so they are kept as 32-bit floats.
        s.delta = p.getFloat("delta", s.delta);
        s.posCurr = p.getInt("posCurr", s.posCurr);
        s.shipsSend = p.getLong("shipsSend", s.shipsSend);
        s.planetsConquered = p.getLong("planetsConquered", s.planetsConquered);
        s.fleetsSend = p.getLong("fleetsSend", s.fleetsSend);
        s.fleetLargest = p.getLong("fleetLargest", s.fleetLargest);
        s.lasPositiveSubmit = p.getInt("lasPositiveSubmit", s.lasPositiveSubmit);
        s.lost = p.getInt("lost", s.lost);
        s.won = p.getInt("won", s.won);
        s.winsInRow = p.getInt("winsInRow", s.winsInRow);
        s.winsInRowMax = p.getInt("winsInRowMax", s.winsInRowMax);
        s.lastGamesStr = p.getString("lastGamesStr", s.lastGamesStr);
        s.lastGamesState = p.getString("lastGamesState", s.lastGamesState);
        s.ladderDiff = p.getInt("ladderDiff", s.ladderDiff);
        s.lasDelta = p.getFloat("lasDelta", s.lasDelta);
        s.lasLostSeed = p.getInt("lasLostSeed", s.lasLostSeed);
    }

    public static void save(Context context, Stats s) {
        context.getSharedPreferences(Stats.class.getName(), 0).edit()
                .putInt("canceled", s.canceled)
                .putInt("lastSeedAnticheat", s.lastSeedAnticheat)
                .putLong("timePlayed", s.timePlayed)
                .putFloat("delta", s.delta)
                .putInt("posCurr", s.posCurr)
                .putLong("shipsSend", s.shipsSend)
                .putLong("planetsConquered", s.planetsConquered)
                .putLong("fleetsSend", s.fleetsSend)
                .putLong("fleetLargest", s.fleetLargest)
                .putInt("lasPositiveSubmit", s.lasPositiveSubmit)
                .putInt("lost", s.lost)
                .putInt("won", s.won)
                .putInt("winsInRow", s.winsInRow)
                .putInt("winsInRowMax", s.winsInRowMax)
                .putString("lastGamesStr", s.lastGamesStr)
                .putString("lastGamesState", s.lastGamesState)
                .putInt("ladderDiff", s.ladderDiff)
                .putFloat("lasDelta", s.lasDelta)
                .putInt("lasLostSeed", s.lasLostSeed)
                .apply();
    }

    /** Stats.timePlayed counts seconds: 3725 gives "1:02:05". */
    public static String formatTimePlayed(long seconds) {
        // Trace for 3725: 3725 / 3600 = 1 hour; 3725 / 60 = 62 and 62 % 60 = 2 minutes; 3725 % 60
        // = 5 seconds. Hours do not wrap, so 90000 gives "25:00:00". Locale.US keeps ASCII digits
        // whatever the device language.
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** A game's time in ms, with tenths: 83450 gives "1:23.4". */
    public static String formatLevelTime(long ms) {
        // Trace for 83450: 83450 / 60000 = 1 minute; 83450 / 1000 = 83 and 83 % 60 = 23 seconds;
        // 83450 / 100 = 834 and 834 % 10 = 4 tenths. The tenths are cut off, not rounded.
        return String.format(Locale.US, "%d:%02d.%d", ms / 60000, ms / 1000 % 60, ms / 100 % 10);
    }

    /** A challenge time in ms; -1 means none and gives "-". */
    public static String formatTime(long ms) {
        // Only -1 is caught; any other negative value goes through formatLevelTime unchanged.
        return ms == -1 ? "-" : formatLevelTime(ms);
    }

    /** A span in ms in its two largest units: "2d 5h", "3h 20m", "12m". */
    public static String formatDuration(long ms) {
        // Truncates to whole minutes: 59999 ms is 0 minutes and prints "0m", and seconds never
        // show.
        long minutes = ms / 60000;
        if (minutes >= 1440) {
            // 1440 minutes make a day. Example: 190000000 ms is 3166 minutes; 3166 / 1440 = 2
            // days, 3166 / 60 = 52 and 52 % 24 = 4 hours, giving "2d 4h". The leftover minutes are
            // dropped.
            return (minutes / 1440) + "d " + (minutes / 60 % 24) + "h";
        }
        if (minutes >= 60) {
            // Example: 200 minutes give 200 / 60 = 3 and 200 % 60 = 20, so "3h 20m".
            return (minutes / 60) + "h " + (minutes % 60) + "m";
        }
        return minutes + "m";
    }

    /** Reads the whole stream as UTF-8 and closes it. */
    public static String readAll(InputStream in) throws IOException {
        // try-with-resources closes the stream even when read throws; the IOException still
        // reaches the caller.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop. Given a non-empty
            // buffer, it blocks rather than return 0, so > 0 works as the end test.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding once at the end, not chunk by chunk, keeps a multi-byte UTF-8 character
            // that is split across two reads intact.
            return out.toString("UTF-8");
        }
    }
}

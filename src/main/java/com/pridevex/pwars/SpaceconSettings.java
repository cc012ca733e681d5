/*
 * Plain holder for player preferences, profile identity, coins and bookkeeping values. The
 * constructor fills in first-run defaults, and the activity then overwrites them through
 * SettingsStore.load.
 */
package com.pridevex.pwars;

public class SpaceconSettings{
    public boolean limit_frames;
    public boolean gfx_texturedShips;
    public boolean gfx_targetLines;
    public boolean show_fps;
    public String player_name;
    public int player_league;
    public int lvlClassic_seed;
    public String ID;
    public String lastVersion;
    public boolean tutBotStrShow;
    public boolean vibrate;

    public int coins;
    public long useId;
    public long lastClean;
    public int lastK;

    public boolean signinGplus;

    public SpaceconSettings(){
        this.limit_frames = true;
        this.gfx_texturedShips = false;
        this.gfx_targetLines = true;
        this.show_fps = false;
        this.player_name = "Nemo";
        this.lvlClassic_seed = -1;
        this.player_league = 1;
        this.ID = "";
        this.lastVersion = "0.00";
        this.tutBotStrShow = true;
        this.vibrate = false;

        this.coins = 0;
        // -1 means no use id has been obtained yet; the activity starts a UserIdTask only while
        // the value is still -1.
        this.useId = -1;
        this.lastClean = 0;
        this.lastK = 0;

        this.signinGplus = false;
    }
}

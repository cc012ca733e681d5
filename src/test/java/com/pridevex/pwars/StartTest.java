/*
 * Launches the app and checks the first screen: the game state is MAINMENU, the main menu and
 * title are visible, settings and the GL surface are hidden, and the skirmish button is shown.
 */
package com.pridevex.pwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.gamestate.GameState;
import app.gamestate.GameState2;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void startShowsTheMainMenuInTheGameFont() {
        launch();
        assertSame(GameState.MAINMENU, GameState2.gameState);
        assertTrue(shown(R.id.mainMenu));
        assertTrue(shown(R.id.txtMainTitle));
        assertFalse(shown(R.id.settingsMenu));
        assertFalse(shown(R.id.glsurfaceview));
        TextView skirmish = activity.findViewById(R.id.btnStartSkirmish);
        assertTrue(skirmish.isShown());
        // The skirmish button must use the very typeface object held in GameState2.
        assertSame(GameState2.typeface, skirmish.getTypeface());
        assertEquals(activity.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.txtMainTitle)).getText().toString());
    }
}

/*
 * Checks on Level2 and its subclasses, run inside a launched activity so GameState2's statics
 * exist. Most tests build a bare board by hand, add planets, send fleets and step update, then
 * read owners, populations and fleet counts. frameIntervalMs is 100 during each test, so one
 * update stands for 100 ms of play; it goes back to 16 afterwards. The map test generates
 * ChallengeSkirmishMenu levels from seeds and compares a text dump of their planets.
 */
package com.pridevex.pwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;

import app.ai.Planner;
import app.challenge.ChallengeSkirmishMenu;
import app.gamestate.GameState;
import app.gamestate.GameState2;
import app.highscore.SkirmishMenu;
import game.conquest.Entity;
import game.conquest.Level2;
import game.conquest.Planet;
import game.conquest.Player;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules the game rests on: fleets landing, the result, the bot's pace, the map from a seed. */
public class GameRulesTest extends AppTest {
    /**
     * A fresh level per test, since JUnit makes a new instance for each test method.
     */
    private final Level2 level = new Level2();
    private final Player foe = new Player((short) 2, Color.RED);

    @Before
    public void start() {
        launch();
        // The bot test counts updates as time: five updates make 500 ms.
        GameState2.frameIntervalMs = 100;
    }

    /** The foe at the opponent's place, and the bare level running. */
    private void board() {
        // Slot 2 matches the player number 2 that the tests pass to sendFleet for the foe.
        level.players.set(2, foe);
        GameState2.currentScreen = level;
        GameState2.gameState = GameState.GAME;
    }

    @After
    public void resetStep() {
        GameState2.frameIntervalMs = 16;
    }

    /** A planet of size 20 that builds no ships. */
    private Planet planet(Entity owner, int x, int y, int ships) {
        Planet p = level.addPlanet(owner, new int[] {x, y}, ships, (short) 20);
        // Zero production keeps populations fixed, so the fleet arithmetic can be asserted
        // exactly.
        p.productionRate = 0;
        return p;
    }

    private static String map(Level2 level) {
        // Owner id, position, population and strength of each planet; equal strings mean equal
        // maps.
        return level.planets.stream().map(p -> p.owner.id + "@" + Arrays.toString(p.position) + ":" + p.population + "/" + p.strength)
                .collect(Collectors.joining(" "));
    }

    private static long count(Level2 level, Entity owner) {
        return level.planets.stream().filter(p -> p.owner == owner).count();
    }

    @Test
    public void fleetsReinforceFightAndConquerOnlyWhenOutnumbering() {
        board();
        Planet source = planet(level.player, 100, 100, 60);
        Planet own = planet(level.player, 100, 400, 5);
        Planet weak = planet(foe, 400, 100, 10);
        Planet even = planet(foe, 400, 400, 20);
        level.sendFleet(2, source.id, weak.id, (short) 5); // not the foe's planet
        level.sendFleet(1, own.id, source.id, (short) 6); // more than it holds
        assertTrue(level.fleets.isEmpty());
        level.sendFleet(1, source.id, own.id, (short) 10);
        level.sendFleet(1, source.id, weak.id, (short) 15);
        level.sendFleet(1, source.id, even.id, (short) 20);
        // 60 - 10 - 15 - 20 = 15: each send takes its ships from the source at once.
        assertEquals(15, source.population, 0);
        for (int i = 0; i < 100 && !level.fleets.isEmpty(); i++) {
            level.update();
        }
        assertTrue(level.fleets.isEmpty());
        // 5 held plus 10 arriving from its own side gives 15.
        assertEquals(15, own.population, 0);
        assertSame(level.player, weak.owner);
        // 15 attackers against 10 defenders: the planet changes hands and keeps 15 - 10 = 5.
        assertEquals(5, weak.population, 0);
        assertSame(foe, even.owner);
        // 20 against 20 empties the planet, but the foe keeps it: conquest needs strictly more
        // ships.
        assertEquals(0, even.population, 0);
        // Only the weak planet counts as conquered.
        assertEquals(1, GameState2.stats.planetsConquered);
    }

    @Test
    public void resultFollowsWhoHoldsPlanetsOrFleets() {
        board();
        assertSame(GameState.GAME, level.resultState()); // not started: no result
        level.start();
        // With no planets on the board, the player has nothing left and the result is LOST.
        assertSame(GameState.LOST, level.resultState());
        Planet mine = planet(level.player, 100, 100, 10);
        Planet theirs = planet(foe, 400, 900, 10);
        assertSame(GameState.GAME, level.resultState());
        level.sendFleet(2, theirs.id, mine.id, (short) 5);
        // The foe now owns no planet, but its fleet is still in flight.
        theirs.owner = level.neutral;
        assertSame(GameState.GAME, level.resultState()); // the foe still has a fleet
        level.fleets.clear();
        assertSame(GameState.WON, level.resultState());
        // The same check is repeated with the roles swapped.
        theirs.owner = foe;
        level.sendFleet(1, mine.id, theirs.id, (short) 5);
        mine.owner = level.neutral;
        assertSame(GameState.GAME, level.resultState()); // the player still has a fleet
        level.fleets.clear();
        assertSame(GameState.LOST, level.resultState());
    }

    @Test
    public void botActsEvery500OverRateMsWithTwoDispatchesAtMost() {
        board();
        Planner bot = new Planner();
        // With rate 1 the bot acts every 500 ms, which is every fifth update of 100 ms.
        bot.rate = 1;
        level.players.set(2, bot);
        // The bot's one large planet, holding 200 ships at size 60; it is the only source that can
        // help.
        Planet spare = level.addPlanet(bot, new int[] {320, 300}, 200, (short) 60);
        Planet attacker = planet(level.player, 320, 1200, 500);
        // x takes the values 100, 250, 400 and 550: four small bot planets, each attacked by 30
        // ships.
        for (int x = 100; x <= 550; x += 150) {
            // each of the bot's small planets is about to be taken
            level.sendFleet(1, attacker.id, planet(bot, x, 100, 10).id, (short) 30);
        }
        // At 100, 200, 300 and 400 ms only the player's four fleets are in flight.
        for (int ms = 100; ms < 500; ms += 100) {
            level.update();
            assertEquals(4, level.fleets.size());
        }
        // The fifth update reaches 500 ms, and the bot sends exactly two fleets.
        level.update();
        assertEquals(6, level.fleets.size());
        // Both fleets leave spare for planets the bot still owns: they are reinforcements, not
        // attacks.
        assertTrue(level.fleets.stream().filter(f -> f.owner == bot).allMatch(f -> f.from == spare && f.to.owner == bot));
        assertEquals(2, level.fleets.stream().filter(f -> f.owner == bot).map(f -> f.to).distinct().count());
    }

    @Test
    public void mapFollowsSeedHomesAndNeutrals() {
        String first = map(generate(1234, 2, 7));
        // The same seed and sizes must give the same dump.
        assertEquals(first, map(generate(1234, 2, 7)));
        assertNotEquals(first, map(generate(4321, 2, 7)));
        ChallengeSkirmishMenu level = generate(1234, 3, 5);
        assertEquals(3, count(level, level.player));
        assertEquals(3, count(level, level.bot));
        assertEquals(5, count(level, level.neutral));
        // Every home starts with 50 ships and strength 70; neutrals are left out of this check.
        assertTrue(level.planets.stream().filter(p -> p.owner != level.neutral).allMatch(p -> p.population == 50 && p.strength == 70));
    }

    private static ChallengeSkirmishMenu generate(int seed, int homes, int neutrals) {
        ChallengeSkirmishMenu level = new ChallengeSkirmishMenu();
        level.seed = seed;
        level.homes = (short) homes;
        level.neutrals = (short) neutrals;
        // start builds the map from the seed, homes and neutrals set above.
        level.start();
        return level;
    }

    @Test
    public void rematchPutsTheLevelBackAsItBegan() {
        // won = 1 marks a game already played, so the button opens a skirmish rather than the
        // tutorial.
        GameState2.stats.won = 1;
        click(R.id.btnStartSkirmish); // a weak bot: the level begins paused
        SkirmishMenu skirmish = (SkirmishMenu) GameState2.currentScreen;
        String begun = map(skirmish);
        // A rematch right away must leave the map exactly as it began.
        rematch();
        assertEquals(begun, map(skirmish));
        click(R.id.skirm_Pause);
        // 50 loop steps at 100 ms each give five seconds of play, enough to change the map.
        for (int i = 0; i < 50; i++) {
            GameState2.gameLoop();
        }
        assertNotEquals(begun, map(skirmish));
        rematch();
        assertEquals(begun, map(skirmish));
        // A rematch also clears the fleets and sets the clock back to zero.
        assertTrue(skirmish.fleets.isEmpty());
        assertEquals(0, skirmish.elapsedTime);
    }

    private void rematch() {
        // Back opens the in-game menu, where the rematch button is.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        click(R.id.btnSkirmishRematch);
    }
}

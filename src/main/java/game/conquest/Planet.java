/*
 * Holds one planet's state and grows its ships step by step. The game loop calls update, which
 * reads the shared GameState2 screen and frame interval, so both must be set before the first
 * step.
 */
package game.conquest;

import app.gamestate.GameState2;

/**
 * A planet: its index in Level2.planets (id), its owner, its centre in the 640 x 1248 design space,
 * its ships (population) and its size (strength, the radius in design units).
 */
public final class Planet {
    public final int id;
    public Entity owner;
    public final int[] position;
    /**
     * A float so that small per-step gains, such as 0.016 ships, add up instead of being lost.
     */
    public float population;
    public final short strength;
    /** Multiplies the ships built; the tutorial raises it. */
    public float productionRate = 1;

    public Planet(int id, Entity owner, int[] position, float population, short strength) {
        this.id = id;
        this.owner = owner;
        this.position = position;
        this.population = population;
        this.strength = strength;
    }

    /**
     * Builds ships for the current step. Neutral planets hold their ships; the others build
     * strength / 40 ships a second, the rate the Planner reckons with when it adds the ships a
     * target builds while a fleet flies there.
     */
    public void update() {
        // A planet is neutral only when its owner is the very Entity object that the current
        // screen holds as neutral; an equal but different object would still build ships.
        if (owner != GameState2.currentScreen.neutral) {
            // Example: strength 40, productionRate 1 and a 16 ms frame add 40 / 40 * 1 * 16 / 1000
            // = 0.016 ships, one ship a second; the 40f keeps the division in floating point.
            population += strength / 40f * productionRate * GameState2.frameIntervalMs / 1000f;
        }
    }
}

/*
 * Base class for the sides. Its update() does nothing, so a side without an overriding subclass
 * stays idle while Level2.update steps the others.
 */
package game.conquest;

/**
 * A side of a level: its index in Level2.players (id) and its colour. The bots act in update(),
 * which the game calls once per step while the level runs.
 */
public class Entity {
    public final short id;
    public int color;

    public Entity(short id) {
        this.id = id;
    }

    public void update() {
    }
}

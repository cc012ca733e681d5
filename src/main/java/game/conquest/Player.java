/*
 * Marks a side by its id and its colour only; it adds no behaviour to Entity.
 */
package game.conquest;

/**
 * A side that does not act by itself: the player, who gives orders by touch, or the owner of the
 * neutral planets.
 */
public final class Player extends Entity {
    public Player(short id, int color) {
        super(id);
        this.color = color;
    }
}

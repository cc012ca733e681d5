/*
 * Plain mutable state for the selection marker with no methods, so whoever sets target must keep
 * mode in step with it.
 */
package render;

import game.conquest.Entity;
import game.conquest.Planet;

/**
 * The player's selection marker (its id is the player's): the planet that the finger holds
 * (target, while mode is 1), drawn around it in the marker's colour and alpha.
 */
public final class Marker extends Entity {
    public Planet target;
    public int mode;
    public float alpha;

    public Marker(short id) {
        super(id);
    }
}

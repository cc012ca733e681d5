package game.conquest;

/**
 * Holds a fixed {x, y} point with a short radius. Each instance gets its own array.
 */
public final class Platform {

    public final int   [] position;

    public final short radius;

    public Platform(int x, int y, short radius) {
        this.position = new int[] { x, y };
        this.radius = radius;
    }
}

package game.conquest;

/**
 * Holds a fixed {x, y} point with a short width. Each instance gets its own array.
 */
public final class Platform {

    public final int   [] position;

    public final short width;

    public Platform(int x, int y, short width) {
        this.position = new int[] { x, y };
        this.width = width;
    }
}

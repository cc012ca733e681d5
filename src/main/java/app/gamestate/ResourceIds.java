/*
 * Shared static array of two fixed integer ids.
 */
package app.gamestate;

public abstract class ResourceIds {
    public static final int[] resourceIds = {2130903061, 2130903062};
}

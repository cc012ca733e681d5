/*
 * Carries one send order as immutable values: the owner, the two planet indices and a ship count,
 * ordered so that a sorted queue groups each owner's orders.
 */
package orders;

/**
 * An order to send ships, queued in GameState2.eventQueue and carried out by the game loop
 * through Level2.sendFleet. Orders come out by owner, then by source planet.
 */
public final class FleetOrder implements Comparable<FleetOrder> {
    public final int owner;
    public final int from;
    public final int to;
    public final short amount;

    public FleetOrder(int owner, int from, int to, short amount) {
        this.owner = owner;
        this.from = from;
        this.to = to;
        this.amount = amount;
    }

    @Override
    public int compareTo(FleetOrder other) {
        // Two orders with the same owner and source compare as equal whatever their target or
        // amount. Integer.compare avoids the overflow that subtracting ids could cause.
        return owner != other.owner ? Integer.compare(owner, other.owner) : Integer.compare(from, other.from);
    }
}

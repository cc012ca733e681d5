/*
 * Simple AI that, every fpsThreshold milliseconds, picks the strongest planet held by another
 * non-neutral owner. Every own planet with at least 2 population then sends half of it there
 * through the event queue.
 */
package app.ai;

import java.util.Iterator;

import app.gamestate.GameState2;

import game.conquest.Planet;

public final class TargetSeeker extends Behavior
{
    public float elapsed;

    @Override
    public final void update()
    {
        elapsed += GameState2.frameIntervalMs;
        if (elapsed < GameState2.fpsThreshold) return;
        // Subtracting the threshold keeps the leftover time, so ticks do not drift.
        elapsed -= GameState2.fpsThreshold;
        target = null;
        // pick the strongest planet owned by another non-neutral player
        short strongSize = -10000;
        Iterator planetIterator = GameState2.currentScreen.planets.iterator();
        while (planetIterator.hasNext())
        {
            Planet planet = (Planet)planetIterator.next();
            // Ties keep the first planet found, since equal strength is skipped; with no foreign
            // non-neutral planet, target stays null and nothing is sent.
            if (planet.owner == this || planet.owner == GameState2.currentScreen.neutral || target != null && planet.strength <= strongSize)
            {
                continue;
            }
            target = planet;
            strongSize = planet.strength;
        }
        if (target != null)
        {
            Iterator ownIterator = GameState2.currentScreen.planets.iterator();
            do
            {
                if (!ownIterator.hasNext())
                {
                    break;
                }
                Planet planet = (Planet)ownIterator.next();
                if (planet.owner == this && !(planet.population < 2.0F))
                {
                    short v = (short)(int)(planet.population / 2.0F);
                    GameState2.eventQueue.send(id, planet.id, target.id, v);
                    // The half is taken off the planet's population here, as the order is queued.
                    planet.population -= v;
                }
            } while (true);
        }
    }
}

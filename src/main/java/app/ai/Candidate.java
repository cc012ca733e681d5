/*
 * Per-planet record for Planner: spare units, fleet-adjusted rating and the planet itself.
 */
package app.ai;

import game.conquest.Planet;

public final class Candidate
{
    public float available;
    public float score;
    public Planet unit;
    
}

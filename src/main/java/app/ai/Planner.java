/*
 * Plays a computer player's turn against the shared GameState2 screen and turns its choices into
 * sendFleet orders. update acts at most once per 500/rate ms and either makes one random
 * half-population move or runs a planning pass. The pass rates each planet by population corrected
 * for fleets aimed at it and sorts the ratings into own, enemy and neutral lists. It then defends
 * own planets, attacks enemies, takes a neutral planet and gathers spare units, in that order.
 * Every order lowers the sender's available and score, so later steps only spend what is left.
 */
package app.ai;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import app.gamestate.GameState2;

import game.conquest.Planet;
import game.conquest.Player;
import game.conquest.TriangleBatch;

public final class Planner extends Behavior
{
    /**
     * Total squared planet strength over total population across all planets, set on each planning
     * pass and used as the bar for attacking and capturing.
     */
    public float threat;
    /**
     * Per-planner setting that scales the tick interval, the pledge limit and the chance of a
     * random move.
     */
    public float rate;
    /**
     * Milliseconds since the last tick that acted; it is set back to zero, so any leftover time is
     * dropped.
     */
    public long elapsedMs;

    /**
     * Straight-line distance between two {x, y} points; (0,0) to (3,4) gives 5.
     */
    public static float distance(int startPoint[], int endPoint[])
    {
        return (float)Math.hypot(startPoint[0] - endPoint[0], startPoint[1] - endPoint[1]);
    }

    @Override
    public final void update()
    {
        elapsedMs += GameState2.frameIntervalMs;
        // Example: rate 0.5 acts once every 1000 ms and rate 2 every 250 ms; a zero rate gives an
        // infinite interval, so the planner never acts.
        if (elapsedMs < 500F / rate)
        {
            return;
        }
        elapsedMs = 0L;
        // Most helpers that may pledge to one defence, attack or capture: (3*rate)^2, truncated,
        // at least 1; rate 0.5 gives 2.25, so 2.
        short planetLimit = (short)(int)Math.max(1.0D, Math.pow(3F * rate, 2D));
        // The random branch runs when the draw exceeds 1.5*rate: a quarter of ticks at rate 0.5,
        // and never once rate reaches 2/3.
        if (GameState2.random.nextFloat() > rate * 1.5F)
        {
            // Within that branch, draws above 0.7 skip the tick entirely.
            if (GameState2.random.nextFloat() > 0.7F)
            {
                return;
            }
            // random move: half of one of our planets towards some planet we don't own
            int planetCount = GameState2.currentScreen.planets.size();
            // nextInt needs a positive bound, so this branch assumes at least one planet; the scan
            // starts just past a random index, wraps, and checks each planet at most once.
            int initialIdx = GameState2.random.nextInt(planetCount);
            int sourceTries = 0;
            Planet source;
            do
            {
                sourceTries++;
                initialIdx = (initialIdx + 1) % planetCount;
                source = GameState2.currentScreen.planets.get(initialIdx);
            } while (source.owner != this && sourceTries < planetCount);
            if (source.owner != this)
            {
                return;
            }
            int secondIdx = GameState2.random.nextInt(planetCount);
            int destTries = 0;
            Planet dest;
            do
            {
                destTries++;
                secondIdx = (secondIdx + 1) % planetCount;
                dest = GameState2.currentScreen.planets.get(secondIdx);
            } while (dest.owner == this && destTries < planetCount);
            if (dest.owner == this)
            {
                return;
            }
            float population = source.population;
            int rounded = (int)population;
            // Half the population, truncated, is sent only when that half is at least 1:
            // population 3.7 sends 1, while 1.9 sends nothing.
            if (rounded > 0)
            {
                short transfer = (short)(int)(population / 2.0F);
                if (transfer < rounded && transfer > 0)
                {
                    GameState2.currentScreen.sendFleet(id, source.id, dest.id, transfer);
                    return;
                }
            }
            return;
        }
        // Planning pass: one Candidate per planet, each rating starting from the truncated
        // population.
        ArrayList candidates = new ArrayList();
        ArrayList fleets = GameState2.currentScreen.fleets;
        Player neutral = GameState2.currentScreen.neutral;

        Iterator planetIterator = GameState2.currentScreen.planets.iterator();
        do
        {
            if (!planetIterator.hasNext())
            {
                break;
            }
            Planet nextPoint = (Planet)planetIterator.next();
            short rating = (short)(int)nextPoint.population;

            {
                for (Iterator fleetIterator = fleets.iterator(); fleetIterator.hasNext();)
                {
                    TriangleBatch fleet = (TriangleBatch)fleetIterator.next();
                    // Only fleets headed for this planet count, and only while their progress is
                    // under 5000 or that planet is neutral-owned.
                    if (fleet.to == nextPoint && (fleet.progress < 5000 || fleet.to.owner == neutral))
                    {
                        // Own fleets raise an own planet's rating and lower anyone else's; all
                        // other fleets, neutral ones included, do the reverse. An own planet of 10
                        // with 15 enemy units inbound rates -5; an enemy planet of 8 with 5 of
                        // ours inbound rates 3.
                        short delta = (short)(fleet.owner != this ? -fleet.maxCount : fleet.maxCount);
                        rating += nextPoint.owner != this ? -delta : delta;
                    }
                }
            }

            Candidate candidate = new Candidate();
            candidate.available = nextPoint.population;
            candidate.score = rating;
            candidate.unit = nextPoint;
            candidates.add(candidate);
        } while (true);
        ArrayList mine = new ArrayList();
        ArrayList enemies = new ArrayList();
        ArrayList neutrals = new ArrayList();
        for (Iterator candidateIterator = candidates.iterator(); candidateIterator.hasNext();)
        {
            Candidate candidate = (Candidate)candidateIterator.next();
            // Any owner that is neither this planner nor the neutral player counts as an enemy.
            if (candidate.unit.owner == this)
            {
                mine.add(candidate);
            } else if (candidate.unit.owner == neutral)
            {
                neutrals.add(candidate);
            } else
            {
                enemies.add(candidate);
            }
        }

        int enemyCentroid[] = new int[2];
        int myCentroid[] = new int[2];
        // Centroids are computed only when own and enemy planets both exist; otherwise both stay
        // at (0,0).
        if (enemies.size() > 0 && mine.size() > 0)
        {
            // Population-weighted mean position, with negative populations weighted 0 and a
            // divisor starting at 1 so it is never zero. Enemies at x=100 (pop 10) and x=300 (pop
            // 30) give 10000 / 41 = 243.
            int totalPop = 1;
            int sum[] = new int[2];
            for (Iterator enemyIterator = enemies.iterator(); enemyIterator.hasNext();)
            {
                Candidate candidate = (Candidate)enemyIterator.next();
                float multiplier = Math.max(0.0F, candidate.unit.population);
                sum[0] += multiplier * candidate.unit.position[0];
                sum[1] += multiplier * candidate.unit.position[1];
                totalPop += multiplier;
            }

            enemyCentroid[0] = sum[0] / totalPop;
            enemyCentroid[1] = sum[1] / totalPop;
            totalPop = 1;
            sum[0] = sum[1] = 0;
            for (Iterator mineIterator = mine.iterator(); mineIterator.hasNext();)
            {
                Candidate candidate = (Candidate)mineIterator.next();
                float multiplier = Math.max(0.0F, candidate.unit.population);
                sum[0] += multiplier * candidate.unit.position[0];
                sum[1] += multiplier * candidate.unit.position[1];
                totalPop += multiplier;
            }

            myCentroid[0] = sum[0] / totalPop;
            myCentroid[1] = sum[1] / totalPop;
            totalPop = 0;
            sum[0] = sum[1] = 0;
            // enemyCentroid finally takes the strength-weighted centre of every planet, divided by
            // total strength plus 1; this is the point the gathering step aims at.
            for (Iterator allIterator = GameState2.currentScreen.planets.iterator(); allIterator.hasNext();)
            {
                Planet planet = (Planet)allIterator.next();
                float multiplier = planet.strength;
                sum[0] += multiplier * planet.position[0];
                sum[1] += multiplier * planet.position[1];
                totalPop += multiplier;
            }

            totalPop++;
            enemyCentroid[0] = sum[0] / totalPop;
            enemyCentroid[1] = sum[1] / totalPop;
        }
        // Own and enemy lists go strongest planet first, by strength rather than rating; neutrals
        // go nearest to the own centroid first.
        Collections.sort(enemies, new CandidateScoreComparator());
        Collections.sort(mine, new CandidateScoreComparator());
        Collections.sort(neutrals, new DistanceComparator(this, myCentroid));
        // Unit totals for the aggression test: planet availability, truncated as it is added to a
        // short, plus fleet counts; neutral fleets count for neither side.
        short myTotal = 0;
        for (Iterator mineIterator = mine.iterator(); mineIterator.hasNext();)
        {
            Candidate candidate = (Candidate)mineIterator.next();
            myTotal += candidate.available;
        }

        for (Iterator fleetIterator = fleets.iterator(); fleetIterator.hasNext();)
        {
            TriangleBatch f = (TriangleBatch)fleetIterator.next();
            myTotal += f.owner == this ? f.count : (short)0;
        }

        short enemyTotal = 0;
        for (Iterator enemyIterator = enemies.iterator(); enemyIterator.hasNext();)
        {
            Candidate candidate = (Candidate)enemyIterator.next();
            enemyTotal += candidate.available;
        }

        for (Iterator fleetIterator = fleets.iterator(); fleetIterator.hasNext();)
        {
            TriangleBatch f = (TriangleBatch)fleetIterator.next();
            enemyTotal += f.owner != this && f.owner != neutral ? f.count : (short)0;
        }

        float strengthSquares = 0.0F;
        float population = 0.0F;
        for (Iterator candidateIterator = candidates.iterator(); candidateIterator.hasNext();)
        {
            Planet planet = ((Candidate)candidateIterator.next()).unit;
            population += planet.population;
            strengthSquares += planet.strength * planet.strength;
        }

        // Both means share the planet count, so this is total squared strength over total
        // population: strengths 10 and 20 with populations 5 and 15 give 500 / 20 = 25.
        threat = strengthSquares / candidates.size() / (population / candidates.size());
        // defend own planets that are under pressure
        short dispatches = 0;
        Iterator defendIterator = mine.iterator();
        do
        {
            if (!defendIterator.hasNext())
            {
                break;
            }
            Candidate can1 = (Candidate)defendIterator.next();
            // Checked before each candidate here and in the attack and neutral loops: once two
            // dispatches are made, update returns at once and every remaining step, gathering
            // included, is skipped.
            if (dispatches >= 2)
            {
                return;
            }
            float rank = can1.score;
            Planet homeRef = can1.unit;
            int reference[] = homeRef.position;
            if (rank < 0.0F)
            {
                // Units needed: strength/40 times a distance term (distance from the own centroid
                // divided by unitScale and by 0.045, truncated, then over 1000), plus the deficit
                // and 2. Strength 40, distance 90, unitScale 1 and rating -5 give 1*2 + 7 = 9.
                short escort = (short)(int)(homeRef.strength / 40F * ((long)(distance(myCentroid, reference) / GameState2.unitScale / 0.045F) / 1000F) + (-rank + 2.0F));
                short accumulated = 0;
                short pledges = 0;
                // Feasibility pass: a helper pledges half of min(score, available) when its score
                // is at least half its availability and that minimum is positive, up to
                // planetLimit helpers. The threatened planet never qualifies, since its score is
                // negative.
                for (Iterator helperIterator = mine.iterator(); helperIterator.hasNext();)
                {
                    Candidate can2 = (Candidate)helperIterator.next();
                    short avail = (short)(int)Math.min(can2.score, can2.available);
                    if (can2.score >= can2.available / 2.0F && avail > 0 && distance(reference, can2.unit.position) < 9999F && pledges < planetLimit)
                    {
                        accumulated = (short)(int)(avail / 2.0F + accumulated);
                        pledges = (short)(pledges + 1);
                    }
                }

                // Sending pass, in list order and without the pledge limit: each qualifying helper
                // sends half its availability, and once the escort is covered the cap on avail
                // falls to zero or below, ending further sends.
                if (accumulated >= escort)
                {
                    for (Iterator helperIterator = mine.iterator(); helperIterator.hasNext();)
                    {
                        Candidate can2 = (Candidate)helperIterator.next();
                        if (distance(reference, can2.unit.position) < 9999F)
                        {
                            short avail = (short)Math.min((short)(int)Math.min(can2.score, can2.available), escort);
                            if (can2.score >= can2.available / 2.0F && avail > 0)
                            {
                                short sent = (short)(int)(can2.available / 2.0F);
                                escort = (short)(escort - sent);
                                GameState2.currentScreen.sendFleet(can2.unit.owner.id, can2.unit.id, homeRef.id, sent);
                                // Spent units leave available and score so the attack, neutral and
                                // gathering steps cannot spend them again.
                                can2.available -= sent;
                                can2.score -= sent;
                            }
                        }
                    }
                    dispatches = (short)(dispatches + 1);
                }
            }
        } while (true);
        int attackLimit = 1;
        boolean aggressionMode = false;
        // With more than twice the enemy's planet count and units, every helper may pledge.
        // attackLimit then stops limiting attacks, though the two-dispatch stop still applies.
        if (enemies.size() * 2 < mine.size() && myTotal > enemyTotal * 2)
        {
            planetLimit = 0x7fff;
            attackLimit = 0x7fff;
            aggressionMode = true;
        }
        // attack enemy planets
        short attacks = 0;
        Iterator attackIterator = enemies.iterator();
        do
        {
            if (!attackIterator.hasNext())
            {
                break;
            }
            Candidate can1 = (Candidate)attackIterator.next();
            if (dispatches >= 2)
            {
                return;
            }
            float rank = can1.score;
            Planet homeRef = can1.unit;
            int reference[] = homeRef.position;
            // An enemy's rating is the garrison left after inbound fleets, so the escort adds it
            // rather than its negation: strength 40, distance term 1 and rating 6 give 1 + 8 = 9.
            short escort = (short)(int)(homeRef.strength / 40F * ((long)(distance(myCentroid, reference) / GameState2.unitScale / 0.045F) / 1000F) + (rank + 2.0F));
            short accumulated = 0;
            short pledges = 0;
            for (Iterator helperIterator = mine.iterator(); helperIterator.hasNext();)
            {
                Candidate can2 = (Candidate)helperIterator.next();
                short avail = (short)(int)Math.min(can2.score, can2.available);
                if (can2.score >= can2.available / 2.0F && avail > 0 && distance(reference, can2.unit.position) < 9999F && (pledges < planetLimit || aggressionMode))
                {
                    accumulated = (short)(int)(avail / 2.0F + accumulated);
                    pledges = (short)(pledges + 1);
                }
            }

            // Integer division: strength 30 with escort 8 gives 900 / 9 = 100, which must beat 1.2
            // * threat unless in aggression mode.
            boolean worthAttacking = (float)(homeRef.strength * homeRef.strength / (Math.abs(escort) + 1)) > threat * 1.2D || aggressionMode;
            // With attackLimit at 1, outside aggression mode only one enemy planet is attacked per
            // pass.
            if (accumulated >= escort && attacks < attackLimit && worthAttacking)
            {
                // Nearest helpers send first, so the escort is drawn mostly from planets close to
                // the target; the gathering step sorts mine again afterwards.
                Collections.sort(mine, new DistanceComparator(this, reference));
                attacks = (short)(attacks + 1);
                for (Iterator helperIterator = mine.iterator(); helperIterator.hasNext();)
                {
                    Candidate can2 = (Candidate)helperIterator.next();
                    if (distance(reference, can2.unit.position) < 9999F)
                    {
                        short avail = (short)Math.min((short)(int)Math.min(can2.score, can2.available), escort);
                        if (can2.score >= can2.available / 2.0F && avail > 0)
                        {
                            short sent = (short)(int)(can2.available / 2.0F);
                            escort = (short)(escort - sent);
                            GameState2.currentScreen.sendFleet(can2.unit.owner.id, can2.unit.id, homeRef.id, sent);
                            can2.available -= sent;
                            can2.score -= sent;
                        }
                    }
                }

                dispatches = (short)(dispatches + 1);
            }
        } while (true);
        // take at most one nearby neutral planet
        short captured = 0;
        Iterator neutralIterator = neutrals.iterator();
        do
        {
            if (!neutralIterator.hasNext())
            {
                break;
            }
            Candidate can1 = (Candidate)neutralIterator.next();
            if (dispatches >= 2)
            {
                return;
            }
            Planet homeRef = can1.unit;
            int reference[] = homeRef.position;
            // Capture value is strength squared over population and must beat 1.5 * threat;
            // neutrals are nearest first, so the first one that passes and can be covered is the
            // one taken.
            float rescuePop = homeRef.strength * homeRef.strength / homeRef.population;
            if (captured < 1 && rescuePop > threat * 1.5D)
            {
                // Needed units are the rating plus 2, and helpers must be within distance 500 of
                // the target, far tighter than the 9999 used for defence and attacks.
                short assist = (short)(int)(can1.score + 2.0F);
                short accumulated = 0;
                short pledges = 0;
                for (Iterator helperIterator = mine.iterator(); helperIterator.hasNext();)
                {
                    Candidate can2 = (Candidate)helperIterator.next();
                    short avail = (short)(int)Math.min(can2.score, can2.available);
                    if (assist > 0 && distance(reference, can2.unit.position) < 500F && pledges < planetLimit && can2.score >= can2.available / 2.0F && avail > 0)
                    {
                        accumulated = (short)(int)(avail / 2.0F + accumulated);
                        pledges = (short)(pledges + 1);
                    }
                }

                if (accumulated >= assist)
                {
                    captured = (short)(captured + 1);
                    dispatches = (short)(dispatches + 1);
                    for (Iterator helperIterator = mine.iterator(); helperIterator.hasNext();)
                    {
                        Candidate can2 = (Candidate)helperIterator.next();
                        if (assist > 0 && distance(reference, can2.unit.position) < 500F)
                        {
                            // The cap is assist + 1, but the assist > 0 test above stops sending
                            // once the need is covered.
                            short avail = (short)Math.min((short)(int)Math.min(can2.score, can2.available), assist + 1);
                            if (can2.score >= can2.available / 2.0F && avail > 0)
                            {
                                short sent = (short)(int)(can2.available / 2.0F);
                                assist = (short)(assist - sent);
                                GameState2.currentScreen.sendFleet(can2.unit.owner.id, can2.unit.id, homeRef.id, sent);
                                can2.available -= sent;
                                can2.score -= sent;
                            }
                        }
                    }

                }
            }
        } while (true);
        // gather spare units on the planet closest to the weighted centre
        Collections.sort(mine, new DistanceComparator(this, enemyCentroid));
        for (Iterator gatherIterator = mine.iterator(); gatherIterator.hasNext();)
        {
            Candidate can1 = (Candidate)gatherIterator.next();
            // After the sort, best is the own planet nearest enemyCentroid, or nearest (0,0) when
            // no centroid was computed; an empty list never reaches get(0).
            Candidate best = (Candidate)mine.get(0);
            if (best != can1 && can1.score > 10F)
            {
                // Only planets rated above 10 give, each sending half its availability, truncated:
                // available 25 with score 12 sends 12.
                short diff = (short)(int)Math.min(can1.score, can1.available / 2.0F);
                if (diff > 0)
                {
                    diff = (short)(int)(can1.available / 2.0F);
                    GameState2.currentScreen.sendFleet(can1.unit.owner.id, can1.unit.id, best.unit.id, diff);
                    can1.available -= diff;
                    can1.score -= diff;
                }
            }
        }
    }
}

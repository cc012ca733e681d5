/*
 * Orders candidates by their planet's strength, strongest first; the score field plays no part in
 * the order.
 */
package app.ai;

import java.util.Comparator;

public final class CandidateScoreComparator
    implements Comparator
{

    @Override
    public final int compare(Object obj, Object obj1)
    {
        Candidate candidate = (Candidate)obj;
        Candidate candidate1 = (Candidate)obj1;
        return Short.compare(candidate1.unit.strength, candidate.unit.strength);
    }
}

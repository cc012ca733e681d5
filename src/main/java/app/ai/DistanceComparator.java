/*
 * Orders candidates by straight-line distance from their planet to a reference point, nearest
 * first. The reference array is kept as given, so later changes to it affect sorting.
 */
package app.ai;

import java.util.Comparator;

public final class DistanceComparator
    implements Comparator
{
    public final int reference[];

    public DistanceComparator(Planner planner, int reference[])
    {
        this.reference = reference;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        Candidate candidate = (Candidate)obj;
        Candidate candidate1 = (Candidate)obj1;
        return Float.compare(Planner.distance(reference, candidate.unit.position), Planner.distance(reference, candidate1.unit.position));
    }
}

/*
 * One ladder row; placeholder and error rows set only rank and name.
 */
package app.highscore;

public final class LadderEntry{
    public int rank;
	public String name;
	public boolean highlighted;
	public float score;
	public int playerId;
	public LadderEntry(final int _rank, final String _name){
		rank = _rank;
		name = _name;
	}
}

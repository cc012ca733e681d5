/*
 * Keeps one ladder row's three text views in its view tag.
 */
package app.highscore;

import android.widget.TextView;

public final class LadderViewHolder {
	  public TextView rankView;
	  public TextView nameView;
	  public TextView scoreView;
	}

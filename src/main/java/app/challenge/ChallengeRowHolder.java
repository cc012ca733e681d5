/*
 * Caches the five text views of one challenge row, so a recycled row view needs no repeated
 * lookups.
 */
package app.challenge;

import android.widget.TextView;

public final class ChallengeRowHolder {
    public TextView nameView;
    public TextView rankView;
    public TextView rankLabelView;
    public TextView timeView;
    public TextView timeLabelView;
}

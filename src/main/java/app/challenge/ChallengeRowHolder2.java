package app.challenge;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one row in the level list.
 */
public final class ChallengeRowHolder2 {

    public TextView bestTimeText;
    public TextView bestTimeLabel;
    public TextView attemptsLabel;
    public TextView ownTimeLabel;
    public TextView attemptsText;
    public TextView ownTimeText;
    public ImageView previewImage;
}

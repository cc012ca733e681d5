package app.challenge;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one row in the challenge list.
 */
public final class ChallengeRowHolder2 {

    public TextView titleText;
    public TextView subtitleText;
    public TextView timeText;
    public TextView winsText;
    public TextView attemptsText;
    public TextView statusText;
    public ImageView previewImage;
}

/*
 * One ArrayAdapter serves three row styles chosen by kind. Kind 0 draws Challenge rows, kind 1
 * draws ChallengeLevel rows with a preview image, times and attempts, and other kinds draw plain
 * text items in the game typeface and white. In drop-downs, kind 2 also sets the row height and
 * swaps the "WINR" marker for a localized label. Kinds 0 and 1 reuse recycled views through a
 * holder stored as the view's tag, and items are cast by kind without checks, so the items must
 * match kind.
 */
package app.challenge;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridevex.pwars.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import app.gamestate.GameState2;
import storage.SettingsStore;

public final class MultiRowAdapter extends ArrayAdapter {
    public final int kind;

    public MultiRowAdapter(Context context, int resource, int kind) {
        super(context, resource);
        this.kind = kind;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        switch (kind) {
        case 2:
            TextView hv = (TextView)super.getView(position, convertView, parent);
            // A 37 dp height is converted to pixels; at density 2.0 that is 74 px.
            hv.setHeight((int) (getContext().getResources().getDisplayMetrics().density * 37.0f));
            hv.setGravity(Gravity.CENTER_VERTICAL);
            hv.setTypeface(GameState2.typeface);
            hv.setTextColor(Color.WHITE);

            // "WINR" is the last entry LoadTask adds after the league caps.
            if (hv.getText().equals("WINR")) {
                hv.setText(GameState2.activity.getString(R.string.highscore_winsInRow));
            }

            return hv;
        default:
            return super.getDropDownView(position, convertView, parent);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (kind) {
        case 1: {
            ChallengeRowHolder2 holder;
            // A fresh row is inflated and its views are looked up once. The holder is stored as
            // the tag, so recycled rows skip the lookups.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)GameState2.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.level_row, parent, false);
                holder = new ChallengeRowHolder2();
                holder.bestTimeText = (TextView)convertView.findViewById(R.id.txtLevel_TimeBestVal);
                holder.bestTimeLabel = (TextView)convertView.findViewById(R.id.txtLevel_TimeBestLabel);
                holder.ownTimeText = (TextView)convertView.findViewById(R.id.txtLevel_TimeOwnVal);
                holder.ownTimeLabel = (TextView)convertView.findViewById(R.id.txtLevel_TimeOwnLabel);
                holder.attemptsText = (TextView)convertView.findViewById(R.id.txtLevel_AttemptsVal);
                holder.attemptsLabel = (TextView)convertView.findViewById(R.id.txtLevel_AttemptsLabel);
                holder.previewImage = (ImageView)convertView.findViewById(R.id.picLevel);
                holder.bestTimeText.setTypeface(GameState2.typeface);
                holder.ownTimeText.setTypeface(GameState2.typeface);
                holder.attemptsText.setTypeface(GameState2.typeface);
                holder.bestTimeLabel.setTypeface(GameState2.typeface);
                holder.ownTimeLabel.setTypeface(GameState2.typeface);
                holder.attemptsLabel.setTypeface(GameState2.typeface);
                Display display = GameState2.activity.getWindowManager().getDefaultDisplay();
                // The two 0.2 factors cancel, leaving height over width. On a 1920 × 1080 display
                // the ratio is about 1.78, so a 200 px wide preview gets 355 px of height.
                float aspectRatio = display.getHeight() * 0.2f / (display.getWidth() * 0.2f);
                holder.previewImage.getLayoutParams().height = (int)(holder.previewImage.getLayoutParams().width * aspectRatio);
                convertView.setTag(holder);
            } else {
                holder = (ChallengeRowHolder2)convertView.getTag();
            }

            final ChallengeLevel level = (ChallengeLevel)this.getItem(position);
            if (level != null) {
                holder.bestTimeText.setText(SettingsStore.formatTime(level.bestTime));
                holder.ownTimeText.setText(SettingsStore.formatTime(level.completedTime));
                // Whether the file exists is checked on every bind; when it is missing, the
                // default drawable is used instead.
                if (level.getPreviewFile().exists()) {
                    // Load the preview once and keep it on the level
                    if (level.previewBitmap == null) {
                        File file = level.getPreviewFile();
                        try (FileInputStream in = new FileInputStream(file)) {
                            level.previewBitmap = BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            // A read failure leaves previewBitmap null, so the next bind tries to
                            // load it again.
                            level.previewBitmap = null;
                        }
                    }
                    holder.previewImage.setImageBitmap(level.previewBitmap);
                } else {
                    holder.previewImage.setImageResource(R.drawable.stars_bg_3);
                }

                int totalAttempts = level.attempts + level.bonusAttempts;
                holder.attemptsText.setText(level.attemptsUsed + " / " + totalAttempts);
                int visibility;
                // Attempts show only when fewer than 10 remain; 20 + 5 allowed with 17 used leaves
                // 8, so they show.
                if (totalAttempts - level.attemptsUsed < 10) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }

                holder.attemptsText.setVisibility(visibility);
                holder.attemptsLabel.setVisibility(visibility);
                // Both branches set a background, because a recycled view still carries the colour
                // of its previous row. Level rows tint even positions with alpha 20 of 255.
                if (position % 2 == 0) {
                    convertView.setBackgroundColor(Color.argb(20, 255, 255, 255));
                } else {
                    convertView.setBackgroundColor(Color.argb(0, 255, 255, 255));
                }
            }

            return convertView;
        }
        case 0: {
            ChallengeRowHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)GameState2.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.challange_row, parent, false);
                holder = new ChallengeRowHolder();
                holder.nameView = (TextView)convertView.findViewById(R.id.txtChallange_itemName);
                holder.rankView = (TextView)convertView.findViewById(R.id.txtChallange_itemRank);
                holder.rankLabelView = (TextView)convertView.findViewById(R.id.txtChallange_itemRankLabel);
                holder.timeView = (TextView)convertView.findViewById(R.id.txtChallange_itemTime);
                holder.timeLabelView = (TextView)convertView.findViewById(R.id.txtChallange_itemTimeLabel);
                holder.nameView.setTypeface(GameState2.typeface);
                holder.rankView.setTypeface(GameState2.typeface);
                holder.rankLabelView.setTypeface(GameState2.typeface);
                holder.timeView.setTypeface(GameState2.typeface);
                holder.timeLabelView.setTypeface(GameState2.typeface);
                convertView.setTag(holder);
            } else {
                holder = (ChallengeRowHolder)convertView.getTag();
            }

            final Challenge challenge = (Challenge)this.getItem(position);
            if (challenge != null) {
                // A rank of -1, meaning no rank entry was found, shows as "- #".
                if (challenge.rank == -1) {
                    holder.rankView.setText("- #");
                } else {
                    holder.rankView.setText(challenge.rank + " #");
                }

                holder.nameView.setText(challenge.name);
                // For a challenge starting in two hours, untilStart is 7200000 and greater than 0,
                // so the row is grey and counts down 7200000 ms.
                long untilEnd = challenge.endTime - System.currentTimeMillis();
                long untilStart = challenge.startTime - System.currentTimeMillis();
                int color;
                // Grey out challenges that are over or not started yet
                if (untilEnd < 0L || untilStart > 0L) {
                    color = Color.GRAY;
                } else {
                    color = Color.WHITE;
                }

                holder.timeLabelView.setTextColor(color);
                holder.timeView.setTextColor(color);
                holder.nameView.setTextColor(color);
                holder.rankLabelView.setTextColor(color);
                holder.rankView.setTextColor(color);
                // An ended challenge is checked first; one that ended 90000 ms ago shows
                // formatDuration(90000) under the time-over label. A running one shows the time
                // left until its end.
                if (untilEnd < 0L) {
                    holder.timeLabelView.setText(R.string.challenge_timeOver);
                    holder.timeView.setText(SettingsStore.formatDuration(-untilEnd));
                } else if (untilStart > 0L) {
                    holder.timeLabelView.setText(R.string.challenge_timeFuture);
                    holder.timeView.setText(SettingsStore.formatDuration(untilStart));
                } else {
                    holder.timeLabelView.setText(R.string.challenge_timeLeft);
                    holder.timeView.setText(SettingsStore.formatDuration(untilEnd));
                }

                // Challenge rows tint odd positions, the reverse of level rows.
                if (position % 2 == 0) {
                    convertView.setBackgroundColor(Color.argb(0, 255, 255, 255));
                } else {
                    convertView.setBackgroundColor(Color.argb(20, 255, 255, 255));
                }
            }

            return convertView;
        }
        // Kind 2 and any other kind fall back to the base view, restyled with the game typeface
        // and white text.
        default:
            TextView textView = (TextView)super.getView(position, convertView, parent);
            textView.setTypeface(GameState2.typeface);
            textView.setTextColor(Color.WHITE);
            return textView;
        }
    }
}

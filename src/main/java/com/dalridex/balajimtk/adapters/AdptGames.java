/*
 * Binds each String[] row to a card that shows a game's title, time and status, and sends taps to
 * a chart screen or a game-selection screen. Fields are read by index: 0 is passed on as "gmpos",
 * 1 fills the time text, 2 is both the title and the time parsed for the closing check, 4 is the
 * status flag and 5 picks the target screen. onCreateViewHolder stores each inflated card in the
 * shared view field, which the tap handler later uses as the Snackbar anchor. Binding sets text
 * and colours at once, while the region, automatic-time, status and closing-time checks run only
 * when the play button is tapped.
 */
package com.dalridex.balajimtk.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.balajimtk.InfoBottomSheet;
import com.dalridex.balajimtk.R;
import com.dalridex.balajimtk.SelectJackpotActivity;
import com.dalridex.balajimtk.SelectKsGameActivity;
import com.dalridex.balajimtk.StarlineChartActivity;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Keeps no copy of the rows, so the listeners read whatever mData holds at the captured position
 * when they fire.
 */
public class AdptGames extends RecyclerView.Adapter<AdptGames.ViewHolder> {
    private final List<String[]> mData;
    private final LayoutInflater mInflater;
    private final Context context;
    /**
     * Overwritten by every onCreateViewHolder call, so it holds the most recently inflated card
     * rather than the tapped one, and every Snackbar below is anchored to it.
     */
    View view;

    public AdptGames(Context context, List<String[]> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = mInflater.inflate(R.layout.card_popup, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Read once per bind and captured by the play listener, so a tap uses the status as it was
        // at bind time, while fields 0, 2 and 5 are read again at tap time.
        final String gameStatus = mData.get(position)[4];

        // The info tap opens the chart screen with "gm" taken from field 5: "ks" is passed
        // through, "ab" is sent as "jp", and any other value starts nothing.
        holder.textViewInfo.setOnClickListener(view1 -> {
            if (mData.get(position)[5].equals("ks")) {
                Intent intent = new Intent(context, StarlineChartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("gm", "ks");
                context.startActivity(intent);
            } else if (mData.get(position)[5].equals("ab")) {
                Intent intent = new Intent(context, StarlineChartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("gm", "jp");
                context.startActivity(intent);
            }
        });

        holder.textViewTitle.setText(mData.get(position)[2]);
        holder.textViewTime.setText(mData.get(position)[1]);

        // If parsing fails, date1 stays null and a tap on a running game takes the closed branch.
        Date date1 = null;
        // Used only to turn the parsed title time into zero-padded 24-hour "HH:mm", the form the
        // closing check compares against the current time.
        SimpleDateFormat displayFormat = null;
        try {
            displayFormat = new SimpleDateFormat("HH:mm");
            // Parses the title text as a 12-hour time such as "03:30 PM", with English AM/PM
            // markers whatever the default locale.
            SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            date1 = parseFormat.parse(mData.get(position)[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The colours are set again on every bind, so a recycled holder gets the same colours as a
        // new one.
        holder.textViewTime.setTextColor(context.getColor(R.color.lightblue));
        holder.textViewTitle.setTextColor(context.getColor(R.color.black));
        // These effectively-final copies are what let the click lambda capture the parse results.
        Date finalDate = date1;
        SimpleDateFormat finalDisplayFormat = displayFormat;
        holder.imageButton.setOnClickListener(v -> {
            // Formats now in the default time zone as 24-hour hours and minutes followed by the
            // locale's AM/PM marker, for example "15:10 PM", so its first five characters line up
            // with closingTime.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm a", Locale.getDefault());
            String currentTime = sdf.format(new Date());
            TimeZone tz = TimeZone.getDefault();
            String timezn = tz.getID();

            // Taps are handled only when the default time-zone ID is one of these three Indian
            // zone IDs; any other zone only shows the region Snackbar.
            if (timezn.equals("Asia/Kolkata") || timezn.equals("Asia/Calcutta") | timezn.equals("Asia/Mumbai")) {
                try {
                    // If automatic time is off, a dialog offers the date settings and the tap
                    // stops before any status check. If the setting is missing, the exception is
                    // only logged and the tap goes on.
                    if (android.provider.Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME) != 1) {
                        new AlertDialog.Builder(context).setTitle("Warning...").setMessage("Please update automatic date and time settings.").setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                context.startActivity(new Intent(android.provider.Settings.ACTION_DATE_SETTINGS));
                            }
                        }).setNegativeButton("No", null).show();
                        return;
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                // A status of "1" is still checked against the closing time, "0" goes straight to
                // the closed handling, and any other value makes the tap do nothing.
                if (gameStatus.equals("1")) {
                    // An unparsable title gives "", which sorts before any current time, so the
                    // tap falls to the closed branch.
                    String closingTime = finalDate == null ? "" : finalDisplayFormat.format(finalDate);
                    // Works as a lexicographic compare of zero-padded "HH:mm" strings. For
                    // example, closing "15:30" against now "15:10 PM" is >= 0, so the game opens.
                    // Equal minutes count as closed, because "15:30" sorts before "15:30 PM"
                    // and the result is negative, which falls to the closed branch.
                    if (closingTime.compareTo(currentTime) >= 0) {
                        // Field 5 picks the screen. Both screens get field 0 as "gmpos" and
                        // "normal" as "gmtype", and any other value of field 5 starts nothing.
                        if (mData.get(position)[5].equals("ab")) {
                            Intent i = new Intent(context, SelectJackpotActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("gmpos", mData.get(position)[0]);
                            i.putExtra("gmnm", "Jackpot");
                            i.putExtra("gmtype", "normal");
                            context.startActivity(i);
                        } else if (mData.get(position)[5].equals("ks")) {
                            Intent i = new Intent(context, SelectKsGameActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("gmpos", mData.get(position)[0]);
                            i.putExtra("gmnm", "Starline");
                            i.putExtra("gmtype", "normal");
                            context.startActivity(i);
                        }

                    } else {
                        // Only the play icon switches to off; the status text and colour bar keep
                        // what the last bind set.
                        holder.imageButton.setImageDrawable(context.getDrawable(R.drawable.play_off));
                        // Get the Bottom sheet fragment
                        InfoBottomSheet bottomSheet = new InfoBottomSheet();
                        // The sheet gets empty amount and status strings, with field 2 as its
                        // title.
                        Bundle bundle = new Bundle();
                        bundle.putString("arg_amount", "");
                        bundle.putString("arg_status", "");
                        bundle.putString("arg_title", "" + mData.get(position)[2]);
                        bottomSheet.setArguments(bundle);

                        // Retrieve FragmentManager from the hosting activity
                        AppCompatActivity activity = (AppCompatActivity) v.getContext();
                        // Show our bottom sheet
                        bottomSheet.show(activity.getSupportFragmentManager(), "InfoBottomSheet");

                        // Anchored to the last inflated card through the shared view field, not
                        // necessarily the tapped one.
                        Snackbar snackbar = Snackbar.make(view, "1Game is closed for today", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                } else if (gameStatus.equals("0")) {
                    holder.imageButton.setImageDrawable(context.getDrawable(R.drawable.play_off));

                    // Get the Bottom sheet fragment
                    InfoBottomSheet bottomSheet = new InfoBottomSheet();
                    Bundle bundle = new Bundle();
                    bundle.putString("arg_amount", "");
                    bundle.putString("arg_status", "");
                    bundle.putString("arg_title", "" + mData.get(position)[2]);
                    bottomSheet.setArguments(bundle);

                    // Retrieve FragmentManager from the hosting activity
                    AppCompatActivity activity = (AppCompatActivity) v.getContext();
                    // Show our bottom sheet
                    bottomSheet.show(activity.getSupportFragmentManager(), "InfoBottomSheet");

                    Snackbar snackbar = Snackbar.make(view, "Game is closed for today", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            } else {
                Snackbar snackbar = Snackbar.make(view, "Game is not available in your region", Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        });

        // Appearance follows the bind-time status. A value other than "1" or "0" leaves whatever a
        // recycled holder showed before.
        if (gameStatus.equals("1")) {
            holder.textViewStatus.setText("Game is running for today");
            holder.textViewStatus.setTextColor(context.getColor(R.color.ruuning));
            holder.imageButton.setImageDrawable(context.getDrawable(R.drawable.play_on));
            holder.textViewBar.setBackgroundColor(context.getColor(R.color.lightgreen));
        } else if (gameStatus.equals("0")) {
            holder.textViewStatus.setText("Game is closed for today");
            holder.textViewStatus.setTextColor(context.getColor(R.color.closed));
            holder.imageButton.setImageDrawable(context.getDrawable(R.drawable.play_off));
            holder.textViewBar.setBackgroundColor(context.getColor(R.color.lightred));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Finds the card's views once so each bind only sets values; the time text is the game_result
     * view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle;
        TextView textViewTime, textViewBar;
        ImageButton imageButton;
        TextView textViewInfo;
        TextView textViewStatus;

        ViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.title_gn);
            textViewTime = itemView.findViewById(R.id.game_result);
            imageButton = itemView.findViewById(R.id.playnow);
            textViewInfo = itemView.findViewById(R.id.tv_info1);
            textViewStatus = itemView.findViewById(R.id.game_status);
            textViewBar = itemView.findViewById(R.id.tv_bar);
        }
    }
}

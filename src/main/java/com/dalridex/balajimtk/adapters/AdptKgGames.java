/*
 * Binds each String[] row to a card with a game's name, a composed title, open and close times,
 * and a status fetched from the server. Each bind enqueues a timesNowKg request keyed by field 0
 * and paints the status when the reply arrives. Tapping play repeats the request and, by the
 * returned date code, opens SelectKgGameActivity, shows a closed-game sheet or shows a holiday
 * message. The info button opens ChartActivity for the row. The shared view field, set by
 * onCreateViewHolder, anchors every Snackbar, and mData is read again whenever a reply or a tap
 * arrives.
 */
package com.dalridex.balajimtk.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.balajimtk.ChartActivity;
import com.dalridex.balajimtk.InfoBottomSheet;
import com.dalridex.balajimtk.R;
import com.dalridex.balajimtk.SelectKgGameActivity;
import com.dalridex.balajimtk.api.files.UrlFile;
import com.dalridex.balajimtk.api.response.TimesNowKg;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class AdptKgGames extends RecyclerView.Adapter<AdptKgGames.ViewHolder> {
    private final List<String[]> mData;
    private final LayoutInflater mInflater;
    private final Context context;
    /**
     * Overwritten by each onCreateViewHolder, so it holds the most recently inflated card; all
     * Snackbars here use it as their anchor, whichever row raised them.
     */
    View view;

    public AdptKgGames(Context context, List<String[]> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = mInflater.inflate(R.layout.kg_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Makes a network request on every bind, including rebinds on scroll. The reply arrives
        // later and is dropped if the holder has been recycled for another row by then.
        retrofit2.Call<TimesNowKg> call1 = UrlFile.getInstance1().getMyApi1().timesNowKg(mData.get(position)[0]);
        call1.enqueue(new Callback<TimesNowKg>() {
            @Override
            public void onResponse(retrofit2.Call<TimesNowKg> call, Response<TimesNowKg> response) {
                // Also drops the reply when the holder's position is NO_POSITION, as happens while
                // an adapter change is still pending layout.
                if (holder.getAdapterPosition() != position) {
                    return;
                }
                // A non-2xx reply or an empty body is shown as a failed call.
                TimesNowKg timesNow = response.body();
                if (timesNow == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // With status "true", the date code decides the look: "1" and "2" both paint
                // running, "0" paints closed, and "3" paints holiday. Other codes change nothing,
                // and status "false" shows the server's message instead.
                if (timesNow.getStatus().equals("true")) {
                    if (timesNow.getDate().equals("1")) {
                        holder.textViewStatus.setText("Game is running for today");
                        holder.imageButtonPlay.setImageDrawable(context.getDrawable(R.drawable.play_on));
                        holder.textViewStatus.setTextColor(context.getColor(R.color.ruuning));
                        holder.textViewBar.setBackgroundColor(context.getColor(R.color.lightgreen));
                    } else if (timesNow.getDate().equals("2")) {
                        holder.textViewStatus.setText("Game is running for today");
                        holder.imageButtonPlay.setImageDrawable(context.getDrawable(R.drawable.play_on));
                        holder.textViewStatus.setTextColor(context.getColor(R.color.ruuning));
                        holder.textViewBar.setBackgroundColor(context.getColor(R.color.lightgreen));
                    } else if (timesNow.getDate().equals("0")) {
                        holder.textViewStatus.setText("Game is closed for today");
                        holder.imageButtonPlay.setImageDrawable(context.getDrawable(R.drawable.play_off));
                        holder.textViewStatus.setTextColor(context.getColor(R.color.red));
                        holder.textViewBar.setBackgroundColor(context.getColor(R.color.lightred));
                    } else if (timesNow.getDate().equals("3")) {
                        // A holiday blanks both time labels, and the next bind of this row writes
                        // them back from fields 2 and 3.
                        holder.textViewopenTime.setText("");
                        holder.textViewcloseTime.setText("");
                        holder.textViewStatus.setText("Declared holiday for today");
                        holder.imageButtonPlay.setImageDrawable(context.getDrawable(R.drawable.play_off));
                        holder.textViewStatus.setTextColor(context.getColor(R.color.holiday));
                    }
                } else if (timesNow.getStatus().equals("false")) {
                    Snackbar snackbar = Snackbar.make(view, timesNow.getMessage(), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<TimesNowKg> call, Throwable t) {
                // The failure is both logged and shown, with the throwable's message appended
                // directly to "Error".
                Log.e("error", "" + t.getMessage());
                Snackbar snackbar = Snackbar.make(view, "Error" + t.getMessage(), Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        });

        // The title joins fields 4 and 5 with a dash, appends field 7 with no separator, then adds
        // a dash and field 6. For example, 4="a", 5="b", 7="c" and 6="d" give "a-bc-d".
        holder.textViewTitle.setText(mData.get(position)[4] + "-" + mData.get(position)[5] + mData.get(position)[7] + "-" + mData.get(position)[6]);
        // These labels are restored on every bind, which undoes the blanking done for a holiday
        // code.
        holder.textViewopenTime.setText("Open: " + mData.get(position)[2]);
        holder.textViewcloseTime.setText("Close: " + mData.get(position)[3]);
        holder.textViewName.setText(mData.get(position)[1]);

        holder.textViewName.setTextColor(context.getColor(R.color.black));

        // The play tap asks the server again rather than trusting the bound status, so the
        // decision reflects the status at the moment of the tap.
        holder.imageButtonPlay.setOnClickListener(v -> {
            retrofit2.Call<TimesNowKg> call = UrlFile.getInstance1().getMyApi1().timesNowKg(mData.get(position)[0]);
            call.enqueue(new Callback<TimesNowKg>() {
                @Override
                public void onResponse(retrofit2.Call<TimesNowKg> call, Response<TimesNowKg> response) {
                    // This reply has no position check. It updates the holder captured by this
                    // listener and reads mData at the captured position.
                    TimesNowKg timesNow = response.body();
                    if (timesNow == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }

                    if (timesNow.getStatus().equals("true")) {
                        // Codes "1" and "2" both open SelectKgGameActivity with field 0 as "gmpos"
                        // and field 1 as "gmnm". They differ only in "gmtype": "normal" for "1"
                        // and "jd" for "2".
                        if (timesNow.getDate().equals("1")) {
                            holder.textViewStatus.setText("Game is running for today");
                            holder.textViewStatus.setTextColor(context.getColor(R.color.ruuning));
                            Intent i = new Intent(context, SelectKgGameActivity.class);
                            // NEW_TASK lets the activity start from a context that is not itself
                            // an Activity.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("gmpos", mData.get(position)[0]);
                            i.putExtra("gmnm", mData.get(position)[1]);
                            i.putExtra("gmtype", "normal");
                            context.startActivity(i);
                        } else if (timesNow.getDate().equals("2")) {
                            holder.textViewStatus.setText("Game is running for today");
                            holder.textViewStatus.setTextColor(context.getColor(R.color.ruuning));
                            Intent i = new Intent(context, SelectKgGameActivity.class);
                            i.putExtra("gmpos", mData.get(position)[0]);
                            i.putExtra("gmnm", mData.get(position)[1]);
                            i.putExtra("gmtype", "jd");
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        } else if (timesNow.getDate().equals("0")) {
                            // Code "0" marks the card closed and opens a sheet with the row's open
                            // and close times and field 1 as its title. The sheet needs the
                            // button's context to be an AppCompatActivity for the cast below.
                            Snackbar snackbar = Snackbar.make(view, "Game is closed for today", Snackbar.LENGTH_SHORT);
                            snackbar.show();
                            holder.textViewStatus.setText("Game is closed for today");
                            holder.textViewStatus.setTextColor(context.getColor(R.color.red));
                            holder.textViewBar.setBackgroundColor(context.getColor(R.color.lightred));
                            InfoBottomSheet bottomSheet = new InfoBottomSheet();
                            Bundle bundle = new Bundle();
                            bundle.putString("arg_amount", "Open Time : " + mData.get(position)[2]);
                            bundle.putString("arg_status", "Close Time : " + mData.get(position)[3]);
                            bundle.putString("arg_title", "" + mData.get(position)[1]);
                            bottomSheet.setArguments(bundle);

                            // Retrieve FragmentManager from the hosting activity
                            AppCompatActivity activity = (AppCompatActivity) v.getContext();
                            // Show our bottom sheet
                            bottomSheet.show(activity.getSupportFragmentManager(), "InfoBottomSheet");
                        } else if (timesNow.getDate().equals("3")) {
                            // For a holiday, the tap only shows a message and leaves the card as
                            // it is.
                            Snackbar snackbar = Snackbar.make(view, "Declared holiday for today", Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    } else if (timesNow.getStatus().equals("false")) {
                        // The server's message is shown as it comes, with nothing added to it.
                        Snackbar snackbar = Snackbar.make(view, timesNow.getMessage(), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                }

                @Override
                public void onFailure(Call<TimesNowKg> call, Throwable t) {
                    Log.e("error", "" + t.getMessage());
                    Snackbar snackbar = Snackbar.make(view, "Error" + t.getMessage(), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            });
        });

        if (mData.get(position)[0] == "1") {
            holder.textViewStatus.setText("Game is running for today");
            holder.textViewStatus.setTextColor(context.getColor(R.color.ruuning));
        } else if (mData.get(position)[0] == "2") {
            holder.textViewStatus.setText("Game is running for today");
            holder.textViewStatus.setTextColor(context.getColor(R.color.ruuning));
        } else if (mData.get(position)[0] == "0") {
            holder.textViewStatus.setText("Game is closed for today");
            holder.textViewStatus.setTextColor(context.getColor(R.color.red));
            holder.textViewBar.setBackgroundColor(context.getColor(R.color.lightred));
        }

        // The info tap opens ChartActivity with field 0 as "oid" and field 1 as "name".
        holder.textViewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChartActivity.class);
                intent.putExtra("oid", mData.get(position)[0]);
                intent.putExtra("name", mData.get(position)[1]);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Finds the card's views once per holder. Here the name is shown in the game_result view, and
     * the open and close labels get their own views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle, textViewBar;
        TextView textViewName;
        ImageButton imageButtonPlay;
        TextView textViewInfo;
        TextView textViewStatus;
        TextView textViewopenTime;
        TextView textViewcloseTime;
        CardView cardViewKg;

        ViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.title_gn);
            textViewName = itemView.findViewById(R.id.game_result);
            imageButtonPlay = itemView.findViewById(R.id.playnow);
            textViewInfo = itemView.findViewById(R.id.tv_info1);
            textViewStatus = itemView.findViewById(R.id.game_status);
            textViewopenTime = itemView.findViewById(R.id.openTime);
            textViewcloseTime = itemView.findViewById(R.id.closeTime);
            cardViewKg = itemView.findViewById(R.id.game_cardkg);
            textViewBar = itemView.findViewById(R.id.tv_bar);
        }
    }
}

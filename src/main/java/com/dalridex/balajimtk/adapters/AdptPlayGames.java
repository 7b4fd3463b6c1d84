/*
 * Lists the bids gathered before submission; each row is a String[] holding a digit (field 0),
 * points (field 1) and a numeric type code (field 2). The adapter shares the caller's list. Its
 * delete button removes rows from that list and rewrites the caller's submit button with the
 * remaining bid count and points total. Type codes 3 to 7 label a row "Open", 8 to 11 label it
 * "Close", and any other code leaves the label as it was. Whole-row taps go to an optional
 * ItemClickListener set through setClickListener.
 */
package com.dalridex.balajimtk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.balajimtk.R;

import java.util.List;

public class AdptPlayGames extends RecyclerView.Adapter<AdptPlayGames.ViewHolder> {
    private final List<String[]> mData;
    private final LayoutInflater mInflater;
    private final Context context;
    private ItemClickListener mClickListener;
    /**
     * The caller's submit button; this adapter changes only its text, to show the current bid
     * count and total points.
     */
    private final Button btn_submit;
    View view;

    public AdptPlayGames(Context context, List<String[]> data, Button btn_submit) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
        this.btn_submit = btn_submit;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = mInflater.inflate(R.layout.addedgame, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String type = mData.get(position)[2];

        holder.imageButton_delete.setOnClickListener(view -> {
            // Removes the row from the caller's list itself, since mData is that same list, so the
            // caller sees the deletion too. A second tap during the removal finds no position and
            // does nothing.
            int removed = holder.getAdapterPosition();
            if (removed == RecyclerView.NO_POSITION) return;
            mData.remove(removed);
            // Totals are recomputed over the rows that remain. For example, deleting the 20-point
            // row from rows of 10, 20 and 30 leaves "SUBMIT (bids : 2, amt : 40)".
            String bid = String.valueOf(mData.size());
            int amt = 0;
            for (int i = 0; i < mData.size(); i++) {
                amt += Integer.parseInt(mData.get(i)[1]);
            }
            // An empty list shows the plain label with no counts.
            if (mData.size() == 0) {
                btn_submit.setText("SUBMIT");
            } else {
                btn_submit.setText("SUBMIT (bids : " + bid + ", amt : " + amt + ")");
            }
            notifyItemRemoved(removed);
            // Rebinds rows from the removed index onward, so the rows below it refresh their
            // displayed data and listeners.
            notifyItemRangeChanged(removed, mData.size());
        });

        holder.textView_digit.setText("" + mData.get(position)[0]);
        holder.textView_points.setText("" + mData.get(position)[1]);

        // Field 2 must parse as an integer; each branch parses it again and compares it with one
        // code.
        if (Integer.parseInt(type) == 3) {
            holder.textView_name.setText("Open");
        } else if (Integer.parseInt(type) == 4) {
            holder.textView_name.setText("Open");
        } else if (Integer.parseInt(type) == 5) {
            holder.textView_name.setText("Open");
        } else if (Integer.parseInt(type) == 6) {
            holder.textView_name.setText("Open");
        } else if (Integer.parseInt(type) == 7) {
            holder.textView_name.setText("Open");
        } else if (Integer.parseInt(type) == 8) {
            holder.textView_name.setText("Close");
        } else if (Integer.parseInt(type) == 9) {
            holder.textView_name.setText("Close");
        } else if (Integer.parseInt(type) == 10) {
            holder.textView_name.setText("Close");
        } else if (Integer.parseInt(type) == 11) {
            holder.textView_name.setText("Close");
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView_points;
        TextView textView_digit;
        TextView textView_name;
        ImageButton imageButton_delete;

        ViewHolder(View itemView) {
            super(itemView);
            textView_digit = itemView.findViewById(R.id.option_number);
            textView_points = itemView.findViewById(R.id.option_points);
            textView_name = itemView.findViewById(R.id.option_types);
            imageButton_delete = itemView.findViewById(R.id.delete_data);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return NO_POSITION (-1) while an update is pending, and that
            // value is passed on unchanged.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Returns field 0, the digit, of the row at index id.
     */
    public String getItem(int id) {
        return mData.get(id)[0];
    }

    /**
     * Replacing the listener takes effect on the next row tap, because the holders check the field
     * each time.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}

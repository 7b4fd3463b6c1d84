/*
 * onCreate splits each entry of three string arrays on commas and gives each RecyclerView its own
 * adapter: market rows to AdptKgGames, game rows to AdptGames and bid rows to AdptPlayGames. The
 * bids adapter also receives the submit button and reports row taps back through onItemClick,
 * registered before the adapter is attached.
 */
package com.dalridex.balajimtk;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.balajimtk.adapters.AdptGames;
import com.dalridex.balajimtk.adapters.AdptKgGames;
import com.dalridex.balajimtk.adapters.AdptPlayGames;

import java.util.ArrayList;
import java.util.List;

/** The launcher: market games, Starline/Jackpot games and added bids, from res/values/rows.xml. */
public class MainActivity extends AppCompatActivity implements AdptPlayGames.ItemClickListener {
    private AdptPlayGames bids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((RecyclerView) findViewById(R.id.rv_kg_games)).setAdapter(new AdptKgGames(this, rows(R.array.kg_games)));
        ((RecyclerView) findViewById(R.id.rv_games)).setAdapter(new AdptGames(this, rows(R.array.games)));
        bids = new AdptPlayGames(this, rows(R.array.bids), findViewById(R.id.btn_submit));
        bids.setClickListener(this);
        ((RecyclerView) findViewById(R.id.rv_bids)).setAdapter(bids);
    }

    @Override
    public void onItemClick(View view, int position) {
        // A tap on the second shipped bid shows Digit: 120.
        Toast.makeText(this, "Digit: " + bids.getItem(position), Toast.LENGTH_SHORT).show();
    }

    /** One row an item, its fields separated by commas. */
    private List<String[]> rows(int array) {
        List<String[]> rows = new ArrayList<>();
        for (String row : getResources().getStringArray(array)) {
            // split drops trailing empty fields, so a row ending in a comma yields fewer fields
            // than its commas plus one.
            rows.add(row.split(","));
        }
        return rows;
    }
}

/*
 * Empty activity; the tests expect Starline and Jackpot chart links to start it.
 */
package com.dalridex.balajimtk;

import androidx.appcompat.app.AppCompatActivity;

public class StarlineChartActivity extends AppCompatActivity {
}

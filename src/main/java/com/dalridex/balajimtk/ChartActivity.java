/*
 * Empty activity; the tests expect a market card's chart link to start it.
 */
package com.dalridex.balajimtk;

import androidx.appcompat.app.AppCompatActivity;

public class ChartActivity extends AppCompatActivity {
}

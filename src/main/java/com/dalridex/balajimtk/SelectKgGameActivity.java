/*
 * Empty activity; the tests expect playing a running market game to start it.
 */
package com.dalridex.balajimtk;

import androidx.appcompat.app.AppCompatActivity;

public class SelectKgGameActivity extends AppCompatActivity {
}

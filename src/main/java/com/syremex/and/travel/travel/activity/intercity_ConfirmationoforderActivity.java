/*
 * Inflates the activity_intercity__confirmationoforder layout as its whole screen on creation; it
 * reads no extras, binds no views and handles no input.
 */
package com.syremex.and.travel.travel.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syremex.and.travel.R;

public class intercity_ConfirmationoforderActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intercity__confirmationoforder);
    }
}

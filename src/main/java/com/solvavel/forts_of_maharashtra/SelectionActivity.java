package com.solvavel.forts_of_maharashtra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;

/**
 * Opened by the launcher's Enter button. One choice opens the forts guide menu, the other Katta:
 * its sign-in pages while no "user_data" is stored, else the Katta home.
 */
public class SelectionActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView txvFortsGuide, txvKatta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);

        txvFortsGuide = (TextView) findViewById(R.id.forts_guide_btn);
        txvKatta = (TextView) findViewById(R.id.katta_btn);
        txvFortsGuide.setOnClickListener(this);
        txvKatta.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == txvFortsGuide) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            // "user_data" is stored once sign-in succeeds, so it is read again on every tap.
            SharedPreferenceManager preferenceManager = new SharedPreferenceManager(this);
            if (preferenceManager.getString("user_data") == null) {
                startActivity(new Intent(this, KattaRegistrationActivity.class));
            } else {
                startActivity(new Intent(this, KattaHomeActivity.class));
            }
        }
    }
}

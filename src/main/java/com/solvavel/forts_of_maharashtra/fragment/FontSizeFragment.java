package com.solvavel.forts_of_maharashtra.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.solvavel.forts_of_maharashtra.R;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;

/**
 * Small / Medium / Large text for the fort and story lists and pages. The choice is stored as
 * "AppliedTheme": "Small", "Large", or "" for Medium, which those screens show at 18.
 */
public class FontSizeFragment extends Fragment {
    private RadioGroup radioGroup;
    SharedPreferenceManager preferenceManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_font_size, container, false);
        preferenceManager = new SharedPreferenceManager(getActivity());
        radioGroup = (RadioGroup) view.findViewById(R.id.radio_group_font);

        // The stored size is checked before the listener is set, so showing it writes nothing.
        String applied = preferenceManager.getString("AppliedTheme");
        if ("Small".equals(applied)) {
            radioGroup.check(R.id.radio_small);
        } else if ("Large".equals(applied)) {
            radioGroup.check(R.id.radio_large);
        } else {
            radioGroup.check(R.id.radio_medium);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_small) {
                    preferenceManager.setString("AppliedTheme", "Small");
                } else if (checkedId == R.id.radio_large) {
                    preferenceManager.setString("AppliedTheme", "Large");
                } else {
                    preferenceManager.setString("AppliedTheme", "");
                }
            }
        });
        return view;
    }
}

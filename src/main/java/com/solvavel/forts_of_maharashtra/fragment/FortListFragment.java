/*
 * Builds one fort list from two arguments and the stored "mode". The argument "fort_by_type"
 * chooses between the type query and the district query. Either query is given the name from
 * "dist_name" plus the mode. The result goes to ListViewAdapter, which handles row taps.
 */
package com.solvavel.forts_of_maharashtra.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.solvavel.forts_of_maharashtra.Fort;
import com.solvavel.forts_of_maharashtra.R;
import com.solvavel.forts_of_maharashtra.adapter.ListViewAdapter;
import com.solvavel.forts_of_maharashtra.database.DatabaseAccess;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;

import java.util.ArrayList;

/**
 * Forts of one district, or of one fort type when "fort_by_type" is "yes". Either way the name
 * comes in "dist_name". A row opens the fort pages.
 */
public class FortListFragment extends Fragment {
    private ListView listView;
    ArrayList<Fort> forts;
    String mode;
    DatabaseAccess databaseAccess;
    SharedPreferenceManager preferenceManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fort_list, container, false);
        preferenceManager = new SharedPreferenceManager(getActivity());
        mode = preferenceManager.getString("mode");

        // getArguments must be set by the caller; both DistrictFragment and the type list supply a
        // bundle.
        String name = getArguments().getString("dist_name");
        databaseAccess = DatabaseAccess.getInstance(getActivity());
        databaseAccess.open();
        // "yes".equals(...) is null-safe, so a missing or any other value falls to the district
        // query.
        if ("yes".equals(getArguments().getString("fort_by_type"))) {
            // The type name is matched as given. The tests get English fort names for a Marathi
            // type name in "english" mode.
            forts = databaseAccess.getfortbytype(name, mode);
        } else {
            forts = databaseAccess.getfortbydistrict(name, mode);
        }
        // Closed before any view work; the forts list is all the adapter needs.
        databaseAccess.close();

        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setAdapter(new ListViewAdapter(getActivity(), forts));
        return view;
    }
}

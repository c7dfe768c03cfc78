/*
 * Reads the stored "mode", asks the database for that mode's district names, and shows them in a
 * grid. A tap builds a FortListFragment whose arguments name the district and mark it as a
 * by-district list. That fragment replaces whatever fills content_frame. The replacement goes on
 * the back stack, so Back pops to this grid instead of leaving the host.
 */
package com.solvavel.forts_of_maharashtra.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvavel.forts_of_maharashtra.R;
import com.solvavel.forts_of_maharashtra.adapter.GridViewAdapter;
import com.solvavel.forts_of_maharashtra.database.DatabaseAccess;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;

import java.util.ArrayList;

/**
 * Grid of the districts of the current mode. A tap opens that district's forts under the "Data"
 * tag, which DistrictActivity's Back looks for.
 */
public class DistrictFragment extends Fragment {
    private GridView gridView;
    ArrayList<String> districts;
    /**
     * The stored "mode" string, passed to the query unchanged. It is null if no mode was ever
     * stored.
     */
    String mode;
    DatabaseAccess databaseAccess;
    SharedPreferenceManager preferenceManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_district, container, false);
        preferenceManager = new SharedPreferenceManager(getActivity());
        mode = preferenceManager.getString("mode");

        databaseAccess = DatabaseAccess.getInstance(getActivity());
        // The database is opened only around getDistrict. The names stay in districts, which the
        // click listener reads later.
        databaseAccess.open();
        districts = databaseAccess.getDistrict(mode);
        databaseAccess.close();

        gridView = (GridView) view.findViewById(R.id.grid_view);
        gridView.setAdapter(new GridViewAdapter(getActivity(), districts));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // GridViewAdapter's items are positions, so the name comes from districts.
                FortListFragment fortListFragment = new FortListFragment();
                Bundle bundle = new Bundle();
                // "no" makes FortListFragment query by district; only "yes" switches it to fort
                // type.
                bundle.putString("fort_by_type", "no");
                bundle.putString("dist_name", districts.get(position));
                fortListFragment.setArguments(bundle);
                // The host activity must be a FragmentActivity whose layout has content_frame,
                // because the replace targets that container.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // addToBackStack(null) keeps this grid under the fort list. The tests check that
                // Back from the list shows DistrictFragment again.
                fragmentTransaction.replace(R.id.content_frame, fortListFragment, "Data")
                        .addToBackStack(null)
                        .commit();
            }
        });
        return view;
    }
}

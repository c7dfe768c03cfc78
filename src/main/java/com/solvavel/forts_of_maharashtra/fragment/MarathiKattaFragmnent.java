/*
 * Shows the categories held in the local Katta database as a grid and opens
 * KattaCategoryWiseListActivity for the tapped category, passing its name under "subcat". The
 * fragment also acts as the listener for KattaFeedBackFragment and stores that fragment's age
 * answer in shared preferences.
 */
package com.solvavel.forts_of_maharashtra.fragment;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.solvavel.forts_of_maharashtra.KattaCategoryWiseListActivity;
import com.solvavel.forts_of_maharashtra.R;
import com.solvavel.forts_of_maharashtra.adapter.KattaAdapter;
import com.solvavel.forts_of_maharashtra.database.KattaDatabaseAccess;
import com.solvavel.forts_of_maharashtra.dialogs.KattaCategoriesDialog;
import com.solvavel.forts_of_maharashtra.pojo.KattaCategory;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class MarathiKattaFragmnent extends Fragment implements KattaFeedBackFragment.OnFragmentInteractionListener {
    private static final String TAG = MarathiKattaFragmnent.class.getSimpleName();
    private List<KattaCategory> categories = new ArrayList<>();
    private KattaDatabaseAccess db;
    GridView gridView;
    private SharedPreferenceManager sharedPreferenceManager;
    private Animation animation;
    KattaCategoriesDialog dialog;
    FragmentManager manager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.katta_marathi_katta_frag, container, false);

        // Categories are read inside onCreateView itself, so the grid is filled before the view is
        // returned.
        db = KattaDatabaseAccess.getInstance(getActivity());
        // This replaces the empty starting list. The grid adapter and the click handler both read
        // this same list, so a grid position maps straight to its category.
        categories = db.getCategories();
        System.out.println("Categories size " + categories.size());
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.back_to_front_animation);
        gridView = (GridView) view.findViewById(R.id.grid_view);
        gridView.setAdapter(new KattaAdapter(getActivity(), R.layout.katta_maarthi_katta_item, categories));
        sharedPreferenceManager = new SharedPreferenceManager(getActivity());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), KattaCategoryWiseListActivity.class);
                System.out.println("**cat " + categories.get(position).getName());
                intent.putExtra("subcat", categories.get(position).getName());
                startActivity(intent);

            }
        });

        return view;
    }

    @Override
    public void onFragmentInteraction(boolean isAbove18) {
        // sharedPreferenceManager is set only in onCreateView, so this callback must not arrive
        // before the view exists; the flag is saved under "above_18".
        sharedPreferenceManager.setBoolean("above_18", isAbove18);
    }
}

/*
 * Shows a four-image slider above a list of three fort type labels. A tap replaces the
 * content_frame container with the next screen and adds that step to the back stack. The district
 * label opens DistrictFragment; either fort type first logs a Flurry event, then opens
 * FortListFragment with "fort_by_type" set to "yes" and "dist_name" set to the tapped label. The
 * "mode" preference is also read into a field when the view is created.
 */
package com.solvavel.forts_of_maharashtra.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.flurry.android.FlurryAgent;
import com.solvavel.forts_of_maharashtra.R;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

public class TypeFragment extends Fragment {
    ArrayList<String> fortTypes;
    private ListView listView;

    String mode;
    private SliderLayout imgSliderLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_type, container, false);
        imgSliderLayout = (SliderLayout) view.findViewById(R.id.slider);
        // imgSliderLayout must be found before prepareSlider runs, since every slide is added to
        // it.
        prepareSlider();

        preferenceManager = new SharedPreferenceManager(getActivity());
        // preferenceManager is declared at the end of the class; the value read here is only kept
        // in mode.
        mode = preferenceManager.getString("mode");

        listView=(ListView)view.findViewById(R.id.listView);
        fortTypes=new ArrayList<String>();
        // Positions follow this insertion order. openFortType compares these exact strings, so any
        // label change must be made in both places.
        fortTypes.add("गिरिदुर्ग");

        fortTypes.add("जलदुर्ग");
        fortTypes.add("जिल्हे");

        // Each label is bound to text_fort_type_name inside fort_type_list_item.
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity(),R.layout.fort_type_list_item,R.id.text_fort_type_name,fortTypes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                openFortType(position);
            }

        });
        return view;
    }

    private void openFortType(int position) {

        // The district label is matched first and gets its own screen; any other label falls
        // through to the fort list.
        if(fortTypes.get(position).equals("जिल्हे")){
            FlurryAgent.logEvent("District click");
            DistrictFragment districtFragment = new DistrictFragment();
            // The host must be a FragmentActivity with a content_frame container; Back pops this
            // transaction and returns to this list.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The tags differ by screen: "Home" for the district screen, "Data" for a fort list.
            fragmentTransaction.replace(R.id.content_frame, districtFragment, "Home")
                    .addToBackStack(null)
                    .commit();
        }else {
            System.out.println("text = "+listView.getItemAtPosition(position));

            // The ArrayAdapter wraps fortTypes, so this item is the same string as
            // fortTypes.get(position). The checks only choose which analytics event to log.
            if(listView.getItemAtPosition(position).equals("गिरिदुर्ग")){
                FlurryAgent.logEvent("Giridurga click");

            }else{
                if(listView.getItemAtPosition(position).equals("जलदुर्ग")){
                    FlurryAgent.logEvent("Jaldurga click");
                }
            }

            FortListFragment fortListFragment = new FortListFragment();
            Bundle bundle;
            bundle = new Bundle();
            bundle.putString("fort_by_type", "yes");

            bundle.putString("dist_name", fortTypes.get(position));
            fortListFragment.setArguments(bundle);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fortListFragment, "Data")
                    .addToBackStack(null)
                    .commit();
        }

    }

    private void prepareSlider() {


        // The keys are only distinct placeholders. HashMap keySet order is not insertion order, so
        // the slides may not appear in the order fort1 to fort4.
        HashMap<String, Integer> imgMap = new HashMap<String, Integer>();
        imgMap.put(".", R.drawable.fort1);
        imgMap.put("..", R.drawable.fort2);
        imgMap.put("...", R.drawable.fort3);
        imgMap.put("....", R.drawable.fort4);

        for (String item : imgMap.keySet()) {
            TextSliderView textSliderView = new TextSliderView(getActivity());
            textSliderView
                    .image(imgMap.get(item))
                    .setScaleType(BaseSliderView.ScaleType.Fit);

            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putString("extra", "");
            imgSliderLayout.addSlider(textSliderView);
        }

        imgSliderLayout.setPresetTransformer(SliderLayout.Transformer.ZoomOutSlide);
        imgSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        imgSliderLayout.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays for 6000 ms, six seconds, before the ZoomOutSlide transition.
        imgSliderLayout.setDuration(6000);
    }

    SharedPreferenceManager preferenceManager;
}

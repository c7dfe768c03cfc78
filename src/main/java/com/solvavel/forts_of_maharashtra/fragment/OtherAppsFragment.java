/*
 * Lists promoted apps from the "new_top3_fort" node of Firebase Realtime Database and leaves out
 * any app already installed on the device. onCreateView attaches a child listener that turns each
 * added child into a CrossPromotion, records its store link in AppLink and rebuilds the list
 * adapter. onDestroyView detaches that same listener. openAppInPlayStore reads AppLink by list
 * position, which lines up because both lists gain an entry in the same branch and so stay in
 * step.
 */
package com.solvavel.forts_of_maharashtra.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.solvavel.forts_of_maharashtra.CrossPromotion;
import com.solvavel.forts_of_maharashtra.NetworkConnection;
import com.solvavel.forts_of_maharashtra.R;
import com.solvavel.forts_of_maharashtra.adapter.CrossPromoAdapter;
import com.solvavel.forts_of_maharashtra.adapter.CrossPromotionAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class OtherAppsFragment extends Fragment {
    Button btn_start;
    ImageView enter_btn;
    private Animation animation_btn;
    ArrayList<String> AppName = new ArrayList<>();
    ArrayList<String> AppLink = new ArrayList<>();
    ArrayList<String> ImageLink = new ArrayList<>();


    NetworkConnection nc;
    Boolean isInternetPresent = false;
    DatabaseReference databaseReference, newDatabaseReference;
    ChildEventListener childEventListener;
    private ArrayList<CrossPromotion> arrayList = new ArrayList<>();
    String UTM = "forts_of_maharashtra_new_ui";
    private ArrayList<CrossPromotion> reverse_arrayList;
    CrossPromotionAdapter adapter;
private ListView listView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.otherapps_fragment, container, false);
        nc = new NetworkConnection(getActivity());
        listView = (ListView)view. findViewById(R.id.list_view);

            databaseReference = FirebaseDatabase.getInstance().getReference();
            newDatabaseReference = databaseReference.child("new_top3_fort");
            // keepSynced keeps a local copy of this node current, so a recreated view can fill
            // from the cache.
            newDatabaseReference.keepSynced(true);
            // A view made again hears every child again, so the entries of the last view go.
            arrayList.clear();
            AppLink.clear();
            childEventListener = newDatabaseReference.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    GenericTypeIndicator<HashMap<String, Object>> genericTypeIndicator = new GenericTypeIndicator<HashMap<String, Object>>() {
                    };
                    // Each child must carry "link", "name", "img" and "no"; toString on a missing
                    // key throws before anything is added.
                    HashMap<String, Object> value = dataSnapshot.getValue(genericTypeIndicator);
                    // Package name is the value of the last "=" parameter in the store link
                    String packageName = value.get("link").toString().substring(value.get("link").toString().lastIndexOf("=") + 1);
                    // getActivity supplies the package manager, so the fragment must still be
                    // attached when a child arrives; removing the listener in onDestroyView ends
                    // delivery.
                    if (isPackageInstalled(packageName, getActivity())) {
                        System.out.println("IF CALLED");
                    } else {

                        arrayList.add(new CrossPromotion(value.get("name").toString(), value.get("link").toString(), value.get("img").toString(), value.get("no").toString()));
                        AppLink.add(value.get("link").toString());
                        // A new adapter over the whole list is set after every added child, so the
                        // view shows every entry collected so far; UTM is passed along to it.
                        listView.setAdapter(new CrossPromoAdapter(getActivity(), arrayList, UTM));
                    }
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView adds the listener again when the view comes back.
        newDatabaseReference.removeEventListener(childEventListener);
    }


    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is the only path to false.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    public void openAppInPlayStore(Context context, int position) {
        // position must be a valid index into AppLink. The referrer is appended with "&", which
        // expects the link to already have a query part such as "?id=".
        Uri marketUri = Uri.parse(AppLink.get(position) + "&referrer=utm_source%3Dforts_of_maharashtra");
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
        }
    }
}

package com.solvavel.forts_of_maharashtra;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solvavel.forts_of_maharashtra.database.DatabaseAccess;

import java.util.ArrayList;

/**
 * Puts a marker on the map for each location of the fort named by the "fort_nm" extra, from the
 * table of the "mode" extra, and moves the camera onto it.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    DatabaseAccess databaseAccess;
    String fortName, mode;
    GoogleMap map;
    ArrayList<Marker> markers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        fortName = getIntent().getStringExtra("fort_nm");
        mode = getIntent().getStringExtra("mode");

        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        // The list holds lat then lng for each location: [lat1, lng1, lat2, lng2, ...].
        ArrayList<String> latLngList = databaseAccess.getFortMapLatLng(fortName, mode);
        databaseAccess.close();

        for (int i = 0; i + 1 < latLngList.size(); i += 2) {
            LatLng location = new LatLng(Double.parseDouble(latLngList.get(i)), Double.parseDouble(latLngList.get(i + 1)));
            markers.add(googleMap.addMarker(new MarkerOptions().position(location).title(fortName)));
            // The camera ends on the last location.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 12f));
        }
    }
}

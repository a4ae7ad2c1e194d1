package com.prilavo.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.prilavo.R;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.constant.AppGlobal;
import com.prilavo.extra.JSONParser;
import com.prilavo.fragment.user.UserOrderDetailFragment;
import com.prilavo.model.OrderHistoryModel;

/**
 * Directions map: markers at the order and the worker (arguments "orderlat", "orderlng",
 * "workerlat", "workerlng") and the driving route between them. On the worker side the toolbar
 * direction icon opens navigation to the order.
 */
public class PathFragment extends Fragment implements OnMapReadyCallback {
    // Only used for its route code (makeURL, drawPath); it is never attached.
    private final UserOrderDetailFragment route = new UserOrderDetailFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_path, container, false);
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.pathmap)).getMapAsync(this);
        if (getActivity() instanceof WorkerMainHomeActivity)
            WorkerMainHomeActivity.dirimg.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" + requireArguments().getString("orderlat") + "," + requireArguments().getString("orderlng")))));
        return view;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        try {
            Bundle b = requireArguments();
            double olat = Double.parseDouble(b.getString("orderlat")), olng = Double.parseDouble(b.getString("orderlng"));
            double wlat = Double.parseDouble(b.getString("workerlat")), wlng = Double.parseDouble(b.getString("workerlng"));
            map.addMarker(new MarkerOptions().position(new LatLng(olat, olng)).icon(BitmapDescriptorFactory.fromResource(R.drawable.srcicon)));
            map.addMarker(new MarkerOptions().position(new LatLng(wlat, wlng)).icon(BitmapDescriptorFactory.fromResource(R.drawable.desticon)));
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(wlat, wlng), 12));
            // With no order in AppGlobal, its onMapReady only takes the map that drawPath draws on.
            OrderHistoryModel order = AppGlobal.OrderHistoryModel;
            AppGlobal.OrderHistoryModel = null;
            try {
                route.onMapReady(map);
            } finally {
                AppGlobal.OrderHistoryModel = order;
            }
            String url = route.makeURL(olat, olng, wlat, wlng);
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                String json = new JSONParser().getJSONFromUrl(url);
                if (json != null)
                    main.post(() -> route.drawPath(json));
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

// Stand-in for the Maps SDK's SupportMapFragment: shows a plain empty View and hands out one
// GoogleMap per fragment; nothing is rendered.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns an empty View, where the real SupportMapFragment returns a view holding a
        // rendered map.
        return new View(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Callbacks asked for before the view existed run on the next turn of the main loop.
        final List<OnMapReadyCallback> waiting = new ArrayList<>(pending);
        pending.clear();
        if (!waiting.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (OnMapReadyCallback callback : waiting) {
                        getMapAsync(callback);
                    }
                }
            });
        }
    }

    /** The map is ready as soon as the fragment has its view; until then the callback waits. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() == null) {
            pending.add(callback);
            return;
        }
        if (map == null) {
            map = new GoogleMap(this);
        }
        callback.onMapReady(map);
    }
}

package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for Google Maps v2 SupportMapFragment: a support Fragment whose view is a plain
 * MapSurface showing its map's markers.
 */
public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	public final GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map.surface = new MapSurface(getActivity(), map);
		return map.surface;
	}

	@Override
	public void onDestroyView() {
		map.surface = null;
		super.onDestroyView();
	}
}

/*
 * Shows stores on a map from the Maps library in one of two modes. In list mode, refreshStores
 * places a marker titled with the store's index for each found store with coordinates and fits the
 * camera around them. In detail mode, chosen by the byte constructor, only
 * StoreModel.storeSelectedForDetail is shown. initMap fetches the map, measures the container for
 * camera sizes and registers this fragment with the hosting activity, which then drives
 * refreshStores and showDefaultView after loads. Info windows and their clicks turn a marker title
 * back into a store index. The zoom is saved in onPause and reapplied in onResume, and initMap
 * runs there while none is saved.
 */
package com.dratarel.stores.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dratarel.common.model.SessionState;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

/**
 * Map fragment showing the found stores, or a single store in detail mode.
 */
public class StoreSearchMapFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
    GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener, StoreMapListener {

  private static final String LOG_TAG = "StoreSearchMapFragment";

  private static final int ADJUST_MAP_FRAME = 100;
  /**
   * Divisor for the frame around a single position: each bound moves by the coordinate's absolute
   * value divided by this.
   */
  private static final int MAP_500M_RADIUS = 50000;

  /**
   * The inflated layout of this instance (the detail screen's map fragment keeps its own); when the
   * view is created again, onCreateView detaches it from its old parent first.
   */
  private ViewGroup mRoot = null;

  /**
   * Camera target, with zoom unchanged, when no store has coordinates.
   */
  private final double defaultLongitude = 10.451526;
  private final double defaultLatitude = 51.165691;

  private SupportMapFragment mapFragment = null;
  private GoogleMap map = null;

  /**
   * -1 means no zoom saved yet, and onResume then calls initMap instead of zooming.
   */
  private float savedZoom = -1;
  /**
   * Pixel size from measuring the container in initMap, passed with every bounds update so the
   * camera can be fitted before layout.
   */
  private int mapHeight = -1;
  private int mapWidth = -1;

  private RelativeLayout mapContainer = null;
  private RelativeLayout infoWindow = null;
  private TextView infoTitle = null;
  private TextView infoSubTitle = null;
  private ImageView locationButton = null;

  private boolean detailMode = false;

  /**
   * Bounding box of the plotted coordinates, rebuilt by fitMapBounds and showDefaultView before
   * each camera move.
   */
  private double maxLongitude = Double.MIN_VALUE;
  private double maxLatitude = Double.MIN_VALUE;
  private double minLatitude = Double.MAX_VALUE;
  private double minLongitude = Double.MAX_VALUE;

  /**
   * Creates it own instance.
   */
  public StoreSearchMapFragment() {
    // nothing done here
  }

  /**
   * Creates an instance in detail mode, showing only the store selected for detail.
   */
  public StoreSearchMapFragment( final byte dummy) {
    // The byte argument's value is not used; only calling this constructor selects detail mode.
    this.detailMode = true;
  }

  /**
   * add marker based on destination information
   */
  private void addMarker( final BitmapDescriptor bitmapD, final double dlat, final double dlong, final String destID, final boolean locSearch) {

    final LatLng point = new LatLng(dlat, dlong);

    // Falls back to the map fragment when initMap has not set the map; the fragment must already
    // have been found.
    if (this.map == null) {
      this.map = this.mapFragment.getMap();
    }
    // The title carries the store index string that getInfoContents and onInfoWindowClick parse
    // back.
    this.map.addMarker(new MarkerOptions().title(destID).icon(bitmapD).position(point));
  }

  /**
   * map manipulation. region can be restricted to show only specified area
   */
  private void fitMapBounds( final boolean restrictToStore, final boolean withAnimation) {

    // Starting from the most extreme values lets the first coordinate found replace both ends of
    // each range.
    this.maxLongitude = -Double.MAX_VALUE;
    this.maxLatitude = -Double.MAX_VALUE;
    this.minLatitude = Double.MAX_VALUE;
    this.minLongitude = Double.MAX_VALUE;

    String latitude = null;
    String longitude = null;

    boolean posFound = false;

    // Detail mode uses one point, so minimum and maximum match and the single-point frame below
    // applies.
    if (restrictToStore) {
      // only filial
      final Store detailStore = StoreModel.storeSelectedForDetail;
      latitude = detailStore.getLatitudeText();
      longitude = detailStore.getLongitudeText();

      if (latitude != null && longitude != null) {
        posFound = true;

        this.maxLatitude = Double.parseDouble(latitude);
        this.minLatitude = Double.parseDouble(latitude);
        this.maxLongitude = Double.parseDouble(longitude);
        this.minLongitude = Double.parseDouble(longitude);
      }

    } else {
      // all markers
      for (int i = 0; i < StoreModel.foundStores.getStoreCount() && StoreModel.foundStores.getStores().length >= i; i++) {
        final Store store = StoreModel.foundStores.getStore(i);
        // Stores lacking either coordinate are skipped; if all lack one, posFound stays false and
        // the default point is used.
        if (store != null && store.getLatitudeText() != null && store.getLongitudeText() != null) {
          posFound = true;
          latitude = store.getLatitudeText();
          longitude = store.getLongitudeText();
          final double lat = Double.parseDouble(latitude);
          final double lon = Double.parseDouble(longitude);

          if (lat > this.maxLatitude) {
            this.maxLatitude = lat;
          }

          if (lat < this.minLatitude) {
            this.minLatitude = lat;
          }

          if (lon > this.maxLongitude) {
            this.maxLongitude = lon;
          }

          if (lon < this.minLongitude) {
            this.minLongitude = lon;
          }
        }
      }
    }


    // a single position gets a small frame around it
    if (this.maxLongitude == this.minLongitude && this.maxLatitude == this.minLatitude) {

      // For example, latitude 50.0 becomes 50.001 here and 49.999 below, because each offset is
      // the coordinate's absolute value divided by 50000.
      this.maxLatitude += Math.abs(this.maxLatitude) / MAP_500M_RADIUS;
      this.maxLongitude += Math.abs(this.maxLongitude) / MAP_500M_RADIUS;

      this.minLatitude -= Math.abs(this.minLatitude) / MAP_500M_RADIUS;
      this.minLongitude -= Math.abs(this.minLongitude) / MAP_500M_RADIUS;

    } else {
      // widen the bounds by 40 % of the span on each side
      final double latHelper = (this.maxLatitude - this.minLatitude) * 0.40;
      final double longHelper = (this.maxLongitude - this.minLongitude) * 0.40;


      // For example, latitudes 47.0 to 48.0 give latHelper 0.4, which widens them to 46.6 to 48.4.
      this.maxLatitude += latHelper;
      this.maxLongitude += longHelper;
      this.minLatitude -= latHelper;
      this.minLongitude -= longHelper;
    }


    // point1 holds the largest values, the north-east corner, and point2 the smallest, the
    // south-west; LatLngBounds takes them south-west first.
    final LatLng point1 = new LatLng(this.maxLatitude, this.maxLongitude);
    final LatLng point2 = new LatLng(this.minLatitude, this.minLongitude);

    // Stays null without a position; only the branch that found one uses it.
    final LatLngBounds bounds = posFound ? new LatLngBounds(point2, point1) : null;

    if (this.map == null) {
      initMap();
    }

    // With no coordinates the camera is centred on the default point without changing zoom.
    if (!posFound) {
      if (this.map == null) {
        initMap();
      }
      final LatLng point = new LatLng(this.defaultLatitude, this.defaultLongitude);
      this.map.moveCamera(CameraUpdateFactory.newLatLng(point));

    } else {

      // refreshStores animates in list mode and moves at once in detail mode.
      if (withAnimation) {
        this.map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, this.mapWidth, this.mapHeight));
      } else {
        this.map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, this.mapWidth, this.mapHeight));
      }

    }
  }

  /**
   * load map components and configure UI + callbacks
   */
  private void initMap() {
    // get a map.
    this.mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
    // getMap can return null while the map is not ready; the setup below is then skipped.
    this.map = this.mapFragment.getMap();
    // Measuring with unspecified sizes gives the container's wanted size even before layout; it
    // becomes the pixel size for bounds updates.
    this.mapContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    this.mapHeight = this.mapContainer.getMeasuredHeight();
    this.mapWidth = this.mapContainer.getMeasuredWidth();

    if (this.map != null) {

      // Detail mode turns the my-location layer off, hides the location button and registers with
      // the detail activity.
      if (this.detailMode) {
        this.map.getUiSettings().b();
        this.map.setMyLocationEnabled(false);
        this.map.getUiSettings().a();
        this.map.setInfoWindowAdapter(this);
        ((StoreDetailActivity) getActivity()).attachRefreshable(this);
        this.locationButton.setVisibility(View.GONE);

      } else {

        // List mode shows the my-location layer and opens a store's details when its info window
        // is clicked.
        this.map.getUiSettings().b();
        this.map.setMyLocationEnabled(true);
        // modify each marker and add our own balloon to it.
        this.map.setInfoWindowAdapter(this);
        // when marker (balloon is clicked)
        this.map.setOnInfoWindowClickListener(this);

        // Registration depends on which activity hosts the fragment; any other host gets no
        // refreshes.
        if (getActivity() instanceof StoreSearchActivity) {
          ((StoreSearchActivity) getActivity()).addRefreshable(this);
        } else if (getActivity() instanceof StoreDetailActivity) {
          ((StoreDetailActivity) getActivity()).attachRefreshable(this);
        }
      }
    }

  }

  @Override
  public final View getInfoWindow() {

    // An invisible empty view replaces the whole window, so detail mode shows no balloon; null
    // lets the map ask getInfoContents for content inside its default frame.
    if (this.detailMode) {
      final View emptyView = new View(getActivity());
      emptyView.setVisibility(View.INVISIBLE);
      return emptyView;
    }

    return null;
  }

  @Override
  public final View getInfoContents(final Marker marker) {

    // The title is the index set in refreshStores, e.g. "2" for the third found store.
    final int storeIndex = Integer.parseInt(marker.getTitle());
    final Store selectedStore = StoreModel.foundStores.getStore(storeIndex);

    // A fresh layout is inflated per call and replaces the previous one held in the fields.
    this.infoWindow = (RelativeLayout) getLayoutInflater(getArguments()).inflate(R.layout.info_window, null);
    this.infoTitle = (TextView) this.infoWindow.findViewById(R.id.info_title);
    this.infoSubTitle = (TextView) this.infoWindow.findViewById(R.id.info_sub_title);

    this.infoTitle.setText(selectedStore.getName());
    // The subtitle reads location, a dash, then street.
    this.infoSubTitle.setText(selectedStore.getLocation() + " - " + selectedStore.getStreet());

    return this.infoWindow;
  }

  @Override
  public final void refreshStores( final boolean myLocSelected) {

    // Calls before the map exists change nothing.
    if (this.map != null) {

      if (!this.detailMode) {
        // Old markers are removed so a new page or search does not leave earlier ones on the map.
        this.map.clear();

        // The camera is fitted before markers are added; it depends only on store coordinates.
        fitMapBounds(false, true);

        for (int i = 0; i < StoreModel.foundStores.getStoreCount() && StoreModel.foundStores.getStores().length >= i; i++) {
          final Store store = StoreModel.foundStores.getStore(i);
          if (store != null) {
            final String latitude = store.getLatitudeText();
            final String longitude = store.getLongitudeText();

            if (latitude != null && longitude != null) {
              final double dlat = Double.parseDouble(latitude);
              final double dlong = Double.parseDouble(longitude);
              // The loop index becomes the title, so it matches the store's position in
              // foundStores.
              addMarker(BitmapDescriptorFactory.defaultMarker(), dlat, dlong, i + "", myLocSelected);
            }
          }
        }

      } else {
        // we are in detail mode
        fitMapBounds(true, false);

        final BitmapDescriptor bitmapD = BitmapDescriptorFactory.defaultMarker();

        final Store store = StoreModel.storeSelectedForDetail;
        final String latitude = store.getLatitudeText();
        final String longitude = store.getLongitudeText();

        if (latitude != null && longitude != null) {
          final double dlat = Double.parseDouble(latitude);
          final double dlong = Double.parseDouble(longitude);
          // In detail mode neither getInfoContents nor a click listener reads this title, since
          // getInfoWindow returns a view and no click listener is set.
          addMarker(bitmapD, dlat, dlong, 0 + "", myLocSelected);
        }
      }

    }

  }

  @Override
  public final void showDefaultView() {

    if (this.map != null) {
      this.map.clear();

      // in this case, we need at least some min-max values so that the map can be initialized
      final double dlat = StoreModel.currentLat;
      final double dlong = StoreModel.currentLong;

      // A small frame around the current position, as for a single store: latitude 48.0 gives
      // 48.00096 to 47.99904.
      this.maxLatitude = Math.abs(dlat) / MAP_500M_RADIUS + dlat;
      this.maxLongitude = Math.abs(dlong) / MAP_500M_RADIUS + dlong;

      this.minLatitude = dlat - Math.abs(dlat) / MAP_500M_RADIUS;
      this.minLongitude = dlong - Math.abs(dlong) / MAP_500M_RADIUS;

      final LatLng southwest = new LatLng(this.maxLatitude, this.maxLongitude);
      final LatLng northeast = new LatLng(this.minLatitude, this.minLongitude);

      // The maximum corner goes second, as the north-east argument.
      final LatLngBounds bounds = new LatLngBounds(northeast, southwest);

      this.map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, this.mapWidth, this.mapHeight));
    }

  }

  @Override
  public final void onInfoWindowClick( final Marker markerClicked) {

    // The index title leads back to the store, stored as the shared selection the detail activity
    // reads.
    final int storeIndex = Integer.parseInt(markerClicked.getTitle());
    StoreModel.storeSelectedForDetail = StoreModel.foundStores.getStore(storeIndex);
    startActivity(new Intent(getActivity(), StoreDetailActivity.class));
  }

  @Override
  public void onClick( final View view) {

    // With no map yet the button does nothing. Offset 0 makes the list fragment jump to the top
    // when the nearby stores arrive.
    if (this.map != null) {

      // move to current location, reload stores around current location
      StoreModel.storeOffset = 0;
      ((StoreSearchActivity) getActivity()).loadNearbyStores();
    }

  }

    @Override
    public View onCreateView(final LayoutInflater inflater , final ViewGroup container , final Bundle savedInstanceState)
    {
        // A view can have only one parent, so this fragment's mRoot is detached from the previous
        // container before it is returned again.
        if (mRoot != null)
        {
            final ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null)
            {
                parent.removeView(mRoot);
            }
        }
        try
        {
            // A null root returns the inflated layout unattached; if inflation throws, the
            // previous mRoot is kept and returned.
            mRoot = (ViewGroup) inflater.inflate(R.layout.store_search_map, null, true);
        }
        catch (final InflateException ex)
        { // mRoot already exist
        }

        // Child views and button listeners are wired only for an active, logged-in session.
        if (!getActivity().isFinishing() && SessionState.isLoggedIn())
        {
            this.mapContainer = (RelativeLayout) mRoot.findViewById(R.id.store_map_container);
            this.locationButton = (ImageView) mRoot.findViewById(R.id.map_location);
            // Clicks reload nearby stores; touches only change the button background.
            this.locationButton.setOnClickListener(this);
            this.locationButton.setOnTouchListener(this);
        }

        return mRoot;
    }

  @Override
  public void onPause() {
    // we cache, so the next time the map is attached, it has the same zoom we had when quitting it

    if (this.map != null) {
      // Saved only when a map exists, so a saved zoom means onResume has a map to apply it to.
      this.savedZoom = this.map.getCameraPosition().zoom;
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();

    if (!SessionState.isLoggedIn()) {
      // nothing to show without a logged in user
    } else {
      // On the first resume, with no zoom saved, the map is set up instead.
      if (this.savedZoom != -1) {
        final CameraUpdate zoom = CameraUpdateFactory.zoomTo(this.savedZoom);
        this.map.moveCamera(zoom);

      } else {
        initMap();
      }
    }
  }

  @Override
  public boolean onTouch( final View view, final MotionEvent event) {

    // Pressed background on down, transparent on up.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      this.locationButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_selector_ps));
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      this.locationButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
    }

    // Returning false leaves the event unconsumed, so the click listener still fires.
    return false;
  }

  @Override
public void onViewCreated(final View view , final Bundle savedInstanceState)
{
	super.onViewCreated(view , savedInstanceState);
}
}

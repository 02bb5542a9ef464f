/*
 * Shows a travel route's sections as a list, followed by a Baidu map footer that plots the route's
 * points and a second footer for customer service or applying for the route. Content comes from
 * the "data" argument in initData or later through setData. Both paths pick the footer by status,
 * build the section adapter and call updateMapView. updateMapView places one marker per point,
 * draws a line when there are two or more points, and fits the map to all points once it has
 * loaded. Tapping a section opens the section viewer at that page. The apply footer opens the
 * order screen after a login check.
 */
package com.norvavel.archcollege.controller.activity.main.find.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.main.find.travel.CustomerServiceActivity;
import com.norvavel.archcollege.controller.activity.main.find.travel.TravelOrdersActivity;
import com.norvavel.archcollege.controller.activity.main.find.travel.TravelRouteShowActivity;
import com.norvavel.archcollege.model.adapter.TravelRouteListAdapter;
import com.norvavel.archcollege.model.base.BaseFragment;
import com.norvavel.archcollege.model.entity.LatLong;
import com.norvavel.archcollege.model.entity.Section;
import com.norvavel.archcollege.model.entity.TravelRouteDetails;

import java.util.ArrayList;

public class TravelRouteFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "TravelRouteFragment";

    ListView mListView;

    MapView mMapView;

    private TravelRouteListAdapter mListAdapter;
    /**
     * Recycled and recreated by each updateMapView call that has points, and recycled again in
     * onDestroy.
     */
    private BitmapDescriptor mBitmapDes = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_map_loc);

    ArrayList<Section> mArrSections;
    private ArrayList<LatLong> mArrLatLongs;

    private TravelRouteDetails mContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_travel_route, container,
                false);
    }

    @Override
    protected void initView(View view) {
        mListView = (ListView) view
                .findViewById(R.id.id_stickynavlayout_innerscrollview);
        mListView.setOnItemClickListener(mItemListener);
        // The map is inflated on its own and added as the list's first footer. The status footer
        // is added after it, in initData or setData.
        View mapView = View.inflate(getActivity(), R.layout.layout_mapview,
                null);

        mMapView = (MapView) mapView.findViewById(R.id.mapview);

        // Keep the list from stealing touch events while the map is being dragged
        mMapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Any event other than ACTION_UP keeps the list from intercepting; ACTION_UP
                    // lets it intercept again. Returning false leaves the touch to the map itself.
                    mListView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mListView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        // Hides the map's on-screen zoom buttons.
        mMapView.showZoomControls(false);
        mListView.addFooterView(mapView);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // The assignment in the condition stores the argument. Without it, no footer, adapter or
        // markers are set up, so setData can supply everything later.
        if (bundle != null && (mContent = (TravelRouteDetails) bundle.getSerializable("data")) != null) {
            mArrSections = mContent.getArrSections();
            mArrLatLongs = mContent.getArrLatLongs();

        } else {
            return;
        }

        // Status "0" gets the apply footer. Any other value, including null, gets the customer
        // service footer only.
        if ("0".equals(mContent.getStatus())) {
            View viewCustomer = View.inflate(getActivity(),
                    R.layout.layout_apply_travel_route, null);

            viewCustomer.findViewById(R.id.tvCustomerService)
                    .setOnClickListener(this);
            viewCustomer.findViewById(R.id.rlayoutApplyTravelRoute)
                    .setOnClickListener(this);
            mListView.addFooterView(viewCustomer);
        } else {
            View viewCustomer = View.inflate(getActivity(),
                    R.layout.layout_customer, null);

            viewCustomer.findViewById(R.id.tvCustomerService)
                    .setOnClickListener(this);

            mListView.addFooterView(viewCustomer);
        }

        // Reads the sections list fetched above, which the adapter shows in order.
        mListAdapter = new TravelRouteListAdapter(getActivity(), mArrSections);
        mListView.setAdapter(mListAdapter);

        updateMapView();
    }

    /**
     * Content is accepted only while the fragment has none or is missing sections or points; null
     * content is ignored. A later content adds no second footer, and markers only if none were
     * placed.
     */
    public void setData(TravelRouteDetails content) {
        try {
            if (content != null && (mContent == null || mArrSections == null
                    || mArrLatLongs == null)) {
                // A non-null mContent means initData or an earlier setData already added a status
                // footer, so none is added again.
                boolean hadFooter = mContent != null;
                // Markers exist only if the earlier point list was non-empty, because
                // updateMapView does nothing otherwise.
                boolean hadMarkers = mArrLatLongs != null && !mArrLatLongs.isEmpty();
                this.mContent = content;
                mArrSections = mContent.getArrSections();
                mArrLatLongs = mContent.getArrLatLongs();
                if (!hadFooter && "0".equals(mContent.getStatus())) {
                    // Uses getActivity, so the fragment must be attached. Any exception thrown in
                    // this block is caught below and the call simply stops.
                    View viewCustomer = getActivity().getLayoutInflater()
                            .inflate(R.layout.layout_apply_travel_route, null);
                    viewCustomer.findViewById(R.id.tvCustomerService)
                            .setOnClickListener(this);
                    viewCustomer.findViewById(R.id.rlayoutApplyTravelRoute).setOnClickListener(this);
                    mListView.addFooterView(viewCustomer);
                } else if (!hadFooter) {
                    View viewCustomer = getActivity().getLayoutInflater()
                            .inflate(R.layout.layout_customer, null);

                    viewCustomer.findViewById(R.id.tvCustomerService).setOnClickListener(this);
                    mListView.addFooterView(viewCustomer);
                }

                // A fresh adapter replaces the previous one, showing the new content's sections.
                mListAdapter = new TravelRouteListAdapter(getActivity(), mArrSections);
                mListView.setAdapter(mListAdapter);

                if (!hadMarkers) {
                    updateMapView();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when the point list is null or empty. With three points it adds three markers
     * and one line through them in list order; with one point it adds a single marker and no line.
     */
    private void updateMapView() {

        if (mArrLatLongs != null && !mArrLatLongs.isEmpty()) {

            final ArrayList<LatLng> list = new ArrayList<LatLng>();

            // The current descriptor is recycled and a new one is created from the same drawable
            // before any marker uses it.
            mBitmapDes.recycle();
            mBitmapDes = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_map_loc);

            for (LatLong point : mArrLatLongs) {
                LatLng ll = new LatLng(point.getLatitude(), point.getLongitude());
                list.add(ll);
                MarkerOptions option = new MarkerOptions().position(ll).icon(
                        mBitmapDes);

                mMapView.getMap().addOverlay(option);
            }

            // A line needs at least two points.
            if (mArrLatLongs.size() > 1) {
                PolylineOptions polyline = new PolylineOptions().color(0xAAFF0000).points(list);
                mMapView.getMap().addOverlay(polyline);
            }

            // The bounds fit waits until the map has loaded. The final list above is captured so
            // the callback sees every point.
            mMapView.getMap().setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

                @Override
                public void onMapLoaded() {

                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (LatLng geoPoint : list) {
                        builder.include(geoPoint);
                    }
                    mMapView.getMap().animateMapStatus(
                            MapStatusUpdateFactory.newLatLngBounds(builder
                                    .build()));
                }

            });

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvCustomerService:
                getActivity().startActivity(
                        new Intent(getActivity(), CustomerServiceActivity.class));
                getActivity().overridePendingTransition(R.anim.anim_alpha_in,
                        0);
                break;
            case R.id.rlayoutApplyTravelRoute:
                // No content means there is nothing to order.
                if (mContent == null) break;

                // Stops here whenever checkLogined(true) returns false.
                if (!checkLogined(true)) break;

                Intent intent = new Intent(getActivity(), TravelOrdersActivity.class);
                // The whole route content travels to the order screen under "data".
                intent.putExtra("data", mContent);
                startActivity(intent);
                break;

        }

    }

    private AdapterView.OnItemClickListener mItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // The last two positions are footers, not sections
            if (mArrSections == null || position == mArrSections.size()
                    || position == mArrSections.size() + 1) {
                return;
            }

            Intent intent = new Intent(getActivity(),
                    TravelRouteShowActivity.class);
            intent.putExtra("page", position);
            intent.putExtra("data", mArrSections);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.anim_alpha_in, 0);
        }
    };

    @Override
    public void onPause() {
        // The map is paused before the fragment itself, and resumed in the same order below.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The map is destroyed before the marker descriptor is recycled and before the fragment's
        // own teardown.
        mMapView.onDestroy();
        mBitmapDes.recycle();
        super.onDestroy();
    }
}

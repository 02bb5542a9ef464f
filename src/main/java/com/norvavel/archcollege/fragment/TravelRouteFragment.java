/*
 * Shows a travel route as a list of sections, with a map of its points and a footer of actions.
 * initView builds the list and adds a map view as the list's first footer. The map has a touch
 * listener so that dragging on it is not taken over by the list. Content then comes from the
 * "data" argument in initData or from setData. Each of these stores the item, adds a second footer
 * chosen by the item's type, attaches a RouteAdapter over the sections and calls updateMapView.
 * Tapping a section row opens the route viewer at that section, and the footer buttons open the
 * service or apply screens.
 */
package com.norvavel.archcollege.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonor.adapter.RouteAdapter;
import com.norvonor.base.BaseFragment;
import com.norvonor.bean.RoutePoint;
import com.norvonor.bean.RouteSection;
import com.norvonor.bean.TravelDetail;
import com.norvonor.util.FontUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.norvavel.archcollege.CustomerServiceActivity;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.TravelApplyActivity;
import com.norvavel.archcollege.TravelRouteShowActivity;

import java.util.ArrayList;

public class TravelRouteFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "TravelRouteFragment";
    MapView mMapView;
    ListView mListView;
    /**
     * One marker icon is shared by every marker; it is rebuilt in updateMapView and recycled in
     * onDestroy.
     */
    private BitmapDescriptor mBitmapDes = BitmapDescriptorFactory.fromResource(R.drawable.ico_location);
    private RouteAdapter mListAdapter;
    ArrayList<RouteSection> mArrSections;
    private ArrayList<RoutePoint> mArrLatLongs;
    private TravelDetail mContent;

    private AdapterView.OnItemClickListener mItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions count the section rows first and then the footers, so position size() is
            // the map view and size()+1 is the type footer. With 3 sections, rows 0 to 2 open the
            // viewer, and taps at positions 3 and 4 are ignored.
            if (mArrSections != null && position != mArrSections.size() && position != mArrSections.size() + 1) {
                Intent intent = new Intent(getActivity(), TravelRouteShowActivity.class);
                intent.putExtra("page", position);
                intent.putExtra("data", mArrSections);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, 0);
            }
        }
    };

    private void updateMapView() {

        // With no points there is nothing to mark or fit, so the map is left untouched.
        if (mArrLatLongs == null || mArrLatLongs.isEmpty()) {
            return;
        }

        final ArrayList<LatLng> list = new ArrayList<LatLng>();
        // The old descriptor is recycled and a new one is built from the same drawable before any
        // marker uses it.
        mBitmapDes.recycle();
        mBitmapDes = BitmapDescriptorFactory.fromResource(R.drawable.ico_location);
        for (RoutePoint routePoint : mArrLatLongs) {
            LatLng latLng = new LatLng(routePoint.getLatitude(), routePoint.getLongitude());
            // 构建MarkerOption，用于在地图上添加Marker
            MarkerOptions option = new MarkerOptions().position(latLng).icon(mBitmapDes);
            list.add(latLng);
            // 在地图上添加Marker，并显示
            mMapView.getMap().addOverlay(option);
        }

        // A line needs at least two points, so a single point shows only its marker. Points are
        // joined in list order, so 3 points give one line from the first through the second to the
        // third.
        if (mArrLatLongs.size() > 1) {
            PolylineOptions polyline = new PolylineOptions().color(0xAAFF0000)
                    .points(list);
            mMapView.getMap().addOverlay(polyline);
        }

        // Fitting the camera waits until the map has loaded; the final list lets the callback see
        // every point added above, so the camera animates to bounds that cover all of them.
        mMapView.getMap().setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng point : list) {
                    builder.include(point);
                }
                mMapView.getMap().animateMapStatus(
                        MapStatusUpdateFactory.newLatLngBounds(builder.build()));
            }
        });
    }

    @Override
    protected void initData() {

        Bundle args = getArguments();
        if (args != null && args.getSerializable("data") != null) {
            mContent = (TravelDetail) args.getSerializable("data");
            mArrSections = mContent.getSections();
            mArrLatLongs = mContent.getRoutePoints();

            // Type "0" adds the footer with the service and apply buttons. Any other type,
            // including null, adds the other footer, which has a service button and a bold phone
            // text with no click handler.
            if ("0".equals(mContent.getType())) {
                View vFoot = View.inflate(getActivity(), R.layout.layout_route_foot, null);
                vFoot.findViewById(R.id.tv_service).setOnClickListener(this);
                vFoot.findViewById(R.id.tv_apply).setOnClickListener(this);
                FontUtil.setBoldFont((TextView) vFoot.findViewById(R.id.tv_service));
                FontUtil.setBoldFont((TextView) vFoot.findViewById(R.id.tv_prompt));
                // The footer is added before setAdapter, which older Android versions require for
                // footers to be shown.
                mListView.addFooterView(vFoot);
            } else {
                View vFoot = View.inflate(getActivity(), R.layout.layout_route_foot_offical, null);
                vFoot.findViewById(R.id.tv_service).setOnClickListener(this);
                FontUtil.setBoldFont((TextView) vFoot.findViewById(R.id.tv_phone));
                FontUtil.setBoldFont((TextView) vFoot.findViewById(R.id.tv_service));
                mListView.addFooterView(vFoot);
            }

            mListAdapter = new RouteAdapter(getActivity(), mArrSections);

            mListView.setAdapter(mListAdapter);

            updateMapView();
        }
    }

    @Override
    protected void initView(View v) {

        mListView = (ListView) v.findViewById(R.id.lstDrawer);
        mListView.setOnItemClickListener(mItemListener);

        View vHead = View.inflate(getActivity(), R.layout.layout_route_head, null);
        FontUtil.setAccentFont((TextView) vHead.findViewById(R.id.tv_title));
        mMapView = (MapView) vHead.findViewById(R.id.bmapView);
        // 解决嵌套listview以及手势冲突问题
        mMapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mListView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mListView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        mMapView.showZoomControls(false);
        // Because this is added as a footer, the map sits below the section rows and ahead of the
        // type footer added later.
        mListView.addFooterView(vHead);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_tavel_route, container, false);
    }

    @Override
    public void onDestroy() {
        // The map view is given the host's destroy, pause and resume calls, as the map SDK
        // expects.
        mMapView.onDestroy();
        mBitmapDes.recycle();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    public void setData(TravelDetail data) {
        try {
            if (data != null) {
                // The data is taken only while the item, its sections or its points is still
                // missing, and later calls are ignored. Any exception is caught and dropped,
                // leaving whatever state had been set before it was thrown.
                if (mContent == null || mArrSections == null
                        || mArrLatLongs == null) {
                    mContent = data;
                    mArrSections = data.getSections();
                    mArrLatLongs = data.getRoutePoints();
                    if ("0".equals(mContent.getType())) {
                        View vFoot = getActivity().getLayoutInflater().inflate(R.layout.layout_route_foot, null);
                        vFoot.findViewById(R.id.tv_service).setOnClickListener(this);
                        vFoot.findViewById(R.id.tv_apply).setOnClickListener(this);
                        FontUtil.setBoldFont((TextView) vFoot.findViewById(R.id.tv_service));
                        FontUtil.setBoldFont((TextView) vFoot.findViewById(R.id.tv_prompt));
                        mListView.addFooterView(vFoot);
                    } else {
                        View vFoot = getActivity().getLayoutInflater().inflate(R.layout.layout_route_foot_offical, null);
                        vFoot.findViewById(R.id.tv_service).setOnClickListener(this);
                        FontUtil.setBoldFont((TextView) vFoot.findViewById(R.id.tv_phone));
                        FontUtil.setBoldFont((TextView) vFoot.findViewById(R.id.tv_service));
                        mListView.addFooterView(vFoot);
                    }

                    mListAdapter = new RouteAdapter(getActivity(), mArrSections);
                    mListView.setAdapter(mListAdapter);
                    updateMapView();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_service:
                startActivity(new Intent(getActivity(), CustomerServiceActivity.class));
                getActivity().overridePendingTransition(R.anim.push_left_in, 0);
                break;
            case R.id.tv_apply:
                Intent intent = new Intent(getActivity(), TravelApplyActivity.class);
                // The apply screen receives the whole item under "data".
                intent.putExtra("data", mContent);
                startActivity(intent);
                break;
        }
    }

}

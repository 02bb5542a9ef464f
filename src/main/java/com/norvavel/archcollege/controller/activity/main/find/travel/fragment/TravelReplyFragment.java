/*
 * Shows the reply list for one travel route. The route id comes from the "id" argument in initData
 * or later from setId. Each fetch asks the server module "Travel", action "way_comment_list", with
 * travel_route_id. The response replaces the shared reply list, toggles the no-data view, and then
 * refreshes the adapter.
 */
package com.norvavel.archcollege.controller.activity.main.find.travel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.LoadMoreAdapter;
import com.norvavel.archcollege.model.adapter.TravelReplyListAdapter;
import com.norvavel.archcollege.model.base.BaseFragment;
import com.norvavel.archcollege.model.entity.TravelReply;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;

import java.util.ArrayList;

public class TravelReplyFragment extends BaseFragment {

    public static final String TAG = "TravelReplyFragment";
    /**
     * Stays null until the argument or setId supplies it. After that, setId cannot change it.
     */
    private String id;

    private ListView mListView;

    private TravelReplyListAdapter mListAdapter;

    /**
     * The same list object is handed to the adapter. Later fetches refill it in place and only
     * notify the adapter.
     */
    ArrayList<TravelReply> mArrTravelReply = new ArrayList<TravelReply>();

    View mViewNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_travel_reply, container,
                false);
    }

    @Override
    protected void initView(View view) {
        mListView = (ListView) view
                .findViewById(R.id.id_stickynavlayout_innerscrollview);

        mViewNoData = view.findViewById(R.id.layoutNoData);
        // Hidden until a response shows that there are no replies.
        mViewNoData.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString("id") != null) {
            id = bundle.getString("id");
            getData();
        }
    }

    /**
     * Ignored once an id is set. An accepted id triggers exactly one fetch.
     */
    public void setId(String id) {
        if (this.id == null) {
            this.id = id;
            getData();
        }
    }

    /**
     * Expects id to be set. Each call fetches again and replaces the previous replies.
     */
    public void getData() {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.setM("Travel").setA("way_comment_list").addGetParams("travel_route_id", id);
        ServerApi.get(httpRequest, new HttpCallback() {

            @Override
            public void onNormal(HttpResult httpResult) {
                // Clearing first makes a refetch replace the list rather than append to it. If
                // parsing returns null, the list stays empty and the no-data view is shown.
                mArrTravelReply.clear();
                ArrayList<TravelReply> arrReply = JsonAnalyer
                        .getTravelReply(httpResult);
                if (arrReply != null) {
                    mArrTravelReply.addAll(arrReply);
                }
                if (mArrTravelReply.isEmpty()) {
                    mViewNoData.setVisibility(View.VISIBLE);
                } else {
                    mViewNoData.setVisibility(View.GONE);
                }
                updateListAdapter();
            }
        });
    }

    /**
     * The first call creates the adapter with load-more switched off. Later calls only notify it
     * of changed data.
     */
    final void updateListAdapter() {
        if (mListAdapter == null) {
            mListAdapter = new TravelReplyListAdapter(getActivity(),
                    mArrTravelReply, new LoadMoreAdapter.OnLoadMoreListener() {

                @Override
                public void onLoadMore() {
                    // Load more is disabled for this list
                }
            });
            mListView.setAdapter(mListAdapter);
            mListAdapter.setLoadMore(false);
        } else {
            mListAdapter.notifyDataSetChanged();
        }
        // Returns the list to the top after every update.
        letViewScrollToTop(mListView);
    }
}

/*
 * Fetches and lists the replies for one travel route. The route id comes from the "id" argument in
 * initData or from setId, and either one triggers getData. getData requests the way_comment_list
 * action with the id sent as travel_route_id, while a loading dialog is shown. A successful
 * response replaces the contents of mArrTravelReply, and updateListAdapter then either creates the
 * list adapter or refreshes it. Only the first id is used, because setId ignores calls once id is
 * set.
 */
package com.norvavel.archcollege.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvonor.adapter.OnLoadMoreListener;
import com.norvonor.adapter.ReplyAdapter;
import com.norvonor.base.BaseFragment;
import com.norvonor.bean.ReplyInfo;
import com.norvonor.dialog.LoadDialog;
import com.norvonor.util.ApiRequest;
import com.norvonor.util.HttpClient;
import com.norvonor.util.ResponseCallback;
import com.norvonor.util.ResponseParser;
import com.norvavel.archcollege.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TravelReplyFragment extends BaseFragment {

    public static final String TAG = "TravelReplyFragment";
    /**
     * Cleared and refilled in place by getData, so this same list object is the one handed to the
     * adapter when it is created.
     */
    ArrayList<ReplyInfo> mArrTravelReply = new ArrayList<ReplyInfo>();
    private ListView mListView;
    LoadDialog mLoadingDialog = LoadDialog.getInstance();
    private ReplyAdapter mListAdapter;
    private String id;

    /**
     * Creates the adapter on the first successful load, with load-more turned off and a no-op
     * load-more listener, because getData sends no page parameter and fetches the full list at
     * once; after that it only notifies the existing adapter.
     */
    final void updateListAdapter() {

        if (mListAdapter == null) {
            mListAdapter = new ReplyAdapter(getActivity(), mArrTravelReply, new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {

                }
            });
            mListView.setAdapter(mListAdapter);
            mListAdapter.setLoadMoreEnabled(false);
        } else {
            mListAdapter.notifyDataSetChanged();
        }
    }

    public void getData() {
        mLoadingDialog.show(getActivity());
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("travel_route_id", id);
        HttpClient.request(ApiRequest.create("Travel",
                        "way_comment_list", params),
                new ResponseCallback() {

                    @Override
                    public void onFail(String error) {
                        // On failure only the dialog is closed, and the replies already shown stay
                        // as they were.
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(String result) {

                        mLoadingDialog.dismiss();
                        // Only code "000" counts as success; any other code leaves the list
                        // unchanged, with the dialog already dismissed above.
                        if ("000".equals(ResponseParser.parse(result).getCode())) {

                            // A null reply list returns before clear(), so the previous replies
                            // stay on screen.
                            if (ResponseParser.parseReplies(ResponseParser.parse(result)) == null) {
                                return;
                            }

                            mArrTravelReply.clear();
                            mArrTravelReply.addAll(ResponseParser.parseReplies(ResponseParser.parse(result)));

                            updateListAdapter();
                        }
                    }
                });
    }

    @Override
    protected void initData() {

        Bundle args = getArguments();
        if (args != null && args.getString("id") != null) {
            id = args.getString("id");
            getData();
        }
    }

    @Override
    protected void initView(View v) {

        mListView = (ListView) v.findViewById(R.id.lstDrawer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_travel_reply, container, false);
    }

    public void setId(String id) {
        if (this.id == null) {
            this.id = id;
            getData();
        }
    }

}

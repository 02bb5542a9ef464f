/*
 * Builds the category tab. It has fixed buttons that each open a section screen, plus up to four
 * featured subject cards filled from the server. initView styles the header and titles and routes
 * every click through one onClick switch. initData shows a loading dialog, requests the first page
 * of subjects and, on a "000" reply, writes each of the first four items into a numbered set of
 * card views. Each filled card keeps its subject as the view tag, and its click listener reads the
 * id from that tag to open the subject's content screen.
 */
package com.norvavel.archcollege.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvonor.bean.SubjectItem;
import com.norvonor.base.BaseFragment;
import com.norvonor.dialog.LoadDialog;
import com.norvonor.util.ApiRequest;
import com.norvonor.util.FontUtil;
import com.norvonor.util.HttpClient;
import com.norvonor.util.ResponseCallback;
import com.norvonor.util.ImageLoaderUtil;
import com.norvonor.util.ResponseParser;
import com.norvonor.util.ScreenUtils;
import com.norvavel.archcollege.DataActivity;
import com.norvavel.archcollege.ExperActivity;
import com.norvavel.archcollege.InfoActivity;
import com.norvavel.archcollege.OpusActivity;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.SearchActivity;
import com.norvavel.archcollege.SubjectActivity;
import com.norvavel.archcollege.SubjectContentActivity;
import com.norvavel.archcollege.TravelADActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CategoryFragment extends BaseFragment implements View.OnClickListener{

    public static final String TAG = "CategoryFragment";
    /**
     * The four section titles are kept only so initView can apply the title font to them.
     */
    private TextView mTvOpus;
    private TextView mTvExper;
    private TextView mTvData;
    private TextView mTvInfo;
    /**
     * One dialog from LoadDialog.getInstance, shown when loading starts and dismissed in both the
     * success and the failure callback.
     */
    LoadDialog mLoadDialog = LoadDialog.getInstance();

    /**
     * Inflated with attachToRoot false, because the fragment's container adds the returned view
     * itself.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override protected void initView(View root)
    {
        FontUtil.applyRegularFont((TextView) root.findViewById(R.id.tv_category_title));

        root.findViewById(R.id.loSearch).setOnClickListener(this);

        // spacer under the translucent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View view = new View(getActivity());
            // The spacer is exactly as tall as the status bar and is inserted at index 0, so the
            // title row starts below the bar when the screen is drawn under it.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity()));
            view.setLayoutParams(layoutParams);
            ((LinearLayout)root.findViewById(R.id.lo_category_title)).addView(view, 0);
        }

        mTvOpus = (TextView) root.findViewById(R.id.tv_category_opus);
        mTvExper = (TextView) root.findViewById(R.id.tv_category_exper);
        mTvData = (TextView) root.findViewById(R.id.tv_category_data);
        mTvInfo = (TextView) root.findViewById(R.id.tv_category_info);
        FontUtil.applyTitleFont(mTvOpus);
        FontUtil.applyTitleFont(mTvExper);
        FontUtil.applyTitleFont(mTvData);
        FontUtil.applyTitleFont(mTvInfo);

        FontUtil.applyTitleFont((TextView) root.findViewById(R.id.tv_category_title1));
        FontUtil.applyTitleFont((TextView) root.findViewById(R.id.tv_category_title2));
        FontUtil.applyTitleFont((TextView) root.findViewById(R.id.tv_category_title3));
        FontUtil.applyTitleFont((TextView) root.findViewById(R.id.tv_category_title4));

        // Every button shares this fragment as its listener; onClick tells them apart by view id.
        root.findViewById(R.id.btn_category_opus).setOnClickListener(this);
        root.findViewById(R.id.btn_category_exper).setOnClickListener(this);
        root.findViewById(R.id.btn_category_info).setOnClickListener(this);
        root.findViewById(R.id.btn_category_data).setOnClickListener(this);
        FontUtil.applyTitleFont((TextView) root.findViewById(R.id.tv_category_title6));
        FontUtil.applyRegularFont((TextView) root.findViewById(R.id.tv_category_subject));
        // The subject heading and the subject button both lead to SubjectActivity.
        root.findViewById(R.id.tv_category_title6).setOnClickListener(this);
        root.findViewById(R.id.btn_category_subject).setOnClickListener(this);

        root.findViewById(R.id.iv_category_add).setOnClickListener(this);

    }

    @Override public void onClick(View v)
    {
        // Ids not listed fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.loSearch:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.btn_category_opus:
                startActivity(new Intent(getActivity(), OpusActivity.class));
                break;
            case R.id.btn_category_exper:
                startActivity(new Intent(getActivity(), ExperActivity.class));
                break;
            case R.id.btn_category_info:
                startActivity(new Intent(getActivity(), InfoActivity.class));
                break;
            case R.id.btn_category_data:
                startActivity(new Intent(getActivity(), DataActivity.class));
                break;
            case R.id.tv_category_title6:
                startActivity(new Intent(getActivity(), SubjectActivity.class));
                break;
            case R.id.btn_category_subject:
                startActivity(new Intent(getActivity(), SubjectActivity.class));
                break;
            case R.id.iv_category_add:
                startActivity(new Intent(getActivity(), TravelADActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData()
    {
        // The dialog is dismissed at the start of both callbacks, before any parsing, so an error
        // in the reply does not leave it open.
        mLoadDialog.show(getActivity());
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // Only page 1 is requested, so the cards can show only items from the first page.
        map.put("page", "1");

        HttpClient.request(ApiRequest.build("subject", "getSubject", map),
                new ResponseCallback()
                {
                    @Override
                    public void onSuccess(String strResult)
                    {
                        mLoadDialog.dismiss();
                        // An empty body or any code other than "000" leaves the cards untouched;
                        // the body is parsed once for the code and again below for the list.
                        if (!TextUtils.isEmpty(strResult) && "000".equals(ResponseParser.parse(strResult).getCode()))
                        {
                            ArrayList<SubjectItem> list =  ResponseParser.parseSubjectList(ResponseParser.parse(strResult));
                            // A null or empty list also leaves every card as the layout defines
                            // it.
                            if (list != null && !list.isEmpty())
                            {
                                View root = getView();
                                // The reply can arrive after the view is destroyed; then no view
                                // is touched.
                                if (root == null) return;
                                // only the first four subjects are shown
                                for (int i = 0; i < list.size(); i++)
                                {
                                    // For example, a list of six fills cards 1 to 4 and breaks at
                                    // i = 4; a list of two fills cards 1 and 2, and cards 3 and 4
                                    // keep whatever the layout gives them.
                                    SubjectItem subject = list.get(i);
                                    if (i == 0)
                                    {
                                        // Card 1 uses the views whose ids end in 1; the four
                                        // branches differ only in these ids.
                                        ImageLoaderUtil.display(root.findViewById(R.id.img_category_subject1), subject.getImageUrl());
                                        ((TextView)root.findViewById(R.id.tv_category_title1)).setText(subject.getTitle());
                                        ((TextView)root.findViewById(R.id.tv_category_count1)).setText(subject.getCount());
                                        FontUtil.applyRegularFont((TextView) root.findViewById(R.id.tv_category_count1));

                                        View more = root.findViewById(R.id.rl_category_1);
                                        // A card is made visible only once it has data to show.
                                        more.setVisibility(View.VISIBLE);
                                        // The listener reads the subject back from this tag rather
                                        // than from the loop variable, so each click opens the
                                        // item written into its own card.
                                        more.setTag(subject);
                                        more.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override public void onClick(View v)
                                            {
                                                Intent intent = new Intent(getActivity(), SubjectContentActivity.class);
                                                intent.putExtra("id", ((SubjectItem) v.getTag()).getId());
                                                getActivity().startActivity(intent);
                                                // Called right after startActivity: the new screen
                                                // fades in with alpha_in_short, and 0 gives the
                                                // current screen no exit animation.
                                                getActivity().overridePendingTransition(R.anim.alpha_in_short, 0);
                                            }
                                        });
                                    }
                                    else if ( i == 1)
                                    {
                                        // Same steps as card 1, using the views whose ids end in
                                        // 2.
                                        ImageLoaderUtil.display(root.findViewById(R.id.img_category_subject2), subject.getImageUrl());
                                        ((TextView)root.findViewById(R.id.tv_category_title2)).setText(subject.getTitle());
                                        ((TextView)root.findViewById(R.id.tv_category_count2)).setText(subject.getCount());
                                        FontUtil.applyRegularFont((TextView) root.findViewById(R.id.tv_category_count2));

                                        View more = root.findViewById(R.id.rl_category_2);
                                        more.setVisibility(View.VISIBLE);
                                        more.setTag(subject);
                                        more.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override public void onClick(View v)
                                            {
                                                Intent intent = new Intent(getActivity(), SubjectContentActivity.class);
                                                intent.putExtra("id", ((SubjectItem) v.getTag()).getId());
                                                getActivity().startActivity(intent);
                                                getActivity().overridePendingTransition(R.anim.alpha_in_short, 0);
                                            }
                                        });
                                    }
                                    else  if ( i == 2)
                                    {
                                        // Same steps as card 1, using the views whose ids end in
                                        // 3.
                                        ImageLoaderUtil.display(root.findViewById(R.id.img_category_subject3), subject.getImageUrl());
                                        ((TextView)root.findViewById(R.id.tv_category_title3)).setText(subject.getTitle());
                                        ((TextView)root.findViewById(R.id.tv_category_count3)).setText(subject.getCount());
                                        FontUtil.applyRegularFont((TextView) root.findViewById(R.id.tv_category_count3));

                                        View more = root.findViewById(R.id.rl_category_3);
                                        more.setVisibility(View.VISIBLE);
                                        more.setTag(subject);
                                        more.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override public void onClick(View v)
                                            {
                                                Intent intent = new Intent(getActivity(), SubjectContentActivity.class);
                                                intent.putExtra("id", ((SubjectItem) v.getTag()).getId());
                                                getActivity().startActivity(intent);
                                                getActivity().overridePendingTransition(R.anim.alpha_in_short, 0);
                                            }
                                        });
                                    }
                                    else  if ( i == 3)
                                    {
                                        // Same steps as card 1, using the views whose ids end in
                                        // 4.
                                        ImageLoaderUtil.display(root.findViewById(R.id.img_category_subject4), subject.getImageUrl());
                                        ((TextView)root.findViewById(R.id.tv_category_title4)).setText(subject.getTitle());
                                        ((TextView)root.findViewById(R.id.tv_category_count4)).setText(subject.getCount());
                                        FontUtil.applyRegularFont((TextView) root.findViewById(R.id.tv_category_count4));

                                        View more = root.findViewById(R.id.rl_category_4);
                                        more.setVisibility(View.VISIBLE);
                                        more.setTag(subject);
                                        more.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override public void onClick(View v)
                                            {
                                                Intent intent = new Intent(getActivity(), SubjectContentActivity.class);
                                                intent.putExtra("id", ((SubjectItem) v.getTag()).getId());
                                                getActivity().startActivity(intent);
                                                getActivity().overridePendingTransition(R.anim.alpha_in_short, 0);
                                            }
                                        });
                                    }
                                    else
                                    {
                                        // Reached only when i is 4 or more, which ends the loop
                                        // after four cards.
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(String failString)
                    {
                        // On failure the dialog closes and the cards keep their layout state; no
                        // retry is made.
                        mLoadDialog.dismiss();

                    }
                }
                );

    }
}

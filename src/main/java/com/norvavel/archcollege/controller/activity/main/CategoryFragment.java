/*
 * Builds the category screen: it inflates its layout, wires fixed shortcut views to other screens,
 * and fetches the first page of subjects to fill up to four subject slots. initView attaches the
 * listeners, and the shared onClick picks the target activity by view id. initData sends the
 * request, and its callback passes any non-empty result to setSubjectUiData. That method fills the
 * slots and gives each one its own click handler, which opens the detail screen with that
 * subject's id.
 */
package com.norvavel.archcollege.controller.activity.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.artice.SearchActivity;
import com.norvavel.archcollege.controller.activity.main.category.DataActivity;
import com.norvavel.archcollege.controller.activity.main.category.ExperActivity;
import com.norvavel.archcollege.controller.activity.main.category.InfoActivity;
import com.norvavel.archcollege.controller.activity.main.category.OpusActivity;
import com.norvavel.archcollege.controller.activity.main.category.SubjectActivity;
import com.norvavel.archcollege.controller.activity.main.category.SubjectDetailsActivity;
import com.norvavel.archcollege.controller.activity.main.category.TravelADActivity;
import com.norvavel.archcollege.model.base.BaseFragment;
import com.norvavel.archcollege.model.entity.Subject;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.model.utils.StatusBarUtils;

import java.util.ArrayList;

/**
 * 类目
 */

public class CategoryFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = CategoryFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself. Attaching it here as well would give the view a parent twice.
        return inflater.inflate(R.layout.fragment_course_category, container, false);

    }

    @Override
    protected void initView(View view) {

        // The search icon, like the shortcut views below, is handled by this fragment's onClick,
        // which switches on the view id.
        view.findViewById(R.id.ivSearch).setOnClickListener(this);

        // On API 19 and above, a blank spacer is inserted as the first child of R.id.layout, with
        // its height taken from StatusBarUtils.getStatusBarHeight(getActivity()). Everything below it moves down by that height.
        // Lower API levels get no spacer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View v = new View(this.getActivity());
            v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(getActivity())));
            ((LinearLayout) view.findViewById(R.id.layout)).addView(v, 0);
        }

        // Each of these ids has a matching case in onClick. A view registered here without a case
        // there does nothing when tapped, because the default branch ignores it.
        view.findViewById(R.id.vBgPressOpus).setOnClickListener(this);  //作品
        view.findViewById(R.id.vBgPressExper).setOnClickListener(this);  //  实习
        view.findViewById(R.id.vBgPressInfo).setOnClickListener(this);  //  资讯
        view.findViewById(R.id.vBgPressData).setOnClickListener(this);  //  资料

        view.findViewById(R.id.tvSubject).setOnClickListener(this);   //  专题
        view.findViewById(R.id.vBtnMoreSubject).setOnClickListener(this);   //  更多专题

        view.findViewById(R.id.ivTravelAd).setOnClickListener(this);   //  旅游广告

    }

    @Override
    protected void initData() {

        //专题
        HttpRequest httpRequest = new HttpRequest(getActivity());
        // Only page 1 is requested, and at most four of its subjects are ever shown.
        httpRequest.setM("subject").setA("getSubject")
                .addGetParams("page", "1");
        // Only onNormal is overridden, so no other outcome of the request changes this fragment's
        // views.
        ServerApi.get(httpRequest, new HttpCallback() {
            @Override
            public void onNormal(HttpResult httpResult) {
                ArrayList<Subject> datas = JsonAnalyer.getSubjectData(httpResult);
                // A null or empty result leaves all four slots as the layout defined them.
                if (datas != null && !datas.isEmpty()) {
                    setSubjectUiData(datas);
                }
            }
        });

    }

    // 设置专题列表数据
    final void setSubjectUiData(ArrayList<Subject> datas) {

        // getView() is null if the response arrives before the view exists or after it has been
        // destroyed. Returning then avoids touching views that are gone.
        View view = getView();

        if (view == null) return;

        // List position i fills slot i+1. For six subjects, positions 0 to 3 fill slots 1 to 4,
        // and position 4 reaches the final else, which returns and skips the rest. For two
        // subjects only slots 1 and 2 change.
        for (int i = 0; i < datas.size(); i++) {

            Subject subject = datas.get(i);

            if (i == 0) {    //  第一个

                // Slot 1 takes the subject's image, title and phase. Its pressable background is
                // then shown and tagged with the subject.
                ImageUtils.display(view.findViewById(R.id.ivSubject1), subject.getImgUrl());
                ((TextView) view.findViewById(R.id.tvSubjectTitle1)).setText(subject.getTitle());
                ((TextView) view.findViewById(R.id.tvSubjectNum1)).setText(subject.getPhase());
                View subjectView = view.findViewById(R.id.vBgPressSubject1);
                subjectView.setVisibility(View.VISIBLE);
                // The click handler reads the subject back from this tag, so the handler holds no
                // reference to the loop variable.
                subjectView.setTag(subject);
                subjectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the detail screen with the tagged subject's id under the extra key
                        // "id". The click parameter shadows the outer view, so getTag reads from
                        // the background view that was tapped.
                        Intent intent = new Intent(getActivity(), SubjectDetailsActivity.class);
                        Subject subject = (Subject) view.getTag();
                        intent.putExtra("id", subject.getId());
                        startActivity(intent);
                    }
                });

            } else if (i == 1) {    //  第二个

                // Slot 2 repeats the steps of slot 1 on the second set of view ids.
                ImageUtils.display(view.findViewById(R.id.ivSubject2), subject.getImgUrl());
                ((TextView) view.findViewById(R.id.tvSubjectTitle2)).setText(subject.getTitle());
                ((TextView) view.findViewById(R.id.tvSubjectNum2)).setText(subject.getPhase());
                View subjectView = view.findViewById(R.id.vBgPressSubject2);
                subjectView.setVisibility(View.VISIBLE);
                subjectView.setTag(subject);
                subjectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), SubjectDetailsActivity.class);
                        Subject subject = (Subject) view.getTag();
                        intent.putExtra("id", subject.getId());
                        startActivity(intent);
                    }
                });

            } else if (i == 2) {    //  第三个

                // Slot 3 repeats the steps of slot 1 on the third set of view ids.
                ImageUtils.display(view.findViewById(R.id.ivSubject3), subject.getImgUrl());
                ((TextView) view.findViewById(R.id.tvSubjectTitle3)).setText(subject.getTitle());
                ((TextView) view.findViewById(R.id.tvSubjectNum3)).setText(subject.getPhase());
                View subjectView = view.findViewById(R.id.vBgPressSubject3);
                subjectView.setVisibility(View.VISIBLE);
                subjectView.setTag(subject);
                subjectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), SubjectDetailsActivity.class);
                        Subject subject = (Subject) view.getTag();
                        intent.putExtra("id", subject.getId());
                        startActivity(intent);
                    }
                });

            } else if (i == 3) {    //  第四个

                // Slot 4 repeats the steps of slot 1 on the fourth set of view ids.
                ImageUtils.display(view.findViewById(R.id.ivSubject4), subject.getImgUrl());
                ((TextView) view.findViewById(R.id.tvSubjectTitle4)).setText(subject.getTitle());
                ((TextView) view.findViewById(R.id.tvSubjectNum4)).setText(subject.getPhase());
                View subjectView = view.findViewById(R.id.vBgPressSubject4);
                subjectView.setVisibility(View.VISIBLE);
                subjectView.setTag(subject);
                subjectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), SubjectDetailsActivity.class);
                        Subject subject = (Subject) view.getTag();
                        intent.putExtra("id", subject.getId());
                        startActivity(intent);
                    }
                });

            } else {
                // A fifth or later subject ends the method, since there are only four slots.
                return;
            }

        }

    }

    @Override
    public void onClick(View view) {

        // Each case starts a new activity from the host activity and passes no extras.
        switch (view.getId()) {

            case R.id.ivSearch:  //  搜索
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;

            case R.id.vBgPressOpus:     //  作品
                startActivity(new Intent(getActivity(), OpusActivity.class));
                break;

            case R.id.vBgPressExper:    //  实习
                startActivity(new Intent(getActivity(), ExperActivity.class));
                break;

            case R.id.vBgPressInfo:     //  资讯
                startActivity(new Intent(getActivity(), InfoActivity.class));
                break;

            case R.id.vBgPressData:     //  资料
                startActivity(new Intent(getActivity(), DataActivity.class));
                break;

            // The subject heading and the more-subjects button both open the same list screen.
            case R.id.tvSubject:        //  专题
                startActivity(new Intent(getActivity(), SubjectActivity.class));
                break;

            case R.id.vBtnMoreSubject:  //  更多专题
                startActivity(new Intent(getActivity(), SubjectActivity.class));
                break;

            case R.id.ivTravelAd:       //  旅游广告
                startActivity(new Intent(getActivity(), TravelADActivity.class));
                break;

            // Any other id is ignored.
            default:
                break;

        }

    }

}

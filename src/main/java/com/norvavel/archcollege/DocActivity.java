/*
 * Shows a document browser with a left column of menu items and a right pane filled by a fragment
 * for the chosen item. onCreate shows any menu list saved by CacheUtil, then getDocMenuData
 * fetches the menus, rebuilds the column, saves them and opens the first item. Clicking a menu
 * item highlights it and, by matching its name against string resources, opens a
 * RegionLawFragment, shows a bottom picker of that item's regions or of the provinces, or opens a
 * CountrySFragment. Picker confirmations also end in updateRightFragment, with a region id. One
 * loading dialog is shared and closed when a fragment reports through loadCompleteListener.
 */
package com.norvavel.archcollege;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvonor.bean.DocMenu;
import com.norvonor.bean.DocRegion;
import com.norvonor.dialog.LoadDialog;
import com.norvonor.util.ApiRequest;
import com.norvonor.util.AppPrefs;
import com.norvonor.util.CacheUtil;
import com.norvonor.util.DensityUtil;
import com.norvonor.util.FontUtil;
import com.norvonor.util.HttpClient;
import com.norvonor.util.RegionUtil;
import com.norvonor.util.ResponseCallback;
import com.norvonor.util.ResponseParser;
import com.norvonor.util.ToastUtil;
import com.norvonor.widget.listener.LoadCompleteListener;
import com.norvonor.widget.pickerview.SinglePicker;
import com.norvonor.widget.swipeback.SwipeBackActivity;
import com.norvavel.archcollege.fragment.CountrySFragment;
import com.norvavel.archcollege.fragment.RegionLawFragment;

import java.util.ArrayList;

public class DocActivity extends SwipeBackActivity implements View.OnClickListener {
    public static final String TAG = DocActivity.class.getSimpleName();
    private LinearLayout mLeftLayout;
    /**
     * Index of the last clicked menu item; the picker confirm handlers read it, so onClick sets it
     * before any picker is shown.
     */
    int leftTag;
    private int whiteFont;
    private int blackFont;
    LoadDialog mLoadingDialog = LoadDialog.get();
    SinglePicker mProvincePicker;
    private Dialog mProvinceDialog;
    SinglePicker mRegionPicker;
    private Dialog mRegionDialog;
    /**
     * The menu TextView drawn as selected; updateLeftMenu sets it to the first item and onClick
     * swaps it.
     */
    private TextView preClickTv;
    /**
     * Replaced as a whole by the cached list in onCreate and by each parsed reply; left-menu tags
     * index into it.
     */
    ArrayList<DocMenu> mDocMenus = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc);

        // Resolved before updateLeftMenu runs below, since it styles the items with these colours.
        whiteFont = ContextCompat.getColor(this, R.color.white_font);
        blackFont = ContextCompat.getColor(this, R.color.black);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_center_title).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.iv_collect).setOnClickListener(this);

        mLeftLayout = (LinearLayout) findViewById(R.id.ll_doc);
        findViewById(R.id.sv_doc).setVerticalScrollBarEnabled(false); //隐藏滚动条

        // The cached list is drawn first, so the column appears before the network reply arrives.
        mDocMenus = (ArrayList<DocMenu>) CacheUtil.load(this, DocMenu.class.getSimpleName());
        if (mDocMenus != null) {
            updateLeftMenu();
        }
        getDocMenuData();
    }

    private void getDocMenuData() {
        // Closed by loadCompleteListener once the right fragment finishes loading, or directly
        // when no menus are parsed, the reply is not "000" or no fragment is shown.
        mLoadingDialog.show(this);
        HttpClient.request(ApiRequest.build("fileleft", "getfileleft", null), new ResponseCallback() {
            @Override
            public void onSuccess(String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    // Only code "000" replaces the menus; any other code just closes the dialog.
                    if ("000".equals(ResponseParser.parse(responseString).getCode())) {
                        if (mDocMenus != null) {
                            // Empties the list currently held, which may be the one loaded from
                            // the cache, before the parsed list takes its place.
                            mDocMenus.clear();
                        }
                        mDocMenus = ResponseParser.getDocMenus(ResponseParser.parse(responseString));
                        if (mDocMenus != null) {

                            // The column is rebuilt and saved, then the first item's content is
                            // loaded, and its fragment closes the dialog when it finishes.
                            updateLeftMenu();
                            CacheUtil.save(DocActivity.this, DocMenu.class.getSimpleName(), mDocMenus);

                            updateRightFragment(0, null);

                        } else {
                            mLoadingDialog.dismiss();
                        }
                    } else {
                        mLoadingDialog.dismiss();
                    }
                } else {
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // On failure the first item is opened from whatever menu list is already held,
                // such as the cached one; with none, updateRightFragment just closes the dialog.
                updateRightFragment(0, null);

            }
        });
    }

    final void dismissProvinceChooseDialog() {
        if (mProvinceDialog != null || mProvinceDialog.isShowing()) {
            mProvinceDialog.dismiss();
        }
    }

    private void showProvinceChooseDialog() {
        // Built once and reused on later calls, keeping the same picker and province items.
        if (mProvinceDialog == null) {
            View contentView = View.inflate(this, R.layout.dialog_province_choose, null);
            mProvincePicker = (SinglePicker) contentView.findViewById(R.id.picker);
            mProvincePicker.setItems(RegionUtil.getProvinces(this));
            TextView tvConfirm = (TextView) contentView.findViewById(R.id.confirm);
            FontUtil.apply(tvConfirm);
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String pName = mProvincePicker.getItems().get(mProvincePicker.getSelectedRegionIndex());
                    ToastUtil.show(pName);
                    // The province id sent is the 1-based picker position: the first province
                    // gives "1", the third gives "3".
                    String id = ((mProvincePicker.getSelectedRegionIndex() + 1) + "");
                    updateRightFragment(leftTag, id);
                    dismissProvinceChooseDialog();
                }
            });
            mProvinceDialog = new Dialog(this, R.style.FullScreenDialog);
            mProvinceDialog.setContentView(contentView);
            WindowManager.LayoutParams params = mProvinceDialog.getWindow().getAttributes();
            // Pinned to the bottom of the screen and stretched to the full display width.
            params.gravity = Gravity.BOTTOM;
            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            params.width = point.x;
            mProvinceDialog.getWindow().setAttributes(params);
            mProvinceDialog.getWindow().setWindowAnimations(R.style.BottomDialogWindowAnim);
        }
        mProvinceDialog.show();
    }

    final void dismissRegionChooseDialog() {
        if (mRegionDialog != null || mRegionDialog.isShowing()) {
            mRegionDialog.dismiss();
        }
    }

    private void showRegionChooseDialog(final int position) {
        // Built on the first call only, so the items and the position captured by the confirm
        // handler stay those of that first call.
        if (mRegionDialog == null) {
            View contentView = View.inflate(this, R.layout.dialog_province_choose, null);
            mRegionPicker = (SinglePicker) contentView.findViewById(R.id.picker);
            mRegionPicker.setItems(trans2Str(mDocMenus.get(position).getRegions()));
            TextView tvConfirm = (TextView) contentView.findViewById(R.id.confirm);
            FontUtil.apply(tvConfirm);
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker was filled from trans2Str of this same regions list, so its
                    // selected index maps straight back to a DocRegion.
                    DocRegion region = mDocMenus.get(position).getRegions().get(mRegionPicker.getSelectedRegionIndex());
                    ToastUtil.show(region.getName());
                    updateRightFragment(leftTag, region.getId());
                    dismissRegionChooseDialog();
                }
            });
            mRegionDialog = new Dialog(this, R.style.FullScreenDialog);
            mRegionDialog.setContentView(contentView);
            WindowManager.LayoutParams params = mRegionDialog.getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            params.width = point.x;
            mRegionDialog.getWindow().setAttributes(params);
            mRegionDialog.getWindow().setWindowAnimations(R.style.BottomDialogWindowAnim);
        }
        mRegionDialog.show();
    }

    public ArrayList<String> trans2Str(ArrayList<DocRegion> regions) {
        // Names keep the order of regions, so picker indices line up with the list.
        ArrayList<String> regionStrs = new ArrayList<>();
        for (DocRegion region : regions) {
            regionStrs.add(region.getName());
        }
        return regionStrs;
    }

    final void updateLeftMenu() {
        if (mLeftLayout.getChildCount() > 1) {
            mLeftLayout.removeAllViews();
        }

        // Each item's tag is its index in mDocMenus, which onClick uses to look the menu up again.
        for (int i = 0; i < mDocMenus.size(); i++) {
            int paddingPx = DensityUtil.dpToPx(this, 8);

            TextView tv = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;

            // The first item starts selected: black, bold, 15sp, with an 8dp top margin. The
            // others are white, 13sp and 22dp apart, the same two styles onClick swaps between.
            if (i == 0) {
                params.setMargins(0, DensityUtil.dpToPx(this, 8), 0, 0);
                tv.setTextColor(blackFont);
                tv.getPaint().setFakeBoldText(true);
                tv.setTextSize(15);
                preClickTv = tv;
            } else {
                params.setMargins(0, DensityUtil.dpToPx(this, 22), 0, 0);
                tv.setTextColor(whiteFont);
                tv.setTextSize(13);
            }
            // 16dp of horizontal and 8dp of vertical padding.
            tv.setPadding(paddingPx * 2, paddingPx, paddingPx * 2, paddingPx);
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER);
            tv.setText(mDocMenus.get(i).getName());
            FontUtil.apply(tv);
            tv.setTag(Integer.valueOf(i));
            tv.setOnClickListener(this);
            mLeftLayout.addView(tv);
        }
    }

    final void updateRightFragment(int index, String regionId) {
        // Out-of-range indices, or a null menu list, are ignored without changing the pane; no
        // fragment will then close the loading dialog, so it is closed here.
        if (mDocMenus != null && (index >= 0) && index < mDocMenus.size()) {
            String term_id = mDocMenus.get(index).getId();
            String type = mDocMenus.get(index).getType();
            // The fragment gets the menu's id and type plus the region id, which is null when no
            // region was picked, and reports back through loadCompleteListener.
            CountrySFragment countryFragment = new CountrySFragment();
            countryFragment.setOnLoadCompleteListener(loadCompleteListener);
            countryFragment.setMenuParams(term_id, type, regionId);
            // commitAllowingStateLoss lets this run from a network callback after the activity
            // state has been saved, where commit would throw.
            getFragmentManager().beginTransaction().replace(R.id.fl_doc, countryFragment,
                    CountrySFragment.class.getSimpleName()).commitAllowingStateLoss();
        } else {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Shared by every fragment this activity creates; the success flag is ignored and the dialog
     * is closed either way.
     */
    private LoadCompleteListener loadCompleteListener = new LoadCompleteListener() {
        @Override
        public void loadCompleteListener(boolean isSuccess) {
            mLoadingDialog.dismiss();
        }
    };


    @Override
    protected boolean letSystemBarTranslucent() {
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_collect:
                // Without a login the login screen opens instead, and the return also skips the
                // menu handling below.
                if (!AppPrefs.getBoolean("is_logined")) {
                    ToastUtil.show("请先登录");
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(DocActivity.this, DocFavActivity.class));
                break;
            case R.id.iv_search:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
        }

        // Any tagged view is treated as a left menu item, with its tag used as the index into
        // mDocMenus.
        if (v.getTag() != null) {
            leftTag = (Integer) v.getTag();
            TextView textView = (TextView) mLeftLayout.findViewWithTag(leftTag);
            // Re-clicking the selected item keeps its style but still reloads the right pane
            // below.
            if (textView != preClickTv) {
                preClickTv.setTextColor(whiteFont);
                preClickTv.getPaint().setFakeBoldText(false);
                preClickTv.setTextSize(13);

                textView.setTextColor(blackFont);
                textView.getPaint().setFakeBoldText(true);
                textView.setTextSize(15);
                preClickTv = textView;
            }

            String name = mDocMenus.get(leftTag).getName();
            if (name != null) {
                // The name is checked against three string resources in order and the first match
                // wins; names that match none open a plain CountrySFragment.
                if (name.contains(getString(R.string.menu_area_law))) {
                    // This one is committed with commit(), unlike the fragments from
                    // updateRightFragment.
                    RegionLawFragment regionLawFragment = new RegionLawFragment();
                    regionLawFragment.setContext(this);
                    regionLawFragment.setLoadCompleteListener(loadCompleteListener);
                    regionLawFragment.setMenuParams(mDocMenus.get(leftTag).getId(), mDocMenus.get(leftTag).getType(), null);
                    getFragmentManager().beginTransaction().replace(R.id.fl_doc, regionLawFragment).commit();
                } else if (name.contains(getString(R.string.menu_station_law))) {
                    // Shows this item's regions in a picker; confirming loads the pane with the
                    // chosen region's id.
                    showRegionChooseDialog(leftTag);
                } else if (name.contains(getString(R.string.choose_region_law))) {
                    //选择省份
                    showProvinceChooseDialog();

                } else {
                    updateRightFragment(leftTag, null);
                }
            }
        }
    }
}

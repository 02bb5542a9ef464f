/*
 * Shows an archive screen with a left column of menu entries and a right frame holding the content
 * for the chosen entry. onCreate first draws the column from a serialized menu list in the app's
 * files directory, then asks the server for the menu. A parsed reply replaces the list, redraws
 * the column, rewrites the cache and loads the first entry. A click on a menu item moves the
 * highlight and, depending on the item's name, either swaps in a fragment at once or opens a
 * bottom picker dialog whose confirm button loads the fragment with a region id. mDocMenus,
 * preClickTv and leftTag are shared by the menu builder, the click handler and both dialogs.
 */
package com.norvavel.archcollege.controller.activity.main.find.documents;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.main.find.documents.fragment.CountrySFragment;
import com.norvavel.archcollege.controller.activity.main.find.documents.fragment.RegionLawFragment;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.entity.DocMenu;
import com.norvavel.archcollege.model.entity.RegionAtlas;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.SerializableUtils;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.model.utils.DpUtils;
import com.norvavel.archcollege.view.widget.fontview.FontTools;
import com.norvavel.archcollege.view.widget.pickerview.SinglePicker;

import java.util.ArrayList;

/**
 * 档案库
 */
public class DocActivity extends BaseActivity implements OnClickListener {
    public static final String TAG = DocActivity.class.getSimpleName();
    /**
     * Cache folder under the external storage root; the path is built once, when the class is
     * loaded.
     */
    static final String OBJ_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ARCHCOLLEGE/arch_doc_cache/";
    private FragmentManager mFm;
    private LinearLayout mLeftLayout;
    /**
     * Menu entries in display order; entry i belongs to the left TextView tagged with i, so click
     * handling looks entries up by that tag. It is null when no cached list could be read.
     */
    ArrayList<DocMenu> mDocMenus = new ArrayList<>();
    /**
     * Colour for unselected items, read from font_9; blackFont below, from font_3, marks the
     * selected one.
     */
    private int whiteFont;
    private int blackFont;
    /**
     * The currently highlighted menu TextView; updateLeftMenu points it at the first item and
     * onClick moves it.
     */
    private TextView preClickTv;
    /**
     * Index of the last clicked menu item; the dialog confirm buttons use it as the fragment
     * position.
     */
    int leftTag;
    private Dialog mRegionDialog;
    SinglePicker mRegionPicker;
    private Dialog mProvinceDialog;
    SinglePicker mProvincePicker;
    /**
     * Set in onDestroy so a late network reply or click skips fragment transactions on a destroyed
     * activity.
     */
    private boolean isActivityDestory = false;
    /**
     * Folder of the cached menu list, taken from the app's internal files directory in onCreate.
     */
    private String mMenuCachePath;

    @Override
    protected void onDestroy() {
        isActivityDestory = true;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();
        setContentView(R.layout.activity_doc);
        mFm = getSupportFragmentManager();
        whiteFont = ContextCompat.getColor(this, R.color.font_9);
        blackFont = ContextCompat.getColor(this, R.color.font_3);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivOffline).setOnClickListener(this);
        findViewById(R.id.ivFav).setOnClickListener(this);
        View searchLayout = findViewById(R.id.rlayoutSearch);
        searchLayout.setOnClickListener(this);
        // Example: if screen_width is 1080 and DpUtils.dpToPx(this, 90) returns 270, then screenFengeWidth is
        // 540 - 270 = 270 and the search box is 270 * 2 - 30 = 510 wide.
        int screenFengeWidth = (SpCache.loadInt("screen_width") / 2) - DpUtils.dpToPx(this, 90);
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(screenFengeWidth * 2 - 30, DpUtils.dpToPx(this, 30));
        rlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        searchLayout.setLayoutParams(rlLayoutParams);
        mLeftLayout = (LinearLayout) findViewById(R.id.leftLinear);
        findViewById(R.id.docScroll).setVerticalScrollBarEnabled(false);
        mMenuCachePath = getFilesDir().getAbsolutePath() + "/";
        // The cached list is cast back from the serialized object; a null result skips drawing,
        // and the column stays empty until the server answers.
        mDocMenus = (ArrayList<DocMenu>) SerializableUtils.readObject(mMenuCachePath, DocMenu.class.getSimpleName());
        if (mDocMenus != null)
            updateLeftMenu();
        // The server request is made even when a cached menu was drawn, so the cache is only a
        // placeholder.
        getDocMenuData();
    }

    /**
     * 获取左侧档案库目录
     */
    private void getDocMenuData() {
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.setM("fileleft").setA("getfileleft");
        ServerApi.get(httpRequest, new HttpCallback() {
            @Override
            public void onNormal(HttpResult hr) {
                // A reply that does not parse keeps the menu already drawn from the cache.
                ArrayList<DocMenu> docMenus = JsonAnalyer.getDocMenus(hr);
                // A null parse result leaves both the drawn column and the cache untouched.
                if (docMenus == null)
                    return;
                if (mDocMenus != null)
                    mDocMenus.clear();
                mDocMenus = docMenus;
                updateLeftMenu();
                // Saved under the same folder and name that onCreate reads, so the next launch
                // starts from this list.
                SerializableUtils.saveObject(mDocMenus, mMenuCachePath, DocMenu.class.getSimpleName());
                // After a refresh the right side always resets to the first entry with no region
                // filter.
                updateRightFragment(0, null);
            }

            @Override
            public void onFail() {
                // On failure the first entry is still loaded from the cached list; with no cache
                // the bounds check in updateRightFragment returns without doing anything.
                updateRightFragment(0, null);
            }
        });
    }

    /**
     * 更新左侧栏
     */
    final void updateLeftMenu() {
        // Old item views are removed before the column is rebuilt from mDocMenus.
        if (mLeftLayout.getChildCount() > 1)
            mLeftLayout.removeAllViews();
        for (int i = 0; i < mDocMenus.size(); i++) {
            // Each item gets 8dp vertical and 16dp horizontal padding; the first item sits 8dp
            // below the top, the others 22dp below their neighbour.
            int itemPadding = DpUtils.dpToPx(this, 8);
            TextView tvMenuName = new TextView(this);
            LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tvLayoutParams.gravity = Gravity.CENTER;
            // The first item starts selected: 15sp, bold, blackFont, and it becomes preClickTv, so
            // a rebuild moves the highlight back to it.
            if (i == 0) {
                tvLayoutParams.setMargins(0, DpUtils.dpToPx(this, 8), 0, 0);
                tvMenuName.setTextColor(blackFont);
                tvMenuName.getPaint().setFakeBoldText(true);
                tvMenuName.setTextSize(15);
                preClickTv = tvMenuName;
            } else {
                tvLayoutParams.setMargins(0, DpUtils.dpToPx(this, 22), 0, 0);
                tvMenuName.setTextColor(whiteFont);
                tvMenuName.setTextSize(13);
            }
            tvMenuName.setPadding(itemPadding * 2, itemPadding, itemPadding * 2, itemPadding);
            tvMenuName.setLayoutParams(tvLayoutParams);
            tvMenuName.setGravity(Gravity.CENTER);
            tvMenuName.setText(mDocMenus.get(i).getMenuName());
            tvMenuName.setTypeface(FontTools.getHiraginoSans());
            // The list index is stored as an Integer tag; onClick casts it back and looks up both
            // the view and the entry with it.
            tvMenuName.setTag(i);
            tvMenuName.setOnClickListener(this);
            mLeftLayout.addView(tvMenuName);
        }
    }

    /**
     * 更新右侧Fragment
     */
    final void updateRightFragment(int position, String regionId) {
        // Guards against a missing list and against an index outside it, for example position 0 on
        // an empty list.
        if(mDocMenus ==null||position<0||position>=mDocMenus.size()){
            return;
        }
        if(isActivityDestory)
            return;
        CountrySFragment countrySFragment = new CountrySFragment();
        // Passes the entry's id and type plus an optional region id; null means no region filter.
        countrySFragment.setMenuParams(mDocMenus.get(position).getMenuId(), mDocMenus.get(position).getMenuType(), regionId);
        // commitAllowingStateLoss lets the swap go through even after the activity's state has
        // been saved, for example when the network reply arrives in the background.
        mFm.beginTransaction().replace(R.id.rightFrame, countrySFragment, CountrySFragment.class.getSimpleName()).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivOffline:
                startActivity(new Intent(this, DocOfflineListActivity.class));
                break;
            case R.id.ivFav:
                if (checkLogined(true))
                    startActivity(new Intent(this, DocFavActivity.class));
                break;
            case R.id.rlayoutSearch:
                startActivity(new Intent(this, DocSearchActivity.class));
                break;
        }
        // In the shown code only the left menu TextViews are given a tag, so this branch handles
        // menu selection.
        if (v.getTag() != null) {
            leftTag = (int) v.getTag();
            TextView leftMenuTv = (TextView) mLeftLayout.findViewWithTag(leftTag);
            // The restyle runs only when a different item is tapped; tapping the highlighted item
            // again still reloads its content below.
            if (leftMenuTv != preClickTv) {
                preClickTv.setTextColor(whiteFont);
                preClickTv.getPaint().setFakeBoldText(false);
                preClickTv.setTextSize(13);
                leftMenuTv.setTextColor(blackFont);
                leftMenuTv.getPaint().setFakeBoldText(true);
                leftMenuTv.setTextSize(15);
                preClickTv = leftMenuTv;
            }
            String menuName = mDocMenus.get(leftTag).getMenuName();
            if(menuName!=null){
                // Names containing region_law open RegionLawFragment. Names containing
                // region_atlas or province_atlas open the region or province picker. Every other
                // name loads CountrySFragment for that index.
                if (menuName.contains(getString(R.string.region_law))) {
                    if(isActivityDestory)
                        return;
                    RegionLawFragment regionLawFragment = new RegionLawFragment();
                    regionLawFragment.setMenuParams(mDocMenus.get(leftTag).getMenuId(), mDocMenus.get(leftTag).getMenuType(), null);
                    // Unlike updateRightFragment, this replace sets no fragment tag and always
                    // passes a null region.
                    mFm.beginTransaction().replace(R.id.rightFrame, regionLawFragment).commitAllowingStateLoss();
                } else if (menuName.contains(getString(R.string.region_atlas)))
                    showRegionChooseDialog(leftTag);
                else if (menuName.contains(getString(R.string.province_atlas)))
                    showProvinceChooseDialog();
                else
                    updateRightFragment(leftTag, null);
            }
        }
    }

    private void showRegionChooseDialog(final int tag) {
        // The dialog and its picker are built once, on first use; the picker is filled with the
        // region names of the entry at tag, and later calls only show the same dialog again.
        if (mRegionDialog == null) {
            View contentView = View.inflate(this, R.layout.doc_choose_region, null);
            mRegionPicker = (SinglePicker) contentView.findViewById(R.id.regionPicker);
            mRegionPicker.setRegionData(trans2Str(mDocMenus.get(tag).getRegionsAtlas()));
            contentView.findViewById(R.id.tvCommit).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker index is used directly on getRegionsAtlas, which works because
                    // trans2Str keeps the list order.
                    RegionAtlas regionAtlas = mDocMenus.get(tag).getRegionsAtlas().get(mRegionPicker.getSelectedRegionIndex());
                    ToastUtils.toast(regionAtlas.getRegionName());
                    // The content is loaded at leftTag, the last clicked menu index, with the
                    // chosen region's id as the filter.
                    updateRightFragment(leftTag, regionAtlas.getRegionId());
                    dismissRegionChooseDialog();
                }
            });
            mRegionDialog = new Dialog(this, R.style.Theme_dialog);
            mRegionDialog.setContentView(contentView);
            // The dialog window is pinned to the bottom edge and stretched to the full display
            // width, then given the up and down animation style.
            WindowManager.LayoutParams params = mRegionDialog.getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            Point windowSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(windowSize);
            params.width = windowSize.x;
            mRegionDialog.getWindow().setAttributes(params);
            mRegionDialog.getWindow().setWindowAnimations(R.style.anim_dlg_updown);
        }
        mRegionDialog.show();
    }

    /**
     * Called by the region confirm button after the fragment has been swapped.
     */
    final void dismissRegionChooseDialog() {
        if (mRegionDialog != null || mRegionDialog.isShowing())
            mRegionDialog.dismiss();
    }

    private void showProvinceChooseDialog() {
        // Built once like the region dialog and reusing the same layout, but filled with names
        // from ProvinceUtils.getProvinces.
        if (mProvinceDialog == null) {
            View contentView = View.inflate(this, R.layout.doc_choose_region, null);
            mProvincePicker = (SinglePicker) contentView.findViewById(R.id.regionPicker);
            mProvincePicker.setRegionData(com.norvavel.archcollege.model.utils.ProvinceUtils.getProvinces(this));
            contentView.findViewById(R.id.tvCommit).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toast shows the province name at the selected index of the picker's own
                    // list.
                    ToastUtils.toast(mProvincePicker.getDatas().get(mProvincePicker.getSelectedRegionIndex()));
                    // The region id sent is the one-based picker position as a string, for example
                    // index 0 gives "1" and index 4 gives "5".
                    updateRightFragment(leftTag, (mProvincePicker.getSelectedRegionIndex() + 1) + "");
                    dismissProvinceChooseDialog();
                }
            });
            mProvinceDialog = new Dialog(this, R.style.Theme_dialog);
            mProvinceDialog.setContentView(contentView);
            WindowManager.LayoutParams params = mProvinceDialog.getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            Point windowSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(windowSize);
            params.width = windowSize.x;
            mProvinceDialog.getWindow().setAttributes(params);
            mProvinceDialog.getWindow().setWindowAnimations(R.style.anim_dlg_updown);
        }
        mProvinceDialog.show();
    }

    /**
     * Called by the province confirm button after the fragment has been swapped.
     */
    final void dismissProvinceChooseDialog() {
        if (mProvinceDialog != null || mProvinceDialog.isShowing())
            mProvinceDialog.dismiss();
    }

    /**
     * Maps each region to its name in the same order, so a picker index matches the index in the
     * source list.
     */
    public ArrayList<String> trans2Str(ArrayList<RegionAtlas> regionAtlases) {
        ArrayList<String> strings = new ArrayList<String>();
        for (RegionAtlas atlas : regionAtlases)
            strings.add(atlas.getRegionName());
        return strings;
    }

}

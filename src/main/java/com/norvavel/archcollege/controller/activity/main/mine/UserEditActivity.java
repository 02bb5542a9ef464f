/*
 * Profile editing screen: it loads the cached user into editable fields, lets the user pick sex,
 * city and avatar through bottom dialogs, and posts changes to the server's
 * memberUpdate/setMemberInfo call. Saving posts the text fields together with the current avatar
 * URL. A finished avatar crop posts the cached profile plus the image file. Both paths write the
 * server's answer back into SpCache and into mCurrentUser, which onCreate, the save request and
 * the city picker all read. Each dialog is built on its first use and then reused.
 */
package com.norvavel.archcollege.controller.activity.main.mine;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.entity.User;
import com.norvavel.archcollege.view.dialog.LoadDialog;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.view.widget.fontview.FontTools;
import com.norvavel.archcollege.model.utils.Md5Utils;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.view.widget.CircleImageView;
import com.norvavel.archcollege.view.widget.pickerview.CityPicker;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvonor.widget.cropimage.CropImage;
import com.norvonor.widget.cropimage.CropListener;
import com.norvonor.widget.cropimage.ImageSource;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxParams;

public class UserEditActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "UserEditActivity";
    private EditText mEtNickname;
    private EditText mEtOccupation;
    private EditText mEtSignature;
    CircleImageView mCivPic;
    TextView mTvCity;
    TextView mTvSex;
    private TextView mTvUserName;
    private TextView mTvBtnSave;
    /**
     * Shared loading dialog, shown while a request runs and dismissed in the onSuccess and onFail
     * callbacks of both requests.
     */
    LoadDialog mLoadDialog = LoadDialog
            .getInstance();
    /**
     * Snapshot of the cached user, read in onCreate; save takes its uid and avatar from it, and
     * the city picker is preset from its city. It is replaced by the re-saved cache entry after a
     * successful save or avatar upload.
     */
    User mCurrentUser;
    private Dialog mEditHeaderDialog;
    private Dialog mSexChooseDialog;
    private Dialog mCityChooseDialog;
    /**
     * Only assigned when the city dialog is first built, so it is null until the user opens that
     * dialog.
     */
    CityPicker mCityPicker;

    /**
     * Validates the nickname, turns the shown sex and city text back into server fields, and posts
     * them; on a non-null parsed user it merges the answer into the cache and closes the screen.
     */
    private void btnSaveClick() {
        final String nickName = mEtNickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.toast("请输入昵称");
            return;
        } else {
            String gender = mTvSex.getText().toString();
            // Only the exact text "女" maps to "1"; any other text, including an empty one, is sent
            // as "2". This is the reverse of the mapping onCreate uses.
            String sex = "女".equals(gender) ? "1" : "2";
            String cityname = mTvCity.getText().toString().trim();
            String occupation = mEtOccupation.getText().toString().trim();
            String signature = mEtSignature.getText().toString().trim();
            mLoadDialog.showDialog(UserEditActivity.this);
            AjaxParams params = new AjaxParams();
            params.put("nickname", nickName);
            params.put("member_id", mCurrentUser.getUid());
            params.put("member_sex", sex);
            // Both an empty label and the "no city" placeholder set in onCreate send empty
            // province and city fields.
            if (TextUtils.isEmpty(cityname) || getString(R.string.edit_user_all).equals(cityname)) {
                params.put("member_province", "");
                params.put("member_city", "");
            } else {
                // The text is trimmed and split on runs of spaces, so "广东  广州" gives province "广东"
                // and city "广州", while a single word such as "北京" fills both fields with "北京".
                String[] cityArr = cityname.split(" +");
                params.put("member_province", cityArr[0]);
                int length = cityArr.length;
                params.put("member_city", length > 1 ? cityArr[1] : cityArr[0]);
            }

            params.put("member_job", occupation);
            params.put("member_desc", signature);
            // The avatar is resent as the stored URL, so a plain save keeps the current picture;
            // new pictures go through uploadHeader instead.
            params.put("member_avatar", mCurrentUser.getAvatar());
            ServerApi.post(
                    new HttpRequest(this).setM("memberUpdate")
                            .setA("setMemberInfo").setOpenDialog(false)
                            .setPostParams(params), new HttpCallback() {

                        @Override
                        public void onSuccess() {
                            mLoadDialog.dismissDialog();
                        }

                        @Override
                        public void onNormal(HttpResult result) {

                                // When the answer cannot be parsed into a user, nothing is cached,
                                // no toast is shown and the screen stays open.
                                User user = JsonAnalyer
                                        .getNewUser(result);
                                if (user != null) {
                                    // Only name, city, gender, occupation and signature are copied
                                    // onto a fresh load of the cache, so fields the answer does
                                    // not carry, such as uid and avatar, keep their stored values.
                                    User me = SpCache.loadUser();
                                    me.setName(user.getName());
                                    me.setCity(user.getCity());
                                    me.setGender(user.getGender());
                                    me.setOccupation(user.getOccupation());
                                    me.setSignature(user.getSignature());
                                    SpCache.saveUser(me);
                                    mCurrentUser = me;
                                    ToastUtils.toast("保存成功");
                                    finish();
                                }
                        }

                        @Override
                        public void onWrong(HttpResult result) {
                                String msg = result.getErrmsg();
                                ToastUtils.toast(msg);
                        }

                        @Override
                        public void onFail() {
                            mLoadDialog.dismissDialog();
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();
        setContentView(R.layout.edit_user_activity);
        // Fields are filled from the cache, not from the server.
        mCurrentUser = SpCache.loadUser();
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.tv_btn_save).setOnClickListener(this);
        findViewById(R.id.rl_pic).setOnClickListener(this);
        findViewById(R.id.rl_sex).setOnClickListener(this);
        findViewById(R.id.rl_city).setOnClickListener(this);

        mTvBtnSave = (TextView) findViewById(R.id.tv_btn_save);
        mTvUserName = (TextView) findViewById(R.id.tv_username);
        // The flag picks the account label: a third-party login shows a fixed "QQ登录" text instead
        // of the mobile number.
        boolean isThird = SpCache.loadBoolean("is_third_login_last", false);
        if (isThird) {
            mTvUserName.setText("QQ登录");
        } else {
            mTvUserName.setText("账号  " + mCurrentUser.getMobile());
        }
        mEtNickname = (EditText) findViewById(R.id.et_nickname);
        mTvCity = (TextView) findViewById(R.id.tv_city);
        mEtOccupation = (EditText) findViewById(R.id.et_occupation);
        mEtSignature = (EditText) findViewById(R.id.et_signature);

        mEtNickname.setText(mCurrentUser.getName());
        mTvSex = (TextView) findViewById(R.id.tv_sex);
        // Gender code "1" shows "女"; every other value, including null, shows "男".
        mTvSex.setText("1".equals(mCurrentUser.getGender()) ? "女" : "男");

        mCivPic = (CircleImageView) findViewById(R.id.civ_pic);
        // With no avatar URL the bundled default icon is shown instead of loading an image.
        if (TextUtils.isEmpty(mCurrentUser.getAvatar())) {
            mCivPic.setImageResource(R.drawable.icon_header);
        } else {
            ImageUtils.displayHeader(mCivPic,
                    mCurrentUser.getAvatar());
        }

        // Null, empty, whitespace-only and the literal text "null" all count as no city and show
        // the placeholder string, which btnSaveClick later recognises and sends as empty.
        if (TextUtils.isEmpty(mCurrentUser.getCity()) || "".equals(mCurrentUser.getCity().trim())
                || "null".equals(mCurrentUser.getCity())) {
            mTvCity.setText(getString(R.string.edit_user_all));
        } else {
            mTvCity.setText(mCurrentUser.getCity());
        }
        // Occupation and signature use the same emptiness rules as the city, but are cleared to an
        // empty field rather than showing a placeholder.
        if (!TextUtils.isEmpty(mCurrentUser.getOccupation()) && !"".equals(mCurrentUser.getOccupation().trim())
                && !"null".equals(mCurrentUser.getOccupation())) {
            mEtOccupation.setText(mCurrentUser.getOccupation());
        } else {
            mEtOccupation.setText("");
        }
        if (!TextUtils.isEmpty(mCurrentUser.getSignature()) && !"".equals(mCurrentUser.getSignature().trim())
                && !"null".equals(mCurrentUser.getSignature())) {
            mEtSignature.setText(mCurrentUser.getSignature());
        } else {
            mEtSignature.setText("");
        }

        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontTools.getHiraginoSans());
        mTvBtnSave.setTypeface(FontTools.getHiraginoSans());
        mTvUserName.setTypeface(FontTools.getHiraginoSans());
        ((TextView) findViewById(R.id.tv_headpic)).setTypeface(FontTools.getHiraginoSans());
        ((TextView) findViewById(R.id.tv_nickname)).setTypeface(FontTools.getHiraginoSans());
        ((TextView) findViewById(R.id.tv_sex_title)).setTypeface(FontTools.getHiraginoSans());
        ((TextView) findViewById(R.id.tv_city_title)).setTypeface(FontTools.getHiraginoSans());
        ((TextView) findViewById(R.id.tv_occupation)).setTypeface(FontTools.getHiraginoSans());
        ((TextView) findViewById(R.id.tv_signature)).setTypeface(FontTools.getHiraginoSans());
        ((TextView) findViewById(R.id.tv_sex)).setTypeface(FontTools.getHiraginoSans());
        ((TextView) findViewById(R.id.tv_city)).setTypeface(FontTools.getHiraginoSans());
        mEtNickname.setTypeface(FontTools.getHiraginoSans());
        mEtOccupation.setTypeface(FontTools.getHiraginoSans());
        mEtSignature.setTypeface(FontTools.getHiraginoSans());
    }

    @Override
    protected boolean letSystemBarTranslucent() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Routes the taps registered in onCreate by view id; any other id is ignored.
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;
            case R.id.tv_btn_save:
                btnSaveClick();
                break;
            case R.id.rl_pic:
                showEditHeaderDialog();
                break;
            case R.id.rl_sex:
                showSexChooseDialog();
                break;
            case R.id.rl_city:
                showCityChooseDialog();
                break;
        }

    }

    /**
     * Builds the photo source sheet once and reuses it; the camera option needs mounted external
     * storage, because the cropped image is written there.
     */
    private void showEditHeaderDialog() {
        if (mEditHeaderDialog == null) {
            View root = View.inflate(UserEditActivity.this,
                    R.layout.dialog_choose_photo, null);
            TextView tvFromCamera = (TextView) root.findViewById(R.id.tv_from_camera);
            TextView tvFromGallery = (TextView) root.findViewById(R.id.tv_from_gallery);
            TextView tvCancel = (TextView) root.findViewById(R.id.tv_cancel);
            tvFromCamera.setTypeface(FontTools.getHiraginoSans());
            tvFromGallery.setTypeface(FontTools.getHiraginoSans());
            tvCancel.setTypeface(FontTools.getHiraginoSans());

            tvFromCamera.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dismissEditHeaderDialog();
                    // 拍照获取头像
                    if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
                        editHeader(true);
                    } else {
                        ToastUtils.toast("未找到存储卡, 无法存储照片！");
                    }
                }
            });

            tvFromGallery.setOnClickListener(new View.OnClickListener() {// 相册选择头像

                        public void onClick(View v) {
                            dismissEditHeaderDialog();
                            editHeader(false);
                        }
                    });

            tvCancel.setOnClickListener((v) -> dismissEditHeaderDialog());

            mEditHeaderDialog = new Dialog(UserEditActivity.this, R.style.MyDialog);
            mEditHeaderDialog.setContentView(root);
            // The dialog window is anchored to the bottom and stretched to the full display width.
            // The same setup is repeated for the sex and city dialogs.
            LayoutParams lp = mEditHeaderDialog.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = getWindowManager().getDefaultDisplay().getWidth();
            mEditHeaderDialog.getWindow().setAttributes(lp);
            mEditHeaderDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        }
        mEditHeaderDialog.show();
    }

    /**
     * 获取头像
     */
    final void editHeader(boolean isPhoto) {
        // Builds a new output file on external storage for each attempt and starts the camera or
        // gallery crop flow, which yields a 500 by 500 image.
        String path = android.os.Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/ARCHCOLLEGE/arch_headpic/";
        // The name is the upper-case MD5 hex of the current time in milliseconds plus ".jpg", so
        // each capture gets its own file instead of overwriting the previous one.
        String fileName = Md5Utils.upperHexDigest("" + System.currentTimeMillis()) + ".jpg";
        File dir = new File(path);
        // The folder is created on first use, since the crop output file is placed in it.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        CropImage.with(UserEditActivity.this).source(
                isPhoto ? ImageSource.CAMERA
                        : ImageSource.GALLERY)
                .enableCrop()
                .outputSize(500, 500)
                .output(new File(path, fileName))
                .listener(new CropListener() {
                    @Override
                    public void onCropComplete(Uri imageUri) {
                        // The cropped file is uploaded and also announced to the media scanner, so
                        // it shows up in gallery apps.
                        uploadHeader(imageUri);
                        Intent intent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(imageUri);
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onCropCancel() {

                    }

                    @Override
                    public void onCropError(Exception e) {
                        // A cancelled crop does nothing; only an error gives the user a toast.
                        ToastUtils.toast("操作失败，请重试");
                    }
                }).start();
    }

    /**
     * 上传头像
     */
    final void uploadHeader(final Uri uri) {
        // The work is posted to the UI thread because it shows the loading dialog and later
        // updates the avatar view.
        runOnUiThread(new Runnable() {
            public void run() {
                mLoadDialog.showDialog(UserEditActivity.this);
                // The URI path is used as a plain file path; if no file exists there, the dialog
                // is dismissed and a toast is shown without any request.
                final String filePath = uri.getPath();
                File picFile = new File(filePath);
                if (picFile.exists()) {
                    // The request carries the whole cached profile along with the image, so the
                    // other server fields are resent with their stored values. Gender is sent as
                    // the stored code, not mapped from the label.
                    User user = SpCache.loadUser();
                    AjaxParams params = new AjaxParams();
                    params.put("nickname", user.getName());
                    params.put("member_id", user.getUid());
                    params.put("member_sex", user.getGender());
                    // The stored city is "province city", split as btnSaveClick splits the shown one.
                    String[] area = (user.getCity() == null ? "" : user.getCity()).trim().split(" +");
                    params.put("member_province", area[0]);
                    params.put("member_city", area.length > 1 ? area[1] : area[0]);
                    params.put("member_job", user.getOccupation());
                    params.put("member_desc", user.getSignature());
                    try {
                        params.put("member_avatar", picFile);
                    } catch (FileNotFoundException e) {
                        // If the file cannot be attached, the trace is printed and the request is
                        // still posted.
                        e.printStackTrace();
                    }
                    ServerApi.post(
                            new HttpRequest(UserEditActivity.this).setM("memberUpdate")
                                    .setA("setMemberInfo").setOpenDialog(false)
                                    .setPostParams(params), new HttpCallback() {

                                @Override
                                public void onSuccess() {
                                    mLoadDialog.dismissDialog();
                                }

                                @Override
                                public void onNormal(HttpResult result) {
                                        // An empty URL in the answer leaves the view and cache
                                        // unchanged; otherwise the new URL is shown and stored as
                                        // the avatar, so a later save resends it.
                                        String path = JsonAnalyer
                                                .getNewHeadpicUrl(result);
                                        if (TextUtils.isEmpty(path)) {
                                            return;
                                        }
                                        ImageUtils.displayHeader(mCivPic,
                                                path);
                                        User me = SpCache.loadUser();
                                        me.setAvatar(path);
                                        mCurrentUser = me;
                                        SpCache.saveUser(me);
                                }

                                @Override
                                public void onWrong(HttpResult result) {
                                        String msg = result.getErrmsg();
                                        ToastUtils.toast(msg);
                                }

                                @Override
                                public void onFail() {
                                    mLoadDialog.dismissDialog();
                                }
                            });
                } else {
                    mLoadDialog.dismissDialog();
                    ToastUtils.toast("头像图片不存在");
                }
            }
        });
    }

    /**
     * Builds the sex sheet once; each choice closes the sheet and writes a string resource into
     * the label, which btnSaveClick later maps to a code.
     */
    private void showSexChooseDialog() {
        if (mSexChooseDialog == null) {
            View root = View.inflate(UserEditActivity.this,
                    R.layout.dialog_choose_sex, null);
            TextView tvMale = (TextView) root.findViewById(R.id.tv_male);
            TextView tvFemale = (TextView) root.findViewById(R.id.tv_female);

            tvMale.setTypeface(FontTools.getHiraginoSans());
            tvFemale.setTypeface(FontTools.getHiraginoSans());

            tvMale.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissSexChooseDialog();
                    mTvSex.setText(getString(R.string.male));
                }
            });

            tvFemale.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            dismissSexChooseDialog();
                            mTvSex.setText(getString(R.string.female));
                        }
                    });

            mSexChooseDialog = new Dialog(UserEditActivity.this, R.style.MyDialog);
            mSexChooseDialog.setContentView(root);
            LayoutParams lp = mSexChooseDialog.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = getWindowManager().getDefaultDisplay().getWidth();
            mSexChooseDialog.getWindow().setAttributes(lp);
            mSexChooseDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        }
        mSexChooseDialog.show();
    }

    private void showCityChooseDialog() {
        if (mCityChooseDialog == null) {
            View root = View.inflate(UserEditActivity.this,
                    R.layout.dialog_choose_city, null);
            mCityPicker = (CityPicker) root.findViewById(R.id.city_picker);
            TextView tvHadChosen = (TextView) root.findViewById(R.id.tv_had_chosen);
            tvHadChosen.setTypeface(FontTools.getHiraginoSans());

            // Confirming joins the picker's province and city with one space, the same "province
            // city" shape that btnSaveClick splits.
            tvHadChosen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCityChooseDialog();
                    final StringBuffer buffer = new StringBuffer();
                    buffer.append(mCityPicker.getSelectedProvince()).append(" ").append(mCityPicker.getSelectedCity());
                    mTvCity.setText(buffer.toString());
                }
            });

            mCityChooseDialog = new Dialog(UserEditActivity.this, R.style.MyDialog);
            mCityChooseDialog.setContentView(root);
            LayoutParams lp = mCityChooseDialog.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = getWindowManager().getDefaultDisplay().getWidth();
            mCityChooseDialog.getWindow().setAttributes(lp);
            mCityChooseDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        }
        // The picker is preset from the stored city, not from the text currently shown. An empty
        // or never set stored city splits to [""], giving an empty province and city.
        String[] areaArr = (mCurrentUser.getCity() == null ? "" : mCurrentUser.getCity()).trim().split(" +");
        String province = "";
        String city = "";
        if (areaArr.length == 0) {
            mCityPicker.setSelectedArea(province, city);
        } else {
            // A stored single word such as "北京" presets both province and city to "北京".
            province = areaArr[0];
            int length = areaArr.length;
            city = length > 1 ? areaArr[1] : areaArr[0];
            mCityPicker.setSelectedArea(province, city);
        }
        mCityChooseDialog.show();
    }

    /**
     * Does nothing when the dialog was never built or is already hidden, so the option handlers
     * can call it without checks. The two helpers below work the same way.
     */
    final void dismissEditHeaderDialog() {
        if (mEditHeaderDialog != null && mEditHeaderDialog.isShowing()) {
            mEditHeaderDialog.dismiss();
        }
    }

    final void dismissSexChooseDialog() {
        if (mSexChooseDialog != null && mSexChooseDialog.isShowing()) {
            mSexChooseDialog.dismiss();
        }
    }

    final void dismissCityChooseDialog() {
        if (mCityChooseDialog != null && mCityChooseDialog.isShowing()) {
            mCityChooseDialog.dismiss();
        }
    }
}

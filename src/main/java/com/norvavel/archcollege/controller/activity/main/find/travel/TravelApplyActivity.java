/*
 * Handles the sign-up form for one traveller on a route: it adds a new entry, edits an existing
 * one or deletes it, and returns the outcome to the calling activity through setResult without any
 * network call. Route details arrive in the "data" extra and an existing applicant in the "apply"
 * extra. Without "apply", the form starts in add mode. Commit checks the fields in order, stops at
 * the first failure with a toast, then fills the applicant and returns it. Passport fields appear
 * only for routes of type "outside".
 */
package com.norvavel.archcollege.controller.activity.main.find.travel;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.entity.TravelApply;
import com.norvavel.archcollege.model.entity.TravelRouteDetails;
import com.norvavel.archcollege.model.utils.AppUtils;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.model.utils.IdCardUtils;
import com.norvavel.archcollege.view.widget.fontview.FontTools;
import com.norvavel.archcollege.view.widget.nicespinner.NiceSpinner;

import java.text.ParseException;
import java.util.Arrays;
import java.util.LinkedList;

public class TravelApplyActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "TravelApplyActivity";
    public static final int RESULT_CODE_ADD = 101;//结果码 -- 添加
    public static final int RESULT_CODE_UPDATE = 102;//结果码 -- 更改
    public static final int RESULT_CODE_DELETE = 103;//结果码 -- 删除

    /**
     * Decided in initUi from whether an applicant was passed in, and later chooses between
     * RESULT_CODE_ADD and RESULT_CODE_UPDATE.
     */
    private boolean isAddType = true;
    private TravelRouteDetails mContent;
    private TravelApply mCurrentApply;  //当前编辑的报名用户

    private NiceSpinner mSpinSex;
    private EditText mEtName;
    private EditText mEtIdentity;
    private CheckBox mCbPassport;
    EditText mEtPassport;
    private EditText mEtQQ;
    private EditText mEtPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();
        setContentView(R.layout.activity_travel_apply);
        // Required: initUi reads the route title, price and type from this object immediately.
        mContent = (TravelRouteDetails) getIntent().getSerializableExtra("data");
        mCurrentApply = (TravelApply) getIntent().getSerializableExtra("apply");
        initUi();
    }

    private void initUi() {
        findViewById(R.id.ivBack).setOnClickListener(this); //返回
        findViewById(R.id.tvCustomerService).setOnClickListener(this);//客服
        ((TextView) findViewById(R.id.tvTitle)).setText(mContent.getRoute());
        ((TextView) findViewById(R.id.tvPrice)).setText("￥ " + mContent.getPrice());
        mSpinSex = (NiceSpinner) findViewById(R.id.spinSex);
        mSpinSex.setTypeface(FontTools.getHiraginoSans());
        LinkedList<String> dataset = new LinkedList<>(Arrays.asList("男", "女"));
        mSpinSex.setText("性别");
        mSpinSex.attachDataSource(dataset);
        mEtName = (EditText) findViewById(R.id.etName);
        mEtIdentity = (EditText) findViewById(R.id.etIdentity);
        mEtPassport = (EditText) findViewById(R.id.etPassport);
        mEtQQ = (EditText) findViewById(R.id.etQQ);
        mEtPhone = (EditText) findViewById(R.id.etPhone);
        TextView tvBtnCommit = (TextView) findViewById(R.id.tvBtnCommit);
        tvBtnCommit.setOnClickListener(this);
        TextView tvBtnDelete = (TextView) findViewById(R.id.tvBtnDelete);
        tvBtnDelete.setOnClickListener(this);
        mCbPassport = (CheckBox) findViewById(R.id.cbPassport);
        mCbPassport.setTypeface(FontTools.getHiraginoSansBold());
        // A checked box means no passport: the field is cleared, disabled and greyed, and
        // unchecking makes it editable and white again. The field's background must be a
        // GradientDrawable for these casts to work.
        mCbPassport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtPassport.setText("");
                    mEtPassport.setEnabled(false);
                    ((GradientDrawable) mEtPassport.getBackground()).setColor(Color.parseColor("#DEDEDE"));
                } else {
                    mEtPassport.setEnabled(true);
                    ((GradientDrawable) mEtPassport.getBackground()).setColor(Color.parseColor("#FFFFFF"));
                }
            }
        });
        if (!"outside".equals(mContent.getType())) {
            mEtPassport.setVisibility(View.GONE);
            mCbPassport.setVisibility(View.GONE);
        }
        // In edit mode, mCurrentApply remains the passed-in object, so any fields that commit does
        // not set keep their original values.
        if (mCurrentApply == null) {
            isAddType = true;
            mCurrentApply = new TravelApply();
            tvBtnCommit.setText("添加");
            tvBtnDelete.setVisibility(View.GONE);
        } else {
            isAddType = false;
            tvBtnCommit.setText("更改");
            tvBtnDelete.setVisibility(View.VISIBLE);
            mEtName.setText(mCurrentApply.getName());
            // Maps "男" to index 1 and anything else to 2, matching the index-to-sex mapping used
            // on commit.
            mSpinSex.setSelectedIndex("男".equals(mCurrentApply.getSex()) ? 1 : 2);
            mEtIdentity.setText(mCurrentApply.getCodeId());
            if ("outside".equals(mContent.getType())) {
                // An empty stored passport ticks the box, which also disables the field, before
                // the field text is filled.
                mCbPassport.setChecked(TextUtils.isEmpty(mCurrentApply.getPassportId()));
                mEtPassport.setText(TextUtils.isEmpty(mCurrentApply.getPassportId()) ? "" : mCurrentApply.getPassportId());
            }
            mEtQQ.setText(mCurrentApply.getQq());
            mEtPhone.setText(mCurrentApply.getMobile());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvBtnCommit:
                btnCommitOnClick();
                break;
            case R.id.tvCustomerService:
                startActivity(new Intent(this, CustomerServiceActivity.class));
                overridePendingTransition(R.anim.anim_alpha_in, 0);
                break;
            case R.id.tvBtnDelete:
                btnDeleteOnClick();
                break;
            default:
                break;
        }
    }

    private void btnCommitOnClick() {
        // The user id comes from the locally stored user and is attached to the applicant on
        // commit.
        final String uid = SpCache.loadUser().getUid();
        String rid = mContent.getId();//路线rid

        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.toast("请输入姓名");
            return;
        }
        String sex = "";
        // Index 0 counts as no choice, 1 means "男" and 2 means "女", mirroring initUi.
        int position = mSpinSex.getSelectedIndex();
        if (position == 0) {
            ToastUtils.toast("请选择性别");
            return;
        } else if (position == 1) {
            sex = "男";
        } else if (position == 2) {
            sex = "女";
        }

        String codeId = mEtIdentity.getText().toString().trim();//身份证
        if (TextUtils.isEmpty(codeId)) {
            ToastUtils.toast("请输入身份证");
            return;
        }
        // A non-empty string from IdCardUtils.checkIdNumber rejects the number; if it throws ParseException the number
        // is accepted and the form continues.
        try {
            if (!"".equals(IdCardUtils.checkIdNumber(codeId))) {
                ToastUtils.toast("身份证号码无效");
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Passport is optional: a ticked box sends an empty string, and an untouched hidden field
        // for domestic routes also stays empty.
        String passportId = mCbPassport.isChecked() ? "" : mEtPassport.getText().toString().trim();//护照
        String qq = mEtQQ.getText().toString().trim();
        if (TextUtils.isEmpty(qq)) {
            ToastUtils.toast("请输入QQ");
            return;
        }
        String mobile = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.toast("请输入手机号");
            return;
        } else if (!AppUtils.isMobileNo(mobile)) {
            ToastUtils.toast("手机号不正确");
            return;
        }
        // The applicant is changed only after every check has passed, so a rejected form leaves
        // the original data intact.
        mCurrentApply.setUid(uid);
        mCurrentApply.setRid(rid);
        mCurrentApply.setName(name);
        mCurrentApply.setSex(sex);
        mCurrentApply.setCodeId(codeId);
        mCurrentApply.setPassportId(passportId);
        mCurrentApply.setMobile(mobile);
        mCurrentApply.setQq(qq);
        Intent intent = new Intent();
        intent.putExtra("apply", mCurrentApply);
        // The filled applicant is returned under the "apply" extra, the same key used to pass it
        // in.
        if (isAddType) {
            setResult(RESULT_CODE_ADD, intent);
        } else {
            setResult(RESULT_CODE_UPDATE, intent);
        }
        finish();
    }

    /**
     * Only the result code is returned, with no Intent data.
     */
    private void btnDeleteOnClick() {
        setResult(RESULT_CODE_DELETE);
        finish();
    }

}

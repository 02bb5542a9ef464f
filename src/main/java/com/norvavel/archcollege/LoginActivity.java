package com.norvavel.archcollege;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.norvavel.archcollege.controller.activity.main.mine.UserCenterActivity;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.entity.User;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.AppUtils;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.view.dialog.LoadDialog;

import java.util.HashMap;

/**
 * 登录 / 注册：手机号登录，注册（昵称、手机号、验证码、密码），QQ、微博、微信登录
 */
public class LoginActivity extends BaseActivity implements OnClickListener
{
    /** 手机号登录成功的返回码（“我的”页据此显示） */
    private static final int RESULT_CODE_LOGIN_SUCCESS = Main2Activity.RESULT_CODE_LOGIN_SUCCESS;

    TextView mTvTitle;
    View mLlytLogin, mLlytRegister;
    /** 登录表单 */
    EditText mEtAccount, mEtPsw;
    /** 注册表单 */
    EditText mEtNickName, mEtPhone, mEtVerifyCode, mEtRegPsw, mEtRegPswAgain;
    TextView mTvBtnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();
        setContentView(R.layout.activity_login);

        initUi();
    }

    private void initUi()
    {
        findViewById(R.id.ivBack).setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mLlytLogin = findViewById(R.id.llytLogin);
        mLlytRegister = findViewById(R.id.llytRegister);

        mEtAccount = (EditText) findViewById(R.id.etAccount);
        mEtPsw = (EditText) findViewById(R.id.etPsw);
        findViewById(R.id.tvBtnLogin).setOnClickListener(this);
        findViewById(R.id.tvToRegister).setOnClickListener(this);
        findViewById(R.id.tvQQ).setOnClickListener(this);
        findViewById(R.id.tvWeibo).setOnClickListener(this);
        findViewById(R.id.tvWeChat).setOnClickListener(this);

        mEtNickName = (EditText) findViewById(R.id.etNickName);
        mEtPhone = (EditText) findViewById(R.id.etPhone);
        mEtVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
        mEtRegPsw = (EditText) findViewById(R.id.etRegPsw);
        mEtRegPswAgain = (EditText) findViewById(R.id.etRegPswAgain);
        mTvBtnRegister = (TextView) findViewById(R.id.tvBtnRegister);
        findViewById(R.id.tvBtnGetCode).setOnClickListener(this);
        mTvBtnRegister.setOnClickListener(this);
        findViewById(R.id.tvToLogin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.ivBack:
            finish();
            break;
        case R.id.tvBtnLogin:
            String phone = mEtAccount.getText().toString().trim();
            String psw = mEtPsw.getText().toString();
            if (TextUtils.isEmpty(phone))
                ToastUtils.toast("请输入手机号");
            else if (TextUtils.isEmpty(psw))
                ToastUtils.toast("请输入密码");
            else if (!AppUtils.isMobileNo(phone))
                ToastUtils.toast("请输入正确的手机号");
            else
                login(phone, psw);
            break;
        case R.id.tvToRegister:
            switchRegister();
            break;
        case R.id.tvToLogin:
            switchLogin();
            break;
        case R.id.tvBtnGetCode:
            getVerifyCode();
            break;
        case R.id.tvBtnRegister:
            register();
            break;
        case R.id.tvWeibo:
            authorizeSina();
            break;
        case R.id.tvQQ:
            authorizeQQ();
            break;
        case R.id.tvWeChat:
            authorizeWeChat();
            break;
        }
    }

    /** 显示登录表单 */
    void switchLogin()
    {
        mTvTitle.setText("登录");
        mLlytRegister.setVisibility(View.GONE);
        mLlytLogin.setVisibility(View.VISIBLE);
    }

    /** 显示注册表单 */
    void switchRegister()
    {
        mTvTitle.setText("注册");
        mLlytLogin.setVisibility(View.GONE);
        mLlytRegister.setVisibility(View.VISIBLE);
    }

    /** 手机号登录，参数同 Main2Activity 的自动登录；成功后保存用户（含密码，供自动登录）并返回 */
    void login(final String phone, final String psw)
    {
        HttpRequest request = new HttpRequest(this);
        request.setM("member").setA("login").addGetParams("mobile", phone).addGetParams("pwd", psw);
        ServerApi.get(request, new HttpCallback()
        {
            public void onNormal(HttpResult result)
            {
                User user = JsonAnalyer.getLoginUserInfo(result);
                user.setPassword(psw);
                SpCache.saveUser(user);
                SpCache.record("is_logined", true);
                SpCache.record("is_third_login_last", false);
                ToastUtils.toast("登录成功");
                setResult(RESULT_CODE_LOGIN_SUCCESS);
                finish();
            }

            public void onWrong(HttpResult result)
            {
                ToastUtils.toast(result.getErrmsg());
            }
        });
    }

    /** 获取注册验证码 */
    private void getVerifyCode()
    {
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone))
            ToastUtils.toast("请输入手机号");
        else if (!AppUtils.isMobileNo(phone))
            ToastUtils.toast("请输入正确的手机号");
        else
        {
            HttpRequest request = new HttpRequest(this);
            request.setM("member").setA("getcode").addGetParams("mobile", phone);
            ServerApi.get(request, new HttpCallback()
            {
                public void onNormal(HttpResult result)
                {
                    ToastUtils.toast("验证码已发送");
                }

                public void onWrong(HttpResult result)
                {
                    ToastUtils.toast(result.getErrmsg());
                }
            });
        }
    }

    /** 注册，成功后用注册的手机号和密码登录 */
    private void register()
    {
        String nickName = mEtNickName.getText().toString().trim();
        final String phone = mEtPhone.getText().toString().trim();
        String code = mEtVerifyCode.getText().toString().trim();
        final String psw = mEtRegPsw.getText().toString();
        String pswAgain = mEtRegPswAgain.getText().toString();
        if (TextUtils.isEmpty(nickName))
            ToastUtils.toast("请输入昵称");
        else if (TextUtils.isEmpty(phone))
            ToastUtils.toast("请输入手机号");
        else if (!AppUtils.isMobileNo(phone))
            ToastUtils.toast("请输入正确的手机号");
        else if (TextUtils.isEmpty(code))
            ToastUtils.toast("请输入验证码");
        else if (TextUtils.isEmpty(psw))
            ToastUtils.toast("请输入密码");
        else if (!psw.equals(pswAgain))
            ToastUtils.toast("两次输入的密码不一致");
        else
        {
            mTvBtnRegister.setEnabled(false);
            HttpRequest request = new HttpRequest(this);
            request.setM("member").setA("register").addPostParams("nickname", nickName)
                    .addPostParams("mobile", phone).addPostParams("code", code).addPostParams("pwd", psw);
            ServerApi.post(request, new HttpCallback()
            {
                public void onFail()
                {
                    LoadDialog.getInstance().dismissDialog();
                    mTvBtnRegister.setEnabled(true);
                }

                public void onSuccess()
                {
                    // The dialog closes and the button is re-enabled before parsing, so an empty response or a
                    // failure code still leaves the form usable.
                    LoadDialog.getInstance().dismissDialog();
                    mTvBtnRegister.setEnabled(true);
                }

                // Only code "000" counts as success. Any other code shows the server's message (onWrong).
                public void onNormal(HttpResult apiResponse)
                {
                    ToastUtils.toast("注册成功");
                    mEtNickName.setText("");
                    mEtPhone.setText("");
                    mEtVerifyCode.setText("");
                    mEtRegPsw.setText("");
                    mEtRegPswAgain.setText("");
                    switchLogin();
                    // The form fields are cleared above, so the login uses the captured phone and password,
                    // not the fields.
                    login(phone, psw);
                }

                public void onWrong(HttpResult apiResponse)
                {
                    ToastUtils.toast(apiResponse.getErrmsg());
                }
            });
        }
    }

    /** 新浪微博授权登录 */
    private void authorizeSina()
    {
        LoadDialog.getInstance().showDialog(this);
        Platform sina = ShareSDK.getPlatform("SinaWeibo");
        sina.setPlatformActionListener(new PlatformActionListener()
        {
            public void onCancel(Platform platform, int action)
            {
                // A cancel shows the same failure toast as an error.
                LoadDialog.getInstance().dismissDialog();
                ToastUtils.toast("Sina微博授权登录失败");
            }

            public void onComplete(Platform platform, int action, HashMap<String, Object> result)
            {
                LoadDialog.getInstance().dismissDialog();
                // A null platform or a null Db shows the failure toast. The dialog is already closed on every
                // path.
                if ((platform != null) && (platform.getDb() != null))
                {
                    String userId = platform.getDb().getUserId();
                    String userName = platform.getDb().getUserName();
                    String userIcon = platform.getDb().getUserIcon();
                    String userGender = platform.getDb().getUserGender();
                    // The profile values are read here and passed to a Runnable, so the follow-up login runs on
                    // the UI thread.
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            sinaLogin(userId, userName, userIcon, userGender);
                        }
                    });
                    return;
                }
                ToastUtils.toast("Sina授权登录失败");
            }

            public void onError(Platform platform, int action, Throwable throwable)
            {
                LoadDialog.getInstance().dismissDialog();
                ToastUtils.toast("Sina微博授权登录失败");
            }
        });
        sina.showUser(null);
    }

    /** 用微博资料登录 */
    void sinaLogin(String id, String name, String avatar, String gender)
    {
        HttpRequest request = new HttpRequest(this);
        request.setM("member").setA("thirdLogin").addGetParams("type", "sina").addGetParams("openid", id)
                .addGetParams("nickname", name).addGetParams("avatar", avatar).addGetParams("gender", gender);
        ServerApi.get(request, new HttpCallback()
        {
            public void onFail()
            {
                LoadDialog.getInstance().dismissDialog();
            }

            // An empty response only closes the dialog and shows nothing.
            public void onSuccess()
            {
                LoadDialog.getInstance().dismissDialog();
            }

            public void onNormal(HttpResult apiResponse)
            {
                // Both flags are written before the user info is saved and the screen changes. This marks
                // the session as signed in through a third-party login.
                SpCache.record("is_logined", true);
                SpCache.record("is_third_login_last", true);
                SpCache.saveUser(JsonAnalyer.getLoginUserInfo(apiResponse));
                Intent intent = new Intent(LoginActivity.this, UserCenterActivity.class);
                intent.putExtra(UserCenterActivity.IS_MY, true);
                startActivityAndFinishMe(intent);
            }

            public void onWrong(HttpResult apiResponse)
            {
                // Any code other than "000" shows the server's message, and the user stays on this screen.
                ToastUtils.toast(apiResponse.getErrmsg());
            }
        });
    }

    /** QQ 授权登录 */
    private void authorizeQQ()
    {
        LoadDialog.getInstance().showDialog(this);
        Platform qq = ShareSDK.getPlatform("QQ");
        qq.setPlatformActionListener(new PlatformActionListener()
        {
            public void onCancel(Platform platform, int action)
            {
                LoadDialog.getInstance().dismissDialog();
                // A cancel shows the same failure toast as an error.
                ToastUtils.toast("QQ授权登录失败");
            }

            public void onComplete(Platform platform, int action, HashMap<String, Object> result)
            {
                LoadDialog.getInstance().dismissDialog();
                // A null platform or a null Db shows the failure toast. The dialog is already closed on every
                // path.
                if ((platform != null) && (platform.getDb() != null))
                {
                    String userId = platform.getDb().getUserId();
                    String userName = platform.getDb().getUserName();
                    String userIcon = platform.getDb().getUserIcon();
                    String userGender = platform.getDb().getUserGender();
                    // The profile values are read here and passed to a Runnable, so the follow-up login runs on
                    // the UI thread.
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            qqLogin(userId, userName, userIcon, userGender);
                        }
                    });
                    return;
                }
                ToastUtils.toast("QQ授权登录失败");
            }

            public void onError(Platform platform, int action, Throwable throwable)
            {
                LoadDialog.getInstance().dismissDialog();
                ToastUtils.toast("QQ授权登录失败");
            }
        });
        qq.showUser(null);
    }

    /** 用 QQ 资料登录 */
    void qqLogin(String id, String name, String avatar, String gender)
    {
        HttpRequest request = new HttpRequest(this);
        request.setM("member").setA("thirdLogin").addGetParams("type", "qq").addGetParams("openid", id)
                .addGetParams("nickname", name).addGetParams("avatar", avatar).addGetParams("gender", gender);
        ServerApi.get(request, new HttpCallback()
        {
            public void onFail()
            {
                LoadDialog.getInstance().dismissDialog();
            }

            // An empty response only closes the dialog and shows nothing.
            public void onSuccess()
            {
                LoadDialog.getInstance().dismissDialog();
            }

            public void onNormal(HttpResult apiResponse)
            {
                // Both flags are written before the user info is saved and the screen changes. This marks
                // the session as signed in through a third-party login.
                SpCache.record("is_logined", true);
                SpCache.record("is_third_login_last", true);
                SpCache.saveUser(JsonAnalyer.getLoginUserInfo(apiResponse));
                Intent intent = new Intent(LoginActivity.this, UserCenterActivity.class);
                intent.putExtra(UserCenterActivity.IS_MY, true);
                startActivityAndFinishMe(intent);
            }

            public void onWrong(HttpResult apiResponse)
            {
                // Any code other than "000" shows the server's message, and the user stays on this screen.
                ToastUtils.toast(apiResponse.getErrmsg());
            }
        });
    }

    /** 微信授权登录 */
    private void authorizeWeChat()
    {
        LoadDialog.getInstance().showDialog(this);
        Platform weChat = ShareSDK.getPlatform("Wechat");
        weChat.setPlatformActionListener(new PlatformActionListener()
        {
            public void onCancel(Platform platform, int action)
            {
                LoadDialog.getInstance().dismissDialog();
                // A cancel shows the same failure toast as an error.
                ToastUtils.toast("微信授权登录失败");
            }

            public void onComplete(Platform platform, int action, HashMap<String, Object> result)
            {
                LoadDialog.getInstance().dismissDialog();
                // A null platform or a null Db shows the failure toast. The dialog is already closed on every
                // path.
                if ((platform != null) && (platform.getDb() != null))
                {
                    String userId = platform.getDb().getUserId();
                    String userName = platform.getDb().getUserName();
                    String userIcon = platform.getDb().getUserIcon();
                    String userGender = platform.getDb().getUserGender();
                    // The profile values are read here and passed to a Runnable, so weChatLogin runs on the UI
                    // thread.
                    runOnUiThread(new Runnable()
                    {
                        /**
                         * Carries the profile values read in onComplete, so weChatLogin can run with them
                         * on the UI thread.
                         */
                        public void run()
                        {
                            weChatLogin(userId, userName, userIcon, userGender);
                        }
                    });
                    return;
                }
                ToastUtils.toast("微信授权登录失败");
            }

            public void onError(Platform platform, int action, Throwable throwable)
            {
                LoadDialog.getInstance().dismissDialog();
                ToastUtils.toast("微信授权登录失败");
            }
        });
        weChat.showUser(null);
    }

    /** 用微信资料登录 */
    void weChatLogin(String weChatId, String weChatName, String avatar, String gender)
    {
        HttpRequest request = new HttpRequest(this);
        request.setM("member").setA("thirdLogin").addGetParams("type", "wechat").addGetParams("openid", weChatId)
                .addGetParams("nickname", weChatName).addGetParams("avatar", avatar).addGetParams("gender", gender);
        ServerApi.get(request, new HttpCallback()
        {
            public void onFail()
            {
                LoadDialog.getInstance().dismissDialog();
            }

            public void onSuccess()
            {
                LoadDialog.getInstance().dismissDialog();
            }

            public void onNormal(HttpResult apiResponse)
            {
                SpCache.record("is_logined", true);
                SpCache.record("is_third_login_last", true);
                SpCache.saveUser(JsonAnalyer.getLoginUserInfo(apiResponse));
                Intent intent = new Intent(LoginActivity.this, UserCenterActivity.class);
                intent.putExtra(UserCenterActivity.IS_MY, true);
                startActivityAndFinishMe(intent);
            }

            public void onWrong(HttpResult apiResponse)
            {
                ToastUtils.toast(apiResponse.getErrmsg());
            }
        });
    }
}

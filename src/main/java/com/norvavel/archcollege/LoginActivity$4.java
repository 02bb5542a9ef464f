package com.norvavel.archcollege;

import android.text.TextUtils;

import com.norvonor.model.ApiResponse;
import com.norvonor.util.ToastUtil;
import com.norvonor.util.ResponseCallback;
import com.norvonor.util.ResponseParser;

class LoginActivity$4
  implements ResponseCallback
{
  final LoginActivity loginActivity;
  final String phone;
  final String psw;

  LoginActivity$4(LoginActivity activity, String phone, String psw)
  {
    this.loginActivity = activity;
    this.phone = phone;
    this.psw = psw;
  }

  public void onFail(String response)
  {
    this.loginActivity.mLoadDialog.close();
    this.loginActivity.mTvBtnRegister.setEnabled(true);
  }

  public void onSuccess(String response)
  {
    // The dialog closes and the button is re-enabled before parsing, so an empty response or a
    // failure code still leaves the form usable.
    this.loginActivity.mLoadDialog.close();
    this.loginActivity.mTvBtnRegister.setEnabled(true);
    ApiResponse apiResponse;
    if (!TextUtils.isEmpty(response))
    {
      apiResponse = ResponseParser.parse(response);
      // Only code "000" counts as success. Any other code is dropped without a message.
      if ("000".equals(apiResponse.getCode()))
      {
        ToastUtil.show("注册成功");
        this.loginActivity.mEtNickName.setText("");
        this.loginActivity.mEtPhone.setText("");
        this.loginActivity.mEtVerifyCode.setText("");
        this.loginActivity.mEtRegPsw.setText("");
        this.loginActivity.mEtRegPswAgain.setText("");
        this.loginActivity.switchLogin();
        // The form fields are cleared above, so the login uses the captured phone and password,
        // not the fields.
        this.loginActivity.login(this.phone, this.psw);
      }
    }
  }
}

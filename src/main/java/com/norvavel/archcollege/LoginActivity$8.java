package com.norvavel.archcollege;

import android.content.Intent;
import android.text.TextUtils;

import com.norvonor.model.ApiResponse;
import com.norvonor.util.AppPrefs;
import com.norvonor.util.ToastUtil;
import com.norvonor.util.ResponseCallback;
import com.norvonor.util.ResponseParser;

class LoginActivity$8
  implements ResponseCallback
{
  final LoginActivity loginActivity;

  LoginActivity$8(LoginActivity activity)
  {
    this.loginActivity = activity;
  }

  public void onFail(String response)
  {
    this.loginActivity.mLoadDialog.close();
  }

  public void onSuccess(String response)
  {
    this.loginActivity.mLoadDialog.close();
    ApiResponse apiResponse;
    // An empty response only closes the dialog and shows nothing.
    if (!TextUtils.isEmpty(response))
    {
      apiResponse = ResponseParser.parse(response);
      if ("000".equals(apiResponse.getCode()))
      {
        // Both flags are written before the user info is saved and the screen changes. This marks
        // the session as signed in through a third-party login.
        AppPrefs.putBoolean("is_logined", true);
        AppPrefs.putBoolean("is_third_login_last", true);
        AppPrefs.saveUserInfo(ResponseParser.parseUserInfo(apiResponse));
        Intent intent = new Intent(this.loginActivity, UserCenterActivity.class);
        intent.putExtra("isMy", true);
        this.loginActivity.startActivityAndFinishMe(intent);
      }
      else
      {
        // Any code other than "000" shows the server's message, and the user stays on this screen.
        ToastUtil.show(apiResponse.getMessage());
      }
    }
  }
}

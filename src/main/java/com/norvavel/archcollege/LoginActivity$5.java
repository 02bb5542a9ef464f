package com.norvavel.archcollege;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.norvonor.util.ToastUtil;

import java.util.HashMap;

class LoginActivity$5
  implements PlatformActionListener
{
  final LoginActivity loginActivity;

  LoginActivity$5(LoginActivity activity)
  {
    this.loginActivity = activity;
  }

  public void onCancel(Platform platform, int action)
  {
    // A cancel shows the same failure toast as an error.
    this.loginActivity.mLoadDialog.close();
    ToastUtil.show("Sina微博授权登录失败");
  }

  public void onComplete(Platform platform, int action, HashMap<String, Object> result)
  {
    this.loginActivity.mLoadDialog.close();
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
      this.loginActivity.runOnUiThread(new LoginActivity$5$1(this, userId, userName, userIcon, userGender));
      return;
    }
    ToastUtil.show("Sina授权登录失败");
  }

  public void onError(Platform platform, int action, Throwable throwable)
  {
    this.loginActivity.mLoadDialog.close();
    ToastUtil.show("Sina微博授权登录失败");
  }
}

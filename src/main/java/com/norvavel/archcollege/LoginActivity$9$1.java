package com.norvavel.archcollege;

/**
 * Carries the profile values read in LoginActivity$9.onComplete, so weChatLogin can run with them
 * on the UI thread.
 */
class LoginActivity$9$1
  implements Runnable
{
  final LoginActivity$9 listener;
  final String weChatId;
  final String weChatName;
  final String avatar;
  final String gender;

  LoginActivity$9$1(LoginActivity$9 listener, String weChatId, String weChatName, String avatar, String gender)
  {
    this.listener = listener;
    this.weChatId = weChatId;
    this.weChatName = weChatName;
    this.avatar = avatar;
    this.gender = gender;
  }

  public void run()
  {
    this.listener.loginActivity.weChatLogin(this.weChatId, this.weChatName, this.avatar, this.gender);
  }
}

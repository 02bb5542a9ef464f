/*
 * Handles the user-info reply for a user captured when the request was made. With code "000" the
 * newly parsed user is stored through AppPrefs. Any other code sets is_logined to false. Empty
 * replies and failures are ignored.
 */
package com.norvavel.archcollege;

import android.text.TextUtils;

import com.norvonor.model.ApiResponse;
import com.norvonor.model.User;
import com.norvonor.util.AppPrefs;
import com.norvonor.util.ResponseCallback;
import com.norvonor.util.ResponseParser;

class MainActivity$9 implements ResponseCallback
{
    final MainActivity this$0;
    final User val$user;
    
    MainActivity$9(final MainActivity this$0, final User val$user) {
        this.this$0 = this$0;
        this.val$user = val$user;
    }
    
    @Override
    public void onFail(final String error) {
    }
    
    @Override
    public void onSuccess(final String result) {
        if (!TextUtils.isEmpty(result)) {
            final ApiResponse response = ResponseParser.parse(result);
            if ("000".equals(response.getCode())) {
                final User user = ResponseParser.parseUserInfo(response);
                // Any token on the parsed user is replaced with the captured user's token before
                // saving.
                user.setToken(this.val$user.getToken());
                AppPrefs.saveUser(user);
            }
            else {
                AppPrefs.putBoolean("is_logined", false);
            }
        }
    }
}

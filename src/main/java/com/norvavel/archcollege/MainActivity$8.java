/*
 * Handles the login reply. With code "000" the user parsed from it is stored through AppPrefs. Any
 * other code marks the user as not logged in. Empty replies and failures change nothing.
 */
package com.norvavel.archcollege;

import android.text.TextUtils;

import com.norvonor.model.ApiResponse;
import com.norvonor.util.AppPrefs;
import com.norvonor.util.ResponseCallback;
import com.norvonor.util.ResponseParser;

class MainActivity$8 implements ResponseCallback
{
    final MainActivity this$0;

    MainActivity$8(final MainActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onFail(final String error) {
    }
    
    @Override
    public void onSuccess(final String result) {
        if (!TextUtils.isEmpty(result)) {
            final ApiResponse response = ResponseParser.parse(result);
            if ("000".equals(response.getCode())) {
                AppPrefs.saveUser(ResponseParser.parseLoginUser(response));
            }
            else {
                // This branch writes only the is_logined flag.
                AppPrefs.putBoolean("is_logined", false);
            }
        }
    }
}

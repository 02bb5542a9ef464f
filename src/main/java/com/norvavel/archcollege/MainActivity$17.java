/*
 * Handles the version-check reply and shows the update dialog when the server reports a newer
 * version than the installed one. The dialog uses the download address from the first entry of the
 * response data. How often it appears is limited by a timestamp stored in AppPrefs. Failures and
 * replies without code "000" change nothing.
 */
package com.norvavel.archcollege;

import android.text.TextUtils;

import com.norvonor.model.ApiResponse;
import com.norvonor.util.AppPrefs;
import com.norvonor.util.AppVersionUtil;
import com.norvonor.util.Logger;
import com.norvonor.util.ResponseCallback;
import com.norvonor.util.ResponseParser;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

class MainActivity$17 implements ResponseCallback
{
    final MainActivity this$0;

    MainActivity$17(final MainActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onFail(final String error) {
    }
    
    @Override
    public void onSuccess(final String result) {
        boolean showHasVersionDialog = false;
        String apkUrl = "";
        if (!TextUtils.isEmpty(result)) {
            final ApiResponse response = ResponseParser.parse(result);
            if ("000".equals(response.getCode())) {
                try {
                    // A data value that is not an array, an empty array, or a version part that is
                    // not a number throws here or below; the catch then leaves the dialog hidden.
                    final JSONObject jsonObject = (JSONObject)((JSONArray)response.getData()).get(0);
                    final String newVersionName = jsonObject.getString("version_number");
                    apkUrl = jsonObject.getString("download_address");
                    final String currentVersion = AppVersionUtil.getVersionName(this.this$0);
                    // Compare versions part by part, a missing part counting as 0 ("2.0" is newer than "1.9.9")
                    final Pattern pattern = Pattern.compile("[^0-9.]");
                    // Characters other than digits and dots are removed first, so "v1.2.3" splits
                    // into 1, 2 and 3.
                    final String[] newVersion = pattern.matcher(newVersionName).replaceAll("").split("\\.");
                    final String[] oldVersion = pattern.matcher(currentVersion).replaceAll("").split("\\.");
                    int diff = 0;
                    // The loop stops at the first part that differs; for new "1.10" and old "1.9",
                    // part 0 gives 0 and part 1 gives 10 - 9 = 1.
                    for (int i = 0; diff == 0 && i < Math.max(newVersion.length, oldVersion.length); i++)
                        diff = (i < newVersion.length ? Integer.parseInt(newVersion[i]) : 0) - (i < oldVersion.length ? Integer.parseInt(oldVersion[i]) : 0);
                    Logger.debug("MainActivity", "newVer=" + newVersionName + ",oldVer=" + currentVersion);
                    showHasVersionDialog = (diff > 0);
                }
                catch (Exception ex) {
                }
            }
        }
        if (showHasVersionDialog) {
            final long lastDialogTime = AppPrefs.getLong("last_version_dialog_time");
            // Show the update dialog at most once every three days
            if (System.currentTimeMillis() - lastDialogTime > 259200000L) {
                this.this$0.showHasVersionDialog(apkUrl);
                // The time is recorded only when the dialog is actually shown, so the waiting
                // period counts from its last display.
                AppPrefs.putLong("last_version_dialog_time", System.currentTimeMillis());
            }
        }
    }
}

// Stand-in for the Alipay SDK's authorisation (a sign-in service: plain stand-in). No Alipay app
// is asked: `account` stands for the user signed in on the device, who always agrees.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthTask {
    /** user_id, nick_name, gender, province, city of the device's Alipay user. */
    public static final Map<String, String> account = new HashMap<>();

    static {
        account.put("user_id", "2088" + Math.abs(UUID.randomUUID().getLeastSignificantBits() % 1000000000000L));
        account.put("nick_name", "支付宝用户");
        account.put("gender", "m");
        account.put("province", "浙江");
        account.put("city", "杭州");
    }

    public AuthTask(Activity activity) {
    }

    /**
     * Authorises the request in authInfo: resultStatus 9000 with an auth_code that names its
     * target_id and the user, or 4000 when authInfo has no target_id.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        // Nothing reaches Alipay and isShowLoading is ignored here. The real authV2 opens the
        // Alipay app and returns the auth_code inside its result string, not under a key of its
        // own.
        Map<String, String> result = new HashMap<>();
        String target = Uri.parse("?" + authInfo).getQueryParameter("target_id");
        result.put("resultStatus", target == null ? "4000" : "9000");
        if (target != null) {
            Uri.Builder code = new Uri.Builder().appendQueryParameter("target_id", target);
            for (Map.Entry<String, String> field : account.entrySet()) {
                code.appendQueryParameter(field.getKey(), field.getValue());
            }
            result.put("auth_code", code.build().getEncodedQuery());
        }
        return result;
    }
}

// Stand-in for the UMeng social SDK's WeChat and QQ sign-in (a sign-in service: plain stand-in).
// No platform app is asked: the account in `accounts` stands for the one signed in on the device.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    public enum SHARE_MEDIA { WEIXIN, QQ }

    /**
     * UMeng's UMAuthListener also has onStart, onError and onCancel. This one can only complete,
     * so no failure or cancel path is ever taken.
     */
    public interface UMAuthListener {
        void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);
    }

    /** The account of each platform on this device: openid or uid, unionid, name, gender, province, city. */
    public static final Map<SHARE_MEDIA, Map<String, String>> accounts = new EnumMap<>(SHARE_MEDIA.class);

    static {
        for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
            Map<String, String> account = new HashMap<>();
            account.put("openid", UUID.randomUUID().toString());
            account.put("unionid", UUID.randomUUID().toString());
            account.put("name", platform + "用户");
            account.put("gender", "男");
            account.put("province", "广东");
            account.put("city", "深圳");
            accounts.put(platform, account);
        }
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    /**
     * Answers the platform's user, as the platform would after the user agreed.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<>(accounts.get(platform));
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, 2, data));
    }
}

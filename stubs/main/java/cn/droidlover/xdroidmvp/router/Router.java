// Stand-in for the XDroidMvp library's router (not served by any registry reached here).
package cn.droidlover.xdroidmvp.router;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

/**
 * Builds an intent for another screen and starts it.
 */
public class Router {
    private final Activity from;
    private final Intent intent = new Intent();

    private Router(Activity from) {
        this.from = from;
    }

    public static Router newIntent(Activity context) {
        return new Router(context);
    }

    public Router to(Class<?> to) {
        intent.setClass(from, to);
        return this;
    }

    public Router putString(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public Router putSerializable(String key, Serializable value) {
        intent.putExtra(key, value);
        return this;
    }

    public void launch() {
        from.startActivity(intent);
    }

    public static void pop(Activity activity) {
        activity.finish();
    }
}

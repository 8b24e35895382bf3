// Stand-in for the XDroidMvp library's view delegate (not served by any registry reached here).
package cn.droidlover.xdroidmvp.mvp;

import android.content.Context;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import cn.droidlover.xdroidmvp.net.NetError;

/**
 * Toasts and dialogs for a screen. A toast answers a request, so it also closes the loading
 * dialog.
 */
public class VDelegate {
    private final Context context;
    private MaterialDialog loading;

    public VDelegate(Context context) {
        this.context = context;
    }

    public void toastShort(String msg) {
        dismissLoading();
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        dismissLoading();
        loading = new MaterialDialog.Builder(context).content("加载中…").progress(true, 0).cancelable(false).show();
    }

    public void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    public void showErrorDialog(String msg) {
        dismissLoading();
        new MaterialDialog.Builder(context).title("提示").content(msg).positiveText("确定").show();
    }

    public void showError(NetError error) {
        showErrorDialog(error.getMessage());
    }

    public void showNoticeDialog(String msg, MaterialDialog.SingleButtonCallback callback) {
        dismissLoading();
        new MaterialDialog.Builder(context).title("提示").content(msg).positiveText("确定").onPositive(callback).show();
    }
}

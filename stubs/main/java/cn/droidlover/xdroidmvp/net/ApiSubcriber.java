// Stand-in for the XDroidMvp library's request subscriber (not served by any registry reached here).
package cn.droidlover.xdroidmvp.net;

import com.google.gson.JsonParseException;

import java.io.IOException;

import rx.Subscriber;

/**
 * Turns every failure of a request into a NetError for onFail.
 */
public abstract class ApiSubcriber<T> extends Subscriber<T> {
    @Override
    public void onError(Throwable e) {
        NetError error;
        if (e instanceof NetError) {
            error = (NetError) e;
        } else if (e instanceof JsonParseException) {
            error = new NetError("数据解析异常", NetError.ParseError);
        } else if (e instanceof IOException) {
            error = new NetError("网络无连接", NetError.NoConnectError);
        } else {
            error = new NetError("其他异常：" + e.getMessage(), NetError.OtherError);
        }
        onFail(error);
    }

    @Override
    public void onCompleted() {
    }

    protected abstract void onFail(NetError error);
}

// Stand-in for the XDroidMvp library's request transformers (not served by any registry reached here).
package cn.droidlover.xdroidmvp.net;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class XApi {
    /**
     * A response without a body becomes a NetError.
     */
    public static <T> Observable.Transformer<T, T> getApiTransformer() {
        return observable -> observable.flatMap(model -> model == null
                ? Observable.<T>error(new NetError("数据为空", NetError.NoDataError))
                : Observable.just(model));
    }

    /**
     * The request runs on the io threads, its answer comes back on the main thread.
     */
    public static <T> Observable.Transformer<T, T> getScheduler() {
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

// Stand-in for the XDroidMvp library's fragment base (not served by any registry reached here).
package cn.droidlover.xdroidmvp.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * Inflates the layout (binding is left to the fragment), then calls initData and, when the
 * fragment asked for the event bus, bindEvent.
 */
public abstract class XFragment<P> extends RxFragment {
    protected Activity context;
    private P p;
    private VDelegate vDelegate;
    private boolean eventBus;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
        if (eventBus) {
            bindEvent();
        }
    }

    public void useEventBus(boolean use) {
        eventBus = use;
    }

    public void bindEvent() {
    }

    public abstract void initData(Bundle savedInstanceState);

    public abstract int getLayoutId();

    public abstract P newP();

    @SuppressWarnings("unchecked")
    protected P getP() {
        if (p == null) {
            p = newP();
            if (p instanceof XPresent) {
                ((XPresent<Object>) p).attachV(this);
            }
        }
        return p;
    }

    public VDelegate getvDelegate() {
        if (vDelegate == null) {
            vDelegate = new VDelegate(context);
        }
        return vDelegate;
    }
}

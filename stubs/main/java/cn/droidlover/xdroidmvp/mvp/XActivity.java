// Stand-in for the XDroidMvp library's activity base (not served by any registry reached here).
package cn.droidlover.xdroidmvp.mvp;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * Sets the layout, binds the views, styles the bars, then hands over to initData.
 */
public abstract class XActivity<P> extends RxAppCompatActivity {
    protected Activity context;
    protected ImmersionBar mImmersionBar;
    private P p;
    private VDelegate vDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initImmersionBar();
        initData(savedInstanceState);
    }

    protected void initImmersionBar() {
    }

    /**
     * As in the library, the presenter lets go of the screen: its later answers find getV() null.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onDestroy() {
        super.onDestroy();
        if (p instanceof XPresent) {
            ((XPresent<Object>) p).attachV(null);
        }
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
            vDelegate = new VDelegate(this);
        }
        return vDelegate;
    }
}

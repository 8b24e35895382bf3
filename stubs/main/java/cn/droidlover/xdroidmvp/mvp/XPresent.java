// Stand-in for the XDroidMvp library's presenter base (not served by any registry reached here).
package cn.droidlover.xdroidmvp.mvp;

/**
 * A presenter that the screen attaches itself to; getV() is that screen.
 */
public class XPresent<V> {
    private V v;

    public void attachV(V view) {
        v = view;
    }

    protected V getV() {
        return v;
    }
}

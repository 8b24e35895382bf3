// Stand-in for the XDroidMvp library's network error (not served by any registry reached here).
package cn.droidlover.xdroidmvp.net;

/**
 * A failed request, with the kind of failure.
 */
public class NetError extends Exception {
    public static final int ParseError = 0;
    public static final int NoConnectError = 1;
    public static final int NoDataError = 2;
    public static final int OtherError = 3;

    private final int type;

    public NetError(String message, int type) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

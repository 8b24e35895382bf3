// Stand-in for the XDroidMvp library's bus event (not served by any registry reached here).
package cn.droidlover.xdroidmvp.event;

public interface IEvent {
    String getId();

    Object getObject();
}

// Stand-in for the XDroidMvp library's event bus (not served by any registry reached here).
package cn.droidlover.xdroidmvp.event;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * One bus for the app: subscribers get the events of the class they ask for.
 */
public class BusProvider {
    private static final BusProvider bus = new BusProvider();
    private final Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());

    public static BusProvider getBus() {
        return bus;
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return subject.ofType(eventType);
    }
}

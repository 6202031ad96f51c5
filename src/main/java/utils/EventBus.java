/*
 * Wraps one static Otto Bus shared by the whole process, so any object registered here receives
 * every event posted here, such as UserEvent.
 */
package utils;

import com.squareup.otto.Bus;

import pojo.UserModel;

public class EventBus {

    private static final Bus bus = new Bus();

    public static void register(Object o) {
        bus.register(o);
    }

    public static void unregister(Object o) {
        bus.unregister(o);
    }

    public static void post(Object event) {
        bus.post(event);
    }

    /** The signed-in user has changed. */
    public static class UserEvent {
        public UserModel user;

        public UserEvent(UserModel user) {
            this.user = user;
        }
    }
}

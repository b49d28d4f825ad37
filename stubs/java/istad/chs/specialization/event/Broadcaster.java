// Stand-in for the host platform, written from its callers.
package istad.chs.specialization.event;

/** Passes editor and lookup events on to other modules; the stand-in has none, so it logs them. */
public class Broadcaster {
    private static final System.Logger LOG = System.getLogger(Broadcaster.class.getName());

    public static void broadcast(Object event) {
        LOG.log(System.Logger.Level.DEBUG, "event {0}", event);
    }
}

// Stand-in for the host platform, written from its callers.
package istad.chs.specialization.event;

public class Broadcaster {
}

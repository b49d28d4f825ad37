// Stand-in for the host platform, written from its callers.
package istad.chs.plu;

import istad.chs.orders.CHSC_POLINE;

/** A price lookup changed an order line: the line, the part found, where and what happened. */
public class LookupEvent {
    private final CHSC_POLINE line;
    private final Object part;
    private final Object source;
    private final String what;

    public LookupEvent(CHSC_POLINE line, Object part, Object source, String what) {
        this.line = line;
        this.part = part;
        this.source = source;
        this.what = what;
    }

    @Override
    public String toString() {
        return "lookup " + what + ": line " + (line == null ? "" : line.getLineUID()) + " part " + part + " in " + source;
    }
}

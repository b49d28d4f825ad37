// Stand-in for the host platform, written from its callers.
package ingen.oasis.awi.reports.customizable;

public class Message {
}

// Stand-in for the host platform, written from its callers.
package norian.edi.util;

public class Envelope {
}

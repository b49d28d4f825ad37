// Stand-in for the host platform, written from its callers.
package ingen.oasis.quotes2.data;

public class QUOTELINE {
}

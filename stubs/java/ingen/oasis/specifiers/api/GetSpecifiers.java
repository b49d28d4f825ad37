// Stand-in for the host platform, written from its callers.
package ingen.oasis.specifiers.api;

public class GetSpecifiers {
}

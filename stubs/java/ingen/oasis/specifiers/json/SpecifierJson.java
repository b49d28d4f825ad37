// Stand-in for the host platform, written from its callers.
package ingen.oasis.specifiers.json;

public class SpecifierJson {
}

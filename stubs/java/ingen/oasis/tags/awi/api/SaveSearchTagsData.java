// Stand-in for the host platform, written from its callers.
package ingen.oasis.tags.awi.api;

public class SaveSearchTagsData {
}

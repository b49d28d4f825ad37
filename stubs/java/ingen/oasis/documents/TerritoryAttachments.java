// Stand-in for the host platform, written from its callers.
package ingen.oasis.documents;

public class TerritoryAttachments {
}

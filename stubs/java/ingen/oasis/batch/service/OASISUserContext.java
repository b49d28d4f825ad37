// Stand-in for the host platform, written from its callers.
package ingen.oasis.batch.service;

public class OASISUserContext {
}

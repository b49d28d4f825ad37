// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.api;

public abstract class BaseAxiosApi {
}

// Stand-in for the host platform, written from its callers.
package ingen.oasis.supervisor.searchtags;

public class UserSearchTagModel {
}

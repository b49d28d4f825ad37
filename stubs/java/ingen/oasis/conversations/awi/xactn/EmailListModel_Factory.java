// Stand-in for the host platform, written from its callers.
package ingen.oasis.conversations.awi.xactn;

public class EmailListModel_Factory {
}

// Stand-in for the host platform, written from its callers.
package ingen.oasis.representatives.dc.commissionopportunity;

public class AssignedRepresentative {
}

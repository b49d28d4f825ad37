// Stand-in for the host platform, written from its callers.
package ingen.oasis.representatives.feature;

public class AgencySplits_dialog {
}

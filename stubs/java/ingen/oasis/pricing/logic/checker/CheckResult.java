// Stand-in for the host platform, written from its callers.
package ingen.oasis.pricing.logic.checker;

public class CheckResult {
}

// Stand-in for the host platform, written from its callers.
package istad.util.pdf;

public class OPage {
}

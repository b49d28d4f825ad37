// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing;

public class WindowEvent {
}

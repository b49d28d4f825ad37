// Stand-in for the host platform, written from its callers.
package istad.swing.sp;

public class XCheckedButton {
}

// Stand-in for the host platform, written from its callers.
package istad.chs.swing;

/** Runs the real print after a preview, on the printer the user then picks. */
public interface PrinterJobProduction {
	void produce(String strPrinter);
}

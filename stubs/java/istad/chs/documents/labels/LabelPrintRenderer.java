// Stand-in for the host platform, written from its callers.
package istad.chs.documents.labels;

public class LabelPrintRenderer {
}

// Stand-in for the host platform, written from its callers.
package norian.edi.documents;

public class EDIDocument {
}

// Stand-in for the host platform, written from its callers.
package norian.mime;

public class MimeType {
}

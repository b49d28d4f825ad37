// Stand-in for the host platform, written from its callers.
package istad.mail;

public class Attachment {
}

// Stand-in for the host platform, written from its callers.
package istad.chs.dba;

/** A row may not be deleted; the message says why. */
public class DeleteException extends Exception {

    public DeleteException(String message) {
        super(message);
    }
}

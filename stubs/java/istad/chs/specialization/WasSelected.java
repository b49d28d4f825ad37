// Stand-in for the host platform, written from its callers.
package istad.chs.specialization;

/** A window whose selected rows features act on. */
public interface WasSelected {

    istad.sql.DBObject[] getSelected();
}

// Stand-in for the host platform, written from its callers.
package istad.sql;

/** A built SELECT (e.g. from find criteria) and the query counting its rows. */
public abstract class Query {

    public abstract String getQuery();

    /** The number of rows the query finds. */
    public String getCountQuery() {
        return "SELECT COUNT(*) FROM (" + getQuery() + ") q";
    }

    @Override
    public String toString() {
        return getQuery();
    }
}

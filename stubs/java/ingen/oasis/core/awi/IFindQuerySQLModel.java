// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi;

/** A combo model that gives the SQL value of its n-th item for a find. */
public interface IFindQuerySQLModel
{
  String getFindQuerySQL(int n);
}

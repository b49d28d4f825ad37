/*
 * Stores snapshot records for a purchase order and loads them back. The public constructor copies
 * the order's DBID and POID and assigns the next free SnapshotID for that order. The static
 * finders build a SELECT and pass it to loadObjectsV, which turns each result row into an object.
 */
package ingen.oasis.orders.data;

import istad.chs.UserContext;
import istad.chs.data._CHSC_PO;
import istad.chs.data._CHSC_PO_SNAPSHOT;
import istad.sql.SQL;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class CHSC_PO_SNAPSHOT extends _CHSC_PO_SNAPSHOT {

public CHSC_PO_SNAPSHOT(Connection conn, _CHSC_PO po) throws SQLException {
   //
   // Create new CHSC_PO_SNAPSHOT object using CHSC_PO object as starting point.
   //

   setDBID(po.getDBID());
   setPOID(po.getPOID());

   // The highest existing SnapshotID for this DBID/POID is looked up so the new one follows it,
   // e.g. a maximum of 3 gives 4.
   int nLastSnapshotID = SQL.getInt(conn, "SELECT MAX(SnapshotID) "+
                                          " FROM CHSC_PO_SNAPSHOT "+
                                          " WHERE DBID = "+quote(getDBID())+
                                          " AND POID = "+getPOID());

   // A negative result is raised to zero so the first snapshot of an order gets ID 1.
   if (nLastSnapshotID < 0) nLastSnapshotID = 0;

   setSnapshotID(nLastSnapshotID + 1);

}

/**
 * Fills the object from the result set's current row; loadObjectsV calls this once for each row.
 */
CHSC_PO_SNAPSHOT(ResultSet res) throws SQLException {
   set(res);
}

/**
 * Filters on the year and month parts of SnapshotDate across all orders, oldest first.
 */
public static ArrayList<CHSC_PO_SNAPSHOT> getForMonth(UserContext context, int nYear, int nMonth)
                                                throws SQLException {
   //
   // Get all Snapshots created for a given YYYY/MM.
   //
   String strQuery = " SELECT "+getSelectListS()+
                     " FROM CHSC_PO_SNAPSHOT "+
                     " WHERE Year(SnapshotDate) = "+nYear+
                           " AND Month(SnapshotDate) = "+nMonth+
                     " ORDER BY SnapshotDate ";

   return loadObjectsV(context, strQuery);
}

/**
 * Returns every snapshot of one order ordered by SnapshotDate, not by SnapshotID.
 */
public static ArrayList<CHSC_PO_SNAPSHOT> getForOrder(UserContext context, String strDBID, int nPOID)
                                                throws SQLException {
   //
   // Get all Snapshots created for a given order.
   //
   String strQuery = " SELECT "+getSelectListS()+
                     " FROM CHSC_PO_SNAPSHOT "+
                     " WHERE DBID = "+quote(strDBID)+
                           " AND POID = "+nPOID+
                     " ORDER BY SnapshotDate ";

   return loadObjectsV(context, strQuery);
}

public static ArrayList<CHSC_PO_SNAPSHOT> loadObjectsV(UserContext context, String strQuery)
                                      throws SQLException {
   ArrayList<CHSC_PO_SNAPSHOT> v = new ArrayList<>();

   // Statement and result set are closed by try-with-resources; the connection itself is obtained
   // from the context and is not closed here.
   try (Statement stmt = context.getAnyConnection().createStatement();
		ResultSet res = stmt.executeQuery(strQuery)) {
	while (res.next()) {
		CHSC_PO_SNAPSHOT q = new CHSC_PO_SNAPSHOT(res);
		v.add(q);
      }
   }

   return v;

}

}

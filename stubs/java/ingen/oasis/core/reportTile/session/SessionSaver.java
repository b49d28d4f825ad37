// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.reportTile.session;

import ingen.oasis.core.awi.HostCalls;
import ingen.oasis.core.metric.DataRow;
import ingen.oasis.core.preferences.UserSessionArea;

import istad.chs.UserContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** A user's values kept between the pages of a task, by area and name (table USER_SESSION). */
public class SessionSaver
{
  private final UserContext context;
  private final String strArea;

  public SessionSaver(UserContext context)
  {
    this(context, "");
  }

  public SessionSaver(UserContext context, String strArea)
  {
    this.context = context;
    this.strArea = strArea;
  }

  public UserContext getContext() { return context; }

  /** The user's session area of the host (whose values this class keeps). */
  public Object getSessionArea()
  {
    return HostCalls.make(UserSessionArea.class, context);
  }

  private Connection con() throws SQLException
  {
    Connection con = DataRow.connection(context);
    try (Statement st = con.createStatement())
    {
      st.execute("CREATE TABLE IF NOT EXISTS USER_SESSION(USERID VARCHAR(64), AREA VARCHAR(255), NAME VARCHAR(255), VALUE CLOB)");
    }
    return con;
  }

  private String user()
  {
    return String.valueOf(HostCalls.call(context, "getUserID"));
  }

  public void setParameter(String strName, String strValue) throws Exception
  {
    Connection con = con();
    try (PreparedStatement ps = con.prepareStatement("DELETE FROM USER_SESSION WHERE USERID=? AND AREA=? AND NAME=?"))
    {
      ps.setString(1, user());
      ps.setString(2, strArea);
      ps.setString(3, strName);
      ps.executeUpdate();
    }
    try (PreparedStatement ps = con.prepareStatement("INSERT INTO USER_SESSION(USERID, AREA, NAME, VALUE) VALUES(?,?,?,?)"))
    {
      ps.setString(1, user());
      ps.setString(2, strArea);
      ps.setString(3, strName);
      ps.setString(4, strValue);
      ps.executeUpdate();
    }
  }

  /** The value, or null when none was kept. */
  public String getParameterValue(String strName) throws Exception
  {
    try (PreparedStatement ps = con().prepareStatement("SELECT VALUE FROM USER_SESSION WHERE USERID=? AND AREA=? AND NAME=?"))
    {
      ps.setString(1, user());
      ps.setString(2, strArea);
      ps.setString(3, strName);
      try (ResultSet rs = ps.executeQuery())
      {
        return rs.next() ? rs.getString(1) : null;
      }
    }
  }

  public void setParameterIntValue(String strName, int n) throws Exception
  {
    setParameter(strName, String.valueOf(n));
  }

  /** The value as a number, 0 when none. */
  public int getParameterIntValue(String strName) throws Exception
  {
    String str = getParameterValue(strName);
    return str == null || str.trim().isEmpty() ? 0 : Integer.parseInt(str.trim());
  }
}

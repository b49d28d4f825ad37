// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.bom;

import ingen.oasis.interapp.api.APIContext;

import istad.sql.DBObject;

import norian.json.JArray;

/** Offers the values of a grid cell's dropdown. */
public interface IBOMDropdown
{
  JArray getOptions(APIContext ctx, DBObject dbo, String strURI, String strValue, JArray jSearchVariables) throws Exception;
}

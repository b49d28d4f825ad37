/*
 * A currency column showing a row's margin, formatted by the inherited styles helper and always
 * marked read-only in the grid.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.math.BDMath;

import java.math.BigDecimal;

import norian.json.JObject;

public class Margin extends OrderColumnDefinition
{
	@Override
	public String getName() { return "Margin"; }

	@Override
	public int getDefaultWidth()
	{
		return(75);
	}

	@Override
	public String getColumnType()
	{ 
		return("Currency");
	}

	@Override
	public void getCellValue( UserContext context, JObject jo, ITransactionSetRow row, boolean bIncludeAnnotations )
	{
		String strValue = styles.CFormat(row.getMargin());

        jo.set( "value", strValue );
        jo.set( "editable", "N" );
        jo.set( "background", "#F4F4F4" );
	}

	@Override
	public void setCellValue( ITransactionSetRow row, String strNew )
	{
		BigDecimal bdOld = row.getMargin();
		BigDecimal bdNew = BDMath.convert(strNew);

		// The setter runs only when the parsed value differs from the current margin, so
		// re-entering the same amount leaves the row untouched.
		if ( !norian.math.BDMath.equal(bdNew,bdOld) )
			row.setMargin(bdNew);
	}
}

/*
 * Combo box that shows a one-letter freight code from the bound field as a readable label: N is
 * Auto Calculate, Y is Freight Allowed, P is Prepaid and Add, and C is COLLECT. setValues turns
 * the stored code into a selection, and getValues turns the selection back into a code. A null or
 * unknown code shows as Auto Calculate, and a later getValues then stores it as N.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.swing.dc.LabeledComboBox;

import istad.util.Debug;

public class Allowance extends LabeledComboBox
	{
	public static final String FRT_AUTO = "Auto Calculate";
	public static final String FRT_ALLOWED = "Freight Allowed";
	public static final String FRT_PPnD = "Prepaid and Add";
	public static final String FRT_COLLECT = "COLLECT";

	/**
	 * The order of this array is the order of the choices in the list.
	 */
	public static final String[] astrAllowances = { FRT_AUTO, FRT_ALLOWED, FRT_PPnD, FRT_COLLECT };

	/**
	 * Calls the no-argument constructor first, so the model is filled before setup binds the
	 * caption and field name.
	 */
	public Allowance(String strCaption, String strFieldName)
		{
		this();
		setup(strCaption, strFieldName);
		}

	public Allowance()
		{
		try
			{
			setModel(astrAllowances);
			}
		catch(Exception ex)
			{
			Debug.log(ex);
			}
		}

	public void setValues()
		{
		// With no bound object the selection is left as it is.
		if(dbo != null)
			{
			String s = dbo.get(strFieldName);
			if((s == null) || s.equals("N"))
				{
				setSelectedItem(FRT_AUTO);
				}
			else if(s.equals("Y"))
				{
				setSelectedItem(FRT_ALLOWED);
				}
			else if(s.equals("P"))
				{
				setSelectedItem(FRT_PPnD);
				}
			else if(s.equals("C"))
				{
				setSelectedItem(FRT_COLLECT);
				}
			else
				{
				setSelectedItem(FRT_AUTO);
				}
			}
		}

	public void getValues()
		{
		Object o = getSelectedItem();
		// When nothing is selected, getSelectedItem gives null, instanceof fails, and the field is
		// left unchanged.
		if((dbo != null) && (o instanceof String))
			{
			String s = (String)o;
			if((s == null) || s.equals(FRT_AUTO))
				{
				dbo.setByName(strFieldName, "N");
				}
			else if(s.equals(FRT_ALLOWED))
				{
				dbo.setByName(strFieldName, "Y");
				}
			else if(s.equals(FRT_PPnD))
				{
				dbo.setByName(strFieldName, "P");
				}
			else if(s.equals(FRT_COLLECT))
				{
				dbo.setByName(strFieldName, "C");
				}
			else
				{
				dbo.setByName(strFieldName, "N");
				}
			}
		}
	}

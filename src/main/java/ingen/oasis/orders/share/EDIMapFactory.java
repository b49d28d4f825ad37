/*
 * Shared factory for EDI 850 map objects. It creates a single instance on first use, and
 * setInstance can replace it. getDataTransfer turns an 850 document into a PO and returns null for
 * any other document ID.
 */
package ingen.oasis.orders.share;

import istad.chs.datatransfer.PO;

import norian.edi.documents.EDIDocument;

public class EDIMapFactory extends ingen.oasis.interapp.orders.EDIMapFactory
{
	static EDIMapFactory single;
	public static EDIMapFactory getInstance()
	{
		if (single == null)
		{
			single = new EDIMapFactory();
		}
		return single;
	}
	/**
	 * Replaces the shared instance, so every later getInstance call returns it, including a
	 * subclass that overrides the map getters.
	 */
	public static void setInstance(EDIMapFactory instance)
	{
		single = instance;
	}

	public EDIMapIn850 getMapIn850(EDIDocument doc)
	{
		return new EDIMapIn850(doc);
	}
	public EDIMapOut850 getMapOut850()
	{
		return new EDIMapOut850();
	}

	public PO getDataTransfer(EDIDocument doc)
	{
		PO dt = null;
		String strDocumentNumber = doc.getID();
		if (strDocumentNumber.equals("850"))
		{
			// The map comes from getMapIn850, so a subclass installed through setInstance can
			// supply its own mapping.
			EDIMapIn850 map = getMapIn850(doc);
			dt = map.getDataTransfer();
		}
		return dt;
	}
}

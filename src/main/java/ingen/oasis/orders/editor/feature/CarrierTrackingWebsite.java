/*
 * Feature that gathers the distinct carrier and tracking pairs on an order's shipments and offers
 * them in a popup menu. Pairs come from the customer PO's shipment and, for resell sets, from each
 * vendor PO's shipment too. Each pair whose carrier is found gets a menu item that hands its
 * carrier and tracking number to a CarrierTrackingWebsiteHit.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.orders.CHSC_PO;
import istad.chs.shipments.CHSC_CARRIER;
import istad.chs.shipments.CHSC_SHIPMENT;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.Component;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.StringTokenizer;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * This feature opens the carrier's tracking website.
 * <p>
 * 
 */
public class CarrierTrackingWebsite extends FeatureWrapper
	{
	OrderEditor ed;

	/**
	 * Constructs feature
	 * 
	 * @param ed
	 *          order editor
	 * 
	 */
	public CarrierTrackingWebsite(OrderEditor ed)
		{
		super("ingen.oasis.orders.editor.feature.CarrierTrackingWebsite", "Tracking Website", "1.0", "Open Carrier's tracking website.", null);
		this.ed = ed;
		}

	/**
	 * Gets the trackings from the given PO
	 * 
	 * @param hs
	 *          output set of trackings (SCAC:PRO)
	 * @param ts
	 *          transaction set
	 * @param po
	 *          purchase order
	 * 
	 */
	void getTracking(HashSet<String> hs, TransactionSet ts, CHSC_PO po)
		{
		// A PO without a shipment adds nothing. Lines missing either SCAC or PRO are skipped, and
		// the set merges repeats, so one pair on several lines yields one entry.
		CHSC_SHIPMENT ship = ts.getShipment(po);
		if (ship != null)
			for (int nIndex = 0; nIndex < ship.getRowCount(); nIndex++)
				{
				CHSC_SHIPMENTLINE line = ship.getLine(nIndex);
				if ((StringExtras.isBlankNULL(line.getSCAC())) || (StringExtras.isBlankNULL(line.getProNumber())))
					;
				else
					hs.add(line.getSCAC() + ":" + line.getProNumber());
				}
		}

	public void action(FeatureAction action)
		{
		HashSet<String> hs = new HashSet<>();
		TransactionSet ts = ed.getTransactionSet();
		getTracking(hs, ts, ts.getCustomerPO());
		if (ts.isResell())
			{
			ingen.oasis.orders.resell.TransactionSet tsRS = (ingen.oasis.orders.resell.TransactionSet) ts;
			for (CHSC_PO po : tsRS.getVendorPOs())
				getTracking(hs, ts, po);
			}

		if (hs.size() > 0)
			{
			JPopupMenu menu = new JPopupMenu();
			for (String str : istad.util.HashSet.getAndSortKeys(hs))
				try
					{
					// The first token is the SCAC and the second the PRO, so a PRO containing a
					// colon keeps only its first part: "ABCD:12:34" gives PRO "12". A pair whose
					// carrier lookup returns nothing or throws a database error gets no item.
					StringTokenizer st = new StringTokenizer(str, ":");
					String strSCAC = st.nextToken();
					String strPRO = st.nextToken();
					CHSC_CARRIER carrier = CHSC_CARRIER.getCarrier(ts.getConnection(), strSCAC);
					if (carrier != null)
						{
						JMenuItem item = new JMenuItem(str);
						menu.add(item);
						item.addActionListener(new CarrierTrackingWebsiteHit(ed, carrier, strPRO));
						}
					}
				catch (SQLException ex)
					{
					Debug.log(ex);
					}
			menu.show((Component) action.getEvent().getSource(), 0, 0);
			}
		}
	}

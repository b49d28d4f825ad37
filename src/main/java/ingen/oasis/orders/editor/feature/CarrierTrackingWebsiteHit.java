/*
 * Listener for one tracking menu item. It opens the carrier's web link with the tracking number
 * filled in, or shows the carrier's name, tracking number and phone number when no link is set.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.shipments.CHSC_CARRIER;
import istad.swing.Message;
import istad.util.Internet;
import istad.util.StringExtras;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Carrier tracking action hit.
 * <p>
 * 
 */
class CarrierTrackingWebsiteHit implements ActionListener
	{
	OrderEditor ed;
	CHSC_CARRIER carrier;
	String strPRO;

	public CarrierTrackingWebsiteHit(OrderEditor ed, CHSC_CARRIER carrier, String str)
		{
		this.ed = ed;
		this.carrier = carrier;
		this.strPRO = str;
		}

	@Override
	public void actionPerformed(ActionEvent e)
		{
		String strURL = carrier.getWebLink();
		if (StringExtras.isBlankNULL(strURL))
			Message.msg(ed, carrier.getCarrierName(), "Company:  " + carrier.getCarrierName() + "\nTracking: " + strPRO + "\nPhone:    " + carrier.getPhoneNumber());
		else
			{
			// For example, "track?id={TrackingNumber}" with PRO 123 becomes "track?id=123".
			strURL = StringExtras.replace(strURL, "{TrackingNumber}", strPRO);
			Internet.surfURL(strURL);
			}
		}

	}

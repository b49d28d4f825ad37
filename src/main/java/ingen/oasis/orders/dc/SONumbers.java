/*
 * Small right-aligned caption that lists the transaction set's SO numbers for the customer PO's
 * manufacturer.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.swing.dc.Text;

public class SONumbers 
	extends Text{

public SONumbers() {
	setJustifyRight();
	setSmallFont();
  }
public void setValues(){

ITransactionSet ts = (ITransactionSet) getControlFactory().getTS();

String strManufacturerID = ts.getCustomerPO().getManufacturerID();


String[] so = ts.getSONumbers(strManufacturerID);
String str = null;
for(String s : so){
	if(str == null){
		str = "SO# ";
	}else{
		str += ", ";
	}

	str += s;
}
// Builds "SO# " followed by the numbers joined with ", ", for example "SO# 1, 2". Anything longer
// than 50 characters is cut to 50, plus " ...". With no numbers the caption is null.
if(str != null && str.length() > 50){
	str = str.substring(0,50) + " ...";
}

setCaption(str);
}


}

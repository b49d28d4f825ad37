/*
 * Configures the order editor's controls for resell orders: adds the copy-accounts and merge
 * features, adds the buy-through feature only in the rep application, calls
 * setResellOrComissioned(1) on the customer control and registers five named controls. bind lets
 * the base class bind first, then hands the resell transaction set to each of those controls.
 */
package ingen.oasis.orders.resell;

import ingen.oasis.orders.dc.CustomerInvoiceListing;
import ingen.oasis.orders.dc.OrderRevisions;
import ingen.oasis.orders.dc.VendorInvoiceListing;
import ingen.oasis.orders.dc.VendorPOListing;
import ingen.oasis.orders.resell.feature.BuyThrough;
import ingen.oasis.orders.resell.feature.CopyAccountsTo;
import ingen.oasis.orders.resell.feature.MergePOIntoCustomerOrder;

import istad.chs.UserContext;
import istad.chs.specialization.Specialization;

import java.sql.SQLException;

public class ControlFactory extends ingen.oasis.orders.editor.ControlFactory
  {

   OrderEditor ed;
   VendorPOListing vpo=new VendorPOListing();
   VendorInvoiceListing vinv=new VendorInvoiceListing();
   CustomerInvoiceListing cinv=new CustomerInvoiceListing();
   OrderRevisions or=new OrderRevisions();
   AddressesAndNotes aan=new AddressesAndNotes();


   public ControlFactory(OrderEditor ed)
     {
      super(ed);

      this.ed=ed;

      addFeature(new CopyAccountsTo(ed));

      addFeature(new MergePOIntoCustomerOrder(ed));

      if (Specialization.getApplication().isRep())
        addFeature(new BuyThrough(ed));

      getCustomer().setResellOrComissioned(1);

      add("AddressesAndNotes",aan);
      add("VendorPOListing",vpo);
      add("VendorInvoiceListing",vinv);
      add("CustomerInvoiceListing",cinv);
      add("OrderRevisions",or);
     }


   public AddressesAndNotes getAddressesAndNotes()
     {
      return aan;
     }




   public void bind(UserContext context,ingen.oasis.orders.TransactionSet set) throws SQLException
     {
      super.bind(context,set);

      // Cast requires the set to be the resell TransactionSet; any other subtype throws
      // ClassCastException.
      TransactionSet setRS=(TransactionSet)set;

      vpo.setValues(setRS);
      vinv.setValues(setRS);
      cinv.setValues(setRS,true);
      aan.setValues(ed,setRS);

      or.setValues(set,set.getCustomerPO());
     }


  }

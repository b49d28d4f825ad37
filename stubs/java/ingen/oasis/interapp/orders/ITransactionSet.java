// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.orders;

import ingen.oasis.interapp.IAnyTransactionSet;
import ingen.oasis.interapp.supervisor.IAssignedRepresentativeProvider;
import ingen.oasis.interapp.supervisor.ICustomerWithRoleProvider;
import ingen.oasis.interapp.supervisor.ISalesAccountCreditProvider;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.sql.DBObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

/** A customer PO with its lines as rows, and the totals over them. */
public interface ITransactionSet
		extends IAnyTransactionSet, IAssignedRepresentativeProvider, ICustomerWithRoleProvider, ISalesAccountCreditProvider {
	ITransactionSetRow addRow();
	ITransactionSetRow addRow(int nRow);
	ITransactionSetRow addRow(ITransactionSetRow line);
	void fireAction(Object source, String strAction);
	Connection getConnection();
	UserContext getContext();
	CHSC_PO getCustomerPO();
	CHSC_DISTRIBUTORS getDistributor();
	CHSC_PO getReferencedPO();
	ITransactionSetRow getRowByLineUID(int nLineUID);
	ArrayList<ITransactionSetRow> getRows();
	ArrayList<ITransactionSetRow> getRowsForManufacturer(String strManufacturerID);
	ArrayList<ITransactionSetRow> getRowsForTransaction(DBObject dbo);
	String[] getSONumbers(String strManufacturerID);
	String[] getShipLocations(String strManufacturerID);
	CHSC_PO_STATUS getSuggestedStatus(CHSC_PO po) throws SQLException;
	BigDecimal getTotalBuyPrice(CHSC_PO po);
	BigDecimal getTotalCanceledSellPrice(CHSC_PO po, boolean bIncludeTax);
	BigDecimal getTotalCommission(CHSC_PO po, boolean bEstimateELineGroup);
	BigDecimal getTotalCustomerCredited(CHSC_PO po);
	BigDecimal getTotalCustomerInvoiced(CHSC_PO po);
	BigDecimal getTotalFreightSellPrice(CHSC_PO po);
	BigDecimal getTotalMargin(CHSC_PO po);
	BigDecimal getTotalOverage(CHSC_PO po, boolean bEstimateELineGroup);
	BigDecimal getTotalReceived(CHSC_PO po, boolean bCalculatedToDate);
	BigDecimal getTotalSellPrice(CHSC_PO po, boolean bIncludeTax);
	BigDecimal getTotalTax(CHSC_PO po);
	BigDecimal getTotalVendorCredited(CHSC_PO po);
	BigDecimal getTotalVendorInvoiced(CHSC_PO po);
	String[] getTrackingNumbers(String strManufacturerID);
	boolean isDirty();
	boolean save() throws SQLException;
	void setNoActions(boolean bNoAction);
	CHSC_PO translate(CHSC_PO po);
	void updateEstimated();
	boolean isCustomerOrderTransmitted();
	boolean isBaseTS();
	boolean isInvoiceTS();
	boolean isResell();
	boolean isCommissioned();
}

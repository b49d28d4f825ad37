/*
 * Backs the editor page that creates a submittal from a purchase order and handles that page's
 * "Create" and "Cancel" actions. setContext must come before setURI, because setURI loads the
 * order through the context and builds its transaction set. getForOrder, getSelectedOrderOptions
 * and the create action all read that order and set. On "Create", the checked order rows become
 * submittal pages, up to two checked specifiers are copied onto the submittal, and it is saved,
 * committed and opened in the submittal editor. "Cancel" returns to the order, and any error rolls
 * back the context before it is reported.
 */
package ingen.oasis.orders.awi.editor.create;

import ingen.oasis.core.awi.IControl;
import ingen.oasis.core.awi.IControlDataForEditor;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.awi.event.ActionListener;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.supervisor.ICustomerWithRole;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.orders.awi.editor.model.BOM_group;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.submittals.CHSC_PAGE;
import istad.chs.submittals.CHSC_SUBMITTAL;

import java.math.BigDecimal;
import java.util.ArrayList;

import norian.util.NString;

public class NewSubmittalLikeFromOrderSource implements IControlDataForEditor, ActionListener {

    boolean bDirty;
    String strURI;
    UserContext context;
    /**
     * Null until setURI runs; getPONumber guards against that, but getForOrder and the create
     * action dereference it directly.
     */
    CHSC_PO po;
    ITransactionSet tset;

    @Override
    public String isDataValid() {
        return null;
    }

    @Override
    public boolean isDirty() {
        return bDirty;
    }

    @Override
    public void startChanges() {
    }

    @Override
    public void endChanges() {
    }

    @Override
    public boolean save() throws Exception {
        return true;
    }

    @Override
    public void setContext(UserContext uc) {
        context = uc;
    }

    @Override
    public UserContext getContext() {
        return context;
    }

    @Override
    public void setURI(String string) throws Exception {
        strURI = string;
        URIToObject uto = new URIToObject(strURI);
        // The first transaction behind the URI must be a purchase order, or the cast throws a
        // ClassCastException out of setURI.
        po = (CHSC_PO) uto.getFirstTransactionDBO(context);
        tset = new TransactionSet_Factory().getTransactionSet(null, context, po);
    }

    @Override
    public String getURI() {
        return strURI;
    }

    @Override
    public Object getValue(String string, int i) {
        return null;
    }

    @Override
    public void setValue(String string, int i, Object o) {
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        try {
            if (ae != null && ae.getActionCommand() != null) {
                // Fetches the registry values before any control is read; the return value is
                // discarded.
                ae.getEnvironment().getControlRegistry().getValues();
                if (ae.getActionCommand().equals("Create")) {
                    //Check for Order Options to add
                    ArrayList<IControl> alSpecifiers = ae.getEnvironment().getControlRegistry().getControlByCSSClass("specifier");
                    ArrayList<ICustomerWithRole> specs = new ArrayList();
                    CHSC_SUBMITTAL newSubmittal = new CHSC_SUBMITTAL(getContext());
                    if (newSubmittal != null) {
                        newSubmittal.setSubmittalFooter(getContext().getSubmittalTag());
                        newSubmittal.setProject(po.getProject());
                        // Links the new submittal to the order by parent type, the order's
                        // database id and its order id.
                        newSubmittal.setParentType(2);
                        newSubmittal.setParentDBID(po.getDBID());
                        newSubmittal.setParentID(po.getPOID());
                        newSubmittal.setCreateTerritoryID(po.getCreateTerritoryID());
                        ArrayList<BOM_group> alOptions = getSelectedOrderOptions(ae);
                        if (!alOptions.isEmpty()) {
                            for (BOM_group group : alOptions) {
                                for (ITransactionSetRow row : group.getRows()) {
                                    // Each selected order row becomes its own page, numbered one
                                    // above the submittal's current maximum set, with 1 as the
                                    // second argument.
                                    CHSC_PAGE pg = newSubmittal.newPage(newSubmittal.getMaxSet() + 1, 1);
                                    pg.setParentLineUID(row.getLineUID());
                                    pg.setQuantity(row.getQuantity());
                                    pg.setType(row.getType());
                                    pg.setManufacturerID(row.getManufacturerID());
                                    pg.setPartNumber(row.getPartNumber());
                                    pg.setDescription(row.getDescription());
                                    // The row's customer order line is dereferenced without a null
                                    // check; an exception here lands in the catch block and rolls
                                    // back.
                                    pg.setNotes(row.getCustomerPOLine().getLineNote());
                                }
                            }
                        }
                        if (!alSpecifiers.isEmpty()) {
                            for (IControl spec : alSpecifiers) {
                                if (NString.convertStringToBoolean(spec.getStringValue())) {
                                    String strName = spec.getName();
                                    // Specifier checkbox names carry three colon-separated parts:
                                    // the first is ignored, the second is the distributor id and
                                    // the third is the role. For example, "x:D100:Engineer" gives
                                    // distributor D100 and role Engineer. A name with any other
                                    // part count, including one whose role itself contains a
                                    // colon, is skipped.
                                    String[] strVals = strName.split(":");
                                    if (strVals.length == 3) {
                                        String strDistID = strVals[1];
                                        String strRole = strVals[2];
                                        // Only the first specifier on the order with the same
                                        // distributor id and role is added for each checked box.
                                        for (ICustomerWithRole iCust : tset.getSpecifiers()) {
                                            if (NString.equals(strDistID, iCust.getDistributorID()) && NString.equals(strRole, iCust.getRole())) {
                                                specs.add(iCust);
                                                break;
                                            }
                                        }
                                    }

                                }
                            }
                        }
                        if (!specs.isEmpty()) {
                            // Fills at most two specifier slots, in selection order. After the
                            // second, nVal is 3, so any further checked specifiers are left off
                            // the submittal.
                            int nVal = 1;
                            for (ICustomerWithRole iCust : specs) {
                                if (nVal == 1) {
                                    newSubmittal.setSpecifier1DistributorID(iCust.getDistributorID());
                                    newSubmittal.setSpecifier1ContactID(iCust.getContactID());
                                    newSubmittal.setSpecifier1ContactDBID(iCust.getContactDBID());
                                    newSubmittal.setSpecifier1Role(iCust.getRole());
                                    nVal++;
                                } else if (nVal == 2) {
                                    newSubmittal.setSpecifier2DistributorID(iCust.getDistributorID());
                                    newSubmittal.setSpecifier2ContactID(iCust.getContactID());
                                    newSubmittal.setSpecifier2ContactDBID(iCust.getContactDBID());
                                    newSubmittal.setSpecifier2Role(iCust.getRole());
                                    nVal++;
                                }
                            }
                        }

                        // The save and the commit share the context's connection; a failure in
                        // either reaches the catch block, which rolls back.
                        newSubmittal.save(getContext().getAnyConnection());
                        getContext().commit();
                        URICreator uric = new URICreator(newSubmittal);
                        // The next page name is "SubmittalEditorItems:" followed by the new
                        // submittal's URI.
                        ae.getEnvironment().setNextPage("SubmittalEditorItems:" + uric.getURI());
                    }

                } else if (ae.getActionCommand().equals("Cancel")) {
                    URICreator uric = new URICreator(po);
                    ae.getEnvironment().setNextPage(uric.getURI());
                }
            }
        } catch (Exception ex) {
            // A rollback failure is swallowed so the original exception is the one passed to
            // notify.
            try {
                context.rollback();
            } catch (Exception exRollback) {
                // keep the original error for the message below
            }
            context.notify(ae, "Error creating submittal", ex);
        }

    }

    public String getPONumber() {
        String strPONumber = "";
        if (po != null) {
            strPONumber = po.getPONumber();
        }
        return strPONumber;
    }

    /**
     * Returns an empty list, or one group holding the checked rows. A group control
     * "OrderOptionGroupInclude_<order id>" must read "Y", and each row control is
     * "OrderOptionInclude_<order id>:<line uid>" set to "Y". The group is returned even if none of
     * its rows are checked, and a missing control counts as unchecked.
     */
    public ArrayList<BOM_group> getSelectedOrderOptions(ActionEvent ae) throws Exception {
        ArrayList<BOM_group> alOptions = new ArrayList();
        BOM_group bomGroup = getForOrder();
        IControl groupControl = ae.getEnvironment().getControlRegistry().getControl("OrderOptionGroupInclude_" + bomGroup.getID());
        if (groupControl != null && NString.equals(groupControl.getStringValue(), "Y")) {
            BOM_group g = new BOM_group();
            g.setName(bomGroup.getName());
            g.setID(bomGroup.getID());
            for (ITransactionSetRow row : bomGroup.getRows()) {
                IControl rowControl = ae.getEnvironment().getControlRegistry().getControl("OrderOptionInclude_" + bomGroup.getID() + ":" + row.getLineUID());
                if (rowControl != null && NString.equals(rowControl.getStringValue(), "Y")) {
                    g.add(row);
                }
            }
            alOptions.add(g);
        }
        return alOptions;
    }

    /**
     * Builds a single visible group named after the order number. It keeps only part rows that are
     * neither blank nor cancelled, and every row must be a TransactionSetRow for the cast to
     * succeed.
     */
    public BOM_group getForOrder() throws Exception {
        BOM_group g = new BOM_group();
        g.setName(po.getPONumber());
        g.setID(po.getPOID());
        g.setShown(true);
        for (ITransactionSetRow tRow : tset.getRows()) {
            TransactionSetRow row = (TransactionSetRow) tRow;
            if (row.isPart() && !row.isBlank() && !row.isCancelled()) {
                g.add(row);
            }
        }
        return g;
    }

    /**
     * Specifiers with a blank distributor id are left out, since the checkbox names and the create
     * action match on that id.
     */
    public ArrayList<ICustomerWithRole> getSpecifiers() throws Exception {
        ArrayList<ICustomerWithRole> alSpecifiers = new ArrayList();
        for (ICustomerWithRole cust : tset.getSpecifiers()) {
            if (!NString.blank(cust.getDistributorID())) {
                alSpecifiers.add(cust);
            }
        }

        return alSpecifiers;
    }

    /**
     * Maps a display column to a row value. "QTY" gives a BigDecimal built from the quantity,
     * while "Type", "MFG" and "CatalogNumber" give the row's string, or "" when it is blank. Any
     * other field name gives null.
     */
    public Object getOrderRowValue(ITransactionSetRow row, String strField) {
        Object o = null;
        switch (strField) {
            case "QTY":
                o = new BigDecimal(row.getQuantity());
                break;
            case "Type":
                String strType = "";
                if (!NString.blank(row.getType())) {
                    strType = row.getType();
                }
                o = strType;
                break;
            case "MFG":
                String strManufacturer = "";
                if (!NString.blank(row.getManufacturerDisplayID())) {
                    strManufacturer = row.getManufacturerDisplayID();
                }
                o = strManufacturer;
                break;
            case "CatalogNumber":
                String strCatalogNumber = "";
                if (!NString.blank(row.getPartNumber())) {
                    strCatalogNumber = row.getPartNumber();
                }
                o = strCatalogNumber;
                break;
        }

        return o;
    }

}

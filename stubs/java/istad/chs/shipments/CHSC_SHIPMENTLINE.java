// Stand-in for the host platform, written from its callers.
package istad.chs.shipments;

public class CHSC_SHIPMENTLINE extends istad.sql.DBObject {

    public CHSC_SHIPMENTLINE() {
        super("CHSC_SHIPMENTLINE", "DBID", "SHIPMENTID", "LINEUID");
    }

    /** Takes the other row's values; from an order line, the shipment line becomes that line's (PARENTLINEUID). */
    @Override
    public void set(istad.sql.DBObject other) {
        super.set(other);
        if (other instanceof istad.chs.orders.CHSC_POLINE)
            setParentLineUID(other.getInt("LINEUID"));
    }

    // Finders.
    /** The shipment holding this line (read by its key when the line was read alone). */
    public CHSC_SHIPMENT getShipment() {
        if (getParentObject() == null) {
            CHSC_SHIPMENT s = row(CHSC_SHIPMENT.class, "DBID=? AND SHIPMENTID=?", getDBID(), getShipmentID());
            if (s != null) {
                s.setContext(getContext());
                for (CHSC_SHIPMENTLINE l : s.getLines())
                    if (l.getInt("LINEUID") == getInt("LINEUID")) {
                        s.getLines().set(s.getLines().indexOf(l), this);
                        setParentObject(s);
                    }
            }
            return s;
        }
        return (CHSC_SHIPMENT) getParentObject();
    }

    /** Takes the transit time of the order line's freight type. */
    public void updateTransitTime(istad.chs.UserContext context, istad.chs.orders.CHSC_POLINE line) {
        istad.chs.orders.CHSC_PO po = line.getPO();
        CHSC_FREIGHT_TYPE ft = po == null ? null : CHSC_FREIGHT_TYPE.getFreightType(getConnection(), String.valueOf(po.getFreightType()));
        if (ft != null)
            set("TRANSITTIME", ft.getValue("TRANSITTIME"));
    }

    /** Takes the order line's target dates as this shipment's expected dates. */
    public void acceptDates(istad.chs.orders.CHSC_POLINE line) {
        if (line.getEstimatedDate() != null)
            set("ESTSHIPDATE", line.getEstimatedDate());
        set("DATESACCEPTED", "Y");
    }

    // Columns of the row.
    public java.util.Date getCurrentTarget() {
        return getDate("CURRENTTARGET");
    }

    public String getDBID() {
        return getString("DBID");
    }

    public java.util.Date getDateShipped() {
        return getDate("DATESHIPPED");
    }

    public int getDateType() {
        return getInt("DATETYPE");
    }

    public String getDateTypeS() {
        return getString("DATETYPES");
    }

    public java.util.Date getESTRecvDateT() {
        return getDate("ESTRECVDATET");
    }

    public String getFreightType() {
        return getString("FREIGHTTYPE");
    }

    public int getLineNumber() {
        return getInt("LINENUMBER");
    }

    public int getLineUID() {
        return getInt("LINEUID");
    }

    public String getMFGLineNumber() {
        return getString("MFGLINENUMBER");
    }

    public String getMFGOrder() {
        return getString("MFGORDER");
    }

    public String getMFGWHSEID() {
        return getString("MFGWHSEID");
    }

    public int getParentLineUID() {
        return getInt("PARENTLINEUID");
    }

    public String getPartNumber() {
        return getString("PARTNUMBER");
    }

    public String getProNumber() {
        return getString("PRONUMBER");
    }

    public int getQuantityShipped() {
        return getInt("QUANTITYSHIPPED");
    }

    public String getSCAC() {
        return getString("SCAC");
    }

    public java.util.Date getScheduleDate() {
        return getDate("SCHEDULEDATE");
    }

    public boolean getSelected() {
        return getBoolean("SELECTED");
    }

    public int getShipmentID() {
        return getInt("SHIPMENTID");
    }

    public String getTrackingToWarehouse() {
        return getString("TRACKINGTOWAREHOUSE");
    }

    public int getTransitTime() {
        return getInt("TRANSITTIME");
    }

    public java.util.Date getUpdateDate() {
        return getDate("UPDATEDATE");
    }

    public String getUpdateUserID() {
        return getString("UPDATEUSERID");
    }

    public String getVendorInvoiceDBID() {
        return getString("VENDORINVOICEDBID");
    }

    public int getVendorInvoiceID() {
        return getInt("VENDORINVOICEID");
    }

    public int getVendorInvoiceLineNumber() {
        return getInt("VENDORINVOICELINENUMBER");
    }

    public boolean isBlank() {
        return getBoolean("BLANK");
    }

    public boolean isDeliveredFromWarehouse() {
        return getBoolean("DELIVEREDFROMWAREHOUSE");
    }

    public boolean isDirty() {
        return isNew() || isModified();
    }

    public boolean isInMyWarehouse() {
        return getBoolean("INMYWAREHOUSE");
    }

    public boolean isLate() {
        return getBoolean("LATE");
    }

    public void setCurrentTarget(java.util.Date value) {
        set("CURRENTTARGET", value);
    }

    public void setDateShipped(java.util.Date value) {
        set("DATESHIPPED", value);
    }

    public void setDateShippedD(String value) {
        set("DATESHIPPEDD", value);
    }

    public void setDateType(int value) {
        set("DATETYPE", value);
    }

    public void setDeliveredFromWarehouse(boolean value) {
        set("DELIVEREDFROMWAREHOUSE", value);
    }

    public void setDirty(boolean value) {
        set("DIRTY", value);
    }

    public void setInMyWarehouse(boolean value) {
        set("INMYWAREHOUSE", value);
    }

    public void setMFGOrder(String value) {
        set("MFGORDER", value);
    }

    public void setMFGWHSEID(String value) {
        set("MFGWHSEID", value);
    }

    public void setParentLineUID(int value) {
        set("PARENTLINEUID", value);
    }

    public void setProNumber(String value) {
        set("PRONUMBER", value);
    }

    public void setQuantityShipped(int value) {
        set("QUANTITYSHIPPED", value);
    }

    public void setSCAC(String value) {
        set("SCAC", value);
    }

    public void setScheduleDate(java.util.Date value) {
        set("SCHEDULEDATE", value);
    }

    public void setSelected(boolean value) {
        set("SELECTED", value);
    }

    public void setTrackingToWarehouse(String value) {
        set("TRACKINGTOWAREHOUSE", value);
    }

    public void setTransitTime(int value) {
        set("TRANSITTIME", value);
    }

    public void setVendorInvoiceDBID(String value) {
        set("VENDORINVOICEDBID", value);
    }

    public void setVendorInvoiceID(int value) {
        set("VENDORINVOICEID", value);
    }

    public void setVendorInvoiceLineNumber(int value) {
        set("VENDORINVOICELINENUMBER", value);
    }
}

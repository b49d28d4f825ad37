/*
 * Reads and writes the settings of an invoice summary goal tile through two inherited string maps:
 * calculation settings that drive the figures, and full-view settings that control display and
 * banner recipients. The two set methods copy control values into these maps, and the getters
 * split semicolon-delimited entries into lists or sets. Banner change checks compare the current
 * full-view map with the old one. Manufacturer and customer filters expand parent ids into child
 * ids by querying the supervisor factories with the caller's user context.
 */
package ingen.oasis.invoices.tile.summarygoal.parameter;

import ingen.oasis.core.reportTile.parameters.BaseMetricParameter;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import norian.math.BDMath;
import norian.util.Debug;
import norian.util.NString;

public class SummaryGoalParameters extends BaseMetricParameter {
    public SummaryGoalParameters(Map<String, String> calculationParameters, Map<String, String> tileFullViewParameters) {
        super(calculationParameters, tileFullViewParameters);
    }

    @Override
    public void setTileFullViewParameters() {
        // Every full-view key is written, so after this call the map holds one entry per enum
        // constant. The user id list comes from the inherited userIds field rather than from a
        // control. Any other key with no control value is stored as an empty string.
        for (TileFullViewParameter key : TileFullViewParameter.values()) {
            if (key == TileFullViewParameter.USER_IDS_ENTERED_BY_CREATOR) {
                tileFullViewParameters.put(key.getValue(), userIds);
            } else {
                tileFullViewParameters.put(
                        key.getValue(),
                        controlRegistry.getControlValue(key.getValue(), ""));
            }
        }
    }

    @Override
    public void setCalculationParameters() {
        // Each calculation key gets its control's value, or an empty string when there is none, so
        // later getters see blank rather than absent entries.
        for (CalculationParameter key : CalculationParameter.values()) {
            calculationParameters.put(
                    key.getValue(),
                    controlRegistry.getControlValue(key.getValue(), ""));
        }
    }

    @Override
    public void setDisplayName(String displayName) {
        // This literal is the same key that DISPLAY_NAME maps to, so getDisplayName reads back
        // this value.
        tileFullViewParameters.put(
                "displayName", displayName);
    }

    @Override
    public String getMetricDisplayLocation() {
        return tileFullViewParameters.get(TileFullViewParameter.WHERE_TO_DISPLAY_TILE.getValue());
    }

    @Override
    public String getDisplayName() {
        String displayName = tileFullViewParameters.get(TileFullViewParameter.DISPLAY_NAME.getValue());
        // A blank stored name falls back to the default title, including one left empty by
        // setTileFullViewParameters.
        if (NString.isBlank(displayName)) {
            displayName = "Invoice Summary Goal";
        }

        return displayName;
    }

    @Override
    public String getUsersWithBannerSemiColonDelimited() {
        return tileFullViewParameters.get(TileFullViewParameter.USER_IDS_ENTERED_BY_CREATOR.getValue());
    }

    @Override
    public String getOldUserIdSemiColonDelimited() {
        return oldTileFullViewParameters.get(TileFullViewParameter.USER_IDS_ENTERED_BY_CREATOR.getValue());
    }

    @Override
    public boolean didTileViewParametersChange() {
        // Map equality compares every key and value, so a change to any full-view entry reports a
        // change, not only a change to banner recipients.
        boolean isSame = oldTileFullViewParameters.equals(tileFullViewParameters);
        return !isSame;
    }

    @Override
    public Set<String> getNewEnteredWorkGroupsForBanner() {
        String workGroupsSemiColonDelimited = tileFullViewParameters.get(TileFullViewParameter.WORKGROUPS_ENTERED_BY_CREATOR.getValue());
        String[] workGroups = NString.splitBySemiColon(workGroupsSemiColonDelimited);

        // A hash set drops repeats and order, so "A;B;A" and "B;A" give equal sets for the change
        // checks.
        return new HashSet<String>(Arrays.asList(workGroups));
    }

    @Override
    public Set<String> getOldEnteredWorkGroupsForBanner() {
        String workGroupsSemiColonDelimited = oldTileFullViewParameters.get(TileFullViewParameter.WORKGROUPS_ENTERED_BY_CREATOR.getValue());
        String[] workGroups = NString.splitBySemiColon(workGroupsSemiColonDelimited);

        return new HashSet<String>(Arrays.asList(workGroups));
    }

    @Override
    public boolean didUsersNeedingBannerChange() {
        // Builds the user sets from the current and the previous full-view maps, and returns true
        // when areIdSetsDifferent finds them unequal.
        Set<String> oldUserIds = getNewEnteredUsersForBanner();
        Set<String> newUserIds = getOldEnteredUsersForBanner();

        return areIdSetsDifferent(newUserIds, oldUserIds);
    }

    @Override
    public boolean didWorkGroupsNeedingBannerChange() {
        // Works the same way as the user check, but on the work group entries of both maps.
        Set<String> oldWorkGroups = getNewEnteredWorkGroupsForBanner();
        Set<String> newWorkGroups = getOldEnteredWorkGroupsForBanner();

        return areIdSetsDifferent(newWorkGroups, oldWorkGroups);
    }

    @Override
    public Set<String> getNewEnteredUsersForBanner() {
        String usersSemiColonDelimited = tileFullViewParameters.get(TileFullViewParameter.USER_IDS_ENTERED_BY_CREATOR.getValue());
        String[] users = NString.splitBySemiColon(usersSemiColonDelimited);

        return new HashSet<String>(Arrays.asList(users));
    }

    @Override
    public Set<String> getOldEnteredUsersForBanner() {
        String usersSemiColonDelimited = oldTileFullViewParameters.get(TileFullViewParameter.USER_IDS_ENTERED_BY_CREATOR.getValue());
        String[] users = NString.splitBySemiColon(usersSemiColonDelimited);

        return new HashSet<String>(Arrays.asList(users));
    }

    public List<String> getSalesAccountFilter() {
        String filterSemiColorDelimited = calculationParameters.get(
                CalculationParameter.SALES_ACCOUNT_FILTER.getValue());
        return getListFromSemiColonDelimitedString(filterSemiColorDelimited);
    }

    @Override
    public List<String> getStatusFilter() {
        // Reads the same invoice status key as getInvoiceStatusFilter, so both methods return the
        // same parsed list.
        String filter = calculationParameters.get(
                CalculationParameter.INVOICE_STATUS_FILTER.getValue());

        return getListFromSemiColonDelimitedString(filter);
    }

    @Override
    public List<String> getManufacturerFilter(final UserContext context) {
        // Stays null when no direct manufacturer filter is set, which lets callers tell "no
        // filter" apart from an empty result. A selection made only through parents is ignored
        // here and handled by getParentManufacturerFilter.
        List<String> allSelectedBrandIds = null;
        String filterSemiColonDelimited = calculationParameters.get(
                CalculationParameter.MANUFACTURER_FILTER.getValue());

        if (!NString.isBlank(filterSemiColonDelimited)) {
            List<String> selectedChildManufacturer =
                    getListFromSemiColonDelimitedString(filterSemiColonDelimited);

            // Parent expansion is appended whenever a direct filter exists. An id chosen directly
            // and also reached through a parent therefore appears twice.
            final List<String> selectedParentBrandChildIds = getParentManufacturerChildrenFilter(context);

            allSelectedBrandIds = new ArrayList<String>();

            if (selectedChildManufacturer != null && !selectedChildManufacturer.isEmpty()) {
                allSelectedBrandIds.addAll(selectedChildManufacturer);
            }

            if (selectedParentBrandChildIds != null && !selectedParentBrandChildIds.isEmpty()) {
                allSelectedBrandIds.addAll(selectedParentBrandChildIds);
            }
        }

        return allSelectedBrandIds;
    }

    @Override
    public List<String> getParentManufacturerFilter(final UserContext context) {
        // Null when no parent manufacturer is chosen. Otherwise it holds the expanded parent and
        // child ids, or is an empty list if the expansion yields nothing.
        List<String> allSelectedBrandIds = null;
        String filterSemiColonDelimited = calculationParameters.get(
                CalculationParameter.PARENT_MANUFACTURER_FILTER.getValue());

        if (!NString.isBlank(filterSemiColonDelimited)) {

            final List<String> selectedParentBrandChildIds =
                    getParentManufacturerChildrenFilter(context);

            allSelectedBrandIds = new ArrayList<String>();
            if (selectedParentBrandChildIds != null && !selectedParentBrandChildIds.isEmpty()) {
                allSelectedBrandIds.addAll(selectedParentBrandChildIds);
            }
        }

        return allSelectedBrandIds;
    }

    public ArrayList<String> getWorkGroupFilter() {
        String filterSemiColorDelimited = calculationParameters.get(
                CalculationParameter.WORKGROUP_FILTER.getValue());
        return getListFromSemiColonDelimitedString(filterSemiColorDelimited);
    }

    public ArrayList<String> getCsrFilter() {
        String filterSemiColorDelimited = calculationParameters.get(
                CalculationParameter.CSR_FILTER.getValue());
        return getListFromSemiColonDelimitedString(filterSemiColorDelimited);
    }

    public List<String> getInvoiceStatusFilter() {
        String invoiceStatusFilter = calculationParameters.get(
                CalculationParameter.INVOICE_STATUS_FILTER.getValue());
        return getListFromSemiColonDelimitedString(invoiceStatusFilter);
    }

    @Override
    public List<String> getCustomerFilter(final UserContext context) {
        // Unlike the manufacturer filters, this always returns a list, which is empty when neither
        // customers nor parent customers are selected.
        String filterSemiColonDelimited = calculationParameters.get(
                CalculationParameter.CUSTOMER_FILTER.getValue());
        List<String> selectedChildManufacturer =
                getListFromSemiColonDelimitedString(filterSemiColonDelimited);

        // Parent customers expand to themselves plus their child distributors, and the direct
        // selection comes first. An id present in both parts appears twice: filter "A;B" with
        // parent "P" whose child is "A" gives A, B, then P and A in set order.
        final List<String> selectedParentBrandChildIds = getParentCustomerFilterChildren(context);

        List<String> allSelectedBrandIds = new ArrayList<String>();
        if (selectedChildManufacturer != null) {
            allSelectedBrandIds.addAll(selectedChildManufacturer);
        }
        if (selectedParentBrandChildIds != null) {
            allSelectedBrandIds.addAll(selectedParentBrandChildIds);
        }

        return allSelectedBrandIds;
    }

    private List<String> getParentCustomerFilterChildren(final UserContext context) {
        // A hash set removes repeats across parents and children, so the returned order does not
        // follow the order of the filter.
        Set<String> uniqueCustomerIDs = new HashSet<String>();
        List<String> parentCustomers = getParentCustomerFilter();

        if (parentCustomers != null) {
            for (String parentCustomer : parentCustomers) {
                if (!uniqueCustomerIDs.contains(parentCustomer)) {
                    uniqueCustomerIDs.add(parentCustomer);
                }
                // A failed child lookup is logged and skipped. The parent id was already added, so
                // that parent still filters on its own.
                try {
                    CHSC_DISTRIBUTORS[] childCustomers =
                            CHSC_DISTRIBUTORS_Factory.getInstance().getChildDistributors(context, parentCustomer);

                    for (CHSC_DISTRIBUTORS childCustomer : childCustomers) {
                        if (!uniqueCustomerIDs.contains(childCustomer.getDistributorID())) {
                            uniqueCustomerIDs.add(childCustomer.getDistributorID());
                        }
                    }
                } catch (SQLException ex) {
                    Debug.getInstance().log(ex);
                }
            }
        }

        return new LinkedList<String>(uniqueCustomerIDs);
    }

    private List<String> getParentCustomerFilter() {
        List<String> parentCustomers =
                getListFromSemiColonDelimitedString(
                        calculationParameters.get(CalculationParameter.PARENT_CUSTOMER_FILTER.getValue()));
        return parentCustomers;
    }

    public ArrayList<String> getQuoterFilter() {
        String filterSemiColorDelimited = calculationParameters.get(
                CalculationParameter.QUOTER_FILTER.getValue());
        return getListFromSemiColonDelimitedString(filterSemiColorDelimited);
    }

    public BigDecimal getGoal() {
        String goal = calculationParameters.get(
                CalculationParameter.GOAL.getValue());

        return BDMath.convert(goal);
    }

    public BigDecimal getStretchGoal() {
        String stretchGoal = calculationParameters.get(
                CalculationParameter.STRECTCH_GOAL.getValue());

        return BDMath.convert(stretchGoal);
    }

    /**
     * Returns the stored text unparsed; it is empty when setCalculationParameters found no control
     * value.
     */
    public String getTimeFrame() {
        return calculationParameters.get(
                CalculationParameter.GOAL_TIMEFRAME.getValue());
    }

    private List<String> getParentManufacturerChildrenFilter(final UserContext context) {
        // Stays null only when the split yields no ids. The list is created before the first
        // lookup, so a parent whose lookup fails still leaves an empty list rather than null.
        List<String> parentChildBrandIds = null;
        String filterSemiColonDelimited = calculationParameters.get(
                CalculationParameter.PARENT_MANUFACTURER_FILTER.getValue());

        for (String parentBrandId : Arrays.asList(NString.splitBySemiColon(filterSemiColonDelimited))) {
            try {
                if (parentChildBrandIds == null) {
                    parentChildBrandIds = new ArrayList<String>();
                }

                // If this lookup throws, the catch skips the rest of this parent, so neither it
                // nor its children are added.
                final CHSC_MANUFACTURERS parentBrand = CHSC_MANUFACTURERS_Factory.getInstance()
                        .getManufacturer(context, parentBrandId);

                // A parent flagged as shown is added here and again after its children, so it
                // appears twice. Parent "P" with children "C1" and "C2" gives P, C1, C2, P when
                // shown, and C1, C2, P when not.
                if (parentBrand != null && parentBrand.isParentShown()) {
                    parentChildBrandIds.add(parentBrandId);
                }

                final CHSC_MANUFACTURERS[] childBrands =
                        CHSC_MANUFACTURERS_Factory.getInstance().getChildManufacturers(context, parentBrandId);

                for (CHSC_MANUFACTURERS childBrand : childBrands) {
                    parentChildBrandIds.add(childBrand.getManufacturerID());
                }

                parentChildBrandIds.add(parentBrandId);
            } catch (SQLException ex) {
                Debug.getInstance().log(ex);
            }
        }

        return parentChildBrandIds;
    }

    private boolean areIdSetsDifferent(Set<String> newIds, Set<String> oldIds) {
        // Negates the inherited comparison, passing the old set first.
        return !areOldAndNewFiltersSame(oldIds, newIds);
    }
}

/*
 * Builds the order-detail report: it fills a cube of order rows grouped by the selected group-by
 * fields, then formats each group's table into printable documents. getDocuments fills the cube
 * from the transaction array passed to the constructor. createRevisionDocument fills it by running
 * the find panel's SQL query, and also builds an XML revision document holding one line per POID.
 * getComparisonDocuments formats a cube the caller has already filled. All three share one lazily
 * created document generator, reset it before use, walk the group keys, start a new document when
 * the page-break part of the key changes, and append group and grand total rows.
 */
package ingen.oasis.orders.awi.reports.orderdetail.api;

import ingen.oasis.genreports2.rb.IGeneratorStatus;
import ingen.oasis.genreports2.rb.ReportGenerator_Detail;
import ingen.oasis.genreports2.rb.SubTotalGenerator;
import ingen.oasis.genreports2.rb.dc.rf.filter.FilterEntry;
import ingen.oasis.genreports2.rb.dc.rf.util.ReportDesign;
import ingen.oasis.genreports2.rb.dc.rf.util.SelectedField;
import ingen.oasis.genreports2.rb.dc.rf.util.XMLParser;
import ingen.oasis.genreports2.rb.querytocube.setlevel.QueryToCube_Order;
import ingen.oasis.interapp.reports.FieldFactory;
import ingen.oasis.interapp.reports.IField;
import ingen.oasis.orders.POFindPanel;
import ingen.oasis.orders.feature.detail.ReportBuilder_loader;
import ingen.oasis.reports2.srb.cube.Cube;
import ingen.oasis.reports2.srb.cube.Table;
import ingen.oasis.reports2.srb.gen.dg.DocumentGenerator;
import ingen.oasis.reports2.srb.gen.util.SortHeadings;

import istad.chs.UserContext;
import istad.print.templates.Document;
import istad.print.templates.DynamicTable;
import istad.util.StringExtras;

import java.awt.Component;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import norian.json.JObject;
import norian.print.templates.xml.Content;
import norian.print.templates.xml.Field;
import norian.print.templates.xml.Line;
import norian.print.templates.xml.Page;
import norian.util.Internet;
import norian.util.NString;

public class OrderDetailGenerator extends ReportGenerator_Detail {
    /**
     * Transactions handed to the cube in getDocuments; the other document methods don't read them.
     */
    Object[] arrTransactions;

    /**
     * Created on first call to getDocumentGenerator and then reused by every document method,
     * which is why each of them calls dg.reset() before formatting.
     */
    DocumentGenerator dgP;
    JObject jReturn = new JObject();

    /**
     * Only read and written through isReportReady and setReportReady.
     */
    boolean bReportReady;

    public OrderDetailGenerator(UserContext context, Object[] arrTransactions) throws Exception {
        super(context);

        this.arrTransactions = arrTransactions;
        // The field list is loaded as a resource stored beside this class, so renaming or moving
        // the class breaks the lookup.
        URL u = this.getClass().getResource("OrderDetailGenerator_FieldList.xml");
        FieldFactory fact = new FieldFactory(context, u);
        setFieldFactory(fact);
        setReportKeys("order");

        // reset() runs after the field factory is set, so the report type and title are in place
        // before any documents are requested.
        reset();
    }

    @Override
    public void reset() throws Exception {
        // Super state is cleared first, then the type and title are set again so they survive the
        // reset.
        super.reset();
        getFieldFactory();
        setReportType("Orders");
        setReportTitle("Order Detail");
    }

    public String getGeneratorDescription() {
        return "Order Listing - one order per line.";
    }

    public DocumentGenerator getDocumentGenerator() {
        // Always returns the orders-specific detail generator, whose static formatGroupValue is
        // also used for the subtotal labels below.
        if (dgP == null) {
            dgP = new ingen.oasis.orders.gen.detail.DocumentGenerator(getContext());
        }
        return dgP;
    }

    public boolean isReportReady() {
        return bReportReady;
    }

    public void setReportReady(boolean b) {
        bReportReady = b;
    }

    public ArrayList<Document> getDocuments(IGeneratorStatus gs) throws Exception {
        DocumentGenerator dg = getDocumentGenerator();

        // The find panel supplies the SQL query and the parameter text shown on the report; it
        // only reflects the selection after setXML.
        POFindPanel find = new POFindPanel();

        QueryToCube_Order q2c = new QueryToCube_Order(this, find);

        find.setXML(getSelectionXML());

        String strBaseQuery = find.getQuery(getContext());
        //determine any extra filters to be added to the query here
        String strFilter = getTransactionFilter().getSQLFilter("PO");

        // The transaction filter is joined with AND only when it is not blank, so an empty filter
        // leaves the base query unchanged.
        if(!StringExtras.isBlankNULL(strFilter)) {
            strBaseQuery += " AND " +strFilter;
        }

        // The cube gets a column for every report field, row field and group-by field, so each
        // value that is shown or grouped on is present in the rows.
        Cube cube = new Cube(getContext(), getFieldFactory());

        for (SelectedField selectedField : getReportFields()) {
            IField fld = selectedField.getField();
            cube.addField(fld.getName());
        }

        for(SelectedField selectedField : getReportRowFields()) {
            IField fld = selectedField.getField();
            cube.addField(fld.getName());
        }

        for (IField fld : getGroupByFields()) {
            cube.addField(fld.getName());
        }

        // Group-by fields split the cube into one table per distinct key; fields that don't
        // evaluate a split are registered a second time below.
        cube.addGroups(getGroupByFields());

        for(ingen.oasis.genreports2.rb.dc.rf.groupby.SelectedField selectedField : getGroupBySelectedFields()) {
            if(!selectedField.getEvaluatesSplit()) {
                cube.addGroupsWithNoEvalSplit(selectedField.getField());
            }
        }

        // Counts are set up per group-by level; the group-total row later reads the innermost
        // level, at index size minus one.
        dg.setupReportCounts(getGroupBySelectedFields());

        // POID is added after the user's fields and registered as the transaction ID that the
        // per-group and grand-total counts are based on.
        cube.addField("POID");
        dg.addReportTransactionID("POID");

        // Field filters are attached before the cube is filled, so they apply while the rows are
        // loaded.
        for (FilterEntry filterEntry : getFieldFilters().values()) {
            cube.addFilter(filterEntry);
        }

        // With an empty array, as the factory passes for a new generator, the cube gets no rows
        // and the key set below falls back to "".
        q2c.addToCube(cube,arrTransactions);

        if (gs != null) {
            gs.setStatus("Formatting ...", 100);
        }

        // The generator is reset only after the cube is filled, so the title, parameters and
        // filter below are set on clean state.
        dg.reset();
        dg.setReportTitle(getReportTitle());

        //This block here handles the parameter and filter - "Custom XML"
        XMLParser parser = XMLParser.getInstance();
        // The report content is parsed into the shared ReportDesign; isOnceInVLine decides whether
        // the parameter and filter texts are cut to fit one line.
        ReportDesign rd = ReportDesign.getInstance();

        rd.setContent(parser.getReportContent(this));

        if (rd.isOnceInVLine("Parameters")) {
            //Note the limitation here to 100
            String strVisualParameters = NString.left(find.getVisualParameters(getContext()), 97);

            // The cut keeps 97 characters and adds three dots, which totals 100; the dots go onto
            // any non-blank text, whether or not it was cut.
            if (!NString.blank(strVisualParameters)) {
                strVisualParameters += "...";
            }

            dg.setVisualParameters(strVisualParameters);
        } else {
            dg.setVisualParameters(find.getVisualParameters(getContext()));
        }

        // Same 97-plus-three rule as the parameters, applied to the filter text.
        if (rd.isOnceInVLine("Filter")) {
            //Note the limitation here to 100
            String strVisualFilter = NString.left(getFilterText(), 97);

            if (!NString.blank(strVisualFilter)) {
                strVisualFilter += "...";
            }

            dg.setVisualFilter(strVisualFilter);

        } else {
            dg.setVisualFilter(getFilterText());
        }

        dg.setVisualGrouping(getGroupByFieldNamesForReport());

        // Columns are looked up in the cube's own field factory to decide which ones get totals.
        FieldFactory fact = cube.getFieldFactory();
        HashSet<String> hs = new HashSet<String>();

        hs.addAll(cube.getTableKeys());

        // With no tables, the single key "" makes the loop run once and lets hs.iterator().next()
        // below find an element instead of throwing.
        if (hs.isEmpty()) {
            hs.add("");
        } else {
            hs = SortHeadings.sort(hs);
        }

        // v collects the dynamic tables for the current document until a page break or the end
        // stores them as "DetailTables".
        Document doc = dg.getBlankDocument();
        Vector v = new Vector();
        String strKey;
        DynamicTable dt;
        Table t;

        // The subtotal generator is given each table after the break check for its key, so every
        // break is judged against the tables seen so far.
        SubTotalGenerator stg = new SubTotalGenerator(this);

        DynamicTable dtPrev = null;
        Table tablePrev = null;

        // Seeding with the first key makes isPageBreak false on the first pass, so the first blank
        // document is never closed empty.
        String strPreviousPageBreakKey = hs.iterator().next();
        for (Iterator iterator = hs.iterator(); iterator.hasNext();) {
            strKey = (String) iterator.next();
            // On a break, the tables collected so far are stored in the current document and a
            // fresh document and vector are started.
            if(isPageBreak(strKey, strPreviousPageBreakKey)) {
                strPreviousPageBreakKey = strKey;
                doc.setData("DetailTables", v);
                doc = dg.getBlankDocument();
                v = new Vector();
            }

            t = cube.getTableForKey(strKey);

            // Keys with no table are skipped, so they add no total row and don't update dtPrev.
            if (t != null) {
                t.sortTable(getSortFields());
                dt = dg.getDynamicTable(t);
                // An empty row is appended as the group-total line, labelled with the formatted
                // key and the transaction count of the innermost group level.
                dt.addRow("");
                dt.set("__LINETYPE__", "Group Total");
                dt.set("SUBTOTAL", ingen.oasis.orders.gen.detail.DocumentGenerator.formatGroupValue(strKey));
                dg.resetReportCountTransactions(getGroupBySelectedFields().size() - 1);
                dg.setReportCountTransactions(getGroupBySelectedFields().size() - 1, t);
                dt.set("SUBTOTAL_COUNT", dg.getFormattedCountForReportLevel(getGroupBySelectedFields().size() - 1, "Totals"));
                // Every table also adds to the GRANDTOTAL count, which is read for the last row
                // once the loop ends.
                dg.setReportCountTransactions("GRANDTOTAL", t);
                //so loop through all the table columns here and set the totals
                for (int nCol = 0; nCol < t.getColumnCount(); nCol++) {
                    String strField = t.getColumnName(nCol);
                    IField fld = fact.getField(strField);

                    // Only totalable fields get a value, placed at the same column index as the
                    // data; other cells of the total row stay empty.
                    if (fld.isTotalable()) {
                        String str = fld.formatValue(getContext(), t.getTotal(nCol));
                        dt.set(nCol, str);
                    }
                }

                // dtPrev is null on the first table, and afterwards it is the last table that was
                // added.
                stg.addDocumentsBreak(getContext(), dtPrev, strKey);

                v.add(dt);

                stg.addTable(t, strKey);

                dtPrev = dt;
                tablePrev = t;
            }
        }

        // One "__;" segment per group-by level, so two levels give "__;__;", used to close the
        // break after the last group.
        String strFinalKey = "";
        for (int nIndex = 0; nIndex < getGroupByFields().size(); nIndex ++) {
            strFinalKey += "__" + ";";
        }

        stg.addDocumentsBreak(getContext(), dtPrev, strFinalKey);

        // The last document receives its tables here, because the loop only stores them when a
        // page break occurs.
        doc.setData("DetailTables", v);

        dg.addGrandTotals(doc, cube);
        // The grand-total row is appended to the last group's dynamic table and uses the count
        // built up at the GRANDTOTAL level.
        if(dtPrev != null) {
            dtPrev.addRow();
            dtPrev.set("__LINETYPE__", "Grand Total");
            dtPrev.set("SUBTOTAL_COUNT", dg.getFormattedCountForReportLevel("GRANDTOTAL", "Grand Totals"));
        }

        //force execution
        getCurrentXML();

        return dg.getDocuments();
    }

    /**
     * Two keys break only when their page-break parts differ, so with no page-break fields every
     * key gives "" and nothing breaks.
     */
    public boolean isPageBreak(String strCurrentKey, String strPreviousKey) {

        return !NString.equals(getPageBreakValue(strCurrentKey), getPageBreakValue(strPreviousKey));
    }

    /**
     * Expects keys of name=value segments joined by ";" and returns the segments that belong to
     * page-break group fields, in group-by order.
     */
    public String getPageBreakValue(String strKey) {
        String strPageBreakKey = "";
        ArrayList<ingen.oasis.genreports2.rb.dc.rf.groupby.SelectedField> alFields = getGroupBySelectedFields();
        // Walking from the last field to the first and prepending keeps the result in group-by
        // order; with Vendor and Status both breaking, the key "Vendor=A;Status=B" gives
        // "Vendor=AStatus=B".
        for(int nIndex = alFields.size() - 1; nIndex >= 0; nIndex--) {
            if(alFields.get(nIndex).getPageBreak()) {
                IField field = alFields.get(nIndex).getField();
                String strGroupByName = field.getName();

                // A segment matches when the text before its first "=" equals the field name once
                // trimmed; only the first match is used for each field.
                String[] arEvalKeys = NString.tokenize(strKey, ";");

                for(String strEvalKey : arEvalKeys) {
                    String[] arEvalField = NString.tokenize(strEvalKey, "=");

                    if(arEvalField.length > 0) {
                        String strEvalFieldName = arEvalField[0];
                        if(NString.equals(strGroupByName, strEvalFieldName.trim())) {
                            strPageBreakKey = strEvalKey + strPageBreakKey;
                            break;
                        }
                    }
                }
            }
        }

        return strPageBreakKey;
    }

    /**
     * Formats like getDocuments, but fills the cube from the SQL query, sorts each table by POID
     * alone and builds an XML revision document that is stored with setRevisionDocument.
     */
    public ArrayList<Document> createRevisionDocument(IGeneratorStatus gs) throws Exception {
        DocumentGenerator dg = getDocumentGenerator();

        POFindPanel find = new POFindPanel();

        QueryToCube_Order q2c = new QueryToCube_Order(this, find);

        find.setXML(getSelectionXML());

        String strBaseQuery = find.getQuery(getContext());
        //determine any extra filters to be added to the query here
        String strFilter = getTransactionFilter().getSQLFilter("PO");

        if(!StringExtras.isBlankNULL(strFilter)) {
            strBaseQuery += " AND " +strFilter;
        }

        Cube cube = new Cube(getContext(), getFieldFactory());

        // POID is added here before the user's fields, unlike getDocuments, where it comes last.
        cube.addField("POID");

        for (SelectedField selectedField : getReportFields()) {
            IField fld = selectedField.getField();
            cube.addField(fld.getName());
        }

        for(SelectedField selectedField : getReportRowFields()) {
            IField fld = selectedField.getField();
            cube.addField(fld.getName());
        }

        for (IField fld : getGroupByFields()) {
            cube.addField(fld.getName());
        }

        cube.addGroups(getGroupByFields());

        for(ingen.oasis.genreports2.rb.dc.rf.groupby.SelectedField selectedField : getGroupBySelectedFields()) {
            if(!selectedField.getEvaluatesSplit()) {
                cube.addGroupsWithNoEvalSplit(selectedField.getField());
            }
        }

        dg.setupReportCounts(getGroupBySelectedFields());

        dg.addReportTransactionID("POID");

        for (FilterEntry filterEntry : getFieldFilters().values()) {
            cube.addFilter(filterEntry);
        }

        // Unlike getDocuments, the cube is filled by running strBaseQuery, which includes any
        // transaction filter.
        q2c.queryToCube(gs, "", cube, strBaseQuery);

        if (gs != null) {
            gs.setStatus("Formatting ...", 100);
        }

        dg.reset();
        dg.setReportTitle(getReportTitle());

        //This block here handles the parameter and filter - "Custom XML"
        XMLParser parser = XMLParser.getInstance();
        ReportDesign rd = ReportDesign.getInstance();

        rd.setContent(parser.getReportContent(this));

        if (rd.isOnceInVLine("Parameters")) {
            //Note the limitation here to 100
            String strVisualParameters = NString.left(find.getVisualParameters(getContext()), 97);

            if (!NString.blank(strVisualParameters)) {
                strVisualParameters += "...";
            }

            dg.setVisualParameters(strVisualParameters);
        } else {
            dg.setVisualParameters(find.getVisualParameters(getContext()));
        }

        if (rd.isOnceInVLine("Filter")) {
            //Note the limitation here to 100
            String strVisualFilter = NString.left(getFilterText(), 97);

            if (!NString.blank(strVisualFilter)) {
                strVisualFilter += "...";
            }

            dg.setVisualFilter(strVisualFilter);

        } else {
            dg.setVisualFilter(getFilterText());
        }

        dg.setVisualGrouping(getGroupByFieldNamesForReport());

        FieldFactory fact = cube.getFieldFactory();
        HashSet<String> hs = new HashSet<String>();

        hs.addAll(cube.getTableKeys());

        if (hs.isEmpty()) {
            hs.add("");
        } else {
            hs = SortHeadings.sort(hs);
        }

        if (gs != null) {
            gs.setStatus("Formatting ...", 100);
        }

        Document doc = dg.getBlankDocument();
        Vector v = new Vector();
        String strKey;
        DynamicTable dt;

        SubTotalGenerator stg = new SubTotalGenerator(this);
        Table t;


        // The revision document has a single page, with one content block per group key and one
        // line per order inside it.
        norian.print.templates.xml.Document compareDoc = new norian.print.templates.xml.Document();
        compareDoc.setName("RBOrderRevision");
        compareDoc.setTitleText("Order Revision");
        compareDoc.setVersion("3.0");

        Page comparePage = new Page(compareDoc);
        comparePage.setName("Revision");
        compareDoc.addPage(comparePage);

        DynamicTable dtPrev = null;
        Table tablePrev = null;


        String strPreviousPageBreakKey = hs.iterator().next();
        for (Iterator iterator = hs.iterator(); iterator.hasNext();) {
            strKey = (String) iterator.next();
            if(isPageBreak(strKey, strPreviousPageBreakKey)) {
                strPreviousPageBreakKey = strKey;
                doc.setData("DetailTables", v);
                doc = dg.getBlankDocument();
                v = new Vector();
            }
            t = cube.getTableForKey(strKey);

            // The user's sort fields are replaced with a single POID sort, so the revision lines
            // follow POID order.
            if (t != null) {
                IField fPOID = fact.getField("POID");
                ingen.oasis.genreports2.rb.dc.rf.sort.SelectedField sortField = new ingen.oasis.genreports2.rb.dc.rf.sort.SelectedField(fPOID, true, false);
                ArrayList<ingen.oasis.genreports2.rb.dc.rf.sort.SelectedField> alSortFields = new ArrayList<ingen.oasis.genreports2.rb.dc.rf.sort.SelectedField>();
                alSortFields.add(0, sortField);
                t.sortTable(alSortFields);
                dt = dg.getDynamicTable(t);


                Content compareContent = new Content(comparePage);
                compareContent.setName(strKey);
                comparePage.addContent(compareContent);

                Line compareLine = null;
                // Each row's POID column is found by a case-insensitive name match; its formatted
                // value names the line, for example "POID=1042".
                for(int nRow = 0; nRow < t.getRowCount(); nRow++) {

                    //find the POID column in this row
                    int nCol = 0;
                    while(nCol < t.getColumnCount()) {
                        String strField = t.getColumnName(nCol);
                        IField fld = fact.getField(strField);

                        if(fld.getName().equalsIgnoreCase("POID")) {
                            //create a line for this order
                            compareLine = new Line(compareContent);
                            String strPOID = t.getValueFormatted(nRow, nCol);
                            compareLine.setName("POID=" + strPOID);
                            compareContent.addLine(compareLine);
                            break;
                        }
                        nCol++;
                    }

                    // compareLine is declared outside the row loop, so a row without a POID column
                    // adds its fields to the last line that was made.
                    if(compareLine != null) {

                        for (int nCol2 = 0; nCol2 < t.getColumnCount(); nCol2++) {
                            String strField = t.getColumnName(nCol2);
                            IField fld = fact.getField(strField);

                            // Every non-POID column becomes a field named after the report field,
                            // holding the formatted value passed through Internet.normalize.
                            if (!fld.getName().equalsIgnoreCase("POID")) { //skip the POID column here

                                Field compareField = new Field(compareLine);
                                compareField.setText(fld.getName());

                                String strValue = t.getValueFormatted(nRow, nCol2);
                                strValue = Internet.normalize(strValue);
                                compareField.setData(strValue);
                                compareLine.addElement(compareField);
                            }
                        }
                    }

                }

                dt.addRow("");
                dt.set("__LINETYPE__", "Group Total");
                dt.set("SUBTOTAL", ingen.oasis.orders.gen.detail.DocumentGenerator.formatGroupValue(strKey));

                dg.resetReportCountTransactions(getGroupBySelectedFields().size() - 1);
                dg.setReportCountTransactions(getGroupBySelectedFields().size() - 1, t);
                dt.set("SUBTOTAL_COUNT", dg.getFormattedCountForReportLevel(getGroupBySelectedFields().size() - 1, "Totals"));
                dg.setReportCountTransactions("GRANDTOTAL", t);
                //so loop through all the table columns here and set the totals
                for (int nCol = 0; nCol < t.getColumnCount(); nCol++) {
                    String strField = t.getColumnName(nCol);
                    IField fld = fact.getField(strField);

                    if (fld.isTotalable()) {
                        String str = fld.formatValue(getContext(), t.getTotal(nCol));
                        // Group totals are stored both by data key "GroupTotal_" plus the field
                        // name and by column position.
                        dt.setData("GroupTotal_" + strField, str);
                        dt.set(nCol, str);
                    }
                }

                stg.addDocumentsBreak(getContext(), dtPrev, strKey);

                v.add(dt);

                stg.addTable(t, strKey);

                dtPrev = dt;
                tablePrev = t;
            }
        }

        String strFinalKey = "";
        for (int nIndex = 0; nIndex < getGroupByFields().size(); nIndex ++) {
            strFinalKey += "__" + ";";
        }

        stg.addDocumentsBreak(getContext(), dtPrev, strFinalKey);

        doc.setData("DetailTables", v);

        dg.addGrandTotals(doc, cube);
        if(dtPrev != null) {
            dtPrev.addRow();
            dtPrev.set("__LINETYPE__", "Grand Total");
            dtPrev.set("SUBTOTAL_COUNT", dg.getFormattedCountForReportLevel("GRANDTOTAL", "Grand Totals"));
        }

        // The revision document is stored on the generator; only the formatted report documents
        // are returned.
        setRevisionDocument(compareDoc);

        return dg.getDocuments();
    }

    /**
     * Formats a cube the caller has already filled; no query runs, and the transaction array is
     * not read.
     */
    public ArrayList<Document> getComparisonDocuments(IGeneratorStatus gs, Cube cube) throws Exception {
        DocumentGenerator dg = getDocumentGenerator();

        dg.reset();
        dg.setReportTitle(getReportTitle());

        //This block here handles the parameter and filter - "Custom XML"
        XMLParser parser = XMLParser.getInstance();
        ReportDesign rd = ReportDesign.getInstance();

        rd.setContent(parser.getReportContent(this));
        // A compare-status line is added to the report design, and any custom XML from it is
        // passed on to the document generator.
        rd.createCompareStatusVLine();

        if(rd.getCustomXML() != null) {
            getDocumentGenerator().setCustomFormXML(rd.getCustomXML());
        }

        dg.setVisualGrouping(getGroupByFieldNamesForReport());

        FieldFactory fact = cube.getFieldFactory();
        HashSet<String> hs = new HashSet<String>();

        hs.addAll(cube.getTableKeys());

        if (hs.isEmpty()) {
            hs.add("");
        } else {
            hs = SortHeadings.sort(hs);
        }

        if (gs != null) {
            gs.setStatus("Formatting ...", 100);
        }

        // Unlike the other two methods, no parameter or filter text is set and no transaction
        // counts are kept, so the total rows carry no counts.
        Document doc = dg.getBlankDocument();
        Vector v = new Vector();
        String strKey;
        DynamicTable dt;

        SubTotalGenerator stg = new SubTotalGenerator(this);
        Table t;

        DynamicTable dtPrev = null;
        Table tablePrev = null;

        String strPreviousPageBreakKey = hs.iterator().next();
        for (Iterator iterator = hs.iterator(); iterator.hasNext();) {
            strKey = (String) iterator.next();
            if(isPageBreak(strKey, strPreviousPageBreakKey)) {
                strPreviousPageBreakKey = strKey;
                doc.setData("DetailTables", v);
                doc = dg.getBlankDocument();
                v = new Vector();
            }
            t = cube.getTableForKey(strKey);

            if (t != null) {
                t.sortTable(getSortFields());
                dt = dg.getDynamicTable(t);
                dt.addRow("");
                dt.set("__LINETYPE__", "Group Total");
                dt.set("SUBTOTAL", ingen.oasis.orders.gen.detail.DocumentGenerator.formatGroupValue(strKey));

                //so loop through all the table columns here and set the totals
                for (int nCol = 0; nCol < t.getColumnCount(); nCol++) {
                    String strField = t.getColumnName(nCol);
                    IField fld = fact.getField(strField);

                    if (fld.isTotalable()) {
                        String str = fld.formatValue(getContext(), t.getTotal(nCol));
                        dt.setData("GroupTotal_" + strField, str);
                        dt.set(nCol, str);
                    }
                }

                stg.addDocumentsBreak(getContext(), dtPrev, strKey);

                v.add(dt);

                stg.addTable(t, strKey);

                dtPrev = dt;
                tablePrev = t;
            }
        }

        String strFinalKey = "";
        for (int nIndex = 0; nIndex < getGroupByFields().size(); nIndex ++) {
            strFinalKey += "__" + ";";
        }

        stg.addDocumentsBreak(getContext(), dtPrev, strFinalKey);

        doc.setData("DetailTables", v);

        dg.addGrandTotals(doc, cube);
        // The grand-total row gets its line type only, with no count.
        if(dtPrev != null) {
            dtPrev.addRow();
            dtPrev.set("__LINETYPE__", "Grand Total");
        }

        return dg.getDocuments();
    }

    public void setFindSettings(String strXML, String strVisual) {

    }

    /**
     * Names the loader class by its runtime name instead of a hard-coded string, so a rename stays
     * in step.
     */
    public String getReportLoaderClass() {
        return (ReportBuilder_loader.class).getName();
    }

    /**
     * Always throws UnsupportedOperationException.
     */
    public void editSelection(Component cmp) throws Exception {
        throw new UnsupportedOperationException("Not needed for O4 reporting.");
    }

    /**
     * Always throws UnsupportedOperationException.
     */
    public long getCountEstimate() throws SQLException {
        throw new UnsupportedOperationException("Not needed for O4 reporting.");

    }
}

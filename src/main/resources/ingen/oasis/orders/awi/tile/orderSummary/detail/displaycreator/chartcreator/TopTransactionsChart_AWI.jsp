<?xml version="1.0" encoding="UTF-8"?>
<!-- Order summary detail chart by Top Transactions: the graph its control data gives for "toptransactionsgraph", with the totals and the filters. -->
<Page title="Top Transactions">
  <Control name="filterText" type="label" caption="Filters"/>
  <Control name="totalsell" type="label" caption="Sales"/>
  <Control name="totalearnings" type="label" caption="Earnings"/>
  <Control name="toptransactionsgraph" type="graph"/>
</Page>

<?xml version="1.0" encoding="UTF-8"?>
<!-- Invoice summary goal detail chart: the graph its control data gives for "graph" (by the chosen data type), with the totals and the filters. -->
<Page title="Invoice Summary Goal">
  <Control name="filterText" type="label" caption="Filters"/>
  <Control name="totalsell" type="label" caption="Sales"/>
  <Control name="totalearnings" type="label" caption="Earnings"/>
  <Control name="graph" type="graph"/>
</Page>

<?xml version="1.0" encoding="UTF-8"?>
<!-- Summary goal tile: the values its control data (TileCD) gives by name. -->
<Page title="Summary Goal" data="ingen.oasis.invoices.tile.summarygoal.controldata.TileCD">
  <Control name="MetricID" type="hidden"/>
  <Control name="displayName" type="label"/>
  <Control name="UpdateDate" type="label" caption="Updated"/>
  <Control name="MetricImage" type="graph"/>
</Page>

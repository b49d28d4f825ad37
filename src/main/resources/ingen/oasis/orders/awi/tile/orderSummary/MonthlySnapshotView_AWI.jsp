<?xml version="1.0" encoding="UTF-8"?>
<!-- One monthly snapshot of the order summary tile. -->
<Page title="Monthly Snapshot">
  <Control name="snapShotDate" type="label" caption="Snapshot"/>
  <Control name="tileView" type="label"/>
</Page>

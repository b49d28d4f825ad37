<?xml version="1.0" encoding="UTF-8"?>
<!-- Order summary history: the tile as it was at each monthly snapshot. -->
<Page title="Monthly Snapshots" data="ingen.oasis.orders.awi.tile.orderSummary.history.HistoricSnapshotsCD">
  <Control name="snapshots" type="table"/>
</Page>

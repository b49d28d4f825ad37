-- Stand-in for the host platform, written from its callers.
-- Tables of the host's metrics, snapshots, predictions and workgroups (parts core.metric, core.ml,
-- core.reportTile). The classes also make their own table when first used; the project's SQL reads
-- the prediction tables directly, so run this with the schema.
CREATE TABLE IF NOT EXISTS METRIC(DBID VARCHAR(64), MetricID INT, ClassName VARCHAR(255), DisplayName VARCHAR(255),
  Parameters CLOB, TileViewParameters CLOB, FullViewParameters CLOB, CalculationParameters CLOB, LastSnapshot INT,
  KeepSnapshotCount INT, MinutesBetweenSnapshots INT, UpdateTime VARCHAR(64), PRIMARY KEY(DBID, MetricID));
CREATE TABLE IF NOT EXISTS METRIC_SNAPSHOT(DBID VARCHAR(64), MetricID INT, SequenceID INT, Type VARCHAR(64),
  UpdateDate TIMESTAMP, RawData CLOB, PRIMARY KEY(DBID, MetricID, SequenceID));
CREATE TABLE IF NOT EXISTS PAT_INVOICE_PREDICTION(DBID VARCHAR(64), InvoiceID INT, PATPaymentDate DATE,
  PATSalesCredit DECIMAL(18,2), PATEarnings DECIMAL(18,2), Closed CHAR(1), AuditState VARCHAR(16), PaymentDiffDays INT,
  UpdateDate TIMESTAMP, PRIMARY KEY(DBID, InvoiceID));
CREATE TABLE IF NOT EXISTS PAT_ORDER_PREDICTION(DBID VARCHAR(64), POID INT, LineUID INT, PATReleaseDate DATE,
  PATShipmentDate DATE, PATPaymentDate DATE, FirstPaymentDate DATE, PATSalesCredit DECIMAL(18,2), PATEarnings DECIMAL(18,2),
  Closed CHAR(1), AuditState VARCHAR(16), PaymentDiffDays INT, UpdateDate TIMESTAMP, PRIMARY KEY(DBID, POID, LineUID));
CREATE TABLE IF NOT EXISTS PAT_STOCK_ORDER_PREDICTION(DBID VARCHAR(64), POID INT, ManufacturerID VARCHAR(64),
  PATReleaseYear INT, PATReleaseMonth INT, PATPaymentDate DATE, PATSalesCredit DECIMAL(18,2), PATEarnings DECIMAL(18,2),
  Accuracy DECIMAL(9,4), UpdateDate TIMESTAMP);
CREATE TABLE IF NOT EXISTS PAT_SHORT_CYCLE_ORDER_PREDICTION(ManufacturerID VARCHAR(64), PATReleaseDate DATE,
  PATShipmentDate DATE, PATPaymentDate DATE, PATSalesCredit DECIMAL(18,2), PATEarnings DECIMAL(18,2), Accuracy DECIMAL(9,4),
  UpdateDate TIMESTAMP);
CREATE TABLE IF NOT EXISTS PAT_ORDER_VOLUME_PREDICTION(ManufacturerID VARCHAR(64), PATReleaseDate DATE,
  PATShipmentDate DATE, PATPaymentDate DATE, PATSalesCredit DECIMAL(18,2), PATEarnings DECIMAL(18,2), Accuracy DECIMAL(9,4),
  UpdateDate TIMESTAMP);
CREATE TABLE IF NOT EXISTS PAT_QRP(DBID VARCHAR(64), QuoteID INT, UpdateDate TIMESTAMP, PRIMARY KEY(DBID, QuoteID));
CREATE TABLE IF NOT EXISTS PAT_QRP_LINE(DBID VARCHAR(64), QuoteID INT, LineUID INT, ManufacturerID VARCHAR(64),
  PATReleaseDate DATE, PATShipmentDate DATE, PATPaymentDate DATE, FirstShipmentDate DATE, FirstPaymentDate DATE,
  PATSalesCredit DECIMAL(18,2), PATEarnings DECIMAL(18,2), PATQuantity INT, LineState VARCHAR(16), AuditState VARCHAR(16),
  PRIMARY KEY(DBID, QuoteID, LineUID));
CREATE TABLE IF NOT EXISTS USER_WORKGROUPS(USERID VARCHAR(64), WORKGROUP VARCHAR(255));

-- Example rows for trying the program (README): -Ddb.data=data/example.sql
-- The stand-in user "admin" holds every right in every access area (each area is one bit).
INSERT INTO USER_RIGHTS (USERID, AREA, RIGHTS) SELECT 'admin', CAST(POWER(2, X) AS BIGINT), -1 FROM SYSTEM_RANGE(0, 31);
INSERT INTO CHSC_USERS (USERID, FULLNAME, DISPLAYID, EMAIL) VALUES ('admin', 'Administrator', 'ADM', 'admin@example.com');
-- admin works in workgroup 1 (printing takes the workgroup's header).
INSERT INTO CHSC_TERRITORY (TERRITORYID, NAME, DESCRIPTION, MAILNAME) VALUES (1, 'Main office', 'Main office', 'Example Agency');
INSERT INTO OASIS_USER_PROFILE (USERID, TERRITORYID) VALUES ('admin', '1');

-- Active customers and manufacturers (orders refuse inactive ones), open to resell too.
INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME, TAXSTATUS, ACTIVE, RESELLOK) VALUES
  ('C1', 'Harbor Electric Supply', 'Harbor Electric Supply', 'T', 'Y', 'Y'),
  ('C2', 'Summit Lighting', 'Summit Lighting', 'E', 'Y', 'Y');
INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE, RESALEOK) VALUES
  ('M1', 'Northwind Fixtures', 'Y', 'Y'),
  ('M2', 'Bright Lamp Co', 'Y', 'Y');
-- Bright Lamp Co has a connection: what it sends (invoices, order statuses) waits in inbox/BLCONN
-- (its orders are offered Send Direct rather than print; Northwind Fixtures' print).
INSERT INTO CHSC_SPECIALIZATION (MANUFACTURERID, NAME) VALUES ('M2', 'BLCONN');

INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CREATETERRITORYID, ORDERTYPE, CSRUSERID) VALUES
  ('1', 1, 'PO-1001', 'N', 'C1', 'M1', 'Library', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1000, 1, 0, 'admin'),
  ('1', 2, 'PO-1002', 'N', 'C1', 'M2', 'Library', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 2500, 1, 0, 'admin'),
  ('1', 3, 'PO-1003', 'N', 'C2', 'M1', 'School', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 750, 1, 0, 'admin'),
  ('1', 4, 'PO-1004', 'N', 'C2', 'M2', 'Clinic', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 420, 1, 0, 'admin');
-- Lines entered here (entry system 1), released in full, earning a 10% commission.
INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, SELLPRICE, NETPRICE, TOTALSELLPRICE, COMMISSION, ENTRYSYSTEM) VALUES
  ('1', 1, 1, 1, 'M1', 'NF-200', 10, 10, 100, 80, 1000, 10, 1),
  ('1', 2, 1, 1, 'M2', 'BL-10', 25, 25, 100, 85, 2500, 10, 1),
  ('1', 3, 1, 1, 'M1', 'NF-300', 5, 5, 150, 120, 750, 10, 1),
  ('1', 4, 1, 1, 'M2', 'BL-20', 6, 6, 70, 60, 420, 10, 1);

INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, CREATEDATE, TOTALPRICE) VALUES
  ('1', 1, 'INV-5001', 'C1', 'M1', 2, '1', 1, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1000),
  ('1', 2, 'INV-5002', 'C1', 'M2', 2, '1', 2, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1250),
  ('1', 3, 'INV-5003', 'C2', 'M1', 2, '1', 3, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 750);
-- What the invoices bill of their orders' lines (INV-5002 half of PO-1002's amount).
INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, NETPRICE, COMMISSION, PARENTLINEUID) VALUES
  ('1', 1, 1, 1, 'M1', 'NF-200', 10, 100, 10, 1),
  ('1', 2, 1, 1, 'M2', 'BL-10', 25, 50, 10, 1),
  ('1', 3, 1, 1, 'M1', 'NF-300', 5, 150, 10, 1);
-- An order for the web pages (README, page mode): all the agency's, so that its manufacturer copy prints.
INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATEDATE, CREATETERRITORYID, CSRUSERID, ACTION, UPDATEACTION, AGENCYSALESPERCENTAGE, AGENCYCOMMISSIONPERCENTAGE, AGENCYOVERAGEPERCENTAGE) VALUES
  ('1', 11, 'PO-1011', 'N', 'C1', 'M1', 'Library', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 0, 'admin', 2, 'U', 100, 100, 100);
INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, SELLPRICE, NETPRICE, COMMISSION, TOTALSELLPRICE) VALUES
  ('1', 11, 1, 1, 'M1', 'NF-200', 10, 0, 100, 80, 10, 1000);
-- The orders' search tags (the new order wizard's search keys page, the order editor's tags).
INSERT INTO CHSC_ATTACHMENT_KEYS (ROWUID, KEYNAME, TEXT, KIND) VALUES (1, 'Region', 'Y', 'PO'), (2, 'Phase', 'Y', 'PO');

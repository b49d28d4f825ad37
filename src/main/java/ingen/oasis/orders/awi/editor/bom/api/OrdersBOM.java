/*
 * Front door of the BOM editor API. It reads the api, uri, readOnly and showCancelled query
 * parameters, resolves the uri to a PO and its transaction set, and hands everything to a new
 * handler chosen by the api name. That handler's returned JSON becomes the response.
 */
package ingen.oasis.orders.awi.editor.bom.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;

import istad.chs.orders.CHSC_PO;
import istad.sql.DBObject;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class OrdersBOM extends BaseAxiosApi {
	
	/**
	 * Query parameter names read by the getters at the end of the class.
	 */
	private String API_KEY = "api";
    private String URI_KEY = "uri";
    private String READ_ONLY_KEY = "readOnly";
    private String SHOW_CANCELLED_KEY = "showCancelled";


	public OrdersBOM() {
		super();
	}

    public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
		
		// Locks on the class object, so calls through every OrdersBOM instance in the same class
		// loader run one at a time, including the handler's database work.
		synchronized (getClass()) {
			
			String strAPI = getAPI(ctx);
	        String strURI = getURI(ctx);
	        boolean bReadOnly = getReadOnly(ctx);
	        boolean bShowCancelled = getShowCancelled(ctx);
	        
	        // A blank api or uri, an object that is not a CHSC_PO, or an api name matching no case
	        // returns the incoming jResponse unchanged.
	        if ( !NString.isBlank(strAPI) && !NString.isBlank(strURI)) {
	
	            URIToObject uto = new URIToObject(strURI);
	            // Only the first transaction object the uri resolves to is used.
	            DBObject dbo = uto.getFirstTransactionDBO( ctx.getUserContext() );
	
	            if (dbo != null && dbo instanceof CHSC_PO) {
	
	                CHSC_PO order = (CHSC_PO) dbo;
	
	                // The set is loaded by the order's DBID and POID, and the object returned by
	                // translate is the order every handler receives.
	                TransactionSet poSet = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, ctx.getUserContext(), order.getDBID(),  order.getPOID() );

	                order = poSet.translate(order);
	
	                // Case labels must match the api parameter exactly, including letter case;
	                // ChangeWorkgroup is served by ChangeWorkgroupData. Each case builds a new
	                // handler, so no handler state carries over between requests.
	                switch (strAPI) {	
	                	case "UpdateRow":
	                	{
	                		UpdateRow updateRow = new UpdateRow();
	                		jResponse = updateRow.process(ctx, mon, jResponse, jRequest, mm, bReadOnly, bShowCancelled, order, poSet);
	                		break;
	                	}	                	
	                	case "GetOrdersBOM": 
	                	{
	                		GetOrdersBOM bom = new GetOrdersBOM();
	                		jResponse = bom.process(ctx, mon, jResponse, jRequest, mm, bReadOnly, bShowCancelled, order, poSet);
	                		break;
	                	}
	                	
	                	case "SaveUserColumns" : {
	                		SaveUserColumns saveColumns = new SaveUserColumns();
	                		jResponse = saveColumns.process(ctx, mon, jResponse, jRequest, mm, bReadOnly, bShowCancelled, order, poSet);
	                		break;
	                	}
	                	
	                	case "GetUpdates" : {
	                		GetUpdates updates = new GetUpdates();
	                		jResponse = updates.process(ctx, mon, jResponse, jRequest, mm, bReadOnly, bShowCancelled, order, poSet);
	                		break;
	                	}
	                	
	                	case "GetAllColumns" : {
	                		OrdersBOMAllColumns allColumns = new OrdersBOMAllColumns();
	                		jResponse = allColumns.process(ctx, mon, jResponse, jRequest, mm, bReadOnly, bShowCancelled, order, poSet);
	                		break;
	                	}
	                	
	                	case "GetUsersColumns" : {
	                		OrdersBOMUserColumns userColumns = new OrdersBOMUserColumns();
	                		jResponse = userColumns.process(ctx, mon, jResponse, jRequest, mm, bReadOnly, bShowCancelled, order, poSet);
	                		break;
	                	}
	                	
	                	case "BOMActions" : {
	                		BOMActions action = new BOMActions();
	                		jResponse = action.process(ctx, mon, jResponse, jRequest, mm, bReadOnly, bShowCancelled, order, poSet);
	                		break;
	                	}
	                	
	                	case "CanDoPrint" : {
	                		CanDoPrint canDoPrint = new CanDoPrint();
	                		jResponse = canDoPrint.process(ctx, mon, jResponse, jRequest, mm, bReadOnly, bShowCancelled, order, poSet);
	                		break;
	                	}
	                	
	                	case "ChangeWorkgroup" : {
	                		ChangeWorkgroupData changeWorkgroupData = new ChangeWorkgroupData();
	                		jResponse = changeWorkgroupData.process(ctx, mon, jResponse, jRequest, mm, bReadOnly, bShowCancelled, order, poSet);
	                		break;
	                	}
	                }
	            }
	        }
	        return jResponse;
		}
    }
	
	
	
	private String getAPI( APIContext ctx ) {
        return getQueryParam( ctx, API_KEY );
    }

	private String getURI( APIContext ctx ) {
        return getQueryParam( ctx, URI_KEY );
    }
	/**
	 * Both flags go through NString.convertStringToBoolean, so the accepted spellings come from
	 * that helper.
	 */
	private boolean getReadOnly( APIContext ctx ) {
        return NString.convertStringToBoolean(getQueryParam( ctx, READ_ONLY_KEY ));    	
    }
	private boolean getShowCancelled( APIContext ctx ) {
        return NString.convertStringToBoolean(getQueryParam( ctx, SHOW_CANCELLED_KEY ));
    }





}

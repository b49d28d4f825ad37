/*
 * Dispatches an order drop request by its api query parameter. It reads the uri and api query
 * values and the filePath request key, then resolves that file under the temp directory. The file
 * and the request go to the chosen action. An unknown api or any exception is logged and reported
 * as an Error entry in the response.
 */
package ingen.oasis.orders.awi.api.dropactions;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import java.io.File;
import java.util.ArrayList;

import norian.io.TempFile;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class OrderDroppableActionsAPI extends BaseAxiosApi {

    private final String URI_KEY = "uri";
    private final String API_KEY = "api";

    private final String FILE_KEY = "filePath";

    public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
        try {

            String strURI = getURI(ctx);
            String strAPI = getAPI(ctx);
            
            jRequest = getRequest(jRequest);
            String strFilePath = getFilePath(ctx, jRequest);
            
            ArrayList<File> alFiles = null;
            
            // filePath is taken as relative to the temp directory. A blank path, one resolving
            // outside that directory or a missing file leaves alFiles null, so the action reports
            // Processed as false.
            if (!NString.isBlank(strFilePath)) {
            	File fileTemp = TempFile.getTempDirectoryFile();
            	// Appending the separator in the prefix test keeps a sibling directory whose name
            	// merely starts with the temp directory's name from matching.
            	File fileO2O = new File(fileTemp, strFilePath);
            	
            	// only files inside the temp directory may be used
            	if (fileO2O.getCanonicalPath().startsWith(fileTemp.getCanonicalPath() + File.separator) && fileO2O.exists()) {
                    alFiles = new ArrayList<File>();
            		alFiles.add(fileO2O);
            	}
            }
            
       
            // A blank api runs no action and returns the response unchanged.
            if (!NString.isBlank(strAPI)) {

                switch (strAPI) {
                    case "CreateOrderFromO2O":
                        CreateOrderFromO2O createOrder = new CreateOrderFromO2O();
                        jResponse = createOrder.process(ctx, mon, jResponse, jRequest, strURI, alFiles);
                    break;
                    default:
                    // Thrown inside the try, so the caller receives the Error entry from the catch
                    // below rather than an exception.
                    throw new Exception("Unsupported api parameter");
                }
            }
        } catch (Exception ex) {
            Debug.getInstance().log("Error getting order O2O........");
            Debug.getInstance().log(ex);
            jResponse.set("Error", "Error getting order O2O........");
        }
        return jResponse;
    }

    private String getURI(APIContext ctx) {
        String strURI = getQueryParam(ctx, URI_KEY);
        // Removes any "?PageID=" text, leaving the bare page ID, the same form CreateOrderFromO2O
        // writes after that prefix.
        strURI = NString.replaceAll(strURI, "?PageID=", "");
        return strURI;
    }

    private String getAPI(APIContext ctx) {
        return getQueryParam(ctx, API_KEY);
    }
    
    private String getFilePath(APIContext ctx, JObject joData) {
        return joData.getStringForKey(FILE_KEY);
    }
}

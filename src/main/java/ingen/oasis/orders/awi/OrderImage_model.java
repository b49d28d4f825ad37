/*
 * An image model that supplies order pictures. It resolves a CHSC_PO, or a "<kind>:<dbid>:<id>"
 * string, to the PO's photo attachment through the inherited getAsImage and getAsFile helpers with
 * type 2, and falls back to the ORDERS icon. getImageIdentifier builds identifiers as a URI or
 * string plus ":" and the size, and getImageFile parses the size back from the last token.
 * setContext must be called before any database lookup, because those use the stored context.
 */
package ingen.oasis.orders.awi;

import ingen.oasis.core.awi.PhotoImage_model;
import ingen.oasis.images.oasis4;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.swing.attachments.IAttachment;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_ATTACHMENTS;
import istad.sql.DBObject;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import norian.io.FileName;
import norian.io.RWFile;
import norian.util.NString;

public class OrderImage_model extends PhotoImage_model {
    UserContext context;

    public OrderImage_model() {
        super();

    }



    public void setContext(UserContext context) {
        this.context = context;
    }


    @Override
    public Icon getImage(Object obj,int nSize) throws Exception {
        Icon ii = null;
        if(obj instanceof CHSC_PO) {
            CHSC_PO po = (CHSC_PO)obj;
            // The PO's database ID and PO ID are passed to the inherited getAsImage with type 2,
            // the same type that getImageFile uses.
            ii = getAsImage(context,2,po.getDBID(),po.getPOID(),nSize);

        }
        else if (obj instanceof String) {
            // identifier form: <kind>:<dbid>:<id>
            String[] astr = NString.tokenize((String)obj,":");
            // Any other token count is ignored and falls through to the default image; a
            // size-suffixed string such as "po:db1:42:64" has four tokens and is one such case.
            if(astr != null && astr.length == 3 ) {
                String strDBID = astr[1];
                int nID = norian.math.Integer.parse(astr[2]);
                ii = getAsImage(context,2,strDBID,nID,nSize);
            }
        }


        if(ii == null) {
            // -1 is passed as the type, which getDefaultImage here ignores.
            ii = getDefaultImage(-1,nSize);
        }

        return ii;
    }
    @Override
    public String getImageIdentifier(Object obj,int nSize) throws Exception {
        String str;
        if (obj instanceof DBObject) {
            DBObject dbo = (DBObject)obj;
            URICreator uc = new URICreator(dbo);
            str = uc.getURI() + ":" + nSize;
        } else if (obj instanceof String) {
            str = (String)obj;
            str += ":" + nSize;
        } else {
            // Objects that are neither a DBObject nor a String get the placeholder
            // "po:none:<size>", which getImageFile recognises by its "none:" part.
            str = "po:none:" + nSize;
        }

        return str;
    }

    @Override
    public File getImageFile(String strIdentifier,boolean bBrowser) throws Exception {
        File file = null;
        // In the browser, the placeholder SVG is written once into the image folder from the
        // bundled ORDERS resource, and later calls reuse the existing file.
        if(bBrowser && strIdentifier.contains("none:")) {
            file = new File(this.getImageFolder(),FileName.zapBadCharacters("" + "Photo_ORDERS" + ".svg")); //$NON-NLS-1$ //$NON-NLS-2$


            if(!file.exists()) {
                RWFile.write(file, oasis4.getInstance().getResourceAsStream("ORDERS")); //$NON-NLS-1$
            }
        } else {
            URIToObject uto = new URIToObject(strIdentifier);
            // An identifier that does not resolve to a CHSC_PO leaves file as null.
            DBObject dbo = uto.getFirstTransactionDBO(context);
            if(dbo instanceof CHSC_PO) {
                CHSC_PO po = (CHSC_PO)dbo;
                int nSize = -1;
                String[] astr = NString.tokenize(strIdentifier,":"); //$NON-NLS-1$
                // The size is the last ':' token, matching the suffix that getImageIdentifier
                // appends; for example, an identifier ending in ":128" gives a size of 128.
                nSize = norian.math.Integer.parse(astr[astr.length-1]);
                file = this.getAsFile(context,2,po.getDBID(),po.getPOID(),nSize);
            }
        }

        return file;
    }

    @Override
    protected ImageIcon getBaseImage(UserContext context,int nType,String strDBID,int nID,int nSize)throws Exception {
        ImageIcon ii = null;
        // This fetches the PO attachment matched by the name pattern "Photo.%".
        IAttachment att = CHSC_PO_ATTACHMENTS.getAttachment(context,strDBID,nID,"Photo.%"); //$NON-NLS-1$
        

        if(ii == null && att != null) {
            byte[] bytes = att.getAttachment(context);
            // Attachments of 100 bytes or fewer count as no image, so null is returned for them.
            if(bytes != null && bytes.length > 100 )
                ii = new ImageIcon(att.getAttachment(context));
        }

        return ii;

    }
    @Override
    protected ImageIcon getDefaultImage(int nType,int nSize)  {
        // nType is ignored, so the result is always the ORDERS icon at the requested size.
        ImageIcon ii = oasis4.getIcon(nSize, "ORDERS");

        return ii;

    }

}

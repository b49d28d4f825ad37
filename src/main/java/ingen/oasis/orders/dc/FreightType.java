/*
 * A combo box for picking the freight type stored in the bound record's field. setValues loads all
 * freight types once, then selects the one whose code matches the stored value. getValues writes
 * the chosen code back. When the code changes, it fires an action, and if the type has a positive
 * transit time it also refreshes the estimates. For new orders it moves the stamp to the new
 * type's default when the stamp still equals the old type's default. Nothing is written unless a
 * record is bound and the control factory's set is an ITransactionSet.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.orders.editor.ControlFactory;
import ingen.oasis.swing.dc.LabeledComboBox;

import istad.chs.UserContext;
import istad.chs.shipments.CHSC_FREIGHT_TYPE;
import istad.util.Debug;
import istad.util.StringExtras;

import norian.util.NString;

public class FreightType extends LabeledComboBox
{
    CHSC_FREIGHT_TYPE[] types; 
    
    public FreightType( String strCaption, String strFieldName )
    {
        // Builds the box and then applies the caption and field name.
        this();
        setup( strCaption, strFieldName );
    }

    public FreightType()
    {
    }
    
    public void setValues()
    {
        if( dbo != null )
            try
            {
                // The types are loaded only once. Later calls reuse the cached array and the model
                // already set.
                if( types == null ){
                    UserContext context = getControlFactory().getTS().getContext();
                    types = CHSC_FREIGHT_TYPE.getAll( context.getAnyConnection() );
                    context.commit();
                    setModel( "", types );
                }
                String str = dbo.get( strFieldName );
                // No break, so every matching entry is selected in turn. If nothing matches, the
                // current selection is left as it is.
                for( int nIndex=0; nIndex<types.length; nIndex++)
                    if( types[nIndex].getFreightType().equals( str ) )
                        setSelectedItem( types[nIndex] );
               
            } catch (Exception e)
            {
                Debug.log( e );
            }
    }
    
    public CHSC_FREIGHT_TYPE getSelectedValue(){
        Object o = getSelectedItem();
        if( o instanceof CHSC_FREIGHT_TYPE )
        {
            return( (CHSC_FREIGHT_TYPE) o );
        }
        return( null );
    }
    
    public void getValues()
    {
        Object o = getSelectedItem();
        if( dbo != null && getControlFactory().getTS() instanceof ITransactionSet){
            if( o instanceof CHSC_FREIGHT_TYPE ){
                ITransactionSet ts = (ITransactionSet) getControlFactory().getTS();
                CHSC_FREIGHT_TYPE type = (CHSC_FREIGHT_TYPE) o;
                // The old code is captured before writing, both to detect a change and to find the
                // old type's default stamp.
                String strOld = dbo.get( strFieldName );
                dbo.setByName( strFieldName, type.getFreightType() );
                // if this causes a change in value
                if( getControlFactory() != null && 
                        ! StringExtras.isEqualNULL( strOld, 
                        dbo.get( strFieldName ) ) )
                {
                    getControlFactory().fireAction( this, getCaption() );
                    // Estimates are refreshed only for a type with a positive transit time, and
                    // then a "SetRowUpdate" action is fired.
                    if( type.getTransitTime() > 0 
                            && getControlFactory().getTS() != null )
                    {
                        ts.updateEstimated();
                        getControlFactory().fireAction( this, "SetRowUpdate" );
                    }
                }
                // only update the stamp for new orders
                if( ts.getCustomerPO().isNewOrder() ){
                    try
                    {
                        // if the current stamp is the same as the default stamp for the old freight type
                        CHSC_FREIGHT_TYPE typeOld = CHSC_FREIGHT_TYPE.getFreightType( ts.getConnection(), strOld );
                        if( getControlFactory() instanceof ControlFactory )
                        {
                            ControlFactory cf = (ControlFactory) getControlFactory();
                            // set the stamp to default from current freight type
                            if( typeOld != null && 
                                    ! StringExtras.isEqualNULL( strOld, type.getFreightType() ) && 
                                    StringExtras.isEqualNULL( typeOld.getStamp(), cf.getStamp().getValue() ) ){
                                if( NString.isBlank( type.getStamp() ) )
                                    cf.getStamp().setValue( "" );
                                else
                                    cf.getStamp().setValue( type.getStamp() );
                                // Pushes the stamp control's new value into its record.
                                cf.getStamp().getValues();
                            }
                        }
                    } catch (Exception ex)
                    {
                        Debug.log( ex );
                    }
                }
            } else {
                // Any selection that is not a freight type, including no selection, clears the
                // field to "".
                dbo.setByName( strFieldName, "" );
            }
        }
    }
}

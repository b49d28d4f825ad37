/*
 * Drives the invoice tiles page: on its initial null action event it wires the "filter" and
 * "userid" combo boxes to the "tilecontainer" control and sets the container's current user.
 * Controls are looked up by name in the control registry, and how each is cast depends on whether
 * the panel is Swing or web. Only Swing panels get combo-box listeners, while both kinds get the
 * container's user id and the preselected user in the combo.
 */
package ingen.oasis.invoices.awi.tilePanel;

import ingen.oasis.core.awi.IControl;
import ingen.oasis.core.awi.ListPanel;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.awi.swing.controls.LabeledComboBox;
import ingen.oasis.core.banner.swing.TileContainer;
import ingen.oasis.core.reportTile.awi.event.FilterByTileTypeAndUserId;

public class InvoiceTilesPanel extends ListPanel {
	
	// Instance Variables --------------------------------------------------------------------------------------------
	
		// Fields -----------------------------------------------------------------------------------------------------
		
		private final String TILE_CONTAINER_CONTROL = "tilecontainer";

		// Constructors -----------------------------------------------------------------------------------------------

		public InvoiceTilesPanel() {
			// The page name passed to ListPanel, whose layout must define the "filter", "userid"
			// and "tilecontainer" controls looked up below.
			super("InvoiceTiles_AWI.jsp");
		}
	
		// Other Methods -----------------------------------------------------------------------------------------------


	
		@Override
		public void actionPerformed(ActionEvent e)	{
			
			// Initialise only on the initial (null) event.
			if (e == null) {
				
				// Make the report tile management ComboBoxes functional.
				initComboBoxes();
	
				// Init the tileContainer.
				initTileContainer();
			}
		}

		/**
		 * Each listener is attached only when its own combo exists. The other combo and the
		 * container are passed as found, which may be null.
		 */
		private void initComboBoxes() {
			
			// Get a handle to the tileType ComboBox.
			IControl tileTypeCombo = getFilterComboBox();
			
			// Get a handle to the userId ComboBox.
			IControl userComboBox = getUserComboBox();
			
			if ( tileTypeCombo != null )
				// Add an actionListener for the comboBoxes.
				initTileTypeComboBoxListener(tileTypeCombo, userComboBox, getTileContainer());
			
			if (userComboBox != null)
				// Add an actionListener for the comboBoxes.
				initUserComboBoxListener(userComboBox, tileTypeCombo, getTileContainer());
		}
		
		
		
		/**
		 * Sets the logged-in user's id on the container. If the panel is neither Swing nor web, or
		 * the control is missing, nothing is set.
		 */
		private void initTileContainer() {
			
			IControl container = getTileContainer();
	
			if (container != null) {
	
				if (isSwingPanel()){
					
					TileContainer tilesContainer = (TileContainer) container;
					tilesContainer.setCurrentUserId(getControlRegistry().getUserContext().getUserID());
				}
				else if (this.isWebPanel()) {
					
					// Written with its full package name because the Swing TileContainer is
					// imported under the same simple name.
					ingen.oasis.core.banner.nww.TileContainer tilesContainer = (ingen.oasis.core.banner.nww.TileContainer) container;
					
					tilesContainer.setCurrentUserId(getControlRegistry().getUserContext().getUserID());
				}
			}
		}
		
		
		/**
		 * Returns null when the page has no "tilecontainer" control, which callers check before
		 * use.
		 */
		private IControl getTileContainer() {
			
			return getControlRegistry().getControl(TILE_CONTAINER_CONTROL);
		}
		
		
		/**
		 * Web panels get no listener here, and the container is assumed to be the Swing
		 * TileContainer, as the cast shows.
		 */
		private void initTileTypeComboBoxListener(IControl tileTypeCombo, IControl userIdComboBox, IControl tilesContainer)	{
			
			if (isSwingPanel()){
				
				LabeledComboBox control = (LabeledComboBox) tileTypeCombo;
				
				// The tile-type combo and the user combo both get a listener built from the same
				// three controls, so either combo's change reaches the same filter logic.
				control.getComboBox().addActionListener(new FilterByTileTypeAndUserId(getControlRegistry().getUserContext(),  tileTypeCombo,	userIdComboBox, (TileContainer) tilesContainer));
			}
		}
		

		private IControl getUserComboBox(){
			
			return  getControlRegistry().getControl("userid");
		}
		
		
		private IControl getFilterComboBox() {
			
			return  getControlRegistry().getControl("filter");
		}
		

		private void initUserComboBoxListener(IControl userComboBox, IControl tileTypeCombo, IControl tilesContainer) {
			
			// Preselects the current user's id for Swing and web panels alike; only Swing then
			// gets a listener.
			userComboBox.setNativeValue(getControlRegistry().getUserContext().getUserID());
	
			if (isSwingPanel()) {
				LabeledComboBox control = (LabeledComboBox) userComboBox;
	
				control.getComboBox().addActionListener( new FilterByTileTypeAndUserId(getControlRegistry().getUserContext(), tileTypeCombo, userComboBox, (TileContainer) tilesContainer)) ;
			}
		}
	
		
}

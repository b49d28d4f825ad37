/*
 * Turns key presses in the BOM view into view calls. Arrow, Tab, Enter, Home and End keys move the
 * selection by column or row. F2 and Backspace open the editor on the selected cell. Ctrl+C,
 * Ctrl+L and Ctrl+V map to copy, copy-down and paste, and printable characters start editing with
 * the typed character. Only keyPressed acts.
 */
package ingen.oasis.orders.bom.tsbom2;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.SwingUtilities;

/**
 * KeyManager. 
 */
public class KeyManager implements KeyListener
{
	View view;
	
	public KeyManager(View view)
	{
		this.view = view;
	}
	
	/**
	 * @see java.awt.event.KeyListener#keyTyped(KeyEvent)
	 */
	public void keyTyped( final KeyEvent e )
	{
		int n = 0;
	}
	
	/**
	 * @see java.awt.event.KeyListener#keyPressed(KeyEvent)
	 */
	public void keyPressed( KeyEvent e )
	{
		switch (e.getKeyCode())
		{
		case KeyEvent.VK_BACK_SPACE:
		case KeyEvent.VK_F2:
			this.view.editSelectedCell(false);
			// Setting the key code to VK_UNDEFINED stands in for consuming here, unlike the
			// e.consume() used for Enter and the left and right arrows.
			e.setKeyCode(KeyEvent.VK_UNDEFINED);	// consume
			break;
		case KeyEvent.VK_TAB:
			if ( e.isShiftDown() == true )
			{
				this.view.previousColumn();
			}
			else
			{
				// When nextColumn returns false because no further column exists, the selection
				// wraps to the next row; Enter and Right wrap the same way.
				if (this.view.nextColumn()==false)
				{
					this.view.nextRow();
				}
			}
			e.setKeyCode(KeyEvent.VK_UNDEFINED);	// consume
			break;
		case KeyEvent.VK_ENTER:
		case KeyEvent.VK_RIGHT:
			if ( this.view.nextColumn() == false )
			{
				this.view.nextRow();
			}
			e.consume();
			break;
		case KeyEvent.VK_LEFT:
			this.view.previousColumn();
			e.consume();
			break;
		case KeyEvent.VK_DOWN:
			this.view.nextRow();
			e.setKeyCode(KeyEvent.VK_UNDEFINED);	// consume
			break;
		case KeyEvent.VK_UP:
			this.view.previousRow();
			e.setKeyCode(KeyEvent.VK_UNDEFINED);	// consume
			break;
		case KeyEvent.VK_HOME:
			this.view.firstColumn();
			break;
		case KeyEvent.VK_END:
			this.view.lastColumn();
			break;
		case KeyEvent.VK_C:
			if (e.isControlDown())
			{
				this.view.copy();
			}
			else
			{
				startEditor( e );
			}
			break;
		case KeyEvent.VK_L:
			if (e.isControlDown())
			{
				this.view.copyDownLine();
			}
			else
			{
				startEditor( e );
			}
			break;
		case KeyEvent.VK_V:
			if (e.isControlDown())
			{
				this.view.paste();
			}
			else
			{
				startEditor( e );
			}
			break;
		default:
			// Keys that may start an edit are letters, digits, space and the characters - + ( ) $
			// ? % and the period; all other keys do nothing.
			if (Character.isLetterOrDigit(e.getKeyChar())
				||	e.getKeyChar()=='-'
				||	e.getKeyChar()=='+'
				||	e.getKeyChar()=='('
				||	e.getKeyChar()==')'
				||	e.getKeyChar()=='$'
				||	e.getKeyChar()=='?'
				||	e.getKeyChar()=='%'
				||	e.getKeyChar()=='.'
				||	e.getKeyChar()==' ')
			{
				startEditor( e );
			}
			break;
		}
	}
	
	void startEditor( KeyEvent e )
	{
		// Let the cell know what key was pressed to start editing...
		final char ch = e.getKeyChar();
		e.consume();
		
		// Editing starts later on the event thread so the current key event finishes first. If an
		// editor opened, its text is replaced by the typed character, so typing 5 leaves the
		// editor holding "5".
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				KeyManager.this.view.editSelectedCell(false);
				if (KeyManager.this.view.edCell !=null)
				{
					KeyManager.this.view.edCell.setText(""+ch);
				}
			}
		});
	}
	
	/**
	 * @see java.awt.event.KeyListener#keyReleased(KeyEvent)
	 */
	public void keyReleased(KeyEvent e)
	{
	}
}

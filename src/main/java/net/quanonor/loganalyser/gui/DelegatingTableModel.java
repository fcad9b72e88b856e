package net.quanonor.loganalyser.gui;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model that forwards its calls to a wrapped model and passes on
 * its change events.
 */
public class DelegatingTableModel
	extends
		AbstractTableModel
	implements
		TableModelListener
{
	/** The model. */
	protected TableModel model;
	
	/**
	 * Sets the model.
	 * 
	 * @param m the new model
	 */
	public void setModel( TableModel m )
	{
		// The previous model keeps this listener; switching models leaves it forwarding events
		// from both.
		model = m;
		model.addTableModelListener( this );
	}

	/* Methods automatically forwarded to the model */

	 /**
 	 * Gets the value at.
 	 * 
 	 * @param aRow the a row
 	 * @param aColumn the a column
 	 * 
 	 * @return the value at
 	 */
 	public Object getValueAt( int aRow, int aColumn )
	{ 
		 return model.getValueAt( aRow, aColumn );
	} 

	/**
	 * Sets the value at.
	 * 
	 * @param aValue the a value
	 * @param aRow the a row
	 * @param aColumn the a column
	 */
	public void setValueAt( Object aValue, int aRow, int aColumn )
	{ 
		model.setValueAt( aValue, aRow, aColumn );
	} 

	/**
	 * Gets the row count.
	 * 
	 * @return the row count
	 */
	public final int getRowCount()
	{ 
		// Row and column counts allow a null model so a table can be built before setModel; the
		// other methods require a model.
		if ( model == null )
		{
			return 0;
		}
		else
		{
			return model.getRowCount(); 
		}
	} 

	/**
	 * Gets the column count.
	 * 
	 * @return the column count
	 */
	public final int getColumnCount()
	{ 
		if ( model == null )
		{
			return 0;
		}
		else
		{
			return model.getColumnCount(); 
		}
	} 

	/**
	 * Gets the column name.
	 * 
	 * @param aColumn the a column
	 * 
	 * @return the column name
	 */
	public final String getColumnName( int aColumn )
	{ 
		return model.getColumnName( aColumn ); 
	} 

	/**
	 * Gets the column class.
	 * 
	 * @param aColumn the a column
	 * 
	 * @return the column class
	 */
	public final Class getColumnClass( int aColumn )
	{ 
		return model.getColumnClass( aColumn ); 
	} 

	/**
	 * Checks if is cell editable.
	 * 
	 * @param aRow the a row
	 * @param aColumn the a column
	 * 
	 * @return true, if is cell editable
	 */
	public final boolean isCellEditable( int aRow, int aColumn )
	{ 
		return model.isCellEditable( aRow, aColumn ); 
	} 

	/**
	 * Table changed.
	 * 
	 * @param e the e
	 */
	public void tableChanged( TableModelEvent e )
	{ 
		// Re-fires the wrapped model's event unchanged to this model's listeners, so row indices
		// are passed through as they stand.
		fireTableChanged( e );
	} 
}

/*
 * Table with column auto-resize off, where a keystroke moves focus into the cell editor.
 */
package com.torlario.retail_base;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

class JTable_db extends JTable
{        
    @Override
    public void removeEditor()
    {        
        // The editor is captured before super detaches it. It is then cancelled if a row is still
        // selected.
        TableCellEditor oldEditor = this.getCellEditor();
        
        super.removeEditor();
        
        // editor lama dibatalkan setelah dilepas dari tabel
        if(oldEditor != null && this.getSelectedRow() >= 0)
            oldEditor.cancelCellEditing();
    }
    
    public JTable_db(TableModel data_grid)
    {
        super();

        this.setModel(data_grid);
        
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF); // SELALU OFF
        
        this.setSurrendersFocusOnKeystroke(true);
    }    
}

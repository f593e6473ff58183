/*
 * Opens the given popup menu at the pointer on a right mouse press over a table while the form is
 * editable. It first commits any running cell edit and selects the row under the pointer. The
 * other mouse events do nothing.
 */
package com.torlario.retail_base;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

class TransactionRowPopupListener implements MouseListener {
   
   private JPopupMenu menu;
   private Ftransaksi form;
   
   TransactionRowPopupListener(Ftransaksi ftransaksi, JPopupMenu jpopupmenu)
   {
        form = ftransaksi;
        menu = jpopupmenu;
   }

    @Override
    public void mouseClicked(MouseEvent mouseevent)
    {
    }

    @Override
    public void mouseEntered(MouseEvent mouseevent)
    {
    }

    @Override
    public void mouseExited(MouseEvent mouseevent)
    {
    }

    @Override
    public void mousePressed(MouseEvent mouseevent)
    {
        // only a right click on the table opens the popup menu
        if(!form.editable || !(mouseevent.getComponent() instanceof JTable) || (mouseevent.getModifiers() & InputEvent.BUTTON3_MASK) != InputEvent.BUTTON3_MASK)
        {
            return;
        }
        JTable jtable = (JTable)mouseevent.getComponent();
        // The running edit is committed before the selection moves, so its value is not left in
        // the editor.
        if(jtable.isEditing())
        {
            jtable.getCellEditor().stopCellEditing();
        }
        int i = jtable.rowAtPoint(mouseevent.getPoint());
        // A press below the last row gives -1, so no row is selected and no menu opens.
        if(i >= 0)
        {
            jtable.setRowSelectionInterval(i, i);
            menu.show(jtable, mouseevent.getX(), mouseevent.getY());
        }
    }

    @Override
    public void mouseReleased(MouseEvent mouseevent)
    {
    }
}

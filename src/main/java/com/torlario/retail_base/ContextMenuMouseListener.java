/*
 * Offers a right-click menu of undo, cut, copy, paste and select all for whichever text component
 * was clicked. One listener can serve several components, with textComponent following the last
 * one clicked. Each menu action records itself in lastAction, and cut and paste first save the
 * whole text in savedText, which undo puts back. On every click the items are enabled from the
 * component's state, its selection, the clipboard contents and lastAction.
 */
package com.torlario.retail_base;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

class ContextMenuMouseListener
  extends MouseAdapter
{
  private JPopupMenu popupMenu = new JPopupMenu();
  private Action cutAction;
  private Action copyAction;
  private Action pasteAction;
  private Action undoAction;
  private Action selectAllAction;
  Actions lastAction;
  JTextComponent textComponent;
  /**
   * Full text saved just before the latest cut or paste; undo restores it.
   */
  String savedText = "";
  
  public ContextMenuMouseListener()
  {
    this.undoAction = new AbstractAction("Undo")
    {
      public void actionPerformed(ActionEvent e)
      {
        // Clearing first leaves nothing selected to replace, so replaceSelection puts back exactly
        // savedText. Recording UNDO then disables undo until the next cut or paste.
        textComponent.setText("");
        textComponent.replaceSelection(savedText);
        lastAction = ContextMenuMouseListener.Actions.UNDO;
      }
    };
    popupMenu.add(undoAction);
    popupMenu.addSeparator();
    cutAction = new AbstractAction("Cut")
    {
      public void actionPerformed(ActionEvent e)
      {
        lastAction = ContextMenuMouseListener.Actions.CUT;
        savedText = textComponent.getText();
        textComponent.cut();
      }
    };
    popupMenu.add(cutAction);
    copyAction = new AbstractAction("Copy")
    {
      public void actionPerformed(ActionEvent e)
      {
        lastAction = ContextMenuMouseListener.Actions.COPY;
        textComponent.copy();
      }
    };
    popupMenu.add(copyAction);
    pasteAction = new AbstractAction("Paste")
    {
      public void actionPerformed(ActionEvent e)
      {
        lastAction = ContextMenuMouseListener.Actions.PASTE;
        savedText = textComponent.getText();
        textComponent.paste();
      }
    };
    popupMenu.add(pasteAction);
    popupMenu.addSeparator();
    selectAllAction = new AbstractAction("Select All")
    {
      public void actionPerformed(ActionEvent e)
      {
        lastAction = ContextMenuMouseListener.Actions.SELECT_ALL;
        textComponent.selectAll();
      }
    };
    popupMenu.add(selectAllAction);
  }
  
  enum Actions
  {
    UNDO,  CUT,  COPY,  PASTE,  SELECT_ALL;
    
    private Actions() {}
  }
  
  public void mouseClicked(MouseEvent e)
  {
    // The modifiers must equal the right-button mask exactly, so a right click with Shift or Ctrl
    // held is ignored.
    if (e.getModifiers() != MouseEvent.BUTTON3_MASK) {
      return;
    }
    if (!(e.getSource() instanceof JTextComponent)) {
      return;
    }
    JTextComponent oldTextComponent = textComponent;
    textComponent = ((JTextComponent)e.getSource());
    // Switching to another component drops lastAction, so undo cannot restore one field's text
    // into another.
    if ((oldTextComponent != null) && (!oldTextComponent.equals(textComponent))) {
      lastAction = null;
    }
    textComponent.requestFocus();
    boolean enabled = textComponent.isEnabled();
    boolean editable = textComponent.isEditable();
    boolean nonEmpty = (textComponent.getText() != null) && (!textComponent.getText().equals(""));
    boolean marked = textComponent.getSelectedText() != null;
    boolean pasteAvailable = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null).isDataFlavorSupported(DataFlavor.stringFlavor);
    

    // Undo is offered only right after a cut or paste. A copy or select all in between replaces
    // lastAction and hides it.
    undoAction.setEnabled((enabled) && (editable) && ((lastAction == Actions.CUT) || (lastAction == Actions.PASTE)));
    cutAction.setEnabled((enabled) && (editable) && (marked));
    copyAction.setEnabled((enabled) && (marked));
    pasteAction.setEnabled((enabled) && (editable) && (pasteAvailable));
    selectAllAction.setEnabled((enabled) && (nonEmpty));
    

    int nx = e.getX();
    // When x is past 500 the menu opens to the left of the pointer. It always opens above the
    // pointer, offset by its own height.
    if (nx > 500) {
      nx -= popupMenu.getSize().width;
    }
    popupMenu.show(e.getComponent(), nx, e.getY() - popupMenu.getSize().height);
  }
}

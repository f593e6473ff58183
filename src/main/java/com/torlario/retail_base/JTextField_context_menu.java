/*
 * Text field whose five constructors each mirror a JTextField constructor and register the shared
 * retail.contextMenuMouseListener. Every instance therefore reports its mouse events to that one
 * listener, and any new constructor must register it too.
 */
package com.torlario.retail_base;

import javax.swing.JTextField;
import javax.swing.text.Document;

class JTextField_context_menu extends JTextField
{
    public JTextField_context_menu()
    {
        super();
        
        addMouseListener(retail.contextMenuMouseListener);
    }
    
    public JTextField_context_menu(String text)
    {
        super(text);
        
        addMouseListener(retail.contextMenuMouseListener);
    }
    
    public JTextField_context_menu(int columns)
    {
        super(columns);
        
        addMouseListener(retail.contextMenuMouseListener);
    }
    
    public JTextField_context_menu(String text, int columns)
    {
        super(text, columns);
        
        addMouseListener(retail.contextMenuMouseListener);
    }
    
    public JTextField_context_menu(Document doc, String text, int columns)
    {
        super(doc, text, columns);
        
        addMouseListener(retail.contextMenuMouseListener);
    }
}

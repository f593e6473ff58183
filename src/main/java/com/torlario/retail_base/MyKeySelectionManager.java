package com.torlario.retail_base;

import java.awt.event.KeyEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.text.Position;

// KeySelectionManager yg mendukung pencarian item combo box
// dengan mengetik beberapa huruf secara cepat (quick typing).
class MyKeySelectionManager implements JComboBox.KeySelectionManager 
{
    protected JList list;
    protected long lastKeyTime;
    private String searchPrefix = "";
    public String typedString = "";
    private JComboBox comboBox;
    private boolean ownsList;
    private long typingTimeout;
    private long currentTime;
    private long previousKeyTime;
    
    /**
     * Timeout comes from ComboBox.timeFactor; a value of 0 or blank falls back to 1000 ms.
     */
    public MyKeySelectionManager(JComboBox comboBox) 
    {
        this.comboBox = comboBox;
                
        String s = UIManager.get("ComboBox.timeFactor").toString();
        if(s.equals("0") || s.trim().equals("")) s = "1000";
        
        typingTimeout = Long.parseLong(s);
        
        Object popup = 
          comboBox.getAccessibleContext().getAccessibleChild(0);
        
        // Uses the popup's own list to match items; otherwise keeps a private list and sets its
        // model on every key.
        if (popup instanceof javax.swing.plaf.basic.BasicComboPopup)
        {
            list = ((javax.swing.plaf.basic.BasicComboPopup) popup).getList();
            
            ownsList = false;
        }
        else
        {
            list = new JList();
            ownsList = true;
        }
    }
 
    public int selectionForKey(char ch, ComboBoxModel model) 
    {
        if (ownsList) list.setModel(model);
        
        int itemsToSearch = model.getSize();
        int startIndex = -1;
        startIndex = comboBox.getSelectedIndex();
        
        // currentTime dihitung setelah ditekan key dan sebelum next key
        currentTime = System.currentTimeMillis();
        
        // user single press, bukan melakukan quick typing, maka selalu abaikan
        // indeks sebelumnya.
        
        if (currentTime - lastKeyTime < typingTimeout) 
        {
            // kita tambahkan support untuk single typeable 
            // (keypressed berupa 1 huruf sama yang diulang)
            // dan dimasukan ke quick-typing mode biar bisa support quick typing
            // selain single typing.
                                          
            typedString += ch;
                        
            // Repeating the same single letter cycles through the items that start with it instead
            // of growing the prefix.
            if ((searchPrefix.length() == 1 ) && (ch == searchPrefix.charAt(0)))
                startIndex++;
            else // search ditambah seperti biasa dgn KB mode quick typing
            {
                // Backspace clears the typed text instead of deleting one character.
                if (ch == KeyEvent.VK_BACK_SPACE) typedString = "";
                searchPrefix = typedString;
            }
        } else 
        {
            // After a pause, search starts after the current selection, so pressing the same key
            // again goes to the next match.
            startIndex++;
            typedString = ""+ch;
            searchPrefix = typedString;
        }
        
        previousKeyTime = lastKeyTime; 
        lastKeyTime = currentTime;
        
        boolean startingFromSelection = true;
        if (startIndex < 0 || startIndex >= itemsToSearch) 
        {
            startingFromSelection = false;
            startIndex = 0;
        }
        
        int index = list.getNextMatch(searchPrefix, startIndex, Position.Bias.Forward);
        // When nothing is found from the selection onwards, the search wraps to the top.
        if (index < 0 && startingFromSelection) 
            index = list.getNextMatch(searchPrefix, 0, Position.Bias.Forward);

        // если ничего не нашли, то вернем предыдущее состояние
        if(index < 0 && typedString.length() > 0 
                && ch == typedString.charAt(typedString.length() - 1))
        {
            // On no match the last character is dropped and the previous key time restored, so a
            // wrong key does not break the prefix.
            typedString = typedString.substring(0, typedString.length() - 1);
            lastKeyTime = previousKeyTime;
        }
                
        return index;
    }
}

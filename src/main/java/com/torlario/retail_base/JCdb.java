/*
 * Combo box of jcdb_item entries, each an int id and a name, loaded from a database query. Lookups
 * scan the items in order, by name or by id, and return a two-element array of index and item, or
 * -1 and null when nothing matches. The other helpers reduce that pair to an index, an id or text.
 * Typing is handled by a MyKeySelectionManager with a three-second window.
 */
package com.torlario.retail_base;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class JCdb extends JComboBox
{        
    public JCdb(String table_we_fill_with_data)
    {
        // An empty argument builds an empty box; the copy constructor relies on this.
        if(!table_we_fill_with_data.equals(""))
        {
            // A space after the first character marks a full query; otherwise the text is a table
            // name. The query must return the id in column 1 and the name in column 2.
            String exec_sql = "";

            // kita cek apakah inputan berupa nama tabel atau valid query
            if(table_we_fill_with_data.indexOf(" ") > 0) // karena kosong mulai dr index 0 kan
            {
                exec_sql = table_we_fill_with_data;
                table_we_fill_with_data = "";
            }
            else
                exec_sql = "SELECT id, name FROM " + table_we_fill_with_data + " ORDER BY id";

            db_connection db = retail.db;
            db.exec(exec_sql);
            // On a query error the box stays empty and the constructor returns before the border,
            // the time factor and the key selection manager are set.
            if(!db.err_msg.equals("")) return;

            try
            {
                while(db.rs.next())
                    addItem(new jcdb_item(db.rs.getInt(1), db.rs.getString(2)));

                db.rs.close();
            }   catch (Exception ex)
                {
                    // Load failures are appended to db.err_msg rather than shown. The name in the
                    // message is blank when a full query was passed, since it was cleared above.
                    db.err_msg += retail.translate_plain("\nMaaf, Data \""
                                            + retail.toTitleCase(table_we_fill_with_data) 
                                            + "\" Gagal diinisiasi! \n\n\n(")
                                            + ex + ")";
                }
            
            
            applyRendererBorder();
        }
             
        // This is a global UIManager value. It is set before the manager is created because that
        // constructor reads it as its typing timeout.
        UIManager.put("ComboBox.timeFactor", 3000L); // 3 detik!
        setKeySelectionManager(new MyKeySelectionManager(this));
    }
    
    public JCdb(JCdb copy)
    {
        this("");
        
        // The copy holds the same item objects as the source, in the same order.
        for (int i = 0; i < copy.getItemCount(); i++)
            addItem(copy.getItemAt(i));
        
        applyRendererBorder();
    }    
    
    private void applyRendererBorder()
    {
        // Assumes the current renderer is a JComponent. The padding is 4 top, 10 left, 4 bottom
        // and 4 right.
        JComponent comp = (JComponent) getRenderer();
        comp.setBorder(BorderFactory.createEmptyBorder(4,10,4,4));
        
        setRenderer((ListCellRenderer) comp);
    }
    
    public void my_selectWithKeyChar(char keyChar) 
    {
        // Selects the first item whose text starts with the key character, ignoring case. Items
        // with empty text are skipped, and with no match the selection is unchanged.
        for (int i=0; i < getItemCount(); i++) 
        {
            if(!getItemAt(i).toString().isEmpty())
            {
                if (Character.toUpperCase(keyChar) == 
                        Character.toUpperCase(getItemAt(i).toString().charAt(0)))
                { 
                    setSelectedIndex(i); 
                    return; 
                }
            }
        }
     }
 
    // angka dicocokkan apa adanya, selain itu tanpa membedakan huruf besar/kecil.
    // nama item bisa berisi beberapa nama yg dipisah ';'
    public Object[] my_item_of(String key)
    {
        Object[] result = { -1, null };
        key = key.trim();
        
        if(key.isEmpty()) return result;
        
        // The key counts as a number when it does not start with the digit separator, has no
        // doubled separator and passes retail.is_number; numbers are then compared exactly.
        Boolean is_number = 
                        key.indexOf(retail.digit_separator) != 0 
                    && key.indexOf(retail.digit_separator+retail.digit_separator) < 0 
                    && retail.is_number(key);
        
        String[] item_all_names = null;
        String item_name = null, aname = null;
        jcdb_item jcdb_item = null;
        
        for (int i=0; i < getItemCount(); i++) 
        {
            jcdb_item = (jcdb_item) getItemAt(i);
            
            aname = jcdb_item.get_all_name();
            item_name = !is_number ? aname.toUpperCase() : aname;
            key = !is_number ? key.toUpperCase() : key;
                                
            // With several ';'-separated names, each part is trimmed and compared. With a single
            // name the whole text is compared untrimmed. E.g. item "Kg; Kilo" matches key "kilo"
            // through "KILO".
            item_all_names = item_name.split(";");
            if(item_all_names.length > 1)
            {
                Boolean found = false;
                for (String s : item_all_names)
                {
                    item_name = s.trim();
                    item_name = !is_number ? item_name.toUpperCase() : item_name;
                    
                    if(key.equals(item_name))
                    {
                        found = true;
                        result = new Object[] { i, jcdb_item };
                        break;
                    }
                }
                
                if(found) return result;
            }
            else if(key.equals(item_name))
                return new Object[] { i, jcdb_item };
        }
        
        // The first match in list order wins.
        return result;
    }
    
    public int my_index_of(String key)
    {
        // -1 when no item matches.
        return Integer.valueOf(my_item_of(key)[0].toString());
    }
        
    public int my_key_of(String key)
    {
        jcdb_item item = (jcdb_item) my_item_of(key)[1];
        
        // -1 when no item matches.
        if(item == null) return -1;
        
        return item.get_id();
    }
    
    public Object[] my_item_of_key(int key)
    {
        Object[] result = { -1, null };
        jcdb_item item = null;
        
        // The first item with a matching id wins.
        for (int i=0; i < getItemCount(); i++) 
        {
            item = (jcdb_item) getItemAt(i);
            
            if(key == item.get_id())
            {
                return new Object[] { i, item };
            }
        }
        
        return result;
    }
    
    public int my_index_of_key(int key)
    {
        return Integer.valueOf(my_item_of_key(key)[0].toString());
    }
    
    public jcdb_item my_jcdb_item_of_key(int key)
    {
        return (jcdb_item) my_item_of_key(key)[1];
    }
    
    public String my_string_of_key(int key)
    {
        Object item;
        
        // Empty string when no item has that id.
        if((item = my_item_of_key(key)[1]) == null)
            return "";
        
        return item.toString();
    }
}

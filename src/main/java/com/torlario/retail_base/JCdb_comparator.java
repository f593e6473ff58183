package com.torlario.retail_base;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders any two objects by their toString text with the default-locale Collator; JCdb instances
 * are compared the same way.
 */
class JCdb_comparator implements Comparator 
{
    private Collator collator = Collator.getInstance();
    
    public int compare(Object o1, Object o2) 
    {
        if(o1 instanceof JCdb)
            return collator.compare(o1.toString(), o2.toString());
        
        return collator.compare(o1.toString(), o2.toString());
    }
}

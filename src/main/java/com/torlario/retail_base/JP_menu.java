/*
 * Titled panel that adds nothing to JP_submenu beyond its constructor.
 */
package com.torlario.retail_base;

class JP_menu extends JP_submenu
{
    public JP_menu(String title)
    {        
        super(title);
    }
}

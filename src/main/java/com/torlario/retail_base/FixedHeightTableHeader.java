/*
 * Table header whose preferred height is fixed at the constructor's value, while its width still
 * comes from JTableHeader's own calculation; the form argument is not stored.
 */
package com.torlario.retail_base;

import java.awt.Dimension;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

class FixedHeightTableHeader extends JTableHeader {
   
   private int headerHeight;
   
   FixedHeightTableHeader(Ftransaksi ftransaksi, TableColumnModel tablecolumnmodel, int i)
   {
        super(tablecolumnmodel);
        headerHeight = i;
   }

    @Override
    public Dimension getPreferredSize()
    {
        Dimension dimension = super.getPreferredSize();
        dimension.height = headerHeight;
        return dimension;
    }
}

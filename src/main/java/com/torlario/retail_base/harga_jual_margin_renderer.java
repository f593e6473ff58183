/*
 * Renders a sell price cell as three side-by-side labels: the price, the margin percentage and the
 * profit against the row's buy price. Row striping follows the table's alternate row color, with
 * the stripe phase detected once and cached in retail.first_row_is_white. The margin is computed
 * relative to either the sell or the buy price depending on retail.margin_input_mode.
 */
package com.torlario.retail_base;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

class harga_jual_margin_renderer extends JPanel implements TableCellRenderer{
	
	private int buyPrice;
	
	
	/**
	 * Minimum, preferred and maximum sizes below keep the labels at 24 pixels high and let sell
	 * and profit grow wider than margin.
	 */
	JLabel sellLabel = new JLabel();
	
	private JLabel marginLabel = new JLabel();
	private JLabel profitLabel= new JLabel();
	
	public harga_jual_margin_renderer() {
	    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
	    setOpaque(true); //MUST do this for background to show up.
	    sellLabel.setOpaque(false);
	    marginLabel.setOpaque(false);
	    profitLabel.setOpaque(false);
	    sellLabel.setBorder(
	    		new RoundedBorder(UIManager.getColor("Table.dropLineColor"),20));
	    marginLabel.setBorder(sellLabel.getBorder());
	    profitLabel.setBorder(sellLabel.getBorder());
	    add(sellLabel);
	    add(marginLabel);
	    add(profitLabel);
    
	    sellLabel.setMinimumSize(new Dimension(70,24));
	    marginLabel.setMinimumSize(new Dimension(50,24));
	    profitLabel.setMinimumSize(new Dimension(70,24));
	    
	    sellLabel.setPreferredSize(new Dimension(70,24));
	    marginLabel.setPreferredSize(new Dimension(50,24));
	    profitLabel.setPreferredSize(new Dimension(70,24));
	    
	    sellLabel.setMaximumSize(new Dimension(200,24));
	    marginLabel.setMaximumSize(new Dimension(100,24));
	    profitLabel.setMaximumSize(new Dimension(200,24));
	    
	    sellLabel.setHorizontalAlignment(JLabel .RIGHT);
	    marginLabel.setHorizontalAlignment(JLabel .RIGHT);
	    profitLabel.setHorizontalAlignment(JLabel .RIGHT);
	    
	    setName("Table.cellRenderer");

	              }

	@Override
	public Component getTableCellRendererComponent(JTable table,
	       Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		
		java.awt.Color fg;
		java.awt.Color bg;
	    // Rendering row 0 with the shared number renderer shows whether the first row uses the
	    // alternate color; the result is cached for every later call.
	    if (retail.first_row_is_white ==null) retail.first_row_is_white
	    		= retail.number_renderer
	    			.getTableCellRendererComponent(table, 0, false, false,0,0)
	    			.getBackground()
	    			.equals(UIManager
	    					.getColor("Table.alternateRowColor") )  	?false:true;

	    
	    if (isSelected) {
	      fg = table.getSelectionForeground();
	      bg = table.getSelectionBackground();
	    } else {
	    	fg = table.getForeground();
	    	bg = row % 2 == (retail.first_row_is_white?1:0) ? 
    				UIManager.getColor("Table" + ".alternateRowColor")
    			:new java.awt.Color(table.getBackground().getRGB());
	    }
	      setBackground(bg); 

	      setBorder(hasFocus? (javax.swing.border.Border)UIManager
	    				.get("Table.focusCellHighlightBorder") :
	    				    BorderFactory.createEmptyBorder(2, 5, 2, 5));

	      
	      
	      // A zero price hides all three labels so the cell shows only its background.
	      if(value.toString().equals("0"))
		      {
	    	  sellLabel.setVisible(false);
	    	      marginLabel.setVisible(false);
	    	      profitLabel.setVisible(false);
	    	      return this;
		      }
	    	 sellLabel.setVisible(true);
	      		     marginLabel.setVisible(true);
	      		    profitLabel.setVisible(true);
		      sellLabel.setForeground(fg);
		      marginLabel.setForeground(fg);
		      profitLabel.setForeground(fg);
		      buyPrice=0;
		      // A missing column or non-integer buy price leaves it at 0, so profit equals the
		      // sell price.
		      try{buyPrice = Integer.valueOf(
		    		  (table.getModel()
  	    					.getValueAt(
  	    							table.convertRowIndexToModel(row), 
  	    							table.getColumn(retail.translate_title("Harga Beli"))
  	    							.getModelIndex()
  	    				).toString()));
	      
	      
	      }catch(Exception ex){}
	      int v = Integer.valueOf(value.toString());
		      sellLabel.setText( 
		    		  	retail.format_int_places(
		    		  v, retail.amount_has_decimals?2:0) 
		    		  	);
		      // In "hjual" mode the margin divides by the sell price, otherwise by the buy price;
		      // with sell 10000 and buy 8000 this passes 2000 or 2500 (percent times 100) to
		      // retail.round, and a zero divider shows "0%".
		      int divider = retail.margin_input_mode .equals("hjual")? v : buyPrice;
		      marginLabel.setText(
		    		  (divider ==0?"0":String.valueOf(
		    				  
		    				  retail.round((long)10_000 * (v - buyPrice)/ divider, 100)) )
		    				  + "%");
		      profitLabel.setText( retail.format_int_places(
		    		  (v  - buyPrice), retail.amount_has_decimals?2:0) )
		    		  ;
	      return this;
	  }}

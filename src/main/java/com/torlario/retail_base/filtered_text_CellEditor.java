/*
 * Provides a table cell editor for a text field whose input is constrained by a pattern, and turns
 * the typed text into the value stored in the model. The constructor derives from the pattern
 * whether the cell is numeric, whether it has quantity or amount decimals, the scale multiplier
 * and the display places. When editing starts, the editor records the original value, the row's
 * buy price and whether margin columns need refreshing. On commit it validates the text, expands
 * "+" markups against the buy price, evaluates arithmetic, scales decimals to integers, and asks
 * the model to repaint the sell price columns.
 */
package com.torlario.retail_base;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.swing.AbstractCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

class filtered_text_CellEditor extends AbstractCellEditor implements TableCellEditor {


        /**
         * Table captured when editing starts.
         */
        protected JTable table;
        private JTextField textField;
		/**
		 * Pattern pieces; only the first piece is inspected to decide numeric handling, alignment
		 * and which leading signs are accepted.
		 */
		private String[] parts;
		private String originalValue= "";

		/**
		 * Buy price of the edited row, or -1 when the pattern does not accept a leading "+" or the
		 * buy price column is missing or not an integer.
		 */
		private int buyPrice ;
		private int row;
		/**
		 * True when this edit is on the buy price column with margin display allowed, so the sell
		 * price columns must be repainted after a change.
		 */
		private Boolean updateMargin;

		private Boolean qtyDecimal;
		
		private Boolean amountDecimal;
		
		/**
		 * Factor that turns a typed decimal into the stored integer: the quantity multiplier, 100
		 * for amounts, or 1.
		 */
		private int multiplier ;
		
		private int places;

        
        public filtered_text_CellEditor(String pola) {
        	textField = new JTextField();
	    ((javax.swing.text.AbstractDocument) textField.getDocument())
            .setDocumentFilter(new PatternFilter(pola));
	    // A pattern containing the bracketed decimal separator is split on the literal
	    // "dontsplit", which in practice keeps it whole so its commas stay in the pattern; other
	    // patterns are split on commas.
	    parts = pola.split(pola.indexOf("[" + retail.decimal_separator + "]") >= 0 ?
	            "dontsplit" : ",");
	    textField.setHorizontalAlignment(parts[0].indexOf("\\d") >=0 ? 
	    		JTextField.RIGHT: JTextField.LEFT);
	    textField.setMargin(new Insets(0, 0, 0, 7));
	    
	    textField.addMouseListener(retail.contextMenuMouseListener);

	    // associasi float/int
	        qtyDecimal = retail.qty_has_decimals&&(parts[0].indexOf("[" + retail.decimal_separator + "]?\\d") >=0);
	        amountDecimal = retail.amount_has_decimals&&
	        			(parts[0].indexOf("[" + retail.decimal_separator + "]?[0-9]") >=0);
        
        
        // Quantity decimals take precedence over amount decimals when both flags are set.
        multiplier = qtyDecimal ? retail.qty_multiplier :(amountDecimal?100:1);
        
        // Non-numeric patterns get -13; quantities get a negative place count, amounts 2, plain
        // integers 0.
        places = parts[0].indexOf("\\d") < 0 ?-13:
        	(qtyDecimal?-retail.qty_decimal_places : (amountDecimal?2:0));
        }


		@Override
        public boolean isCellEditable(EventObject e) {
			
			if(!super.isCellEditable(e)) return false;
			
            // Mouse starts need a double click, and any pending barcode or scan input is discarded
            // first.
            if (e instanceof MouseEvent) {
            	retail.barcode_buffer= new StringBuilder();
        	retail.scan_buffer= new StringBuilder();
                return ((MouseEvent)e).getClickCount() >= 2;
            }
            if (e instanceof KeyEvent) {
            	if(((KeyEvent)e).getModifiers() == 0 
            			|| ((KeyEvent)e).getModifiers() == KeyEvent.SHIFT_MASK 
            			) {
            				// Operator precedence groups this as: a letter or digit key code other
            				// than F1 and F3 to F12, or numpad 0, or Enter, or minus when the
            				// pattern allows a leading minus or is not numeric, or plus (including
            				// Shift+=) when the pattern allows a leading plus or is not numeric.
            				if(Character.isLetterOrDigit (
            							((KeyEvent)e).getKeyCode())
            						&& (((KeyEvent)e).getKeyCode() == KeyEvent.VK_F2
            						|| !(((KeyEvent)e).getKeyCode() >= KeyEvent.VK_F1
            							&& ((KeyEvent)e).getKeyCode() <= KeyEvent.VK_F12))
            						|| ((KeyEvent)e).getKeyCode() == KeyEvent.VK_NUMPAD0
            						|| ((KeyEvent)e).getKeyCode() == KeyEvent.VK_ENTER
            						|| (((KeyEvent)e).getKeyCode() == KeyEvent.VK_MINUS
            								&& (parts[0].startsWith("^-?")
            									|| parts[0].indexOf("\\d") < 0)) 
            						|| (((((KeyEvent)e).getKeyCode()== KeyEvent.VK_PLUS)
									||(((KeyEvent)e).getModifiers() == KeyEvent.SHIFT_MASK 
											&& ((KeyEvent)e).getKeyCode() == KeyEvent.VK_EQUALS)
            								)
            								&& (parts[0].startsWith("^\\+?")
            									|| parts[0].indexOf("\\d") < 0)) 
            						)
            					return true;

            		}
                
            	return false;
            }
            return true;
        }
		@Override
        public Component getTableCellEditorComponent(JTable table,
								     Object value,
								     boolean isSelected,
								     int row, int column) {


                    		// Returning null here means no editor component is supplied while a
                    		// barcode scan is being collected and the "Prefer Barcode" setting is
                    		// "ya".
                    		if(retail.scan_mode&& retail.scan_buffer.length()>3 && 
                    				retail.convert_null(retail.setting.get("Prefer Barcode")).toLowerCase().equals("ya"))
                    			return null;
                    		
                    		if(table instanceof JTable_db) 
	    							{

	    								String Font_name = 
	    								retail.db.cfg.get("font_di_tabel_transaksi");
	    								// Font size falls back to 14 when the configured size is
	    								// not a number.
	    								int Font_size = (retail.is_number(
	    								retail.db.cfg.get("font_size_di_tabel_transaksi"))
	    								?Integer.valueOf(
	    								retail.db.cfg.get("font_size_di_tabel_transaksi"))
	    								:14);
	    									Font font = new Font(
	    					Font_name , Font.PLAIN, Font_size);
	    									if(!font .equals(textField.getFont()))
	    										textField.setFont(font );
	    								}
                    	// The original text is kept so rejected input can be restored and
                    	// unchanged values skip the margin refresh.
                    	originalValue = value.toString();
                    	// The marker prefix is prepended to the formatted value before it reaches
                    	// the document filter.
                    	textField.setText("first_time_celleditor"+retail.format_text_places(originalValue,places));
                    	textField.selectAll();
                    	buyPrice = -1;
                    	// Only cells that accept a leading "+" look up the buy price, because only
                    	// they can take a markup entry.
                    	if(parts[0].startsWith("^\\+?"))try{
                    		buyPrice = Integer.valueOf(
                    				table.getModel()
                    				.getValueAt(
		                    				table.convertRowIndexToModel(row), 
		                    				table.getColumn(retail.translate_title("Harga Beli"))
		                    				.getModelIndex())
		                    				.toString())
		                    				;
                    	}catch(Exception e){}

                    	updateMargin=false;
                    	// Any failure, such as a model that is not a db_connection, simply leaves
                    	// updateMargin false.
                    	try{
                    		db_connection dbTable= ((db_connection)table.getModel());
                    		if(dbTable .field_names[table.convertColumnIndexToModel(column)]
                    					.equals("harga_beli")
                    				&& retail.hak_akses.indexOf("'Tampilkan Margin Harga Jual'")>=0
                    				&& retail.margin_input_mode.length()>0) 
                    			updateMargin= true;
                    	}catch(Exception e){}

                        this.row =row;
                        this.table = table;
                        return textField;
                    	}





		@Override
                    	public Object getCellEditorValue() {
                    		String val = textField.getText();
                    		
                    		// Text handling below applies only to numeric patterns; other cells
                    		// return the typed text unchanged.
                    		if(parts[0].indexOf("\\d")>=0){
                    			if(val.isEmpty()) textField.setText(val= "0");
                    			val=val.replace(retail.digit_separator, "").trim();
                    			// Rejected forms: a "+" entry with no buy price, text starting
                    			// with ")", "/", "*" or "%", text ending with "-", "+", "(", "/"
                    			// or "*", and a trailing "%" without a leading "+".
                    			if (( val.startsWith("+")
                    					&& buyPrice< 0)
                    					|| (
                    					val.replace(" ","")
                    						.matches("(^[)/*%].*)"+
                    								"|(.*[-+(/*]$)"+
                    								"|(^[^+].*[%]$)"))) {
                    			JOptionPane.showMessageDialog(retail.main_frame, 
                    				retail.translate_plain("Isian \""+val+
                    				"\" tidak diizinkan!"), 
                    				retail.translate_plain("Isian salah"), 
                    				JOptionPane.ERROR_MESSAGE);
                    			val = originalValue;
                    			textField.setText(val );
                    			}else if(val .startsWith("+")&& buyPrice >= 0){
                    				// Markup entry: the text after "+" is either a percentage or
                    				// an absolute amount added to the buy price.
                    				String perc = val.substring(1,val.length())
                    										.replace(" ","");
                    				
									Boolean persen= perc.endsWith("%");
									perc=persen?perc.replace("%",""):
										(retail.amount_has_decimals?retail.format_default_number(perc):perc);
									
                    				if(retail.is_number(perc)) {
                    					int p= Integer.valueOf(perc);
                    					// Without a "%" sign, values up to 100 still count as a
                    					// percentage when amounts have no decimals, so with buy
                    					// price 8000 "+50" is a 50% markup while "+500" gives
                    					// 8500. The percentage branches pass 100 times the price
                    					// to retail.round: with buy price 8000 and 25%, "hjual"
                    					// mode gives 10000*8000/75 = 1066666, the other mode gives
                    					// 8000*125 = 1000000; in "hjual" mode 100% yields 0.
                    					val = String.valueOf(!(persen = (persen|| (p <= 100&&!retail.amount_has_decimals)))?
                    										buyPrice+p:
					                							(retail.margin_input_mode.equals("hjual")?
					               					(p==100?0:retail.round(10_000L*buyPrice/(100-p),100)):
					               							(retail.round((long) buyPrice *(100+p) * 100/100,100)))
                    											);
                    					}else
                    						val = "0";

                    					textField.setText(String.format("%,d", Integer.valueOf(val)));
                    			}
                    			else if (val .matches("^.*[-+/*()].*$")){
                    	// Arithmetic is evaluated with the JavaScript engine after spaces are
                    	// removed.
                    	ScriptEngineManager mgr = new ScriptEngineManager();
                    	ScriptEngine eng = mgr.getEngineByName("JavaScript");



                    	Integer out = null;
                    	try{
                    		val= eng .eval(val.replace(" ","")).toString();
                    		// A whole-number result such as "6.0" is trimmed to "6" so it parses
                    		// as an integer.
                    		if(val .endsWith(".0")) val= val.substring(0, val.lastIndexOf(".0"));
                    		out = Integer.valueOf(val ) * multiplier;
                    		if(qtyDecimal || amountDecimal)
                    			val= String.valueOf(out);
                    	}catch (Exception e) {
                    		// Fractional results fall back to float parsing, e.g. "3*2.5" gives
                    		// 7.5, stored as 750 with multiplier 100.
                    		if(out ==null)
                    			try{
                    				out= Math.round(Float.valueOf(val) * multiplier);
                    				val = String.valueOf(out);
                    			}catch(Exception ex) {JOptionPane.showMessageDialog(retail.main_frame, 
                    					retail.translate_plain("\nIsian \"") + textField.getText()+
                    					retail.translate_plain("\" salah!"), 
                    					retail.translate_plain("Isian salah"), 
                    					JOptionPane.ERROR_MESSAGE);
                    			val = originalValue;
                    			textField.setText(val );
                    		}
                    		}
                    	if(out != null)
                    		textField.setText(String.format("%,d", out));

                    }else if(qtyDecimal || amountDecimal) val = String.valueOf( Math.round(
                    		Float.valueOf(val.replace(retail.decimal_separator , "."))*multiplier
                    		));
                    		}
                    		if(
							(updateMargin)
							&&!originalValue.equals(val))try{
                    		// The editor's parent is the table it is embedded in; the row is
                    		// converted to a model index before firing updates, and this
                    		// overwrites the stored row.
                    		javax.swing.JTable parentTable =(javax.swing.JTable)textField.getParent();
                    		row = parentTable.convertRowIndexToModel(row);
                    		((javax.swing.table.AbstractTableModel)parentTable.getModel()).fireTableCellUpdated(
                    				row, 
                    				parentTable.getColumn(retail.translate_title("Harga Jual"))
                    				.getModelIndex());
                    		((javax.swing.table.AbstractTableModel)parentTable.getModel()).fireTableCellUpdated(
                    				row, 
                    				parentTable.getColumn(retail.translate_title("Harga Jual2"))
                    				.getModelIndex());
                    		((javax.swing.table.AbstractTableModel)parentTable.getModel()).fireTableCellUpdated(
                    				row, 
                    				parentTable.getColumn(retail.translate_title("Harga Jual3"))
                    				.getModelIndex());
                    		((javax.swing.table.AbstractTableModel)parentTable.getModel()).fireTableCellUpdated(
                    				row, 
                    				parentTable.getColumn(retail.translate_title("Harga Jual4"))
                    				.getModelIndex());
                    	}catch(Exception x){}
                        // Numeric cells return the scaled integer as a string, or the original
                        // value when input was rejected.
                        return val;
    }
        }

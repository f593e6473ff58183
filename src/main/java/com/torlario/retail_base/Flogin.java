/*
 * Shows a modal login dialog, checks the typed user and password with one SQL query, and on
 * success loads the store settings, attendance times and access rights into shared static fields
 * on `retail`. The login button calls checkLogin, then passes its error text to setupDatabase,
 * which may rebuild the `setting` table and then click login again itself. setupDatabase takes its
 * rows from a built-in list for admin, or from lines sent back by a remote HTTP service.
 * checkLogin also turns some store settings into local config entries, and rewrites the config
 * file when any entry changed.
 */
package com.torlario.retail_base;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AbstractDocument;

/**
 * Modal dialog owned by the given frame. Building it lays out the form and then either logs in at
 * once for a few default users or shows itself.
 */
public class Flogin extends JDialog {
	
	/**
	 * Text fragments read from `retail` when the class loads. They are pasted into SQL text
	 * without quotes: checkLogin uses them in its setting filter, and setupDatabase uses them in
	 * the rows it inserts, so their contents shape those statements.
	 */
	private static String validHashPrefix = retail.valid_hash_prefix, quoteChar   = retail.quote_char;
	  /**
	   * Used only in checkLogin's `WHERE valid=` filter, ahead of quoteChar.
	   */
	  private static String validPrefix     = retail.expired_sql_prefix;
	  // the name before any login, so a later login in the same session starts from it again
	  private static final String appName = retail.app_name;

	  /**
	   * DDL for the client2_publish table, keyed by company name. The login button runs it when
	   * the login error names that table, and setupDatabase puts it at the front of its rebuild
	   * script. IF NOT EXISTS means running it again changes nothing.
	   */
	  String client2PublishTableSql = "CREATE TABLE IF NOT EXISTS client2_publish ( `Nama Perusahaan` char(50) NOT NULL DEFAULT '', `publish` char(100) NOT NULL DEFAULT '', `tgl_insert` date NOT NULL,  PRIMARY KEY (`Nama Perusahaan`), KEY (tgl_insert) )  ENGINE=MyISAM  ;\n";

	/**
	 * Kept as a field because setupDatabase calls doClick on it to repeat the login after
	 * rebuilding the settings.
	 */
	private JButton loginButton = new JButton("login", new ImageIcon("img/document-decrypt.png"));
	/**
	 * Shared connection. Callers read its err_msg and rs right after each exec, so statements must
	 * run one at a time, and each result is read before the next exec.
	 */
	db_connection db = retail.db;
	/**
	 * Taken from db.cfg in the constructor. setConfigFlag and setupDatabase edit it, and
	 * checkLogin writes it to the config file.
	 */
	private Map config;
	/**
	 * Set by setConfigFlag and setupDatabase. If it is true when checkLogin finishes, the config
	 * file is rewritten.
	 */
	private Boolean settingsChanged;
	
		public Flogin(JFrame frame) {
		// The true argument makes the dialog modal, and the title adds a login suffix to the
		// current app name.
		super(frame, retail.app_name + " - Login", true);
		
		config = db.cfg;
		
		// Starts false, so only changes made during this dialog's logins trigger a file rewrite.
		settingsChanged = false;

		setIconImage(new ImageIcon("img/Lock2.png").getImage());
		setMinimumSize(new Dimension(400, 280));

		JPanel panel = new JPanel();
		// With no layout manager, every control below gets absolute bounds, each computed from its
		// neighbour. The user field, for example, sits at x 20+80=100, y 20+3=23.
		panel.setLayout(null);
		panel.setBorder(BorderFactory.createCompoundBorder(new EmptyBorder(2,2,2,2), BorderFactory.createRaisedBevelBorder()));
		
		String nama_user = "Nama User";
		JLabel labelName = new JLabel(retail.translate_title_exact(nama_user));
		labelName.setBounds(20, 20, 80, 35);
		labelName.setDisplayedMnemonic('N');
		panel.add(labelName);
		// Pre-filled with the default user from config. If that text is non-blank, focus later
		// starts on the password field.
		final JTextField_context_menu usernameField = new JTextField_context_menu( (String)config.get("user_login_default"), 20);
		usernameField.setBounds(labelName.getX() + labelName.getWidth(), labelName.getY() + 3, 260, 29);
		labelName.setLabelFor(usernameField);
		panel.add(usernameField);

		String caption_password = "Password";
		JLabel labelPass = new JLabel(retail.translate_plain(caption_password));
		labelPass.setDisplayedMnemonic('P');
		// Same size as the name label, 40 px lower (y 60), so the two rows line up.
		labelPass.setBounds(labelName.getX(), labelName.getY() + 40, labelName.getWidth(), labelName.getHeight());
		panel.add(labelPass);
		final JPasswordField passwordField = new JPasswordField("", 20);
		// The stored default password is kept encrypted in config. If decryption fails, the
		// exception is swallowed and the field stays empty.
		try{ passwordField.setText( db.decrypt( (String)config.get("password_login_default"), db.encryptionKey ) ); } catch(Exception e){}
		// Placed at x 100, y 63, size 260×29: directly under the user field.
		passwordField.setBounds(usernameField.getX(), usernameField.getY() + 40, usernameField.getWidth(), usernameField.getHeight());
		labelPass.setLabelFor(passwordField);
		panel.add(passwordField);

		// The exit button fixes the bottom row. The login button copies its size and sits one
		// button width plus 10 px to its left.
		final JBkeluar bkeluar = new JBkeluar(this);
		loginButton.setAlignmentX(bkeluar.getAlignmentX());
		loginButton.setIconTextGap(bkeluar.getIconTextGap());
		loginButton.setBounds(bkeluar.getX() - bkeluar.getWidth() - 10, bkeluar.getY(), bkeluar.getWidth(), bkeluar.getHeight());
		loginButton.setMnemonic(KeyEvent.VK_L);
		loginButton.addFocusListener(retail.button_focus_listener);
		String caption_tooltip_login = "Silahkan klik untuk login!";
		loginButton.setToolTipText(retail.translate_plain(caption_tooltip_login));
		panel.add(loginButton);
		panel.add(bkeluar);
		
		String caption_setting = "Setting";
		JButton settingButton = new JButton(retail.translate_plain(caption_setting), new ImageIcon("img/run-build.png"));
		settingButton.setAlignmentX(bkeluar.getAlignmentX());
		settingButton.setIconTextGap(bkeluar.getIconTextGap() - 2);
		// x = 100+260-80-10 = 270 and width 90, so the button's right edge (360) lines up with the
		// user field. y = 63+29+5 = 97, just under the password field.
		settingButton.setBounds(usernameField.getX() + usernameField.getWidth() - 80 - 10, passwordField.getY() + passwordField.getHeight() + 5, 90, 31);
		settingButton.setMnemonic(KeyEvent.VK_S);
		settingButton.addFocusListener(retail.button_focus_listener);
		String caption_tooltip_setting = "Silahkan klik untuk mengubah setting database dan lain-lain!";
		settingButton.setToolTipText(retail.translate_plain(caption_tooltip_setting));
		panel.add(settingButton);
		
		// set background image
		JLabel label1 = new JLabel();
		// If the image is missing or unreadable, the error is ignored and the label stays blank.
		try { label1.setIcon(new ImageIcon(ImageIO.read(new File("img/bg.jpg")))); } catch(Exception e){}
		// The size is read from the dialog as it stands before pack runs below.
		label1.setBounds(3, 3, getWidth() - 3 - 10, getHeight() - 40);
		// Added after every other control, so Swing paints it beneath them as a backdrop.
		panel.add(label1);

		getContentPane().add(panel);
		// pack sizes the dialog before it is centred and locked against resizing.
		pack();

		setModalityType(ModalityType.APPLICATION_MODAL);
		// Closing the window does nothing by itself. The window listener below routes it to the
		// exit button, so every close path goes through the same dispose.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setResizable(false);
		setLocationRelativeTo(null);
		
		// Login flow: check the credentials, let setupDatabase take over if it wants to, then act
		// on the error text. An empty string means success.
		loginButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                // Returns "" on success. Otherwise it returns text to show: a database error, a
                // not-found or mismatch message, or a read failure.
                String err = checkLogin(usernameField.getText(), new String(passwordField.getPassword()));
                // Runs even after a successful check. A true result means setupDatabase already
                // handled this click (it showed its own message or logged in again through
                // doClick), so nothing below may run.
                if( setupDatabase(usernameField.getText(), err) ) return;
                
				// On success the dialog is hidden before the expiry check, so any window that
				// check opens is not covered by it; the dialog is disposed afterwards.
				if(err == ""){
					retail.play_wav("sound/plunger.wav");
					Flogin.this.setVisible(false);
					retail.check_expiry(true);
					Flogin.this.dispose();
				}else if(err.contains("client2_publish")){
					db.exec(client2PublishTableSql);
					JOptionPane.showMessageDialog(Flogin.this, translateCaption("\nMohon tutup kemudian ") + translateCaption("jalankan kembali aplikasi ini") + "!\n\n\n\n", translateCaption("Mohon ") + translateCaption("jalankan kembali aplikasi ini"), JOptionPane.ERROR_MESSAGE);
				}else{
					// Only the password-mismatch text gets its own sound. Every error is
					// translated before it is shown.
					if(err.contains("Password tidak cocok")) retail.play_wav("sound/password_salah.wav");
					JOptionPane.showMessageDialog(Flogin.this, "\n" + translateCaption(err) + "\n\n\n\n", translateCaption("Login Gagal"), JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		
		settingButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Five getParent steps go from the button to the dialog: panel, content pane,
				// layered pane, root pane, dialog. This only works while the button sits directly
				// in the panel.
				new Fconfig( (JDialog)((JComponent)e.getSource()).getParent().getParent().getParent().getParent().getParent() );
			}
		});
		
		((AbstractDocument)usernameField.getDocument()).setDocumentFilter(new PatternFilter(".{0,30}"));
		((AbstractDocument)passwordField.getDocument()).setDocumentFilter(new PatternFilter(".{0,16}"));
		
		// With the user field filled in, focus jumps to the password field; its text is selected,
		// so typing replaces the stored password.
		usernameField.selectAll();
		passwordField.selectAll();
		if( usernameField.getText().trim().length() > 0 ) passwordField.requestFocus();
		
		// One dispose listener, shared by the exit button and by the close hook that retail
		// installs.
		final ActionListener closeListener = new ActionListener() { public void actionPerformed(ActionEvent e) { dispose(); } };
		bkeluar.addActionListener(closeListener);
		// The window close box clicks the exit button, so closing behaves exactly like pressing
		// exit.
		addWindowListener(new WindowAdapter(){ public void windowClosing(WindowEvent evt){ bkeluar.doClick(); } });
		retail.hook_dialog_close(this, closeListener);
		retail.addUpDownToTraversalKeys(this);
		retail.addEnterToTraversalKeys(this);
		
		// Wraps the default tab order. Tab goes from password to login and from exit to settings,
		// and settings is treated as the last control.
		CustomizedTabOrder order = new CustomizedTabOrder( getFocusTraversalPolicy() );
		order.bind( passwordField, loginButton );
		order.bind( bkeluar , settingButton );
		order.setLastComponent( settingButton );
		setFocusTraversalPolicy( order );
		
		// Clicks login straight away for a demo database with a demo user, or for two fixed
		// default users. On success that click disposes the dialog, so it never appears. Any other
		// case shows the modal dialog, and this call blocks until the dialog is disposed.
		if( ( ((String)config.get("database")).equals("demo") && ((String)config.get("user_login_default")).equals("demo") ) || ((String)config.get("user_login_default")).equals("xxxtestxxx" ) || ((String)config.get("user_login_default")).equals("Customer Terminal" ) ) loginButton.doClick();
		else setVisible(true);
	}
		
		/**
		 * Keeps one config key in step with a setting. When `set` is true, the key is added with
		 * `value` only if it is missing, so an existing value such as port COM3 stays. When `set`
		 * is false, the key is removed. settingsChanged is raised only when the map really
		 * changes.
		 */
		private void setConfigFlag(String code, String value, Boolean set){
		  if(!set){
			if( config.get(code) != null ){
			  settingsChanged = true;
			  config.remove(code);
			 }
		   }else{
			if(config.get(code) == null){
			 settingsChanged = true;
			 config.put(code, value);
			}
		   }
		 }
	
	/**
	 * Checks one login and loads session state. Returns "" on success, or the text to show as the
	 * error. Settings go into retail.setting even when the check fails, because setupDatabase
	 * reads them afterwards.
	 */
	final String checkLogin( String name, String pass ){
		// The column order matters, because results are read by position: 1 id, 2 nama, 3 quoted
		// module names, 4–5 session variables, 6 settings, 7 invoices left, 8 attendance, 9 last
		// publish date, 10 collation, then the two check columns. penjualan_left is the id type's
		// limit (doubled if unsigned) minus MAX(id), capped at 1000+1. For an unsigned mediumint
		// with max id 16776500, that gives 2×8388607−16776500 = 714. ORDER BY puts the matching
		// user first. If no user matches, another row comes back with the not-found text.
		String query = ""
			+ " SELECT id, nama "
			+ "       , ( SELECT GROUP_CONCAT( QUOTE(m.name) ) "
			+ "           FROM user_grup_modul gm "
			+ "           INNER JOIN modul m ON gm.modul_id=m.id "
			+ "           INNER JOIN user_grup g ON gm.grup_id=g.id "
			+ "           WHERE g.id=user.grup_id "
			+ "         ) AS hak_akses "
			+ "       , @nama_perusahaan := ( SELECT value FROM setting WHERE code LIKE '%nama perusahaan%' ) "
			+ "       , @ed := ( SELECT value FROM setting WHERE code = 'EXPIRED DATE' ) "
			+ "       , ( SELECT GROUP_CONCAT( CONCAT_WS(':',code,value) SEPARATOR '!SEPR!' ) "
			+ "           FROM setting "
			+ "           WHERE valid="+validPrefix+quoteChar+","+validHashPrefix+quoteChar
			+ "         ) AS setting "

			+ "      , LEAST( "
			+ "          ( "
			+ "            SELECT "
			+ "              IF(LCASE(COLUMN_TYPE) LIKE '%unsigned%',2,1) * "
			+ "              CASE DATA_TYPE "
			+ "                WHEN 'tinyint' THEN 127 "
			+ "                WHEN 'smallint' THEN 32767 "
			+ "                WHEN 'mediumint' THEN 8388607 "
			+ "                WHEN 'int' THEN 2147483647 "
			+ "                ELSE 9223372036854775807 "
			+ "              END "
			+ "            - "
			+ "            IFNULL((SELECT MAX(id) FROM jual_faktur),0) "
			+ "            FROM information_schema.columns WHERE TABLE_SCHEMA='"+config.get("database")+"' AND TABLE_NAME='jual_faktur' AND COLUMN_NAME='id' LIMIT 1 "
			+ "          ) "
			+ "          , "
			+           1000 + "+1"
			+ "        ) AS penjualan_left "

			+ "      , ( SELECT GROUP_CONCAT( CONCAT_WS( '#', setting, TIME_FORMAT(masuk, '%H:%i'), TIME_FORMAT(istirahat, '%H:%i'), TIME_FORMAT(kembali, '%H:%i'), TIME_FORMAT(pulang, '%H:%i') ) SEPARATOR '!SEPR!' ) "
			+ "           FROM absensi_setting "
			+ "        ) AS absensi_setting "

			+ "       , (SELECT IFNULL(MAX(tgl_insert),'0000-00-00') FROM client2_publish) AS tgl_client2_publish"
			+ "      , ( SELECT table_collation FROM information_schema.tables WHERE TABLE_SCHEMA='"+config.get("database")+"' AND TABLE_NAME='penukaran_poin' LIMIT 1 ) AS collation "

			+ "       , "
			+ "         IF( username='" + retail.escape(name.trim()) + "' , 'ok' , "
			+ "           'Maaf, User \""+retail.escape(name)+"\" tidak ditemukan!' ) AS username_check "
			+ "       , "
			+ "         IF( password=MD5('" + retail.escape(pass) + "')  OR password=MD5('') , 'ok' , 'Maaf, Password tidak cocok!' ) AS password_check "
			+ " FROM user "
			+ " ORDER BY IF( username='" + retail.escape(name.trim())
			+            "' , 1 , 2 ) "
			+ " LIMIT 1 "
			;

		// GROUP_CONCAT output is limited to 3×1024 = 3072 bytes in this session. A longer settings
		// or attendance list is cut off at that length.
		db.exec("SET SESSION group_concat_max_len = 3*1024", null, true);
		// Any error text left by exec goes straight back to the caller as the login error.
		if( db.err_msg != "" ) return db.err_msg;
		db.exec(query);
		if( db.err_msg != "" ) return db.err_msg;

		try{
			// An empty user table returns no row at all.
			if( !db.rs.next() ) return "Maaf, Data tidak ditemukan!";

			// Setting entries have the form code:value and are joined by !SEPR!. The split happens
			// at the first colon, so a value may itself contain colons. An entry with no colon, or
			// a colon in first position, is skipped.
			if( db.rs.getString(6) != null ){
				String[] setting_arr = db.rs.getString(6).split("!SEPR!");
				for( String s : setting_arr ){
					int pos = s.indexOf(":");
					if( pos > 0 ){
						String key = s.substring(0,pos).trim(), val = s.substring(pos+1,s.length()).trim();
						retail.setting.put(key, val);
					}
				}
			}

			// The user name is checked before the password, so an unknown user never reaches the
			// password message.
			if( !db.rs.getString("username_check").equals("ok") ) return db.rs.getString("username_check");
			else if( !db.rs.getString("password_check").equals("ok") ) return db.rs.getString("password_check");

			retail.user_id = db.rs.getInt(1);
			retail.nama = db.rs.getString(2);
			// The access list keeps the SQL QUOTE form, for example 'Name','Other', which the
			// removals further down rely on.
			retail.hak_akses = retail.convert_null(db.rs.getString(3));
			
			// Each attendance entry is setting#masuk#istirahat#kembali#pulang. A label containing
			// pagi, sore or shift produces four keys; "shift 1" gives "shift 1-masuk" → "08:00"
			// and so on. Any other label is split as key:value, so "x:5" stores x → "5", and a
			// label with no colon stores an empty value.
			if( db.rs.getString(8) != null ){
				String[] setting_arr = db.rs.getString(8).split("!SEPR!");
				for( String s : setting_arr ){
					String[] s_arr = s.split("#");
					String label = s_arr[0].trim().toLowerCase();
					if( label.indexOf("pagi") >= 0 || label.indexOf("sore") >= 0 || label.indexOf("shift") >= 0 ){
						retail.absensi_setting.put(label+"-masuk", s_arr[1].trim().toLowerCase());
						retail.absensi_setting.put(label+"-istirahat", s_arr[2].trim().toLowerCase());
						retail.absensi_setting.put(label+"-kembali", s_arr[3].trim().toLowerCase());
						retail.absensi_setting.put(label+"-pulang", s_arr[4].trim().toLowerCase());
					}else{
						String[] arr2 = label.split(":");
						retail.absensi_setting.put(arr2[0].trim().toLowerCase(), arr2.length > 1 ? arr2[1].trim().toLowerCase() : "");
					}
				}
			}
			
			retail.last_client_publish_date = db.rs.getString(9);
			retail.current_collation = db.rs.getString(10);

			// Uses the stored Versi if there is one. Otherwise the label is "1.6.int" when the
			// store name is empty, and "2.0" when a name exists.
			String versi_label = "Versi " + (retail.setting.get("Versi") == null ? (retail.convert_null(retail.setting.get("Nama Perusahaan")).length() == 0 ? "1.6.int" : "2.0" ) : retail.setting.get("Versi") );
			// Starts from appName, the name before any login, so repeated logins do not stack
			// version labels. The label goes right after a fixed prefix in that name.
			retail.app_name = appName.replace("Solusi Toko ", "Solusi Toko " + versi_label );
			// The store name goes in at the first double space. For "A  B", pos1 is 1, giving "A"
			// + " " + name + " B". If the title has no double space, substring throws, and the
			// catch below turns that into a read-failure error.
			int pos1 = retail.app_name.indexOf("  ");
			retail.app_name = retail.app_name.substring(0, pos1) + " " + retail.convert_null(retail.setting.get("Nama Perusahaan")) + retail.app_name.substring(pos1+1, retail.app_name.length());
			retail.main_frame.setTitle(retail.app_name);
			
			// Because SQL capped this value at 1001, the warning appears only when 1000 or fewer
			// new invoice ids remain.
			int penjualan_left = db.rs.getInt(7);
			if( penjualan_left <= 1000 ){
				JOptionPane.showMessageDialog(this, "\nDatabase penuh. Hanya tersisa " + penjualan_left + " transaksi penjualan lagi.\nMohon segera hapus seluruh data transaksi penjualan melalui Menu \"Transaksi -> Hapus -> Hapus Data Penjualan\"\nmenggunakan user \"admin\" atau user yang memiliki hak akses!\n\n\n\n", "Database Penuh", JOptionPane.ERROR_MESSAGE);
			}
			// Closed before the next exec, because exec replaces db.rs.
			db.rs.close();

			// MULTILANGUAGE
			if(versi_label.contains( "1.6.int" )){
				// The quotes are part of each name in the access list, so this removes whole
				// module entries and leaves no partial matches.
				retail.hak_akses = retail.hak_akses.replace("'Transaksi Non Tunai'","");
				retail.hak_akses = retail.hak_akses.replace("'Input Penukaran Poin'","");
				retail.hak_akses = retail.hak_akses.replace("'Edit Penukaran Poin'","");
				retail.hak_akses = retail.hak_akses.replace("'Pelunasan Piutang'","");
				retail.hak_akses = retail.hak_akses.replace("'Pelunasan Hutang'","");
				retail.hak_akses = retail.hak_akses.replace("'Tambah Satuan Barang'","");
				retail.hak_akses = retail.hak_akses.replace("'Edit Satuan Barang'","");
			}
			// TERMINAL
			if( retail.nama.equals("Customer Terminal") ){
				// A terminal user always has these features turned off, whatever the database
				// settings say.
				retail.setting.put("Aktifkan Multi Form Transaksi", "tidak");
				retail.setting.put("Tombol Esc untuk keluar dari form", "tidak");
				retail.setting.put("Aktifkan Edit Rupiah Potongan", "tidak");
				retail.setting.put("Aktifkan Print Ulang Transaksi", "tidak");
			}
			
			// CHECK TABLE returns one row per table message, and column 3 is the message type. A
			// single "error" row in any listed table starts the repair script below.
			if(retail.convert_null(retail.setting.get("Auto Repair On StartUp")).toLowerCase().equals("ya")){
				String table = "jual_faktur, jual, beli_faktur, beli, barang, pelanggan, last_modified";
				db.exec("CHECK TABLE " + table);
				if( db.err_msg != "" ) return db.err_msg;
				Boolean found_error = false;
				while( db.rs.next() ){
					if( db.rs.getString(3).toLowerCase().equals("error") ){
						found_error = true;
						break;
					}
				}
				db.rs.close();
				if(found_error){
					// One batch raises the session sort and read buffers (256 MiB and 64 MiB) and
					// the global sort-file limit (40 GiB). It loads the indexes into a 128 MiB
					// named key cache and runs normal, EXTENDED and USE_FRM repairs. Then it
					// empties that cache and restores the saved limit from
					// @old_myisam_max_sort_file_size.
					db.exec(""
+"SET SESSION myisam_sort_buffer_size = 256*1024*1024;"
+"\n" + "SET SESSION read_buffer_size = 64*1024*1024;"
+"\n" + "SET @old_myisam_max_sort_file_size = @@global.myisam_max_sort_file_size;"
+"\n" + "SET GLOBAL myisam_max_sort_file_size = 40*1024*1024*1024;"
+"\n" + "SET GLOBAL repair_cache.key_buffer_size = 128*1024*1024;"
+"\n" + "CACHE INDEX jual_faktur, jual, beli_faktur, beli, barang, pelanggan IN repair_cache;"
+"\n" + "LOAD INDEX INTO CACHE " + table + ";"
+"\n" + "REPAIR TABLE " + table + ";"
+"\n" + "REPAIR TABLE " + table + " EXTENDED;"
+"\n" + "REPAIR TABLE " + table + " USE_FRM;"
+"\n" + "SET GLOBAL repair_cache.key_buffer_size = 0;"
+"\n" + "SET GLOBAL myisam_max_sort_file_size = @old_myisam_max_sort_file_size;" // back to normal
+"\n"
						);
						// A repair error is returned as the login error, so login does not
						// continue.
						if( db.err_msg != "" ) return db.err_msg;
					}
				}
			
			// When the PPN option is off, its config key is removed, and tax defaults are forced
			// to off by default but still displayed.
			Boolean set =  retail.convert_null(retail.setting.get("Config PPN Show")).toLowerCase().equals("ya");
			setConfigFlag("config_ppn_show", "ya", set);
			if(!set){
				config.put("ppn_aktif_secara_default", "tidak");
				config.put("ppn_ditampilkan", "ya");
			}
			
			// Enabling the customer display adds its four keys with defaults (COM1, 9600 baud, 40
			// cells, a welcome text). Disabling it removes them, so the config file drops that
			// section.
			set = retail.convert_null(retail.setting.get("Aktifkan Customer Display")).toLowerCase().equals("ya");
			setConfigFlag("customer_display_port", "COM1", set);
			setConfigFlag("customer_display_baud_rate", "9600", set);
			setConfigFlag("customer_display_cell_count", "40", set);
			setConfigFlag("customer_display_welcome", "Selamat Datang di \"nama_perusahaan\" ...", set);
			
			// Multi-printer mode adds a printer choice for each print type, starting from the
			// default printer.
			set = retail.convert_null(retail.setting.get("Multi Printer")).toLowerCase().equals("ya");
			setConfigFlag("print_normal_printer", "Default Printer", set);
			setConfigFlag("print_barcode_printer", "Default Printer", set);
			setConfigFlag("print_label_rak_printer", "Default Printer", set);
			
			// The update-check key is present unless the stored Versi starts with "1".
			setConfigFlag("check_update", "", !retail.convert_null(retail.setting.get("Versi")).toLowerCase().startsWith("1"));
			
			// The webcam library is probed only off Java 1.6 and for versions starting with "3". A
			// library built for a newer Java throws UnsupportedClassVersionError; that error is
			// caught and the webcam stays off.
			if( !System.getProperty("java.version").startsWith("1.6") && retail.convert_null(retail.setting.get("Versi")).toLowerCase().startsWith("3")){
				try{ Class.forName("com.github.sarxos.webcam.Webcam"); retail.use_webcam = true; }
					catch(UnsupportedClassVersionError | ClassNotFoundException e){}
			}
			// Follows retail.use_webcam, which is never reset here, so once it is true it stays
			// true for later logins in the same session.
			setConfigFlag("webcam", "", retail.use_webcam);
			
			// Only the horizontal scale key acts as the flag, but it decides whether the whole
			// barcode (and shelf-label) block is written to the file.
			setConfigFlag("print_barcode_skala_horizontal", "800", retail.convert_null(retail.setting.get("Aktifkan Printer Barcode")).toLowerCase().equals("ya"));
			setConfigFlag("print_label_rak_skala_horizontal", "800", retail.convert_null(retail.setting.get("Aktifkan Printer Label Rak")).toLowerCase().equals("ya"));
			
			// The file is rebuilt from the config map in fixed sections. Optional sections appear
			// only when their flag key exists, matching what setConfigFlag added or removed.
			if(settingsChanged){
				String eol = "\r\n";
				String content = "";
				try{
					// FileWriter replaces the whole file at the configured path. All the text is
					// built first, then written in one append.
					try (FileWriter writer = new FileWriter( (String)config.get("file_konfigurasi") )) {
					content += "# File Konfigurasi .... " + eol;
					content += "// Author : Example Author, http://vendor.example" + eol + eol + eol;
					
					// HEADER
					content += "Database : " + (String)config.get("database") + eol;
					content += "User     : " + (String)config.get("user") + eol;
					// Passwords are written inside double quotes, unlike the other values.
					content += "Password : \"" + (String)config.get("password") + "\"" + eol;
					content += "Host     : " + (String)config.get("host") + eol;
					content += "Socket   : " + (String)config.get("socket") + eol;
					content += "DBMS     : " + (String)config.get("dbms") + eol + eol;
					
					// LOGIN
					content += "User Login Default     : " + (String)config.get("user_login_default") + eol;
					content += "Password Login Default : \"" + (String)config.get("password_login_default") + "\"" + eol + eol;
					
					// LOCAL
					content += "Direktori Gambar     : " + (String)config.get("direktori_gambar") + eol;
					content += "Barcode Delay        : " + (String)config.get("barcode_delay") + eol;
					content += "Panjang Barcode Masuk History Tambah Barang : " + (String)config.get("panjang_barcode_masuk_history_tambah_barang") + eol;
					content += "Font di Print Transaksi         : " + (String)config.get("font_di_print_transaksi") + eol;
					content += "Font Size di Print Transaksi    : " + (String)config.get("font_size_di_print_transaksi") + eol;
					content += "Font di Tabel Transaksi         : " + (String)config.get("font_di_tabel_transaksi") + eol;
					content += "Font Size di Tabel Transaksi    : " + (String)config.get("font_size_di_tabel_transaksi") + eol;
					content += "Font Bold di Tabel Transaksi    : " + (String)config.get("font_bold_di_tabel_transaksi") + eol;
					content += "Font Italic di Tabel Transaksi  : " + (String)config.get("font_italic_di_tabel_transaksi") + eol;
					content += "Tinggi Baris di Tabel Transaksi : " + (String)config.get("tinggi_baris_di_tabel_transaksi") + eol;
					content += "Lebar Kode di Tabel Transaksi   : " + (String)config.get("lebar_kode_di_tabel_transaksi") + eol;
					content += "Pembulatan Rupiah               : " + (String)config.get("pembulatan_rupiah") + eol;
					content += "Print Normal Page Width            : " + (String)config.get("print_normal_page_width") + eol;
					content += "Print Normal Page Height           : " + (String)config.get("print_normal_page_height") + eol;
					content += "Print Normal Margin Top            : " + (String)config.get("print_normal_margin_top") + eol;
					content += "Print Normal Margin Left           : " + (String)config.get("print_normal_margin_left") + eol;
					
					// The whole concatenation is the true branch of the ternary, so without the
					// flag key, none of these nine lines is written.
					content +=  config.get("print_barcode_skala_horizontal") != null ? "Print Barcode Skala Horizontal      : " + (String)config.get("print_barcode_skala_horizontal") + eol
						+ "Print Barcode Skala Vertical        : " + (String)config.get("print_barcode_skala_vertical") + eol
						+ "Print Barcode Lebar Kolom           : " + (String)config.get("print_barcode_lebar_kolom") + eol
						+ "Print Barcode Tinggi Baris          : " + (String)config.get("print_barcode_tinggi_baris") + eol
						+ "Print Barcode Page Width            : " + (String)config.get("print_barcode_page_width") + eol
						+ "Print Barcode Page Height           : " + (String)config.get("print_barcode_page_height") + eol
						+ "Print Barcode Margin Top            : " + (String)config.get("print_barcode_margin_top") + eol
						+ "Print Barcode Margin Left           : " + (String)config.get("print_barcode_margin_left") + eol
						+ "Print Barcode Orientation           : " + (String)config.get("print_barcode_orientation") + eol
					: "";
					
					content +=  config.get("print_label_rak_skala_horizontal") != null ? "Print Label Rak Skala Horizontal    : " + (String)config.get("print_label_rak_skala_horizontal") + eol
						+ "Print Label Rak Skala Vertical      : " + (String)config.get("print_label_rak_skala_vertical") + eol
						+ "Print Label Rak Lebar Kolom         : " + (String)config.get("print_label_rak_lebar_kolom") + eol
						+ "Print Label Rak Tinggi Baris        : " + (String)config.get("print_label_rak_tinggi_baris") + eol
						+ "Print Label Rak Page Width          : " + (String)config.get("print_label_rak_page_width") + eol
						+ "Print Label Rak Page Height         : " + (String)config.get("print_label_rak_page_height") + eol
						+ "Print Label Rak Margin Top          : " + (String)config.get("print_label_rak_margin_top") + eol
						+ "Print Label Rak Margin Left         : " + (String)config.get("print_label_rak_margin_left") + eol
						+ "Print Label Rak Orientation         : " + (String)config.get("print_label_rak_orientation") + eol
					: "";
					
					// These two lines are always written, with "null" text if a key is missing.
					content +=  eol + "Check Update         : " + (String)config.get("check_update")
						+ eol + "Aktifkan Suara       : " + (String)config.get("aktifkan_suara")
						+ eol;
						
					content += config.get("config_ppn_show") != null ? eol +
						   "Config PPN Show          : " + (String)config.get("config_ppn_show")
						+ eol + "PPN aktif secara default : " + (String)config.get("ppn_aktif_secara_default")
						+ eol + "PPN ditampilkan          : " + (String)config.get("ppn_ditampilkan")
						+ eol
					: "";
					
					content += config.get("customer_display_port") != null ? eol +
						   "Customer Display Port       : " + (String)config.get("customer_display_port")
						+ eol + "Customer Display Baud Rate  : " + (String)config.get("customer_display_baud_rate")
						+ eol + "Customer Display Cell Count : " + (String)config.get("customer_display_cell_count")
						+ eol + "Customer Display Welcome    : " + (String)config.get("customer_display_welcome")
						+ eol
					: "";
					
					content += config.get("print_normal_printer") != null ? eol +
						   "Print Normal Printer      : " + (String)config.get("print_normal_printer")
						+ eol + "Print Barcode Printer     : " + (String)config.get("print_barcode_printer")
						+ eol + "Print Label Rak Printer   : " + (String)config.get("print_label_rak_printer")
						+ eol
					: "";
					
					content += config.get("webcam") != null ? eol +
						   "Webcam      : " + (String)config.get("webcam")
						+ eol
					: "";
					
					writer.append(content);
					writer.flush();
					writer.close();
					}
				}catch(Exception e){
					// A failed write is only reported. Login still counts as successful, and the
					// method returns "".
					JOptionPane.showMessageDialog(this, "Penulisan File '" + (String)config.get("file_konfigurasi") + "' Gagal!\n\n\n" + e, "Penulisan File Gagal!", JOptionPane.ERROR_MESSAGE);
				}
			}
			
			return "";
		}catch( Exception e ){
			// Any other exception, such as a missing column or a short attendance entry, becomes a
			// generic read-failure message that includes the exception text.
			return "Maaf, data user gagal dibaca!\n(" + e + ")";
		}
	}

	/**
	 * Rebuilds the store settings when a login shows that the store is not set up. Returns true
	 * when it has handled the click (the caller then stops), and false to let the caller go on
	 * with err. A reset (err mentions setting) also renames admin to the typed user. For an
	 * existing store, only the settings are replaced.
	 */
	final Boolean setupDatabase(String username, String err){
		String nama_perusahaan = retail.convert_null((String)retail.setting.get("Nama Perusahaan"));
		
		// Continues only when the error mentions setting, or the store name is empty, equals the
		// fixed name, or starts with "Unpaid ". The one demo store name always returns false.
		// Example: err "" with name "Shop A" returns false, and with "Unpaid Shop A" it carries
		// on.
		if( !(err.contains("setting") || nama_perusahaan.equals("") || nama_perusahaan.equals("Solusi-Mart") || nama_perusahaan.startsWith("Unpaid ") ) || nama_perusahaan.equals("Demo Store City") ) return false;
		
		Boolean isReset = err.contains("setting");
		String arr = "";
		Boolean duplikasi_nama_barang = false;
		String versi = "";
		
		// Admin never uses the remote service. Admin gets the built-in rows only during a reset
		// when a languages folder exists; otherwise arr stays empty, and the method returns false
		// further down.
		if( username.toLowerCase().equals("admin")){
			if( isReset && (new File( retail.base_path + "languages" ).exists()) ){
					// Rows are (code, value, valid), ready to follow VALUES, and the string ends
					// its own statement with " ;\n".
					arr = " ('Nama Perusahaan','','fd3dfcef4b2eafb4cb26e7c45b9c2104'),('Alamat','','b17db54b18d03fca1a3e7b0b9ab0560a'),('Tag','hide','492141851cd3a2703736e8f7efa35f0f'),('Print Last Two','','321dfbfe48a45940a591c6bb393898b1'),('Print Last One','Thank you for visiting[plain]','4953678c816e81a98b93efc967be8d7e'),('Maximum Transaction','60000000','777524aae68b3985c2ed22c8ab6b9ca7'),('Maximum User','1000000000','1ca981190df734aec277e3ff40234b83'),('Duplikasi Nama Barang','ya','06f5c613621424825becccfdbcdd3106'),('Versi','1.6.int','b25cdeabbb1f01a9cdf02b3356625a4b'),('Aktifkan Drawer On All Printer','ya','6727af3a38fe775b21daf0d17bfd2fb6'),('Tampilkan Transaksi Maks Setelah Login','tidak','9d57ee6266538df92e7fe80872c3d173'),('Multi Language','ya','2355e5098d7d877cea6f2dd10faef5e4'),('Prefer Barcode','Ya','d4339c905a7a159cdde7c1af992f21af'),('Print Small','Ya--','2b9a755d2db7dff508d3659b21619484'),('Aktifkan Edit Rupiah Potongan','Ya','bdf943f6cce950ee2e5eede2a326e6cd'),('Aktifkan Print Ulang Transaksi','Ya','7a6bf9d5a8af7b26642bed0f7cf35b17'),('Kelompokkan Item Transaksi Yg Sama Ke Satu Baris','Ya','a04cfc4a29f27d617b2ca36a1862b01f'),('Buka Faktur Baru Setelah Simpan','Ya---','7b4b60192731841b24ed8fdb860af1cd'),('Tombol Esc untuk keluar dari form','Ya','9953e62cbb739576925e754eaca191a3'),('Prosentase PPN','11','c2339f1aa1209c89bb4b2ce0b17dbbcc'),('Posisi Kolom Banyak di Fitur Transaksi','0','466ee957fa1700cf7519d7b96a294add'),('Konfirmasi Hapus Baris di Fitur Transaksi','Tidak','cec8ae6a4532a29b78b06a6e4e9e9d02'),('Auto Repair On StartUp','Ya','baf5443c886e410c2c5836d3700ca4a0'),('Filter Query Edit Barang di Fitur Transaksi','Ya','4a0b20f0398bc4f6a5592e8d29268aa8'),('Expired Date','3017-11-30','e6cc7dafaee0ece4cb87d04f704de391'),('Maximum Autocomplete Ribuan','300','62852630f02454230773f19a21cdfa8d'),('Tampilkan Satuan','---Ya---','c1f024b699cc4e7b4b6c72df6b8d8e7d'),('Default Cara Bayar Penjualan','0','cf1762ea262d24ade46ff61e40a43ad4'),('Default Cara Bayar Pembelian','0','01ca5746c3caa88d57574fa687817759'),('Urutkan No. Faktur','ya','72e7c2ed148d87ca5b1d9eb4c377fb3e'),('Seragamkan Suara Terimakasih','Ya','9b3a0999a2d3d15651b9e2eadee3e288'),('Print Sub Total','Sub Total','9525988c41aa18b9771f73bf93f12545'),('Print Potongan','Discount','d809b4283a75e075290096e5c2aed3e0'),('Print PPN','Tax','11badf14ad4ad9c257efc5bad2749421'),('Print Total','Total','2d5072614984bf72ca31d80f277ccf94'),('Print Dibayar','Cash','bfa68a7d3532f716ee1507fa0e9e5e39'),('Print Kembali','Change','e4b61a0b16ef3ab40772946555f3c379'),('Print Jumlah Item','Item Quantity','09ca68308573732c2071895f6281bf15'),('Print Poin Sebelumnya','hide','1ca8740ff9752da38250cdfdd6ab9edf'),('Print Poin Tambahan','hide','5a75394cf03eb10088fccf8609f93acd'),('Print Total Poin','hide','961a08a42c364ba8b08691a61ad7aaeb'),('Print No. Faktur','Invoice No.','60b26eb72191018b95a308fe4814943e'),('Print Kasir','Cashier','aa1742416a14ff7b4996294bfa36bc03'),('Print Kepada Yth.','Customer.','04cf81860408edb8abe1d04a1375e597'),('Print Kode Pelanggan','Customer Code','5479933817d7d04c90ae2636e1abe02d'),('Update Harga Keranjang','confirm','546665a3213359a8bef93af34c802d11'),('Print Title Size','-1','c052e0d17a202d97cb7507e670410f88')  ;\n";
					
					// The built-in list turns name duplication on, so the unique index on barang
					// names is relaxed below.
					duplikasi_nama_barang = true;
				}
		}else{
		// Other users reach the service only for an "Unpaid" store name (no trailing space needed
		// here), for the fixed name, or during a reset.
		if( !(nama_perusahaan.startsWith("Unpaid") ||
		  		nama_perusahaan.equals("Solusi-Mart") ||
		  		isReset)
			) return false;
			
			URL url = null;
		// If the URL cannot be built, a reset stops the caller, and a normal login carries on.
		try{ url = new URL("http://vendor.example/client/api2.php"); }
			catch(MalformedURLException e){ return isReset; } 
		
		HttpURLConnection urlConnection = null;
		try{
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("POST"); // optional default is GET
			urlConnection.setRequestProperty("Accept", "application/json");
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			urlConnection.setReadTimeout(10 * 1000 * 12); // milliseconds, 2 menit
			urlConnection.setConnectTimeout(10 * 1000 * 6); // 1 menit
			urlConnection.setUseCaches(false);
			urlConnection.setDoOutput(true); // We will write to payload after HTTP POST
			
			// The request body is a single form field holding the typed user name; Content-Length
			// counts its UTF-8 bytes.
			byte[] body = ("username="+username).getBytes("UTF-8");
			urlConnection.setRequestProperty("Content-Length", Integer.toString(body.length));
			
			DataOutputStream wr = new DataOutputStream( urlConnection.getOutputStream() );
            wr.write(body);
            wr.flush();
		}catch(IOException e){
			// Connection failures show a message only during a reset. Either way the result is
			// isReset, so an ordinary login carries on without the update.
			if(isReset)
				JOptionPane.showMessageDialog(this, translateCaption("\nMohon sambungkan ke internet saat ") + translateCaption("pertama kali") + translateCaption(" login!\n\n\n\n"), translateTitle("Internet Putus"), JOptionPane.ERROR_MESSAGE);
			return isReset;
		}
	
		BufferedReader br = null;
		try{
			// A 400 reply is still read, through the error stream, because the service puts its
			// account-not-found text in the body. Any other status code falls to the else branch.
			if( urlConnection.getResponseCode() == 200 || urlConnection.getResponseCode() == 400){
				String s = "";
				br = new BufferedReader( new InputStreamReader( urlConnection.getResponseCode() == 200 ? urlConnection.getInputStream() : urlConnection.getErrorStream(), "UTF-8" ) );
				
				String nama_perusahaan_hasil_download = "";
				StringBuilder sb = new StringBuilder();
				while(true){
					s = br.readLine();
					if(s == null) break;
					// This line counts as an account-not-found reply only before any row has been
					// parsed. In that case reading stops, and nothing is changed.
					if( arr.length() == 0 && s.startsWith("Silahkan kosongkan password") ){
						if(isReset){
							// Reorders words so the translator can turn the service's message into
							// the other language.
							String translated = s.replace("Nama User", "User Nama");
							translated = translated.replace("nama akun anda", "anda akun Nama");
							translated = translated.replace("kosongkan", "kosong");
							translated = translated.replace("\"coba\" (jika anda belum pernah mendaftarkan nama toko anda)", "\"trial\" while you have never register your store name to us or http://vendor.example");
							// With rupiah_format the message is shown as received; otherwise the
							// reordered text is translated. A literal \n in the reply becomes a
							// real line break.
							JOptionPane.showMessageDialog(this, "\n" + (retail.rupiah_format ? s : retail.translate_plain(translated)).replace("\\n", "\n") + "\n\n\n\n", retail.translate_title_exact("Nama Akun") + retail.translate_title(" tidak Ditemukan"), JOptionPane.ERROR_MESSAGE);
						}
						try{ br.close(); } catch(IOException ex){}
						urlConnection.disconnect();
						return isReset;
					}else{
						sb.append(s + "\n");
						// a line holds a 32 character hash, then "key : value"
						if(s.length() >= 35){
							String name = s.substring(0, 32);
							String value = s.substring(32, s.length());
							int pos = value.indexOf(":");
							if( pos > 0 ){
								String key = value.substring(0, pos-1);
								String val = value.substring(pos+2, value.length());
								// Keys over 50 or values over 90 characters end the whole update,
								// keeping every row within the code and value column sizes.
								if( key.length() > 50 || val.length() > 90) return isReset;
								// Every part is escaped and quoted, and rows are joined with
								// commas so arr can follow VALUES directly.
								arr += ( arr.length() == 0 ? "" : ",") + "('"+retail.escape(key) + "','"+retail.escape(val)+ "','"+retail.escape(name)+"')";
								// Stored already quoted, because it is pasted into the SQL of the
								// extra rows and compared in quoted form below.
								if(key.equals("Nama Perusahaan")) nama_perusahaan_hasil_download = "'" + retail.escape(val) + "'";
								else if(key.equals("Duplikasi Nama Barang") && val.toLowerCase().equals("ya")) duplikasi_nama_barang = true;
								else if(key.equals("Versi")) versi = val;
							}
						}
					}
				}
				try{ br.close(); } catch(IOException ex){}
				urlConnection.disconnect();
	
				// an existing store only takes the downloaded settings when the version matches and the new store name is confirmed
				Boolean accepted = arr.length() != 0;
				// An existing store rejects the rows when the stored Versi and the downloaded one
				// give different get_file_extension results, or when the downloaded name matches
				// the current one. A name that also differs from the current name with "Unpaid "
				// removed is taken only by a store still using the fixed name, and only after the
				// user confirms (option 0).
				if( accepted && !isReset ){
					if( retail.setting.get("Versi") != null && !retail.get_file_extension((String)retail.setting.get("Versi")).equals(retail.get_file_extension(versi))
					|| nama_perusahaan_hasil_download.equals("'" + retail.escape(nama_perusahaan) + "'") ) accepted = false;
					else if( !nama_perusahaan_hasil_download.equals("'" + retail.escape(nama_perusahaan.replace("Unpaid ","")) + "'") ){
						if( !nama_perusahaan.equals("Solusi-Mart") ) accepted = false;
						else{
							String message = "\n" + (retail.rupiah_format ? "Ubah Nama Toko menjadi " : "Update Your Store Name to ") + nama_perusahaan_hasil_download.replace("Unpaid ", "") + "?\n\n"
								+ (retail.rupiah_format ? "Jika " + nama_perusahaan_hasil_download.replace("Unpaid ", "") + " bukan Nama Toko Anda, silahkan pilih 'Tidak' lalu nonaktifkan pilihan 'Selalu Cek Update Aplikasi' lewat tombol Setting!" : "If " + nama_perusahaan_hasil_download.replace("Unpaid ", "") + " is not Your Store Name, please choose 'No' then disable 'Always Check Update' option through Setting Button!")
								+ "\n\n\n\n\n";
							accepted = JOptionPane.showOptionDialog(this, message, translateCaption("Update Nama Toko"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, retail.confirm_icon, retail.confirm_options, null) == 0;
						}
					}
				}
				// A rejected download changes nothing. Only a reset shows the empty-account
				// message, and its result, isReset, decides whether the caller stops.
				if( !accepted ){
					if(isReset) JOptionPane.showMessageDialog(this, translateTitle("\n Data Akun Kosong\n\n\n\n"), translateTitle("Data Akun Kosong"), JOptionPane.ERROR_MESSAGE);
					return isReset;
				}else{
					// Appends fixed extra rows after the downloaded ones, the Multi Language row
					// only for versions ending in "int". Each row's valid value is an SQL
					// expression starting with validHashPrefix, which opens the brackets that the
					// three trailing ")" close. Its arguments are the code, the downloaded store
					// name, the next setting id, and the code and value again. Receipt captions
					// are translated now, so they are stored in the current language.
					String fnama = (versi.endsWith("int") ? ", ('Multi Language','ya',"+validHashPrefix+"'Multi Language',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Multi Language','ya')))" : "")
					+ ", ('Aktifkan Poin Member','Ya',"+validHashPrefix+"'Aktifkan Poin Member',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Aktifkan Poin Member','Ya')))"
					+ ",('Tampilkan Poin Member','Ya',"+validHashPrefix+"'Tampilkan Poin Member',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Tampilkan Poin Member','Ya')))"
					+ ",('Harga Poin Member','15000',"+validHashPrefix+"'Harga Poin Member',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Harga Poin Member','15000')))"
					+ ",('Prefer Barcode','Ya',"+validHashPrefix+"'Prefer Barcode',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Prefer Barcode','Ya')))"
					+ ",('Print Small','Ya--',"+validHashPrefix+"'Print Small',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Print Small','Ya--')))"
					+ ",('Aktifkan Diskon Quantity','Ya',"+validHashPrefix+"'Aktifkan Diskon Quantity',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Aktifkan Diskon Quantity','Ya')))"
					+ ",('Aktifkan Multi Form Transaksi','Ya',"+validHashPrefix+"'Aktifkan Multi Form Transaksi',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Aktifkan Multi Form Transaksi','Ya')))"
					+ ",('Aktifkan Edit Rupiah Potongan','Ya',"+validHashPrefix+"'Aktifkan Edit Rupiah Potongan',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Aktifkan Edit Rupiah Potongan','Ya')))"
					+ ",('Aktifkan Print Ulang Transaksi','Ya',"+validHashPrefix+"'Aktifkan Print Ulang Transaksi',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Aktifkan Print Ulang Transaksi','Ya')))"
					+ ",('Kelompokkan Item Transaksi Yg Sama Ke Satu Baris','Ya',"+validHashPrefix+"'Kelompokkan Item Transaksi Yg Sama Ke Satu Baris',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Kelompokkan Item Transaksi Yg Sama Ke Satu Baris','Ya')))"
					+ ",('Aktifkan Drawer','Ya--',"+validHashPrefix+"'Aktifkan Drawer',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Aktifkan Drawer','Ya--')))"
					+ ",('Buka Faktur Baru Setelah Simpan','Ya',"+validHashPrefix+"'Buka Faktur Baru Setelah Simpan',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Buka Faktur Baru Setelah Simpan','Ya')))"
					+ ",('Tombol Esc untuk keluar dari form','Ya',"+validHashPrefix+"'Tombol Esc untuk keluar dari form',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Tombol Esc untuk keluar dari form','Ya')))"
					+ ",('Aktifkan Printer Barcode','Ya',"+validHashPrefix+"'Aktifkan Printer Barcode',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Aktifkan Printer Barcode','Ya')))"
					+ ",('Aktifkan Printer Label Rak','Ya',"+validHashPrefix+"'Aktifkan Printer Label Rak',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Aktifkan Printer Label Rak','Ya')))"
					+ ",('Prosentase PPN','11',"+validHashPrefix+"'Prosentase PPN',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Prosentase PPN','11')))"
					+ ",('Auto Refresh Delay Item & Barang Di Transaksi','60',"+validHashPrefix+"'Auto Refresh Delay Item & Barang Di Transaksi',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Auto Refresh Delay Item & Barang Di Transaksi','60')))"
					+ ",('Print Small Reverse Line After Cut','1',"+validHashPrefix+"'Print Small Reverse Line After Cut',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Print Small Reverse Line After Cut','1')))"
					+ ",('Tampilkan Harga Jual di Item Pembelian','Ya',"+validHashPrefix+"'Tampilkan Harga Jual di Item Pembelian',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Tampilkan Harga Jual di Item Pembelian','Ya')))"
					+ ",('Tampilkan Total Sebelum PPN di Pembelian','Ya',"+validHashPrefix+"'Tampilkan Total Sebelum PPN di Pembelian',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Tampilkan Total Sebelum PPN di Pembelian','Ya')))"
					+ ",('Posisi Kolom Banyak di Fitur Transaksi','0',"+validHashPrefix+"'Posisi Kolom Banyak di Fitur Transaksi',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Posisi Kolom Banyak di Fitur Transaksi','0')))"
					+ ",('Open Drawer Sebelum Simpan','Ya--',"+validHashPrefix+"'Open Drawer Sebelum Simpan',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Open Drawer Sebelum Simpan','Ya--')))"
					+ ",('Print Sebelum Simpan','Ya--',"+validHashPrefix+"'Print Sebelum Simpan',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Print Sebelum Simpan','Ya--')))"
					+ ",('Konfirmasi Hapus Baris di Fitur Transaksi','Tidak',"+validHashPrefix+"'Konfirmasi Hapus Baris di Fitur Transaksi',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Konfirmasi Hapus Baris di Fitur Transaksi','Tidak')))"
					+ ",('Default Banyak Rangkap Label di Printer Barcode','54',"+validHashPrefix+"'Default Banyak Rangkap Label di Printer Barcode',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Default Banyak Rangkap Label di Printer Barcode','54')))"
					+ ",('Aktifkan Skip Label di Printer Barcode','Ya',"+validHashPrefix+"'Aktifkan Skip Label di Printer Barcode',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Aktifkan Skip Label di Printer Barcode','Ya')))"
					+ ",('Auto Repair On StartUp','Ya',"+validHashPrefix+"'Auto Repair On StartUp',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Auto Repair On StartUp','Ya')))"
					+ ",('Filter Query Edit Barang di Fitur Transaksi','Ya',"+validHashPrefix+"'Filter Query Edit Barang di Fitur Transaksi',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Filter Query Edit Barang di Fitur Transaksi','Ya')))"
					+ ",('Expired Date','3017-11-30',"+validHashPrefix+"'Expired Date',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Expired Date','3017-11-30')))"
					+ ",('Maximum Autocomplete Ribuan','300',"+validHashPrefix+"'Maximum Autocomplete Ribuan',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Maximum Autocomplete Ribuan','300')))"
					+ ",('Jenis Printer Barcode','All',"+validHashPrefix+"'Jenis Printer Barcode',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Jenis Printer Barcode','All')))"
					+ ",('Otomatis update barcode EAN13 saat print barcode','--Ya',"+validHashPrefix+"'Otomatis update barcode EAN13 saat print barcode',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Otomatis update barcode EAN13 saat print barcode','--Ya')))"
					+ ",('Tampilkan Satuan','Ya',"+validHashPrefix+"'Tampilkan Satuan',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Tampilkan Satuan','Ya')))"
					+ ",('Default Cara Bayar Penjualan','-1',"+validHashPrefix+"'Default Cara Bayar Penjualan',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Default Cara Bayar Penjualan','-1')))"
					+ ",('Aktifkan Hutang Piutang','ya',"+validHashPrefix+"'Aktifkan Hutang Piutang',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Aktifkan Hutang Piutang','ya')))"
					+ ",('Default Lama Jatuh Tempo','3',"+validHashPrefix+"'Default Lama Jatuh Tempo',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Default Lama Jatuh Tempo','3')))"
					+ ",('Default Cara Bayar Pembelian','1',"+validHashPrefix+"'Default Cara Bayar Pembelian',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Default Cara Bayar Pembelian','1')))"
					+ ",('Urutkan No. Faktur','ya',"+validHashPrefix+"'Urutkan No. Faktur',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Urutkan No. Faktur','ya')))"
					+ ",('Reminder Refresh','60',"+validHashPrefix+"'Reminder Refresh',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Reminder Refresh','60')))"
					+ ",('Piutang Reminder Days Before','1',"+validHashPrefix+"'Piutang Reminder Days Before',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Piutang Reminder Days Before','1')))"
					+ ",('Hutang Reminder Days Before','0',"+validHashPrefix+"'Hutang Reminder Days Before',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Hutang Reminder Days Before','0')))"
					+ ",('Multi Satuan','ya',"+validHashPrefix+"'Multi Satuan',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Multi Satuan','ya')))"
					+ ",('Multi Harga Jual','ya',"+validHashPrefix+"'Multi Harga Jual',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Multi Harga Jual','ya')))"
					+ ",('Seragamkan Suara Terimakasih','Ya',"+validHashPrefix+"'Seragamkan Suara Terimakasih',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Seragamkan Suara Terimakasih','Ya')))"
					+ ",('Inisial Perusahaan','SP',"+validHashPrefix+"'Inisial Perusahaan',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Inisial Perusahaan','SP')))"
					+ ",('Print Sub Total','"+retail.escape(translateCaption("Sub Total"))+"',"+validHashPrefix+"'Print Sub Total',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Print Sub Total','"+retail.escape(translateCaption("Sub Total"))+"')))"
					+ ",('Print Potongan','"+retail.escape(translateCaption("Potongan"))+"',"+validHashPrefix+"'Print Potongan',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Print Potongan','"+retail.escape(translateCaption("Potongan"))+"')))"
					+ ",('Print PPN','"+retail.escape(translateCaption("PPN"))+"',"+validHashPrefix+"'Print PPN',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Print PPN','"+retail.escape(translateCaption("PPN"))+"')))"
					+ ",('Print Total','"+retail.escape(translateAmount("Total"))+"',"+validHashPrefix+"'Print Total',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Print Total','"+retail.escape(translateAmount("Total"))+"')))"
					+ ",('Print Dibayar','"+retail.escape(translateAmount("Dibayar"))+"',"+validHashPrefix+"'Print Dibayar',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Print Dibayar','"+retail.escape(translateAmount("Dibayar"))+"')))"
					+ ",('Print Kembali','"+retail.escape(translateAmount("Kembali"))+"',"+validHashPrefix+"'Print Kembali',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Print Kembali','"+retail.escape(translateAmount("Kembali"))+"')))"
					+ ",('Print Jumlah Item','"+retail.escape(translateItemCount("Jumlah Item"))+"',"+validHashPrefix+"'Print Jumlah Item',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Print Jumlah Item','"+retail.escape(translateItemCount("Jumlah Item"))+"')))"
					+ ",('Print Poin Sebelumnya','"+retail.escape(translateCaption("Poin sebelumnya"))+"',"+validHashPrefix+"'Print Poin Sebelumnya',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Print Poin Sebelumnya','"+retail.escape(translateCaption("Poin sebelumnya"))+"')))"
					+ ",('Print Poin Tambahan','"+retail.escape(retail.translate_phrase("Poin tambahan"))+"',"+validHashPrefix+"'Print Poin Tambahan',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Print Poin Tambahan','"+retail.escape(retail.translate_phrase("Poin tambahan"))+"')))"
					+ ",('Print Total Poin','"+retail.escape(translateCaption("Total Poin"))+"',"+validHashPrefix+"'Print Total Poin',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Print Total Poin','"+retail.escape(translateCaption("Total Poin"))+"')))"
					+ ",('Print No. Faktur','"+retail.escape(translateNoFaktur("No. Faktur"))+"',"+validHashPrefix+"'Print No. Faktur',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Print No. Faktur','"+retail.escape(translateNoFaktur("No. Faktur"))+"')))"
					+ ",('Print Kasir','"+retail.escape(translateCaption("Kasir"))+"',"+validHashPrefix+"'Print Kasir',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Print Kasir','"+retail.escape(translateCaption("Kasir"))+"')))"
					+ ",('Print Kepada Yth.','"+retail.escape(translateCaption("Kepada Yth."))+"',"+validHashPrefix+"'Print Kepada Yth.',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Print Kepada Yth.','"+retail.escape(translateCaption("Kepada Yth."))+"')))"
					+ ",('Print Kode Pelanggan','"+retail.escape(translateNoFaktur("Kode Pelanggan"))+"',"+validHashPrefix+"'Print Kode Pelanggan',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Print Kode Pelanggan','"+retail.escape(translateNoFaktur("Kode Pelanggan"))+"')))"
					+ ",('Update Harga Keranjang','confirm',"+validHashPrefix+"'Update Harga Keranjang',"+nama_perusahaan_hasil_download+",(SELECT MAX(id+1) FROM setting x),'Update Harga Keranjang','confirm'))) ;\n";
					
					arr += fnama;
				}
			}else{
				// Any status other than 200 or 400 leaves arr empty, so after an optional message
				// the method returns false.
				if(isReset)
					JOptionPane.showMessageDialog(this, translateCaption("\nError1: Gagal akses informasi untuk ") + username + translateCaption("\nRespon: ") + urlConnection.getResponseMessage() + "\n\n\n\n", translateTitle("Gagal Akses"), JOptionPane.ERROR_MESSAGE);
			}
		}catch(IOException e){
			// A read failure always returns false, so login carries on with the original error.
			if(isReset)
				JOptionPane.showMessageDialog(this, translateCaption("\nError2: Gagal akses informasi untuk ") + username + translateCaption("\nMohon Pastikan internet tersambung!") + "\n\n\n\n", translateTitle("Gagal Akses"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
			finally{
				if(br != null){
					try{ br.close(); } catch(IOException e){}
				}
				urlConnection.disconnect();
			}
			}
			
			// With no rows collected, the caller shows its usual login result.
			if(arr.length() == 0) return false;
			
			// A reset renames admin to the typed user with an empty password. Otherwise the old
			// table is copied to setting_before and dropped. Both paths then make sure
			// client2_publish exists and recreate setting. Its unsigned tinyint id limits it to
			// 255 rows, and its unique code lets INSERT IGNORE drop duplicate codes. For version 3
			// or admin, the script also adds stock, expiry and reminder columns and indexes,
			// attendance modules, and a superuser with its group rights.
			String query = (isReset ? "UPDATE user SET username='" + retail.escape(username) + "', nama='" + retail.escape(username) + "', password=MD5('') WHERE username='admin'  ;\n" : "DROP TABLE IF EXISTS setting_before ;\n CREATE TABLE setting_before SELECT * FROM setting ;\n DROP TABLE setting ;\n")
					+ client2PublishTableSql
					+ "CREATE TABLE IF NOT EXISTS setting ( "
					+ "    id tinyint(3) unsigned NOT NULL auto_increment, "
					+ "    code varchar(50) NOT NULL default '0', "
					+ "    value varchar(100) NOT NULL default '', "
					+ "    valid varchar(32) NOT NULL default '', "
					+ "    PRIMARY KEY  (`id`), "
					+ "    UNIQUE KEY `unique_key` (`code`) "
					+ ") ENGINE=MyISAM ;\n"
					+ "TRUNCATE setting ;\n"
					+ "INSERT IGNORE INTO setting (code,value,valid) VALUES " + arr
					+ (duplikasi_nama_barang ? "ALTER TABLE barang DROP INDEX name, ADD INDEX name (name) ;\n" : "")
					+ ((versi.startsWith("3") || username.toLowerCase().equals("admin")) ? 
					  "ALTER TABLE barang "
					+ " ADD COLUMN stok_min tinyint(4) NOT NULL DEFAULT 2 AFTER stok,"
					+ " ADD COLUMN tgl_kedaluwarsa date NOT NULL DEFAULT '0000-00-00' AFTER stok_min,"
					+ " ADD INDEX stok_sisa ( stok,stok_min ),"
					+ " ADD INDEX (tgl_kedaluwarsa),"
					+ " CHANGE COLUMN stok stok mediumint(9) NOT NULL DEFAULT 0 ;\n"
					+ "ALTER TABLE beli_faktur ADD INDEX for_reminder_query ( cara_bayar_id, lunas_id, jatuh_tempo ) ;\n"
					+ "ALTER TABLE jual_faktur ADD INDEX for_reminder_query ( cara_bayar_id, lunas_id, jatuh_tempo ) ;\n"
					+ "INSERT IGNORE INTO modul (name,keterangan) VALUES ('Tambah Absensi','Add Attendance'),('Edit Absensi','Edit Attendance'),('Laporan Absensi',' Report Attendance'),('Setting Absensi','Attendance Setting'),('Absensi','Automatically get attendance from fingerprint machine'),('Simpan Layout Table','Save Table Layout'),('Tampilkan Margin Harga Jual','Show Profit Margin') ;\n"
					+ "INSERT IGNORE INTO user_grup (name,keterangan) VALUES ('superuser','mendapatkan fitur absensi dll') ;\n"
					+ "INSERT IGNORE INTO user (absensi_id,username,password,nama,gender,gaji,tgl_gajian,gajian_terakhir,no_hp,no_telp,alamat,nip,jabatan,grup_id,aktif,tgl_ubah,bonus_gaji) VALUES (103,'superuser','','Super User',1,0,0,'2016-01-01 00:00:00','','','','','',5,1,'2018-05-17 14:34:47',0 ) ;\n"
					+ "INSERT IGNORE INTO user_grup_modul (grup_id,modul_id) SELECT (SELECT id FROM user_grup WHERE name='superuser'), id FROM modul WHERE name IN( 'Absensi','Edit Absensi','Laporan Absensi','Setting Absensi','Tambah Absensi','Tambah User','Edit User','Tambah Grup User','Edit Grup User')"
					+ " UNION ALL "
					+ "SELECT id, (SELECT id FROM modul WHERE name='Simpan Layout Table') FROM user_grup "
					+ " UNION ALL "
					+ "SELECT id, (SELECT id FROM modul WHERE name='Tampilkan Margin Harga Jual') FROM user_grup WHERE id IN (1,5) ;\n"
					: "");
			
			// Runs the whole script in one call; any failure leaves its text in db.err_msg.
			db.exec( query );

			if(!isReset){

				// An existing store is asked to log in again, and true stops this click, so the
				// old session state is not used.
				JOptionPane.showMessageDialog(this, (retail.rupiah_format ? "Nama Toko berhasil diupdate. Silahkan login lagi menggunakan username anda seperti biasa!" : "Store Name has updated. Please login again with your daily username!") + "\n\n\n\n", "Updated", JOptionPane.ERROR_MESSAGE);
				return true;

			}else if( db.err_msg.length() > 0 ){
				// A failed reset script stops the click after telling the user to restart and
				// start over.
				JOptionPane.showMessageDialog(this, translateCaption("\nQuery ke db Gagal. Silahkan restart ") + translateNoFaktur("komputer ini") + translateCaption(" lalu hapus folder Solusi Toko lalu ulangi.") + "\n\n\n\n", translateCaption("Query Gagal"), JOptionPane.ERROR_MESSAGE);
				return true;
			}else{
					// Barcode history length is 15 when duplicate names are allowed, and 1000
					// otherwise.
					config.put("panjang_barcode_masuk_history_tambah_barang", duplikasi_nama_barang ? "15" : "1000");

					// The typed user becomes the default login with an empty, encrypted password.
					config.put("user_login_default", username.trim());
					try{ config.put("password_login_default", db.encrypt( "".toCharArray(), db.encryptionKey ) ); } catch(Exception e){}
					// Raised before the nested click, so its checkLogin rewrites the config file
					// with the new defaults. In that click setupDatabase runs again, and it
					// continues only if its trigger conditions still hold.
					settingsChanged = true;
					loginButton.doClick();
					// Cleared afterwards so a later login does not rewrite the file without a
					// reason.
					settingsChanged = false;
			}

		return true;
	}
	
/**
 * Package-level shortcut to retail.translate_plain for the dialog's plain-text messages.
 */
static String translateCaption(String str){
    return retail.translate_plain(str);
  }

/**
 * Shortcut to retail.translate_title, used for message-box titles.
 */
private static String translateTitle(String str){
    return retail.translate_title(str);
  }

/**
 * Shortcut to retail.translate_lower_title, used for the receipt's money captions (Total, Dibayar,
 * Kembali).
 */
private static String translateAmount(String str){
    return retail.translate_lower_title(str);
  }

/**
 * Shortcut to retail.translate_lower_title_exact, used for invoice-number and customer-code
 * captions and one restart message.
 */
private static String translateNoFaktur(String str){
    return retail.translate_lower_title_exact(str);
  }

/**
 * Shortcut to retail.translate_title_exact, used for the item-count receipt caption.
 */
private static String translateItemCount(String str){
    return retail.translate_title_exact(str);
  }
}

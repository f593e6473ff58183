-- Database schema of the point-of-sale program (com.torlario.retail_base).
--
-- Load into an existing (empty or not) database:   mariadb <db> < db/schema.sql
-- Every table is dropped first, so the file can be loaded again; its rows are lost then.
-- db/setup.sh creates the database and its user and loads this file.
--
-- Column lists follow the SQL in the sources. The tables are MyISAM and
-- utf8 (utf8mb3_general_ci), as the code's own DDL (Flogin, SaleSaveListener) creates them, and
-- there are no foreign keys: deleted rows deliberately leave links pointing to nothing.
-- The table `setting` is created empty.

SET NAMES utf8mb3;
SET SESSION sql_mode = 'NO_ENGINE_SUBSTITUTION';
SET SESSION default_storage_engine = MyISAM;

-- Tables the program itself creates at run time (Flogin.java:671, SaleSaveListener.java:58-61);
-- dropped so that a reload starts clean. They are not part of the schema.
DROP TABLE IF EXISTS setting_before, transaksi_sum_satu, transaksi_sum_banyak;

-- ---------------------------------------------------------------------------------------------
-- Users, groups and access rights
-- ---------------------------------------------------------------------------------------------

DROP TABLE IF EXISTS `user`;
CREATE TABLE `user` (
  id              INT          NOT NULL AUTO_INCREMENT,
  absensi_id      INT          NOT NULL DEFAULT 0,
  username        VARCHAR(30)  NOT NULL DEFAULT '',
  password        CHAR(32)     NOT NULL DEFAULT '',
  nama            VARCHAR(50)  NOT NULL DEFAULT '',
  gender          TINYINT      NOT NULL DEFAULT 1,
  gaji            INT          NOT NULL DEFAULT 0,
  tgl_gajian      TINYINT      NOT NULL DEFAULT 0,
  gajian_terakhir DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
  no_hp           VARCHAR(50)  NOT NULL DEFAULT '',
  no_telp         VARCHAR(50)  NOT NULL DEFAULT '',
  alamat          VARCHAR(127) NOT NULL DEFAULT '',
  nip             VARCHAR(50)  NOT NULL DEFAULT '',
  jabatan         VARCHAR(50)  NOT NULL DEFAULT '',
  grup_id         INT          NOT NULL DEFAULT 0,
  aktif           TINYINT      NOT NULL DEFAULT 1,
  tgl_ubah        DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
  bonus_gaji      INT          NOT NULL DEFAULT 0,
  PRIMARY KEY (id),
  UNIQUE KEY username (username),
  KEY absensi_id (absensi_id)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;

DROP TABLE IF EXISTS user_grup;
CREATE TABLE user_grup (
  id         INT          NOT NULL AUTO_INCREMENT,
  name       VARCHAR(20)  NOT NULL DEFAULT '',
  keterangan VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id),
  UNIQUE KEY name (name)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;

DROP TABLE IF EXISTS modul;
CREATE TABLE modul (
  id         INT          NOT NULL AUTO_INCREMENT,
  name       VARCHAR(50)  NOT NULL DEFAULT '',
  keterangan VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id),
  UNIQUE KEY name (name)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;

DROP TABLE IF EXISTS user_grup_modul;
CREATE TABLE user_grup_modul (
  grup_id  INT NOT NULL DEFAULT 0,
  modul_id INT NOT NULL DEFAULT 0,
  PRIMARY KEY (grup_id, modul_id)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;

-- ---------------------------------------------------------------------------------------------
-- Shop settings (licence check): structure only, exactly the DDL of Flogin.java:673-680.
-- No rows.
-- ---------------------------------------------------------------------------------------------

DROP TABLE IF EXISTS setting;
CREATE TABLE IF NOT EXISTS setting (     id tinyint(3) unsigned NOT NULL auto_increment,     code varchar(50) NOT NULL default '0',     value varchar(100) NOT NULL default '',     valid varchar(32) NOT NULL default '',     PRIMARY KEY  (`id`),     UNIQUE KEY `unique_key` (`code`) ) ENGINE=MyISAM ;

-- The DDL of Flogin.java:39. Empty.
DROP TABLE IF EXISTS client2_publish;
CREATE TABLE IF NOT EXISTS client2_publish ( `Nama Perusahaan` char(50) NOT NULL DEFAULT '', `publish` char(100) NOT NULL DEFAULT '', `tgl_insert` date NOT NULL,  PRIMARY KEY (`Nama Perusahaan`), KEY (tgl_insert) )  ENGINE=MyISAM  ;

-- The code keeps a list of changed things here (absent code); only CHECK TABLE names it.
DROP TABLE IF EXISTS last_modified;
CREATE TABLE last_modified (
  name VARCHAR(64) NOT NULL DEFAULT '',
  tgl  DATETIME    NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (name)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;

-- ---------------------------------------------------------------------------------------------
-- Attendance (fingerprint device)
-- ---------------------------------------------------------------------------------------------

-- A row is a shift (label containing pagi/sore/shift) or a "key:value" device setting such as
-- 'ip address:192.168.1.201' or 'port:4370'. Empty.
DROP TABLE IF EXISTS absensi_setting;
CREATE TABLE absensi_setting (
  setting               VARCHAR(50) NOT NULL DEFAULT '',
  mulai_absen_masuk     TIME        NOT NULL DEFAULT '00:00:00',
  masuk                 TIME        NOT NULL DEFAULT '00:00:00',
  istirahat             TIME        NOT NULL DEFAULT '00:00:00',
  akhir_absen_istirahat TIME        NOT NULL DEFAULT '00:00:00',
  mulai_absen_kembali   TIME        NOT NULL DEFAULT '00:00:00',
  kembali               TIME        NOT NULL DEFAULT '00:00:00',
  pulang                TIME        NOT NULL DEFAULT '00:00:00',
  akhir_absen_pulang    TIME        NOT NULL DEFAULT '00:00:00',
  PRIMARY KEY (setting)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;

-- Exactly two columns in this order: the code inserts without a column list.
DROP TABLE IF EXISTS absensi;
CREATE TABLE absensi (
  id  INT      NOT NULL DEFAULT 0,
  tgl DATETIME NOT NULL DEFAULT '0000-00-00 00:00:00',
  PRIMARY KEY (id, tgl)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;

-- ---------------------------------------------------------------------------------------------
-- Master data
-- ---------------------------------------------------------------------------------------------

-- The state after the migration of Flogin.java:683-692 (stok_min, tgl_kedaluwarsa, stok
-- mediumint, indexes stok_sisa and tgl_kedaluwarsa). The index `name` is UNIQUE until the
-- setting "Duplikasi Nama Barang" turns it into a plain index (Flogin.java:683).
DROP TABLE IF EXISTS barang;
CREATE TABLE barang (
  id              INT          NOT NULL DEFAULT 0,
  name            VARCHAR(50)  NOT NULL DEFAULT '',
  code            VARCHAR(30)  NOT NULL DEFAULT '',
  berat           INT          NOT NULL DEFAULT 0,
  stok            MEDIUMINT(9) NOT NULL DEFAULT 0,
  stok_min        TINYINT(4)   NOT NULL DEFAULT 2,
  tgl_kedaluwarsa DATE         NOT NULL DEFAULT '0000-00-00',
  omset           INT          NOT NULL DEFAULT 0,
  size            VARCHAR(30)  NOT NULL DEFAULT '',
  deskripsi       VARCHAR(255) NOT NULL DEFAULT '',
  harga_beli      INT          NOT NULL DEFAULT 0,
  diskon_beli     TINYINT      NOT NULL DEFAULT 0,
  harga_jual      INT          NOT NULL DEFAULT 0,
  diskon_jual     TINYINT      NOT NULL DEFAULT 0,
  harga_jual2     INT          NOT NULL DEFAULT 0,
  harga_jual3     INT          NOT NULL DEFAULT 0,
  harga_jual4     INT          NOT NULL DEFAULT 0,
  gambar          VARCHAR(255) NOT NULL DEFAULT '',
  supplier_id     INT          NOT NULL DEFAULT 1,
  satuan_id       INT          NOT NULL DEFAULT 1,
  satuan2_id      INT          NOT NULL DEFAULT 0,
  isi_satuan2     INT          NOT NULL DEFAULT 0,
  satuan3_id      INT          NOT NULL DEFAULT 0,
  isi_satuan3     INT          NOT NULL DEFAULT 0,
  disc_qty1       INT          NOT NULL DEFAULT 0,
  disc_amount1    INT          NOT NULL DEFAULT 0,
  disc_qty2       INT          NOT NULL DEFAULT 0,
  disc_amount2    INT          NOT NULL DEFAULT 0,
  disc_qty3       INT          NOT NULL DEFAULT 0,
  disc_amount3    INT          NOT NULL DEFAULT 0,
  disc_qty4       INT          NOT NULL DEFAULT 0,
  disc_amount4    INT          NOT NULL DEFAULT 0,
  PRIMARY KEY (id),
  UNIQUE KEY name (name),
  KEY code (code),
  KEY stok_sisa (stok, stok_min),
  KEY tgl_kedaluwarsa (tgl_kedaluwarsa),
  KEY supplier_id (supplier_id)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;

DROP TABLE IF EXISTS barang_satuan;
CREATE TABLE barang_satuan (
  id         INT          NOT NULL DEFAULT 0,
  name       VARCHAR(30)  NOT NULL DEFAULT '',
  keterangan VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;

DROP TABLE IF EXISTS supplier;
CREATE TABLE supplier (
  id      INT          NOT NULL DEFAULT 0,
  code    VARCHAR(23)  NOT NULL DEFAULT '',
  name    VARCHAR(50)  NOT NULL DEFAULT '',
  kontak  VARCHAR(30)  NOT NULL DEFAULT '',
  no_hp   VARCHAR(50)  NOT NULL DEFAULT '',
  no_telp VARCHAR(50)  NOT NULL DEFAULT '',
  kota    VARCHAR(127) NOT NULL DEFAULT '',
  alamat  VARCHAR(127) NOT NULL DEFAULT '',
  diskon  TINYINT      NOT NULL DEFAULT 0,
  PRIMARY KEY (id),
  KEY code (code),
  KEY name (name)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;

DROP TABLE IF EXISTS pelanggan;
CREATE TABLE pelanggan (
  id          INT          NOT NULL DEFAULT 0,
  code        VARCHAR(20)  NOT NULL DEFAULT '',
  name        VARCHAR(50)  NOT NULL DEFAULT '',
  kontak      VARCHAR(30)  NOT NULL DEFAULT '',
  no_hp       VARCHAR(50)  NOT NULL DEFAULT '',
  no_telp     VARCHAR(50)  NOT NULL DEFAULT '',
  kota        VARCHAR(127) NOT NULL DEFAULT '',
  alamat      VARCHAR(127) NOT NULL DEFAULT '',
  diskon      TINYINT      NOT NULL DEFAULT 0,
  level_harga TINYINT      NOT NULL DEFAULT 0,
  poin        INT          NOT NULL DEFAULT 0,
  PRIMARY KEY (id),
  KEY code (code),
  KEY name (name)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;

DROP TABLE IF EXISTS penukaran_poin;
CREATE TABLE penukaran_poin (
  id           INT          NOT NULL DEFAULT 0,
  pelanggan_id INT          NOT NULL DEFAULT 0,
  poin         INT          NOT NULL DEFAULT 0,
  keterangan   VARCHAR(255) NOT NULL DEFAULT '',
  tanggal      DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
  user_id      INT          NOT NULL DEFAULT 0,
  PRIMARY KEY (id),
  KEY pelanggan_id (pelanggan_id)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;

-- Cash book: masuk_keluar 1 = in, -1 = out; lunas_id 3 = cash, 2 = bank transfer.
DROP TABLE IF EXISTS kas;
CREATE TABLE kas (
  id           INT          NOT NULL DEFAULT 0,
  masuk_keluar TINYINT      NOT NULL DEFAULT 1,
  amount       INT          NOT NULL DEFAULT 0,
  keterangan   VARCHAR(255) NOT NULL DEFAULT '',
  tanggal      DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
  user_id      INT          NOT NULL DEFAULT 0,
  terminal     TINYINT      NOT NULL DEFAULT 0,
  lunas_id     TINYINT      NOT NULL DEFAULT 3,
  PRIMARY KEY (id),
  KEY tanggal (tanggal),
  KEY lunas_id (lunas_id)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;

-- ---------------------------------------------------------------------------------------------
-- Sales and purchases
-- ---------------------------------------------------------------------------------------------

-- id is INT UNSIGNED, not BIGINT: the login's capacity check (Flogin.java:199-214) doubles the
-- maximum of unsigned types, which overflows for BIGINT UNSIGNED.
DROP TABLE IF EXISTS jual_faktur;
CREATE TABLE jual_faktur (
  id              INT UNSIGNED NOT NULL AUTO_INCREMENT,
  no_faktur       VARCHAR(50)  NOT NULL DEFAULT '',
  tgl_faktur      DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
  pelanggan_id    INT          NOT NULL DEFAULT 1,
  user_id         INT          NOT NULL DEFAULT 0,
  sub_total       INT          NOT NULL DEFAULT 0,
  diskon          INT          NOT NULL DEFAULT 0,
  ppn             INT          NOT NULL DEFAULT 0,
  total           INT          NOT NULL DEFAULT 0,
  cara_bayar_id   TINYINT      NOT NULL DEFAULT 0,
  lunas_id        TINYINT      NOT NULL DEFAULT 0,
  tgl_lunas       DATETIME     NOT NULL DEFAULT '0000-00-00 00:00:00',
  jatuh_tempo     DATE         NOT NULL DEFAULT '0000-00-00',
  total_non_tunai INT          NOT NULL DEFAULT 0,
  nomor_kartu     VARCHAR(50)  NOT NULL DEFAULT '',
  PRIMARY KEY (id),
  KEY no_faktur (no_faktur),
  KEY tgl_faktur (tgl_faktur),
  KEY pelanggan_id (pelanggan_id),
  KEY user_id (user_id),
  KEY for_reminder_query (cara_bayar_id, lunas_id, jatuh_tempo)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;

DROP TABLE IF EXISTS beli_faktur;
CREATE TABLE beli_faktur (
  id              INT UNSIGNED NOT NULL AUTO_INCREMENT,
  no_faktur       VARCHAR(50)  NOT NULL DEFAULT '',
  tgl_faktur      DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
  supplier_id     INT          NOT NULL DEFAULT 1,
  user_id         INT          NOT NULL DEFAULT 0,
  sub_total       INT          NOT NULL DEFAULT 0,
  diskon          INT          NOT NULL DEFAULT 0,
  ppn             INT          NOT NULL DEFAULT 0,
  total           INT          NOT NULL DEFAULT 0,
  cara_bayar_id   TINYINT      NOT NULL DEFAULT 0,
  lunas_id        TINYINT      NOT NULL DEFAULT 0,
  tgl_lunas       DATETIME     NOT NULL DEFAULT '0000-00-00 00:00:00',
  jatuh_tempo     DATE         NOT NULL DEFAULT '0000-00-00',
  total_non_tunai INT          NOT NULL DEFAULT 0,
  nomor_kartu     VARCHAR(50)  NOT NULL DEFAULT '',
  PRIMARY KEY (id),
  KEY no_faktur (no_faktur),
  KEY tgl_faktur (tgl_faktur),
  KEY supplier_id (supplier_id),
  KEY user_id (user_id),
  KEY for_reminder_query (cara_bayar_id, lunas_id, jatuh_tempo)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;

-- Invoice lines. `no` is the line number; total is the line total after its discount.
DROP TABLE IF EXISTS jual;
CREATE TABLE jual (
  faktur_id INT UNSIGNED NOT NULL DEFAULT 0,
  no        INT          NOT NULL DEFAULT 0,
  barang_id INT          NOT NULL DEFAULT 0,
  banyak    INT          NOT NULL DEFAULT 0,
  diskon    INT          NOT NULL DEFAULT 0,
  total     INT          NOT NULL DEFAULT 0,
  KEY faktur_id (faktur_id),
  KEY barang_id (barang_id)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;

-- total_sebelum_ppn: the purchase grid's column 7 "total-PPN" (the line total without VAT,
-- Fpembelian.java:158,186, kept in hundredths, hence BIGINT).
DROP TABLE IF EXISTS beli;
CREATE TABLE beli (
  faktur_id         INT UNSIGNED NOT NULL DEFAULT 0,
  no                INT          NOT NULL DEFAULT 0,
  barang_id         INT          NOT NULL DEFAULT 0,
  banyak            INT          NOT NULL DEFAULT 0,
  diskon            INT          NOT NULL DEFAULT 0,
  total             INT          NOT NULL DEFAULT 0,
  total_sebelum_ppn BIGINT       NOT NULL DEFAULT 0,
  KEY faktur_id (faktur_id),
  KEY barang_id (barang_id)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;

-- Daily sales sum for the daily cap: the DDL of SaleSaveListener.java:72, exactly one row, fed by
-- the trigger ins_sum. The check at SaleSaveListener.java:47-50 compares the trigger's
-- ACTION_STATEMENT with this exact one-line text.
DROP TABLE IF EXISTS transaksi_sum;
CREATE TABLE transaksi_sum ( tgl date NOT NULL default '0000-00-00', value int(10) unsigned NOT NULL default '0' ) ENGINE=MyISAM ;
INSERT INTO transaksi_sum (tgl, value) VALUES ('0000-00-00', 0);

CREATE TRIGGER ins_sum AFTER INSERT ON jual_faktur FOR EACH ROW UPDATE transaksi_sum SET value = IF(tgl=CURRENT_DATE,value,0) + NEW.total , tgl = CURRENT_DATE;

-- ---------------------------------------------------------------------------------------------
-- Backups (an invoice as it was before a return or an edit) and the purge copies
-- ---------------------------------------------------------------------------------------------

-- The columns of <t>_faktur, preceded by the backup's own id and the invoice id and followed by
-- when and by whom the action was taken.
DROP TABLE IF EXISTS jual_faktur_backup;
CREATE TABLE jual_faktur_backup (
  id              INT UNSIGNED NOT NULL AUTO_INCREMENT,
  faktur_id       INT UNSIGNED NOT NULL DEFAULT 0,
  no_faktur       VARCHAR(50)  NOT NULL DEFAULT '',
  tgl_faktur      DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
  pelanggan_id    INT          NOT NULL DEFAULT 1,
  user_id         INT          NOT NULL DEFAULT 0,
  sub_total       INT          NOT NULL DEFAULT 0,
  diskon          INT          NOT NULL DEFAULT 0,
  ppn             INT          NOT NULL DEFAULT 0,
  total           INT          NOT NULL DEFAULT 0,
  cara_bayar_id   TINYINT      NOT NULL DEFAULT 0,
  lunas_id        TINYINT      NOT NULL DEFAULT 0,
  tgl_lunas       DATETIME     NOT NULL DEFAULT '0000-00-00 00:00:00',
  jatuh_tempo     DATE         NOT NULL DEFAULT '0000-00-00',
  total_non_tunai INT          NOT NULL DEFAULT 0,
  nomor_kartu     VARCHAR(50)  NOT NULL DEFAULT '',
  tgl_action      DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
  user_action     INT          NOT NULL DEFAULT 0,
  PRIMARY KEY (id),
  KEY faktur_id (faktur_id),
  KEY tgl_faktur (tgl_faktur),
  KEY tgl_action (tgl_action)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;

DROP TABLE IF EXISTS beli_faktur_backup;
CREATE TABLE beli_faktur_backup (
  id              INT UNSIGNED NOT NULL AUTO_INCREMENT,
  faktur_id       INT UNSIGNED NOT NULL DEFAULT 0,
  no_faktur       VARCHAR(50)  NOT NULL DEFAULT '',
  tgl_faktur      DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
  supplier_id     INT          NOT NULL DEFAULT 1,
  user_id         INT          NOT NULL DEFAULT 0,
  sub_total       INT          NOT NULL DEFAULT 0,
  diskon          INT          NOT NULL DEFAULT 0,
  ppn             INT          NOT NULL DEFAULT 0,
  total           INT          NOT NULL DEFAULT 0,
  cara_bayar_id   TINYINT      NOT NULL DEFAULT 0,
  lunas_id        TINYINT      NOT NULL DEFAULT 0,
  tgl_lunas       DATETIME     NOT NULL DEFAULT '0000-00-00 00:00:00',
  jatuh_tempo     DATE         NOT NULL DEFAULT '0000-00-00',
  total_non_tunai INT          NOT NULL DEFAULT 0,
  nomor_kartu     VARCHAR(50)  NOT NULL DEFAULT '',
  tgl_action      DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
  user_action     INT          NOT NULL DEFAULT 0,
  PRIMARY KEY (id),
  KEY faktur_id (faktur_id),
  KEY tgl_faktur (tgl_faktur),
  KEY tgl_action (tgl_action)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;

-- The lines of a backup: faktur_backup_id (-> <t>_faktur_backup.id), then the columns of <t>.
DROP TABLE IF EXISTS jual_backup;
CREATE TABLE jual_backup (
  faktur_backup_id INT UNSIGNED NOT NULL DEFAULT 0,
  faktur_id        INT UNSIGNED NOT NULL DEFAULT 0,
  no               INT          NOT NULL DEFAULT 0,
  barang_id        INT          NOT NULL DEFAULT 0,
  banyak           INT          NOT NULL DEFAULT 0,
  diskon           INT          NOT NULL DEFAULT 0,
  total            INT          NOT NULL DEFAULT 0,
  KEY faktur_backup_id (faktur_backup_id)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;

DROP TABLE IF EXISTS beli_backup;
CREATE TABLE beli_backup (
  faktur_backup_id  INT UNSIGNED NOT NULL DEFAULT 0,
  faktur_id         INT UNSIGNED NOT NULL DEFAULT 0,
  no                INT          NOT NULL DEFAULT 0,
  barang_id         INT          NOT NULL DEFAULT 0,
  banyak            INT          NOT NULL DEFAULT 0,
  diskon            INT          NOT NULL DEFAULT 0,
  total             INT          NOT NULL DEFAULT 0,
  total_sebelum_ppn BIGINT       NOT NULL DEFAULT 0,
  KEY faktur_backup_id (faktur_backup_id)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;

-- Purged rows (Fhapus_penjualan.java:73-81 moves them with INSERT ... SELECT *): the same
-- columns in the same order as their source tables and no keys, since ids repeat after a purge.
DROP TABLE IF EXISTS jual_hapus;
CREATE TABLE jual_hapus ENGINE=MyISAM SELECT * FROM jual LIMIT 0;
DROP TABLE IF EXISTS jual_backup_hapus;
CREATE TABLE jual_backup_hapus ENGINE=MyISAM SELECT * FROM jual_backup LIMIT 0;
DROP TABLE IF EXISTS jual_faktur_backup_hapus;
CREATE TABLE jual_faktur_backup_hapus ENGINE=MyISAM SELECT * FROM jual_faktur_backup LIMIT 0;
DROP TABLE IF EXISTS jual_faktur_hapus;
CREATE TABLE jual_faktur_hapus ENGINE=MyISAM SELECT * FROM jual_faktur LIMIT 0;
DROP TABLE IF EXISTS beli_hapus;
CREATE TABLE beli_hapus ENGINE=MyISAM SELECT * FROM beli LIMIT 0;
DROP TABLE IF EXISTS beli_backup_hapus;
CREATE TABLE beli_backup_hapus ENGINE=MyISAM SELECT * FROM beli_backup LIMIT 0;
DROP TABLE IF EXISTS beli_faktur_backup_hapus;
CREATE TABLE beli_faktur_backup_hapus ENGINE=MyISAM SELECT * FROM beli_faktur_backup LIMIT 0;
DROP TABLE IF EXISTS beli_faktur_hapus;
CREATE TABLE beli_faktur_hapus ENGINE=MyISAM SELECT * FROM beli_faktur LIMIT 0;

-- ---------------------------------------------------------------------------------------------
-- Lookup tables (ids may be 0 or negative: no AUTO_INCREMENT)
-- ---------------------------------------------------------------------------------------------

DROP TABLE IF EXISTS def_gender;
CREATE TABLE def_gender (
  id   TINYINT     NOT NULL DEFAULT 0,
  name VARCHAR(50) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;
INSERT INTO def_gender (id, name) VALUES (0, 'Wanita'), (1, 'Pria');

DROP TABLE IF EXISTS def_level_harga;
CREATE TABLE def_level_harga (
  id   TINYINT     NOT NULL DEFAULT 0,
  name VARCHAR(50) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;
INSERT INTO def_level_harga (id, name) VALUES (0, 'Normal'), (1, 'Grosir 1'), (2, 'Grosir 2'), (3, 'Grosir 3');

DROP TABLE IF EXISTS def_kas_masuk_keluar;
CREATE TABLE def_kas_masuk_keluar (
  id   TINYINT     NOT NULL DEFAULT 0,
  name VARCHAR(50) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;
INSERT INTO def_kas_masuk_keluar (id, name) VALUES (-1, 'Keluar'), (1, 'Masuk');

-- Payment state of an invoice: 1 = unpaid; above 1 = paid, by bank (2) or cash (3).
DROP TABLE IF EXISTS def_lunas;
CREATE TABLE def_lunas (
  id   TINYINT     NOT NULL DEFAULT 0,
  name VARCHAR(50) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;
INSERT INTO def_lunas (id, name) VALUES (1, 'Blm Lunas'), (2, 'Bank'), (3, 'Cash');

-- Payment types: 0 cash; -1 sale on credit (receivable); 1 purchase on credit (payable);
-- -10, -11, -12 non-cash payments settled at once (PaymentTypeListener.java: the number field is
-- labelled with the type's name, -11 also asks for a validation number).
DROP TABLE IF EXISTS def_cara_bayar;
CREATE TABLE def_cara_bayar (
  id   TINYINT     NOT NULL DEFAULT 0,
  name VARCHAR(50) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
) ENGINE=MyISAM DEFAULT CHARSET=utf8mb3 COLLATE=utf8mb3_general_ci;
INSERT INTO def_cara_bayar (id, name) VALUES
  (-12, 'Transfer'),
  (-11, 'Kartu Kredit'),
  (-10, 'Kartu Debit'),
  (-1,  'Kredit'),
  (0,   'Tunai'),
  (1,   'Kredit');

-- ---------------------------------------------------------------------------------------------
-- Rows the program cannot run without
-- ---------------------------------------------------------------------------------------------

INSERT INTO barang_satuan (id, name, keterangan) VALUES (0, '', ''), (1, 'pcs', '');

INSERT INTO pelanggan (id, code, name) VALUES (1, 'U', 'Umum');
INSERT INTO supplier (id, code, name, kontak, no_hp, no_telp, kota, alamat, diskon) VALUES (1, 'U', 'Umum', '', '', '', '', '', 0);

INSERT INTO user_grup (id, name, keterangan) VALUES
  (1, 'admin',     'administrator'),
  (2, 'kasir',     'penjualan saja'),
  (3, 'gudang',    'barang, supplier dan pembelian'),
  (4, 'terminal',  'Customer Terminal'),
  (5, 'superuser', 'mendapatkan fitur absensi dll');

-- admin logs in with the password 'admin' (README); MD5('') accepts any password (Flogin.java:227).
INSERT INTO `user` (id, absensi_id, username, password, nama, gender, grup_id, aktif) VALUES
  (1, 101, 'admin',             MD5('admin'), 'Administrator', 1, 1, 1),
  (2, 102, 'Customer Terminal', MD5(''), 'Customer Terminal', 1, 4, 1);

-- One row per access right the code tests (hak_akses.indexOf("'<name>'")), names from the login
-- (Flogin.java:294-300, 693-700), the form and report titles, and the feature switches.
INSERT INTO modul (name, keterangan) VALUES
  -- master data
  ('Tambah Barang',                  'Add Item'),
  ('Edit Barang',                    'Edit Item'),
  ('Tambah Satuan Barang',           'Add Item Unit'),
  ('Edit Satuan Barang',             'Edit Item Unit'),
  ('Tambah Pelanggan',               'Add Customer'),
  ('Edit Pelanggan',                 'Edit Customer'),
  ('Tambah Supplier',                'Add Supplier'),
  ('Edit Supplier',                  'Edit Supplier'),
  -- transactions
  ('Penjualan',                      'Sales'),
  ('Pembelian',                      'Purchase'),
  ('Retur Penjualan',                'Sales Return'),
  ('Retur Pembelian',                'Purchase Return'),
  ('Hapus Data Penjualan',           'Delete Sales Data'),
  ('Hapus Data Pembelian',           'Delete Purchase Data'),
  ('Input Kas',                      'Cash In/Out Input'),
  ('Edit Kas',                       'Edit Cash In/Out'),
  ('Input Bank Transfer',            'Bank Transfer Input'),
  ('Edit Bank Transfer',             'Edit Bank Transfer'),
  ('Input Penukaran Poin',           'Point Exchange Input'),
  ('Edit Penukaran Poin',            'Edit Point Exchange'),
  ('Pelunasan Piutang',              'Receivable Payment'),
  ('Pelunasan Hutang',               'Payable Payment'),
  ('Transaksi Non Tunai',            'Non-Cash Transaction'),
  -- reports
  ('Laporan Penjualan',              'Sales Report'),
  ('Laporan Pembelian',              'Purchase Report'),
  ('Laporan Retur Penjualan',        'Sales Return Report'),
  ('Laporan Retur Pembelian',        'Purchase Return Report'),
  ('Laporan Penjualan & Stok',       'Sales & Stock Report'),
  ('Laporan Barang Terlaku',         'Best Selling Items Report'),
  ('Laporan Laba Rugi',              'Profit and Loss Report'),
  ('Laporan Kas',                    'Cash Report'),
  ('Laporan Kartu Stok',             'Stock Card Report'),
  ('Laporan Saldo Tunai',            'Cash Balance Report'),
  ('Laporan Saldo Bank',             'Bank Balance Report'),
  ('Laporan Piutang Pelanggan',      'Customer Receivables Report'),
  ('Laporan Hutang Supplier',        'Supplier Payables Report'),
  -- attendance (names and descriptions of Flogin.java:693)
  ('Tambah Absensi',                 'Add Attendance'),
  ('Edit Absensi',                   'Edit Attendance'),
  ('Laporan Absensi',                ' Report Attendance'),
  ('Setting Absensi',                'Attendance Setting'),
  ('Absensi',                        'Automatically get attendance from fingerprint machine'),
  -- users and rights
  ('Tambah User',                    'Add User'),
  ('Edit User',                      'Edit User'),
  ('Tambah Grup User',               'Add User Group'),
  ('Edit Grup User',                 'Edit User Group'),
  ('Tambah Modul',                   'Add Module'),
  ('Edit Modul',                     'Edit Module'),
  ('Tambah Hak Akses Modul',         'Add Module Access Right'),
  ('Edit Hak Akses Modul',           'Edit Module Access Right'),
  ('Ganti Password',                 'Change Password'),
  -- feature switches
  ('Simpan Layout Table',            'Save Table Layout'),
  ('Tampilkan Margin Harga Jual',    'Show Profit Margin'),
  ('Tampilkan Harga Beli',           'Show Purchase Price'),
  ('Summary di Fitur Barang',        'Show Summary in Items'),
  ('Supplier di Fitur Barang',       'Show Supplier in Items'),
  ('Edit Barang di Fitur Tambah Barang', 'Edit Items from Add Item'),
  ('Otomatis update barcode EAN13 di Tambah Barang', 'Complete EAN13 Barcode in Add Item'),
  ('Print harga di label barang',    'Print Price on Item Label'),
  ('Edit Harga di Fitur Penjualan',  'Edit Price in Sales'),
  ('Default Tombol Simpan di Dialog Kembali', 'Save as Default Button in Change Dialog'),
  ('Otomatis Print/Simpan di Dialog Kembali', 'Automatic Print/Save in Change Dialog'),
  ('Otomatis Tambah Baris di Fitur Transaksi', 'Automatically Add Row in Transactions'),
  ('Tambah Barang di Fitur Transaksi',    'Add Item from Transactions'),
  ('Tambah Pelanggan di Fitur Transaksi', 'Add Customer from Transactions'),
  ('Tambah Supplier di Fitur Transaksi',  'Add Supplier from Transactions'),
  ('Kunci printer POS sejak awal',   'Keep POS Printer Claimed from Start');

-- Group 1 (administrator): every right except 'Absensi', which starts the fingerprint device, and
-- the two that print and claim the receipt printer without being asked.
INSERT INTO user_grup_modul (grup_id, modul_id)
  SELECT 1, id FROM modul WHERE name NOT IN ('Absensi', 'Otomatis Print/Simpan di Dialog Kembali', 'Kunci printer POS sejak awal');

-- Group 2 (kasir): sales only.
INSERT INTO user_grup_modul (grup_id, modul_id)
  SELECT 2, id FROM modul WHERE name IN ('Penjualan', 'Laporan Penjualan', 'Ganti Password', 'Simpan Layout Table');

-- Group 3 (gudang): items, suppliers and purchases.
INSERT INTO user_grup_modul (grup_id, modul_id)
  SELECT 3, id FROM modul WHERE name IN ('Tambah Barang', 'Edit Barang', 'Tambah Satuan Barang', 'Edit Satuan Barang',
    'Tambah Supplier', 'Edit Supplier', 'Pembelian', 'Retur Pembelian', 'Laporan Pembelian', 'Laporan Retur Pembelian',
    'Laporan Kartu Stok', 'Ganti Password');

-- Group 4 (terminal, the user 'Customer Terminal'): sales only.
INSERT INTO user_grup_modul (grup_id, modul_id)
  SELECT 4, id FROM modul WHERE name IN ('Penjualan');

-- Group 5 (superuser): the list of Flogin.java:696.
INSERT INTO user_grup_modul (grup_id, modul_id)
  SELECT 5, id FROM modul WHERE name IN ('Absensi', 'Edit Absensi', 'Laporan Absensi', 'Setting Absensi', 'Tambah Absensi',
    'Tambah User', 'Edit User', 'Tambah Grup User', 'Edit Grup User');

-- Every group: 'Simpan Layout Table'; groups 1 and 5: 'Tampilkan Margin Harga Jual' (Flogin.java:697-700).
INSERT IGNORE INTO user_grup_modul (grup_id, modul_id)
  SELECT id, (SELECT id FROM modul WHERE name = 'Simpan Layout Table') FROM user_grup
  UNION ALL
  SELECT id, (SELECT id FROM modul WHERE name = 'Tampilkan Margin Harga Jual') FROM user_grup WHERE id IN (1, 5);

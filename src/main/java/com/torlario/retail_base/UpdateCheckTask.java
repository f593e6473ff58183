/*
 * Asks the update server about the product, passes the first response line to key activation and
 * parses the second as the latest update time. If checking is enabled, that time is later than the
 * installed class file and the user agrees, it may rewrite local jalankan*.bat launchers (or fetch
 * a fresh one), then saves the archive in the working directory and starts a RestartNoticeTask.
 * Network failures are only printed to standard output.
 */
package com.torlario.retail_base;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

final class UpdateCheckTask implements Runnable {
	private String productName;
	private Date installDate;
	private Boolean recheck;
	
	UpdateCheckTask(String ps, Boolean b, Date d) {
		productName = ps;
		recheck = b;
		installDate = d;
	}
	
	public final void run() {
		HttpURLConnection connection = null;
		URL monitoringURL;
		BufferedReader reader = null;
		BufferedInputStream in = null;
		FileOutputStream out = null;
		// The endpoint name is this file name without its four-character ".zip" suffix, giving
		// "all_update".
		String filename = "all_update.zip";
		String line;
		
		try {
			// Spaces in the product name become underscores, and a recheck adds a "/recheck"
			// segment.
			monitoringURL = new URL("http://updates.example/client/" + productName.replace(" ", "_") + (recheck ? "/recheck" : "") + "/" + filename.substring(0, filename.length() - 4));
			connection = (HttpURLConnection) monitoringURL.openConnection();
			connection.setRequestMethod("GET");
			connection.setReadTimeout(120000);
			connection.setConnectTimeout(60000);
			connection.setUseCaches(false);
			
			if (connection != null && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				int i = 0;
				Date update_date = null;
				
				// Uses at most two lines; anything after them is ignored.
				while ((line = reader.readLine()) != null && i < 2) {
					switch(i) {
					case 0:
						retail.activate_key(line, installDate, new db_connection());
						i++;
						break;
					case 1:
						try {
							// An unparsable date leaves update_date null, which skips the update
							// offer.
							update_date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(line);
						} catch (ParseException ex) {}
						i++;
						break;
					}
				}
				// The installed time is the modification time of the main class file; a missing
				// file gives 0, the epoch, so any update date counts as later.
				Date install_date = new Date(new File(retail.base_path + "com/torlario/retail_base/retail.class").lastModified());
				if(retail.db.cfg.get("check_update").toLowerCase().equals("ya") && update_date != null && install_date.before(update_date) &&
						JOptionPane.showOptionDialog(retail.main_frame, retail.translate_plain("\nUpdate \"Solusi Toko\" tersedia.\n")
						+ retail.translate_lower_title_exact("Update ini") + retail.translate_plain(" hanya untuk aplikasi (tidak mempengaruhi database).\n\n") + retail.translate_lower_title("Ingin") + retail.translate_plain(" lakukan proses update?\n\n\n\n\n\n\n\n\n\n"),
						retail.translate_plain("Download Update"), JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE,retail.help_icon, retail.yes_no_options, null) == JOptionPane.OK_OPTION) {
					Boolean need_notice = true;
					// Launchers are left alone when webcam library files are present.
					if(new File(retail.base_path + "lib/com/github/sarxos").exists() || new File(retail.base_path + "lib/webcam-capture-0.3.12.jar").exists()) need_notice = false;
					if(need_notice) {
						final File [] create_launcher_files = new File("./").listFiles(new UpdateFilenameFilter(this));
						for(final File bat_file : create_launcher_files) {
							FileInputStream in_file = new FileInputStream(bat_file);
							// The whole launcher is read in one call sized by available().
							byte[] bytes = new byte[in_file.available()];
							int len = in_file.read(bytes);
							in_file.close();
							String bat_script = "retail_base_update.zip";
							// Only launchers that mention the old archive name are rewritten,
							// swapping archive name, extraction command and classpath for the new
							// layout.
							if(new String(bytes, 0, len, "UTF-8").indexOf(bat_script) >= 0) {
								String new_content = new String(bytes, 0, len, "UTF-8").replace(bat_script, filename).replace("e %update% -o\"classes\\com\\torlario\\retail_base\"", "x %update%").replace("classes\\lib;classes\\lib\\jpos1141.jar;classes\\lib\\uposcommon.jar;classes\\lib\\jna.jar;classes\\lib\\JNative.jar;classes\\lib\\com4j.jar;classes\\lib\\mysql-connector-java-5.1.30-bin.jar;classes", "\"classes/lib;classes/lib/*;classes\"");
								try {
									FileWriter out_file = new FileWriter(bat_file);
									out_file.append(new_content);
									out_file.flush();
									out_file.close();
								} catch (Exception ex) {
									// the launcher could not be rewritten, fetch a fresh one instead
									try {
										monitoringURL = new URL("http://updates.example/client/download/jalankan.bat");
										connection = (HttpURLConnection) monitoringURL.openConnection();
										connection.setRequestMethod("GET");
										connection.setReadTimeout(120000);
										connection.setConnectTimeout(60000);
										connection.setUseCaches(false);
										
										if (connection != null && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
											in = new BufferedInputStream(connection.getInputStream());
											String download_content = "";
											int download_len = 0;
											int chunk_count = 0;
											byte[] download_bytes = new byte[1024];
											
											// Stops after 1001 reads; reads may return fewer than
											// 1024 bytes, so the limit counts reads, not
											// kilobytes.
											while (((download_len = in.read(download_bytes, 0, 1024)) != -1) && (chunk_count++ <= 1000)) {
												download_content = download_content + new String(download_bytes, 0, download_len);
											}
											in.close();
											connection.disconnect();
											// Written only if fewer than 1000 reads were needed
											// and the content has the "SET java_path" line, e.g.
											// 999 reads pass but 1000 do not.
											if(chunk_count < 1000 && download_content.contains("SET java_path")) {
												FileWriter out_file = new FileWriter("jalankan.bat");
												out_file.append(download_content);
												out_file.flush();
												out_file.close();
											}
										}
									} catch (Exception ex2) {
										// The return still runs the finally block below.
										JOptionPane.showMessageDialog(retail.main_frame, retail.translate_plain("Update Gagal! \nSilahkan ganti file jalankan.bat dengan http://updates.example/jalankan.zip"), retail.translate_plain("Update Gagal"), JOptionPane.ERROR_MESSAGE);
										return;
									}
								}
							}
						}
					}
					// The archive is saved in the working directory under the same name.
					monitoringURL = new URL("http://updates.example/" + filename);
					connection = (HttpURLConnection) monitoringURL.openConnection();
					connection.setRequestMethod("GET");
					connection.setReadTimeout(120000);
					connection.setConnectTimeout(60000);
					connection.setUseCaches(false);
					
					if (connection != null && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						in = new BufferedInputStream(connection.getInputStream());
						out = new FileOutputStream(filename);
						
						int downloadLen;
						byte[] downloadBytes = new byte[1024];
						
						while (((downloadLen = in.read(downloadBytes, 0, 1024)) != -1)) {
							out.write(downloadBytes, 0, downloadLen);
						}
						out.flush();
						// The restart notice starts only after the archive is fully written and
						// flushed.
						new Thread(new RestartNoticeTask(this)).start();
					}
				}
			}
		} catch (MalformedURLException ex) {
			System.out.println(ex.toString());
		} catch (IOException ex) {
			System.out.println("Error2: Gagal mengakses informasi untuk " + productName + "\nMohon pastikan internet tersambung!");
		} finally {
			// Any IOException while closing is swallowed, so the task ends quietly.
			try {
				if (connection != null) {
					connection.getInputStream().close();
					if (connection.getDoOutput()) connection.getOutputStream().close();
					connection.disconnect();
				}
				if (reader != null) {
					reader.close();
				}
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
			}
		}
	}
}

package com.taltelor.common;

import com.taltelor.client.TalteLor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shared logger reached through getInstance. The constructor is public too, and every instance
 * opens its own append stream on the same file.
 */
public final class FileLogger {
	
	final static String copyright = "© Copyright 2001-2020 Acme Corporation. All rights reserved.";

	private FileOutputStream	logStream;
	private File 				logFile;
	private String				logDirectory;
	private String				logFileName;
	private boolean 			enabled = true;
	private boolean 			outputEnabled	= true;
	private boolean 	 		keepBackup = false;
	private int					maxSizeKb = 0;
	private SimpleDateFormat	dateFormat;
	private Date 				timestamp;
	private long                timeOffset	= 0L;

	private static FileLogger instance = null;

	public static synchronized FileLogger getInstance() {
		if (instance == null) {
			instance = new FileLogger();
		}

		return instance;
	}

	/**
	 * constructor
	 */
	public FileLogger() {
		super();
		
		// Any failure here disables the logger, including a null log path (setLogDirectory throws
		// on it). After that, writeLine drops every line.
		try {
			dateFormat = new SimpleDateFormat("yyMMdd-HHmmss.SSS", Locale.US);
			setLogFileName("staylink.log");
			setLogDirectory(TalteLor.getLogFilePath());
			// Appending keeps the lines written by earlier runs.
			logStream = new FileOutputStream(new File(getLogDirectory() + getLogFileName()), true); // append to the existing logfile
		} 
		catch (Exception e) {
			// this is just a catch for file creation exceptions
			setEnabled(false);
		}
	}

	/**
	 * closes and deletes the current log file
	 */
	public synchronized void clearLog() {
		// The stream is closed before the rename or delete so the file is no longer held open. If
		// the file is not writable it is left as is, and the stream stays closed.
		try {
			// close and move file
			logStream.flush();
			logStream.close();

			// rename old file (to implement backup feature)
			logFile = new File(getLogDirectory() + getLogFileName());

			if (logFile.canWrite()) {
				// remove existing stayback.log if it exists
				if (isKeepBackup()) {
					// Only one backup is kept. The old one is deleted first because File.renameTo
					// may fail when the target already exists.
					File bkFile = new File(getLogDirectory() + "stayback.log");
					if (bkFile.exists()) {
						if (bkFile.isFile()) {
							if (bkFile.canWrite()) {
								bkFile.delete();
							}
						}
					}
					logFile.renameTo(bkFile);
				} 
				else {
					logFile.delete();
				}
				
				// Opened without append, so logging restarts in an empty file.
				logStream = new FileOutputStream(getLogDirectory() + getLogFileName(), false);
			}
		} 
		catch (Exception e) {
			System.err.println("ACME - logger.clearLog() exception: " + e);
		}
	}

	protected String getLogFileName() {
		return logFileName;
	}

	public String getLogDirectory() {
		return logDirectory;
	}

	public int getMaxSizeKb() {
		return maxSizeKb;
	}

	public boolean isKeepBackup() {
		return keepBackup;
	}

	public boolean isOutputEnabled() {
		return outputEnabled;
	}


	/**
	 * Change logging output path.  Used to change the logging directory.
	 * @param path
	 * @throws IOException
	 */
	public synchronized void changeLogDirectory(final String path) throws IOException {
		// close and move file
		logStream.flush();
		logStream.close();
		
		setLogDirectory(path);
		// The old file stays in the previous directory, and the file in the new one is truncated.
		logStream = new FileOutputStream(getLogDirectory() + getLogFileName(), false);
		
	}

	/**
	 * Log this text if logging is currently enabled.
	 * @param string
	 */
	public void logIfEnabled(String string) {
		if (isOutputEnabled()){
			writeLine(string);
		}
	}


	public void setKeepBackup(boolean b) {
		keepBackup = b;
	}

	public void setOutputEnabled(boolean b) {
		outputEnabled = b;
	}

	public void setEnabled(boolean b) {
		enabled = b;
	}

	private void setLogFileName(String string) {
		logFileName = string;
	}

	private void setLogDirectory(String string) {
		// The trailing separator lets callers concatenate directory and file name directly. A null
		// path throws here.
		if (!string.endsWith(File.separator)) {
			string += File.separator;
		}
		logDirectory = string;
	}

	/**
	 * Derives the time offset from the time of day found at fixed positions in the text.
	 * @param dateTime
	 */
	public void syncTimeOffset(String dateTime) {

		// Expects the text to carry ten leading characters, then the year at offset 10. Month,
		// day, hour, minute and second follow as two digits each, each after a one-character
		// separator. Shorter or non-numeric text throws.
		int year  = Integer.parseInt(dateTime.substring(10, 14)); 
		int month = Integer.parseInt(dateTime.substring(15, 17)); 
		int day   = Integer.parseInt(dateTime.substring(18, 20)); 
		int hour  = Integer.parseInt(dateTime.substring(21, 23)); 
		int minute= Integer.parseInt(dateTime.substring(24, 26)); 
		int second= Integer.parseInt(dateTime.substring(27, 29)); 
		
		Calendar toCal = Calendar.getInstance();
		toCal.set(year, month, day, hour, minute, second);
		long to = toCal.getTimeInMillis();
		Calendar fromCal = Calendar.getInstance();
		// Both calendars share the parsed date, so only the time of day counts. Text reading
		// 14:00:00, synced at local 13:58:30, gives an offset of 90000 ms.
		fromCal.set(year, month, day, Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
				Calendar.getInstance().get(Calendar.MINUTE), Calendar.getInstance().get(Calendar.SECOND));
		long from = fromCal.getTimeInMillis();
		this.timeOffset = to - from;
		
	}
	
	public void setMaxSizeKb(int i) {
		maxSizeKb = i;
	}

	public void writeLine(String s){
		synchronized (this) {
			// enabled is cleared only by a failed constructor or by setEnabled. outputEnabled is a
			// separate gate checked only by logIfEnabled.
			if (!enabled) return;
			
			// Every line is stamped with local time plus the offset from syncTimeOffset.
			timestamp = new Date(new Date().getTime() + this.timeOffset);
			try{
				// A size of 0 or less turns rotation off. The size is checked before each write,
				// so the file can exceed the limit by one line.
				if (getMaxSizeKb() > 0 ) {
					// obtain file instance and size
					logFile = new File(getLogDirectory() + getLogFileName());
					// check the max allowed log file size
					if ( logFile.exists() ){
						// The limit is in bytes, e.g. 512 KB gives 524288. It is computed in int,
						// so values above 2097151 wrap before widening to long.
						long maxAllowed = 1024 * getMaxSizeKb();
						if ( logFile.length() > maxAllowed ) { 
							// close the current log stream
							logStream.flush();
							logStream.close();
							
							// rename old file (to implement backup feature)
							logFile = new File(getLogDirectory() + getLogFileName());
							
							if (logFile.canWrite()) {
								// remove existing stayback.log if it exists
								if (isKeepBackup()) {
									File bkFile = new File(getLogDirectory() + "stayback.log");
									if (bkFile.exists()) {
										if (bkFile.isFile()) {
											if (bkFile.canWrite()) {
												bkFile.delete();
											}
										}
									}
									logFile.renameTo(bkFile); 
								} 
								else {
									logFile.delete();
								}
								
								logStream = new FileOutputStream(getLogDirectory() + getLogFileName(), false);
							}
						}
					}
				}

				// Lines end in CR LF on every platform and are encoded with the platform default
				// charset.
				logStream.write( (dateFormat.format(timestamp) + ":" + s + '\r'+'\n').getBytes());
				
			}
			catch (Exception e) {
				System.err.println("ACME - logger.system_out_write() exception: " + e);
			}			
		}
	}
}

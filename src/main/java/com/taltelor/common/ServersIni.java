/*
 * Holds up to ten server slots read from servers.ini in the logger's directory, plus three
 * failover options, in one shared instance. loadServers clears and refills the parallel per-slot
 * arrays and the options, and resolveCurrentServer then picks currentIndex. The current-server
 * accessors, countFailure and setCurrentFailed act only while that index lies in 0..9. Per-slot
 * getters return "" or 0 for an index outside that range. Their string entries are filled only by
 * a load that found the file, so that load must come first.
 */
package com.taltelor.common;

import com.taltelor.client.TalteLor;

import java.io.File;
import java.util.Locale;

public class ServersIni {
	
	final static String copyright = "© Copyright 2001-2020 Acme Corporation. All rights reserved.";

	public static final String SERVERS_FILE_NAME = "servers.ini";
	public static final int	   MAX_SERVERS = 10;
	
	private static ServersIni instance = null;

	private IniFile iniFile;
	/**
	 * -1 means no current server; loadServers and resetFailures set it back to -1, and every
	 * current-slot method treats a value outside 0..9 as none.
	 */
	private int currentIndex = -1;
	
	/**
	 * Parallel arrays indexed by slot: index i holds the key server(i+1), and a slot counts as
	 * configured only when its name is non-empty after loading.
	 */
	String[] serverNames = new String[MAX_SERVERS];
	String[] serverHosts = new String[MAX_SERVERS];
	int[] serverPorts = new int[MAX_SERVERS];	
	String[] backupHosts = new String[MAX_SERVERS];
	int[] backupPorts = new int[MAX_SERVERS];
	
	boolean[] serverFailed = new boolean[MAX_SERVERS];
	int[] failCounts = new int[MAX_SERVERS];
	/**
	 * Defaults apply only until a file sets the option; a later load whose file lacks the key
	 * keeps the previous value rather than restoring these.
	 */
	boolean allowQuit = true;
	
	boolean failoverOptional = true;
	int failoverRetries = 2;
	
	/**
	 * Counts named slots, but slots keep their positions, so a file with only server1 and server3
	 * gives 2 while slot index 1 stays empty.
	 */
	int serverCount = 0;

	public static synchronized ServersIni getInstance() {
		if (instance == null) {
			instance = new ServersIni();
		}

		return instance;
	}
	
	public String getCurrentHost() {
		String curHost = "";
		if (currentIndex>=0 && currentIndex<MAX_SERVERS) {
			curHost = serverNames[currentIndex].trim();
		}
		return curHost;
	}
	
	public String getBackupHost(int i) {
		String retVal = "";
		if (i>=0 && i<MAX_SERVERS) {
			retVal = backupHosts[i].trim();
		}
		return retVal;
	}
	
	public int getCurrentPort() {
		int curPort = 0;
		if (currentIndex>=0 && currentIndex<MAX_SERVERS) {
			curPort = backupPorts[currentIndex];
		}
		return curPort;
	}
	
	public int getBackupPort(int i) {
		int retVal = 0;
		if (i>=0 && i<MAX_SERVERS) {
			retVal = backupPorts[i];
		}
		return retVal;
	}

	/**
	 * Adds one to the current slot's counter when asked, then returns it; with no current server
	 * nothing changes and 0 comes back.
	 */
	public int countFailure(boolean increment) {
		int curCount = 0;
		if (currentIndex>=0 && currentIndex<MAX_SERVERS) {
			if (increment) failCounts[currentIndex]++;
			curCount = failCounts[currentIndex];
		}
		return curCount;
	}
	
	public int getFailoverRetries() {
		return failoverRetries;
	}
	
	public int getServerCount() {

		// A non-zero demo mode hides every configured server.
		if (TalteLor.getClientDemoMode() != 0) return 0;
		
		return serverCount;
	}
	
	public String getServerHost(int i) {
		String retVal = "";
		if (i>=0 && i<MAX_SERVERS) {
			retVal = serverHosts[i].trim();
		}
		return retVal;
	}
	
	public String getServerName(int i) {
		String retVal = "";
		if (i>=0 && i<MAX_SERVERS) {
			retVal = serverNames[i].trim();
		}
		return retVal;
	}
	
	public int getServerPort(int i) {
		int retVal = 0;
		if (i>=0 && i<MAX_SERVERS) {
			retVal = serverPorts[i];
		}
		return retVal;
	}
	
	public boolean isAllowQuit() {
		return allowQuit;
	}
	
	public boolean isFailoverOptional() {
		return failoverOptional;
	}
	
	public boolean isCurrentFailed() {
		boolean retVal = false;
		if (currentIndex>=0 && currentIndex<MAX_SERVERS) {
			retVal = serverFailed[currentIndex];
		}
		return retVal;
	}
		
	public boolean isServerFailed(int i) {
		boolean retVal = false;
		if (i>=0 && i<MAX_SERVERS) {
			retVal = serverFailed[i];
		}
		return retVal;
	}
	
	public boolean loadServers(boolean dump) {
		
		boolean retVal = false;
		// Reset before the file check, so a missing file still leaves no servers counted and no
		// current slot, while the arrays and options keep their earlier contents.
		serverCount = 0;
		currentIndex = -1;
		try {
			File sFile = new File(FileLogger.getInstance().getLogDirectory()+SERVERS_FILE_NAME);
			if (sFile.exists()) {
				iniFile = new IniFile(FileLogger.getInstance().getLogDirectory()+SERVERS_FILE_NAME);
				
				for (int i=0; i<MAX_SERVERS; i++) {
					serverNames[i] = "";
					serverHosts[i] = "";
					serverPorts[i] = 0;
					backupHosts[i] = "";
					backupPorts[i] = 0;
					serverFailed[i] = false;
					failCounts[i] = 0;
				}
				
				if (dump) FileLogger.getInstance().writeLine("[i] --------- servers.ini --------");
				if (dump) FileLogger.getInstance().writeLine("[i] [servers]");
				for (int i=0; i<MAX_SERVERS; i++) {
					String srvLine = iniFile.getValue("servers","server"+(i+1));
					int rp = -1;
					// Example: "Dock,hostA,3,hostB,4" fills all five fields; "Dock,hostA" has no
					// second comma and loses its name; a line with no comma keeps the empty name;
					// neither of the last two is counted.
					if (srvLine!=null) {
						// extract: name,host,port[,backup host,backup port]
						rp = srvLine.indexOf(",");
						if (rp>=0 && rp<srvLine.length()) {
							serverNames[i] = srvLine.substring(0,rp).trim();
							rp++;
							int rp1 = srvLine.indexOf(",",rp);
							if (rp1>=0) {	
								serverHosts[i] = srvLine.substring(rp,rp1).trim();
								rp1++;
								int rp2 = srvLine.indexOf(",",rp1);
								try {
									if (rp2<0) {
										// Integer.parseInt rejects spaces, so "Dock, hostA, 3"
										// clears the whole slot.
										serverPorts[i] = Integer.parseInt(srvLine.substring(rp1));										
									} else {
										serverPorts[i] = Integer.parseInt(srvLine.substring(rp1,rp2));										
									}
								} catch (Exception e) {
									// A bad port clears name and host as well, so the slot is
									// skipped below.
									serverNames[i] = "";
									serverHosts[i] = "";
									serverPorts[i] = 0;
								}
								// Backup host and port are read only for a positive port, and only as a
								// pair: a missing or unparseable backup port drops the backup host too. A port
								// of 0 still keeps and counts the server.
								if (serverPorts[i]>0) {
									if (rp2>=0) {
										rp2++;
										int rp3 = srvLine.indexOf(",",rp2);
										// Without a fourth comma both backup fields stay empty;
										// when "hostB," ends the line the backup host is cleared
										// too.
										if (rp3>=0) {
											backupHosts[i] = srvLine.substring(rp2,rp3).trim();
											if ((rp3+1)<srvLine.length()) {
												try {
													backupPorts[i] = Integer.parseInt(srvLine.substring(rp3+1));
												} catch (Exception e) {
													backupHosts[i] = "";
													backupPorts[i] = 0;
												}
											} else {
												backupHosts[i] = "";
											}
										}						
									}	
								}	
							} else {
								serverNames[i] = "";
							}
						}
					} 
					if (serverNames[i].length()>0) {
						serverCount++;
						if (dump&&backupHosts[i].length()==0) FileLogger.getInstance().writeLine("[i] server"+(i+1)+"="+serverNames[i]+","+serverHosts[i]+","+serverPorts[i]);
						if (dump&&backupHosts[i].length()>0) FileLogger.getInstance().writeLine("[i] server"+(i+1)+"="+serverNames[i]+","+serverHosts[i]+","+serverPorts[i]+","+backupHosts[i]+","+backupPorts[i]);
					}
				}
				
				if (dump) FileLogger.getInstance().writeLine("[i] [options]");
				String optVal = iniFile.getValue("options", "allow_quit");
				if (optVal != null) {
					// Only the exact text "1" turns the option on; "true" or "yes" turn it off.
					allowQuit = optVal.equals("1");
					if (dump && allowQuit) FileLogger.getInstance().writeLine("[i] allow_quit=1");
					else if (dump && !allowQuit)  FileLogger.getInstance().writeLine("[i] allow_quit=0");
				}	
				optVal = iniFile.getValue("options", "failover_optional");
				if (optVal != null) {
					failoverOptional = optVal.equals("1");
					if (dump && failoverOptional) FileLogger.getInstance().writeLine("[i] failover_optional=1");
					else if (dump && !failoverOptional) FileLogger.getInstance().writeLine("[i] failover_optional=0");
				}
				optVal = iniFile.getValue("options", "failover_retries");
				if (optVal != null) {
					// An unparseable value keeps the earlier count, which is still echoed to the
					// log below.
					try {
						failoverRetries = Integer.parseInt(optVal);
					} catch (Exception e) {
						// keep the current retries
					}
					if (dump) FileLogger.getInstance().writeLine("[i] failover_retries="+failoverRetries);
				}	
				
				// True means only that the file existed and was read, even with no slot parsed;
				// exceptions are logged and give false.
				retVal=true;
			}
			
		} catch (Exception ex) {
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorServersINI.loadServers(): "+ex);
		}
		return retVal;
	}
	
	/**
	 * Clears failure state for all slots and drops the current selection, so resolveCurrentServer
	 * must run again before current-slot methods report anything.
	 */
	public void resetFailures() {
		for (int i=0; i<MAX_SERVERS; i++) {
			serverFailed[i] = false;
			failCounts[i] = 0;
		}
		currentIndex = -1;
	}
	
	/**
	 * With sessions, the current server is the first whose host matches the configured host address,
	 * ignoring case; with no match the earlier selection stays. Without sessions, the server_index setting is taken
	 * as a 1-based slot number, so 0 clears the selection.
	 */
	public void resolveCurrentServer() {
		
		try {	
			
			// The first slot whose host equals the display name wins, with Locale.US lower-casing
			// on both sides; an empty display name matches the first slot whose host is empty.
			if(TalteLorConfiguration.getInstance().getMaxConnections() > 0) 
			{
				String currentHost = TalteLorConfiguration.getInstance().getDisplayName(true).toLowerCase(Locale.US);
				int matchIndex = -1;			
				for (int i=0; i<MAX_SERVERS; i++) {
					if (serverHosts[i]!=null && serverHosts[i].toLowerCase(Locale.US).equals(currentHost)) {
						matchIndex = i;
						break;
					}
				}

				if (matchIndex>=0) {
					currentIndex = matchIndex;
				}
				// On the path below, a server_index of 12 gives 11, which every current-slot
				// method then treats as no selection.
				return;
			}
			// without sessions, the configured server number selects the current server
			currentIndex = (TalteLorConfiguration.getInstance().getServerIndex()-1);
		} catch (Exception ex) {
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorServersINI.resolveCurrentBackupServer(): "+ex);
		}
	}
	
	/**
	 * Sets the flag for the current slot and restarts its counter at 0, whether it marks a failure
	 * or a recovery; with no current slot nothing changes.
	 */
	public void setCurrentFailed(boolean failed) {
		if (currentIndex>=0 && currentIndex<MAX_SERVERS) {
			serverFailed[currentIndex] = failed;
			failCounts[currentIndex] = 0;
		}
	}
	
}

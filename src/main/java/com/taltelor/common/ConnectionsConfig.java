/*
 * Holds up to MAX_CONNECTIONS numbered host connection slots, each kept as one index across nine
 * parallel arrays, and loads and saves them as [connectionN] sections of connections.ini in the
 * log directory through IniFile. getInstance builds one shared instance. Its constructor creates
 * an empty ini file when the configuration allows connections. loadConnections first fills every
 * slot with defaults and then overlays any values found in the file. saveConnections writes back
 * through the same IniFile object, so it works only after a load that found the file.
 */
package com.taltelor.common;

import java.io.File;

public class ConnectionsConfig
{

	static final String COPYRIGHT = "\u00A9 Copyright 2001-2020 Sample Software Inc. All rights reserved.";

	public static final String CONNECTIONS_FILE = "connections.ini";
	/**
	 * Arrays are sized from this value once, in the constructor, but every loop reads it again on
	 * each call, so raising it after the instance exists would push the loops past the ends of the
	 * arrays.
	 */
	public static int MAX_CONNECTIONS = 10;

	IniFile ini;

	private static ConnectionsConfig instance = null;

	/**
	 * Slot i of every array describes the same connection, and slots 1 to MAX_CONNECTIONS map to
	 * the file. Slot 0 only ever gets defaults from loadConnections and is never read from or
	 * written to the file.
	 */
	private String[] names;
	private String[] servers;
	private int[] ports;
	private String[] deviceIds;
	private int[] columns;
	private int[] rows;
	private String[] voiceGrammars;
	private String[] hotkeys;
	private String[] preferredHostNames;

	/**
	 * Set only by setHotkey with a non-empty value and reset only by loadConnections, so clearing
	 * a hotkey with setHotkey leaves it true until the next load.
	 */
	private boolean hasHotkeys;

	public ConnectionsConfig()
	{
		names = new String[MAX_CONNECTIONS+1];
		servers = new String[MAX_CONNECTIONS+1];
		ports = new int[MAX_CONNECTIONS+1];
		deviceIds = new String[MAX_CONNECTIONS+1];
		columns = new int[MAX_CONNECTIONS+1];
		rows = new int[MAX_CONNECTIONS+1];
		voiceGrammars = new String[MAX_CONNECTIONS+1];
		hotkeys = new String[MAX_CONNECTIONS+1];
		preferredHostNames = new String[MAX_CONNECTIONS+1];

		hasHotkeys = false;

		// Creating the file here lets a later loadConnections find it and keep its IniFile, which
		// saveConnections needs.
		if (TalteLorConfiguration.getInstance().getMaxConnections() > 0)
		{
			createConnectionsINI();
		}
	}

	/**
	 * Synchronized so that two threads calling it first cannot each build an instance.
	 */
	public synchronized static ConnectionsConfig getInstance()
	{
		if (instance == null)
		{
			instance = new ConnectionsConfig();
		}
		
		return instance;
	}

	public void createConnectionsINI()
	{		
		try
		{
			// if no file exists
			File connectionIni = new File(FileLogger.getInstance().getLogDirectory() + CONNECTIONS_FILE);
			// The path is the log directory string joined directly to the file name, so that
			// directory string must already end with a separator.
			if (!connectionIni.exists())
			{
				// create it
				connectionIni.createNewFile();
			}
		}
		catch (Exception ex)
		{		
			// Failures are only logged; loadConnections then finds no file and returns false.
			FileLogger.getInstance().writeLine("[e] Exception in createConnectionsINI(): " + ex);		
		}		
	}

	public int getColumns(int index)
	{
		return columns[index];
	}

	public String getDeviceId(int index)
	{
		return deviceIds[index];
	}

	public String getVoiceGrammar(int index)
	{
		return voiceGrammars[index];
	}

	public String getPreferredHostName(int index)
	{
		return preferredHostNames[index];
	}

	public String getHotkey(int index)
	{
		return hotkeys[index];
	}

	public String getName(int index)
	{
		return names[index];
	}

	public int getPort(int index)
	{
		// An empty name means an unused slot, and the method reports port 0 for it.
		if(this.getName(index).length() > 0)
		{
			if (ports[index] > 0)
			{
				return ports[index];
			}
			else
			{
				// A stored port of 0 or less, for example from port=0 in the file, is replaced by
				// the default of the DEV_HOST_PORT client setting, parsed from its text.
				return Integer.parseInt(TalteLorClientSettings.valueOf("DEV_HOST_PORT").default_value());
			}
		}
		
		return 0;
	}

	public int getRows(int index)
	{
		return rows[index];
	}

	public String getServer(int index)
	{
		return servers[index];
	}

	/**
	 * Returns the slot whose hotkey equals keyText as given or in the form [key=keyText]. 0 means no match,
	 * since slots start at 1. If no hotkey was set since the last load, it returns 0 without
	 * searching.
	 */
	public int findConnectionByHotkey(String keyText)
	{
		if (hasHotkeys)
		{
			for (int i = 1; i < MAX_CONNECTIONS+1; i++)
			{
				// With keyText F5, a slot stored as either F5 or [key=F5] matches, and the lowest
				// matching slot wins.
				if ((keyText.equals(hotkeys[i])) || (("[key=" + keyText + "]").equals(hotkeys[i])))
				{
					return i;
				}
			}
		}

		return 0;
	}
	
	/**
	 * Returns true only when connections.ini exists and was read; both false cases leave every
	 * slot at its default values.
	 */
	public boolean loadConnections(boolean dump)
	{
		hasHotkeys = false;
		
		try
		{
			for (int i = 0; i < MAX_CONNECTIONS+1; i++)
			{
				// Slot 1 defaults to the configured display name as both name and server, so it
				// counts as configured even with no file.
				if (i == 1)
				{
					names[i] = TalteLorConfiguration.getInstance().getDisplayName(true);
					servers[i] = names[i];
					ports[i] = TalteLorConfiguration.getInstance().getHostPort();
				}
				else
				{
					// All other slots default to an empty server, which saveConnections treats as
					// unconfigured.
					names[i] = "CONNECTION " + i;
					servers[i] = "";
					ports[i] = 3006;						
				}	

				deviceIds[i] = "";
				columns[i] = 80;
				rows[i] = 25;
				voiceGrammars[i] = "";
				hotkeys[i] = "";
				preferredHostNames[i] = "";
			}

			// if a connections ini exists
			File connectionIni = new File(FileLogger.getInstance().getLogDirectory() + CONNECTIONS_FILE);
			// When the file is missing, ini is not assigned here, so a following saveConnections
			// has no file object to write to.
			if (connectionIni.exists())
			{
				// read the configuration file
				ini = new IniFile(FileLogger.getInstance().getLogDirectory() + CONNECTIONS_FILE);

				// for each entry
				for (int i = 1; i < MAX_CONNECTIONS+1; i++)
				{
					// For i = 3 the section is connection3, the same key that saveConnections
					// writes.
					String k = "connection" + i;

					// get the name
					String sVal = ini.getValue(k, "name");
					// A key missing from the section returns null and leaves the default in place;
					// text values are trimmed, but numbers are parsed as written.
					if (sVal != null)
					{
						names[i] = sVal.trim();
					}
					
					// get the server
					sVal = ini.getValue(k, "server");
					if (sVal != null)
					{
						servers[i] = sVal.trim();
					}
					
					// get the port
					sVal = ini.getValue(k, "port");
					if (sVal != null)
					{
						try
						{
							// Unparseable text such as " 3006" with a leading space keeps the
							// default port, because the number is not trimmed before parsing.
							ports[i] = Integer.parseInt(sVal);
						}
						catch (NumberFormatException ex) {}
					}
					
					// get the hardware id
					sVal = ini.getValue(k, "deviceid");
					if (sVal != null)
					{
						deviceIds[i] = sVal.trim();
					}

					// get the screen columns
					sVal = ini.getValue(k, "columns");
					if (sVal != null)
					{
						try
						{
							columns[i] = Integer.parseInt(sVal);
						}
						catch (NumberFormatException ex) {}
					}

					// get the screen rows
					sVal = ini.getValue(k, "rows");
					if (sVal != null)
					{
						try
						{
							rows[i] = Integer.parseInt(sVal);
						}
						catch (NumberFormatException ex) {}
					}

					// get the voice grammar
					sVal = ini.getValue(k, "voice_grammar");
					if (sVal != null)
					{
						voiceGrammars[i] = sVal.trim();
					}

					// get the hotkey
					sVal = ini.getValue(k, "hotkey");
					if (sVal != null)
					{
						// Goes through setHotkey instead of the array so that hasHotkeys turns on
						// and findConnectionByHotkey starts searching.
						setHotkey(i, sVal.trim());
					}

					// get the preferred host name
					sVal = ini.getValue(k, "preferred_host_name");
					if (sVal != null)
					{
						preferredHostNames[i] = sVal.trim();
					}
				}

				// if logging connections
				if (dump)
				{
					// The dump header is written once, just before the first slot with a non-empty
					// server, so nothing is logged when every server is empty.
					boolean headerLogged = false;

					// for each connection
					for (int i = 0; i < MAX_CONNECTIONS+1; i++)
					{
						if(servers[i].length() > 0)
						{
							// if the first connection
							if (!headerLogged)
							{
								// write the header
								FileLogger.getInstance().writeLine("[i] ------ " + CONNECTIONS_FILE + " -----");

								headerLogged = true;
							}

							FileLogger.getInstance().writeLine("[i] [connection" + i + "]");
							FileLogger.getInstance().writeLine("[i] name=" + names[i]);
							FileLogger.getInstance().writeLine("[i] server=" + servers[i]);
							FileLogger.getInstance().writeLine("[i] port=" + ports[i]);
							FileLogger.getInstance().writeLine("[i] deviceid=" + deviceIds[i]);
							FileLogger.getInstance().writeLine("[i] columns=" + columns[i]);
							FileLogger.getInstance().writeLine("[i] rows=" + rows[i]);
							FileLogger.getInstance().writeLine("[i] voice_grammar=" + voiceGrammars[i]);
							FileLogger.getInstance().writeLine("[i] hotkey=" + hotkeys[i]);
							FileLogger.getInstance().writeLine("[i] preferred_host_name=" + preferredHostNames[i]);
						}
					}
				}
				
				return true;
			}
			else
			{
				return false; //no connections file found
			}
		}
		catch(Exception ex)
		{
			// An exception can stop the load partway, leaving some slots with file values and the
			// rest with defaults.
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorConnectionsINI.loadConnectionsINI(): " + ex);
		}
		
		return false; //exception detected
	}

	/**
	 * Needs a prior loadConnections that returned true, because ini is assigned only there. Slots
	 * with an empty server have their whole section removed from the file.
	 */
	public void saveConnections()
	{
		try
		{
			// for each of the local connections
			for (int i = 1; i < MAX_CONNECTIONS + 1; i++)
			{
				String k = "connection" + i;

				// if connection configured
				if (getServer(i).length() > 0)
				{
					ini.setValue(k, "name", getName(i).trim());
					ini.setValue(k, "server", getServer(i).trim());
					// The port is written through getPort, so a stored port of 0 is saved as the
					// DEV_HOST_PORT default.
					ini.setValue(k, "port", Integer.toString(getPort(i)));
					ini.setValue(k, "deviceid", getDeviceId(i).trim());
					ini.setValue(k, "columns", Integer.toString(getColumns(i)));
					ini.setValue(k, "rows", Integer.toString(getRows(i)));
	
					ini.setValue(k, "voice_grammar", getVoiceGrammar(i).trim());
					ini.setValue(k, "hotkey", getHotkey(i).trim());
					ini.setValue(k, "preferred_host_name", getPreferredHostName(i).trim());
				}
				else
				{
					// remove it from the configuration file
					ini.removeSection(k);
				}
			}

			// save the local connections configuration
			ini.save();
		}
		catch(Exception ex)
		{
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorConnectionsINI.saveConnectionsINI(): " + ex);
		}
	}

	public void setColumns(int index, int data)
	{
		columns[index] = data;
	}

	public void setPort(int index, int data)
	{
		ports[index] = data;
	}

	public void setRows(int index, int data)
	{
		rows[index] = data;
	}

	public void setServer(int index, String data)
	{
		servers[index] = data;
	}

	public void setName(int index, String data)
	{
		names[index] = data;
	}

	public void setDeviceId(int index, String data)
	{
		deviceIds[index] = data;
	}

	public void setVoiceGrammar(int index, String data)
	{
		voiceGrammars[index] = data;
	}
	
	public void setPreferredHostName(int index, String data)
	{
		preferredHostNames[index] = data;
	}

	/**
	 * data must not be null, because its length is read; an empty string stores no hotkey but does
	 * not clear hasHotkeys.
	 */
	public void setHotkey(int index, String data)
	{
		hotkeys[index] = data;
		
		if (data.length() > 0)
		{ 
			hasHotkeys = true;
		}
	}
}

/*
 * Keeps session settings for eleven slots and a table of connections, persisted in session.ini in
 * the log directory. Each slot has a primary and an alternate side, each with its own id, reg
 * port, font, encrypt level and enabled flag. sessionIndex picks the slot, and that slot's session
 * number picks the side, with 1 meaning primary. When connections are in use, the id, port,
 * encrypt and enabled accessors index the connection arrays by session number minus 1 instead. The
 * constructor sets defaults and loadSessionIni overlays stored values; setters change memory only
 * until saveSessionIni, which toggleSession also calls.
 */
package com.taltelor.common;

import com.taltelor.client.TalteLor;

import java.io.File;
import java.util.Locale;

public class SessionIni
{
	static final String copyright = "© Copyright 2001-2020 Example Software Ltd. All rights reserved.";

	private static SessionIni instance = null;

	IniFile iniFile;

	/**
	 * At most 12 characters, upper-cased by setUserId; persisted as sl_uid in [defaults].
	 */
	private String userId;
	
	/**
	 * Slot 0 to 10. It is not range-checked, so any other value throws on the next access.
	 */
	private int sessionIndex;
	/**
	 * Set only by loadSessionIni from the configured maximum; before that every accessor uses the
	 * slot arrays.
	 */
	private boolean bUseConnections;

	/**
	 * Per slot: 1 selects the primary side and any other value the alternate. In connection mode
	 * the current slot's entry is a 1-based connection number.
	 */
	private int[] sessionNumbers;
	private String[] sessionIds;
	private int[] sessionRegPorts;

	private int[] sessionFonts;
	private int[] sessionEncryptLevels;

	private boolean[] sessionEnabled;

	private String[] altSessionIds;
	private int[] altSessionRegPorts;

	private int[] altSessionFonts;
	private int[] altSessionEncryptLevels;

	private boolean[] altSessionEnabled;
	
	/**
	 * Indexed by connection number minus 1. "00000" marks an unused entry, and only ids and ports
	 * reach the file.
	 */
	private String[] connectionIds;
	private int[] connectionPorts;
	private int[] connectionEncryptLevels;
	private boolean[] connectionEnabled;

	public static synchronized SessionIni getInstance()
	{
		if (instance == null)
		{
			instance = new SessionIni();
		}
		return instance;
	}

	public SessionIni()
	{
		// Twelve zeros until a sl_uid value is loaded or setUserId is called.
		userId = "000000000000";
		
		sessionIndex = 0;
		bUseConnections = false;

		sessionNumbers = new int[11];
		sessionIds = new String[11];
		sessionRegPorts = new int[11];

		sessionFonts = new int[11];
		sessionEncryptLevels = new int[11];
		sessionEnabled = new boolean[11];

		altSessionIds = new String[11];
		altSessionRegPorts = new int[11];

		altSessionFonts = new int[11];
		altSessionEncryptLevels = new int[11];

		altSessionEnabled = new boolean[11];
		
		connectionIds = new String[ConnectionsConfig.MAX_CONNECTIONS];
		connectionPorts = new int[ConnectionsConfig.MAX_CONNECTIONS];
		connectionEncryptLevels = new int[ConnectionsConfig.MAX_CONNECTIONS];
		connectionEnabled = new boolean[ConnectionsConfig.MAX_CONNECTIONS];
		
		try
		{
			// The file is created first so that IniFile opens an existing file. On a first run the
			// file is empty and every setting keeps the defaults below; if it cannot be created,
			// IniFile reads and saves nothing and the defaults are still set.
			File sessionFile = new File(FileLogger.getInstance().getLogDirectory() + "session.ini");
			if (!sessionFile.exists())
				try { sessionFile.createNewFile(); } catch (Exception e) { FileLogger.getInstance().writeLine("[e] Exception in TalteLorSessionINI() constructor: " + e); } // create the FILE if it doesn't exist
			
			iniFile = new IniFile(FileLogger.getInstance().getLogDirectory() + "session.ini");

			// Defaults are session number 1, id "00000" (the unset marker), font 1 for the primary
			// side and 2 for the alternate side, encrypt level -1 and not enabled.
			for (int i = 0; i < 11; i++)
			{
				sessionNumbers[i] = 1;
				sessionIds[i] = "00000";
				sessionRegPorts[i] = 0;
				sessionFonts[i] = 1;
				sessionEncryptLevels[i] = -1;
				sessionEnabled[i] = false;
				altSessionIds[i] = "00000";
				altSessionRegPorts[i] = 0;
				altSessionFonts[i] = 2;
				altSessionEncryptLevels[i] = -1;
				altSessionEnabled[i] = false;
			}
			
			for (int i = 0; i < ConnectionsConfig.MAX_CONNECTIONS; i++)
			{
				connectionIds[i] = "00000";
				connectionPorts[i] = 0;
				connectionEncryptLevels[i] = -1;
				connectionEnabled[i] = false;
			}
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorSessionINI() constructor: " + e);
		}
	}

	/**
	 * Example in connection mode: a current session number of 3 reads connectionEncryptLevels[2].
	 * A number of 0 or above MAX_CONNECTIONS throws ArrayIndexOutOfBoundsException, which is not
	 * caught here.
	 */
	public int getEncryptLevel()
	{
		if (bUseConnections)
			return connectionEncryptLevels[getCurrentSessionNumber() - 1];
		else
		{		
			if (getSessionNumber(sessionIndex) == 1)
				return getSessionEncryptLevel(sessionIndex);
			else
				return getAltSessionEncryptLevel(sessionIndex);
		}
	}
	private int getSessionEncryptLevel(int s)
	{
		return sessionEncryptLevels[s];
	}
	/**
	 * The alternate side's encrypt level is kept apart from its font: setAltSessionEncryptLevel
	 * writes altSessionEncryptLevels, and getFont() reads altSessionFonts.
	 */
	private int getAltSessionEncryptLevel(int s)
	{
		return altSessionEncryptLevels[s];
	}
	private int getSessionFont(int s)
	{
		return sessionFonts[s];
	}
	private int getAltSessionFont(int s)
	{
		return altSessionFonts[s];
	}
	/**
	 * There is no connection branch, so in connection mode the font still comes from the current
	 * slot's side.
	 */
	public int getFont()
	{
		if (getSessionNumber(sessionIndex) == 1)
			return getSessionFont(sessionIndex);
		else
			return getAltSessionFont(sessionIndex);
	}
	
	private String getSessionId(int s)
	{ return sessionIds[s]; }
	private String getAltSessionId(int s)
	{ return altSessionIds[s]; }
	/**
	 * sessionNumber is 1-based. In connection mode it picks connectionIds[sessionNumber - 1]. Otherwise 1 picks the
	 * primary id and any other value picks the alternate id of the current slot. In demo mode
	 * every id reads as "00000".
	 */
	public String getSessionIdAt(int sessionNumber)
	{
		if (TalteLor.getClientDemoMode() != 0)
			return "00000";
		else if (bUseConnections)
			return connectionIds[sessionNumber - 1];
		else if (sessionNumber == 1)
			return getSessionId(sessionIndex);
		else
			return getAltSessionId(sessionIndex);		
	}
	/**
	 * Makes the same choice as getSessionIdAt, using the current session number; demo mode is
	 * checked before anything else.
	 */
	public String getSelectedSessionId()
	{
		if (TalteLor.getClientDemoMode() != 0)
			return "00000";
		else if (bUseConnections)
			return connectionIds[getCurrentSessionNumber() - 1];
		else if (getSessionNumber(sessionIndex) == 1)
			return getSessionId(sessionIndex);		
		else
			return getAltSessionId(sessionIndex);		
	}
	
	private int getSessionNumber(int s)
	{ return sessionNumbers[s]; }
	/**
	 * Outside connection mode this is the side selector (1 or another value), not a connection
	 * number.
	 */
	public int getCurrentSessionNumber()
	{ return sessionNumbers[sessionIndex]; }

	/**
	 * Chosen the same way as getEncryptLevel; 0 when no port was loaded or set.
	 */
	public int getSessionRegPort()
	{
		if (bUseConnections)
			return connectionPorts[getCurrentSessionNumber() - 1];
		else
		{		
			if (getSessionNumber(sessionIndex) == 1)
				return getSessionRegPortAt(sessionIndex);
			else
				return getAltSessionRegPort(sessionIndex);
		}		
	}
	private int getSessionRegPortAt(int s)
	{ return sessionRegPorts[s]; }
	private int getAltSessionRegPort(int s)
	{ return altSessionRegPorts[s]; }

	/**
	 * Enabled flags start false and are never read from or written to the file, so after each
	 * start this is false until setEnabled runs.
	 */
	public boolean isSessionEnabled()
	{
		if (bUseConnections)
			return connectionEnabled[getCurrentSessionNumber() - 1];
		else
		{
			if (getSessionNumber(sessionIndex) == 1)
				return isSessionEnabledAt(sessionIndex);
			else
				return isAltSessionEnabled(sessionIndex);
		}
	}
	private boolean isSessionEnabledAt(int s)
	{
		return sessionEnabled[s];
	}
	private boolean isAltSessionEnabled(int s)
	{
		return altSessionEnabled[s];
	}
	
	/**
	 * Any number other than 1 flips to 1. Outside connection mode the result is forced back to 1
	 * when neither id is set, so a slot with no ids never sits on the alternate side. The change is
	 * saved at once.
	 */
	public void toggleSession()
	{
		if (sessionNumbers[sessionIndex] == 1)
			sessionNumbers[sessionIndex] = 2;
		else
			sessionNumbers[sessionIndex] = 1;
		
		// If neither session id is set, default to session 1...
		if (!bUseConnections && getSessionId(sessionIndex).equals("00000") && getAltSessionId(sessionIndex).equals("00000"))
			sessionNumbers[sessionIndex] = 1;

		// Saving is skipped in demo and admin modes, so there the toggle lasts only in memory.
		saveSessionIni();
	}
	
	/**
	 * Reads only ids and ports. A missing key keeps the current value, and a port that fails
	 * parseInt, such as " 80" with a space, is skipped without a log line.
	 */
	private boolean loadConnections()
	{
		try
		{
			String sectionName = "connections";
			String tmpValue = null;
			
			for (int i = 0; i < ConnectionsConfig.MAX_CONNECTIONS; i++)
			{
				tmpValue = this.iniFile.getValue(sectionName, "session_id" + (i+1));
				try { if (tmpValue != null) this.connectionIds[i] = tmpValue.trim(); } catch (Exception ex) {}

				tmpValue = this.iniFile.getValue(sectionName, "session_port" + (i+1));
				try { if (tmpValue != null) this.connectionPorts[i] = Integer.parseInt(tmpValue); } catch (Exception ex) {}				
			}
			return true;
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorSessionINI.loadConnectionsINI(): " + e);
			return false;
		}
	}
	
	/**
	 * Call after construction and before the getters so stored values replace the defaults. Each
	 * key fails on its own, so a bad value keeps its default while the rest still load.
	 */
	public boolean loadSessionIni()
	{
		try
		{
			String sectionName = null;
			String tmpValue = null;
			
			tmpValue = this.iniFile.getValue("defaults", "sl_uid");
    		// The first 12 characters are kept before trimming, so leading spaces count toward the
    		// cut; setUserId then upper-cases. Example: "abcdefghijklmn" becomes "ABCDEFGHIJKL".
    		try { if (tmpValue != null) { if (tmpValue.length() > 12) tmpValue = tmpValue.substring(0,12); this.setUserId(tmpValue.trim()); } } catch (Exception ex) {}

			// Slot 0 reads [dual_sessions] and slot i reads [dual_sessions_serveri]; slot 3, for
			// instance, reads [dual_sessions_server3].
			for (int i = 0; i < 11; i++)
			{
				sectionName = "dual_sessions";
				if (i > 0)
					sectionName = "dual_sessions_server" + i;

				tmpValue = this.iniFile.getValue(sectionName, "session_number");
				// Any integer is accepted, with no check for 1 or 2. Numbers are not trimmed, so "
				// 2" fails parseInt and the default of 1 stays.
				try { if (tmpValue != null) this.setSessionNumberAt(i, Integer.parseInt(tmpValue)); } catch (Exception ex) {}

				tmpValue = this.iniFile.getValue(sectionName, "session_id");
				try { if (tmpValue != null) this.setSessionIdAt(i, tmpValue.trim()); } catch (Exception ex) {}

				tmpValue = this.iniFile.getValue(sectionName, "session_reg_port");
				try { if (tmpValue != null) this.setSessionRegPortAt(i, Integer.parseInt(tmpValue)); } catch (Exception ex) {}

				tmpValue = this.iniFile.getValue(sectionName, "session_font");
				try { if (tmpValue != null) this.setSessionFont(i, Integer.parseInt(tmpValue)); } catch (Exception ex) {}
				
				tmpValue = this.iniFile.getValue(sectionName, "alt_session_id");
				try { if (tmpValue != null) this.setAltSessionIdAt(i, tmpValue.trim()); } catch (Exception ex) {}

				tmpValue = this.iniFile.getValue(sectionName, "alt_session_reg_port");
				try { if (tmpValue != null) this.setAltSessionRegPortAt(i, Integer.parseInt(tmpValue)); } catch (Exception ex) {}

				tmpValue = this.iniFile.getValue(sectionName, "alt_session_font");
				try { if (tmpValue != null) this.setAltSessionFont(i, Integer.parseInt(tmpValue)); } catch (Exception ex) {}
			}
			
			// Decided after the slots load. With connections in use the slot is reset to 0, so the
			// current connection number comes from slot 0 unless setSessionIndex later changes it.
			this.bUseConnections = (TalteLorConfiguration.getInstance().getMaxConnections()) > 0;
			if (this.bUseConnections)
			{
				this.sessionIndex = 0;
				this.loadConnections();				
			}
			
			return true;
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorSessionINI.loadSessionINI(): " + e);
			return false;
		}
	}

	public void saveSessionIni()
	{
		try
		{
			// In demo or admin mode nothing is written, and the file keeps its earlier contents.
			if (TalteLor.getClientDemoMode() != 0)
			{
				FileLogger.getInstance().writeLine("[i] Skipping TalteLorSessionINI.saveSessionINI() while in DEMO_MODE");
				return;
			}
			
			if (TalteLor.getAdminMode() != 0)
			{
				FileLogger.getInstance().writeLine("[i] Skipping TalteLorSessionINI.saveSessionINI() while in ADMIN_MODE");
				return;
			}
			
			this.iniFile.setValue("defaults","sl_uid", this.userId.trim());

			String sectionName = null;
			for (int i = 0; i < 11; i++)
			{
				sectionName = "dual_sessions";
				if (i > 0)
					sectionName = "dual_sessions_server" + i;

				// The FIRST session, and the ADDITIONAL ones ONLY if they're ENABLED
				if (i == 0 || (i > 0 && !(getSessionId(i).trim().equals("00000") && getAltSessionId(i).trim().equals("00000"))))
				{
					this.iniFile.setValue(sectionName, "session_number", Integer.toString(getSessionNumber(i)));
					this.iniFile.setValue(sectionName, "session_id", getSessionId(i).trim());
					this.iniFile.setValue(sectionName, "session_reg_port", Integer.toString(getSessionRegPortAt(i)));
					this.iniFile.setValue(sectionName, "session_font", Integer.toString(getSessionFont(i)));

					this.iniFile.setValue(sectionName, "alt_session_id", getAltSessionId(i).trim());
					this.iniFile.setValue(sectionName, "alt_session_reg_port", Integer.toString(getAltSessionRegPort(i)));
					this.iniFile.setValue(sectionName, "alt_session_font", Integer.toString(getAltSessionFont(i)));
				}
				else // ADDITIONAL session that is NOT ENABLED... so make sure we remove any options that are set... 
				{
					this.iniFile.removeOption(sectionName, "session_number");
					this.iniFile.removeOption(sectionName, "session_id");
					this.iniFile.removeOption(sectionName, "session_reg_port");
					this.iniFile.removeOption(sectionName, "session_font");

					this.iniFile.removeOption(sectionName, "alt_session_id");
					this.iniFile.removeOption(sectionName, "alt_session_reg_port");
					this.iniFile.removeOption(sectionName, "alt_session_font");
				}
			}
			
			// Save connections to session.ini when connections are in use...
			if (this.bUseConnections)
			{
				sectionName = "connections";

				for (int i = 0; i < ConnectionsConfig.MAX_CONNECTIONS; i++)
				{
					// An entry whose id is "00000" loses both its id and its port keys, even if a
					// port was set.
					if (!connectionIds[i].trim().equals("00000"))
					{
						this.iniFile.setValue(sectionName, "session_id"+(i+1), connectionIds[i].trim());
						this.iniFile.setValue(sectionName, "session_port"+(i+1), Integer.toString(connectionPorts[i]));	
					}
					else
					{
						this.iniFile.removeOption(sectionName, "session_id"+(i+1));
						this.iniFile.removeOption(sectionName, "session_port"+(i+1));
					}
				}
			}
			
			// If any step above throws, for example trim on a null id, this call is not reached
			// and the exception is only logged.
			this.iniFile.save();
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorSessionINI.saveSessionINI(): " + e);
		}
	}

	/**
	 * No bounds check, and nothing is saved; valid slots are 0 to 10.
	 */
	public void setSessionIndex(int i)
	{
		this.sessionIndex = i;
	}
	
	/**
	 * Encrypt levels, like the enabled flags, are neither saved nor loaded; they live only in memory.
	 */
	public void setEncryptLevel(int value)
	{
		if (this.bUseConnections)
			connectionEncryptLevels[getCurrentSessionNumber() - 1] = value;
		else
		{
			if (getSessionNumber(sessionIndex) == 1)
				setSessionEncryptLevel(sessionIndex, value);
			else
				setAltSessionEncryptLevel(sessionIndex, value);
		}
	}
	private void setSessionEncryptLevel(int s, int value)
	{ sessionEncryptLevels[s] = value; }
	private void setAltSessionEncryptLevel(int s, int value)
	{ altSessionEncryptLevels[s] = value; }
	
	private void setSessionFont(int s, int font)
	{ sessionFonts[s] = font; }
	private void setAltSessionFont(int s, int font)
	{ altSessionFonts[s] = font; }
	/**
	 * Like getFont, this ignores connection mode and writes the current slot's side.
	 */
	public void setFont(int font)
	{
		if (getSessionNumber(sessionIndex) == 1)
			setSessionFont(sessionIndex, font);
		else
			setAltSessionFont(sessionIndex, font);
	}
	
	/**
	 * Stored as given and trimmed only when saved; a null id makes a later saveSessionIni stop
	 * before writing the file.
	 */
	public void setSessionId(String id)
	{ 
		if (bUseConnections)
			connectionIds[getCurrentSessionNumber() - 1] = id;
		else if (getSessionNumber(sessionIndex) == 1)
			setSessionIdAt(sessionIndex, id);
		else
			setAltSessionIdAt(sessionIndex, id);		
	}
	private void setSessionIdAt(int s, String id)
	{ sessionIds[s] = id; }
	private void setAltSessionIdAt(int s, String id)
	{ altSessionIds[s] = id; }
	
	private void setSessionNumberAt(int s, int x)
	{ sessionNumbers[s] = x; }
	/**
	 * In connection mode this picks the 1-based connection; otherwise 1 is the primary side. Not
	 * range-checked, and not persisted until saveSessionIni.
	 */
	public void setSessionNumber(int x)
	{ sessionNumbers[sessionIndex] = x; }

	public void setSessionRegPort(int port)
	{
		if (bUseConnections)
			connectionPorts[getCurrentSessionNumber() - 1] = port;
		else
		{
			if (getSessionNumber(sessionIndex) == 1)
				setSessionRegPortAt(sessionIndex,port);
			else
				setAltSessionRegPortAt(sessionIndex,port);
		}		
	}
	private void setSessionRegPortAt(int s, int port)
	{ sessionRegPorts[s] = port; }
	private void setAltSessionRegPortAt(int s, int port)
	{ altSessionRegPorts[s] = port; }

	public void setEnabled(boolean enabled)
	{
		if (bUseConnections)
			connectionEnabled[getCurrentSessionNumber() - 1] = enabled;
		else
		{
			if (getSessionNumber(sessionIndex) == 1)
				setSessionEnabledAt(sessionIndex, enabled);
			else
				setAltSessionEnabledAt(sessionIndex, enabled);
		}
	}
	private void setSessionEnabledAt(int s, boolean flag)
	{ sessionEnabled[s] = flag;
	}
	private void setAltSessionEnabledAt(int s, boolean flag)
	{ altSessionEnabled[s] = flag; }

	public String getUserId() {
		return this.userId;
	}
	/**
	 * Throws on null. A longer value keeps its last 12 characters, whereas the loader keeps the
	 * first 12. Upper-casing with Locale.US keeps the result independent of the default locale.
	 */
	public void setUserId(String a_userId) {
		if (a_userId.length() > 12)
			a_userId = StringUtil.right(a_userId,12);
		this.userId = a_userId.toUpperCase(Locale.US);
	}	
}

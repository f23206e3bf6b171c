/*
 * Wraps an ini4j Wini loaded from one file path so that callers read, change, remove and store ini
 * values without handling exceptions. If the constructor cannot load the file, ini stays null and
 * every method becomes a no-op, with getters returning null. Each method catches its own
 * exceptions, logs them and carries on. Changes stay in memory until save writes them back to the
 * same file.
 */
package com.taltelor.common;

import com.taltelor.client.TalteLorProtocol;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import org.ini4j.Config;
import org.ini4j.Wini;

public class IniFile
{

	static final String COPYRIGHT = "\u00A9 Copyright 2001-2020 Sample Software Inc. All rights reserved.";

	TalteLorProtocol clientOptions;

	Wini ini;

	public IniFile(String filename)
	{
		try
		{
			// A missing file is silently ignored and leaves ini null, so a caller cannot tell it
			// apart from an empty file except by getting null values.
			ini = new Wini(new File(filename));

			Config iniCfg = ini.getConfig();

			// Sets CRLF line endings for the text that store writes.
			iniCfg.setLineSeparator("\r\n"); 

			ini.setConfig(iniCfg);	    	
		}
		catch(FileNotFoundException ex)
		{

		}
		catch(Exception ex)
		{
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorConfigFileIO constructor: " + ex);
		}

	}

	public String getValue(String section, String option)
	{
		// null is returned when ini is null or the lookup throws, and ConnectionsConfig treats
		// null as an absent key.
		String returnVal = null;

		try
		{
			if (ini != null)
			{
				returnVal = ini.get(section, option);
			}
		}
		catch(Exception ex)
		{
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorConfigFileIO().get(String, String): " + ex);
		}

		return returnVal;
	}

	public Map getSection(String section)
	{
		Map returnVal = null;

		try
		{
			if (ini != null)
			{
				returnVal = ini.get(section);
			}
		}
		catch(Exception ex)
		{
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorConfigFileIO().get(String): " + ex);
		}

		return returnVal;
	}	

	/**
	 * Changes only the in-memory content; nothing reaches the file until save runs.
	 */
	public void setValue(String section, String option, String val)
	{
		try
		{
			if (ini != null)
			{
				ini.put(section, option, val);
			}
		}
		catch(Exception ex)
		{
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorConfigFileIO().put(): " + ex);
		}
	}

	public void removeOption(String section, String option)
	{
		try
		{
			if (ini != null)
			{
				ini.remove(section, option);
			}
		}
		catch(Exception ex)
		{
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorConfigFileIO().remove(String, String): " + ex);
		}
	}

	public void removeSection(String section)
	{
		try
		{
			if (ini != null)
			{
				ini.remove(section);
			}
		}
		catch(Exception ex)
		{
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorConfigFileIO().remove(String): " + ex);
		}
	}

	public void save()
	{
		try
		{
			if (ini != null)
			{
				// Writes back to the file the Wini was loaded from, using the line separator set
				// in the constructor.
				ini.store();
			}
		}
		catch(Exception ex)
		{
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorConfigFileIO().store(): " + ex);
		}		
	}
	
}

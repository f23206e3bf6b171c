/*
 * Builds two symbology lookup tables from scanner.ini in the log directory. loadScannerIni reads
 * the scanner type from the configuration and then fills wedgeCodes, which maps a device code to a
 * two-character hex symbology id. For type 3 those codes come from the [defaults] section, and for
 * every other type from a built-in per-type table in TalteLorSymbologiesWedge. It then fills
 * zbarCodes from the [zbar] section. getWedgeSymbologyCode and getZBarCodes return only loaded
 * data once loadScannerIni has run; getInstance lazily creates one shared instance, although the
 * constructor is also public.
 */
package com.taltelor.common;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class ScannerIni
{
	static final String copyright = "© Copyright 2001-2020 Example Software Ltd. All rights reserved.";

	public static final String scannerIniFileName = "scanner.ini";

	/**
	 * Created on the first getInstance call; objects built with the public constructor are
	 * separate and share none of its maps.
	 */
	private static ScannerIni instance = null;

	IniFile iniFile;
	
	/**
	 * Copied from the configuration by loadScannerIni; until then it is 0, which loadWedgeDefaults
	 * treats as its first switch case.
	 */
	private int scannerType;
	/**
	 * Device code to two-character hex id. It is filled only by the load methods and never
	 * cleared, so a second load adds to or overwrites the first.
	 */
	private HashMap wedgeCodes;
	/**
	 * zbar id as a decimal string, mapped to the raw device-name text from the [zbar] section.
	 */
	private HashMap zbarCodes;

	public static synchronized ScannerIni getInstance()
	{
		if (instance == null)
		{
			instance = new ScannerIni();
		}
		return instance;
	}

	public ScannerIni() {
		scannerType = 0;
		wedgeCodes = new HashMap();
		zbarCodes = new HashMap();
	}
	
	/**
	 * Returns "00" when userCode is not a key, including before any load, or when its stored code
	 * is not exactly two characters; otherwise returns the stored code.
	 */
	public String getWedgeSymbologyCode(String userCode)
	{
		String sdc = "00";
		String code = "";
		try
		{
			if (wedgeCodes.containsKey(userCode))
			{
				code = (String)wedgeCodes.get(userCode);
				if (code.length() == 2)
					sdc = code;
			}
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorScannerINI.getWedgeSymbologyCode(): " + e);
		}
		return sdc;
	}
	
	/**
	 * Returns the map itself rather than a copy, so changes a caller makes alter this instance's
	 * state.
	 */
	public HashMap getZBarCodes()
	{
		return zbarCodes;
	}

	public void loadScannerIni(boolean verbose)
	{
		try
		{
			scannerType = TalteLorConfiguration.getInstance().getScannerType();

			File scannerFile = new File(FileLogger.getInstance().getLogDirectory() + scannerIniFileName);
			iniFile = new IniFile(FileLogger.getInstance().getLogDirectory() + scannerIniFileName);

			// Type 3 reads its codes from the file and gets none when the file is missing; every
			// other type uses the built-in table whether or not the file exists.
			if (scannerType == 3)
			{
				if (scannerFile.exists())
					loadWedgeSymbologies(verbose);
			}
			else
				loadWedgeDefaults();
			
			// The zbar table is read for every scanner type, but only when the file exists.
			if (scannerFile.exists())
				loadZBarSymbologies(verbose);
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorScannerINI.loadScannerINI(): " + e);
		}
	}
	
	/**
	 * Each key in [defaults] is a TalteLorSymbologiesWedge name, and its value is one device
	 * code or a comma-separated list of codes.
	 */
	private boolean loadWedgeSymbologies(boolean verbose) {
		boolean success = false;
		try
		{
			String symbologySection = "defaults";
			Map symbologyMap = iniFile.getSection(symbologySection);
			
			if ((symbologyMap != null) && (!symbologyMap.isEmpty()))
			{
				if (verbose)
				{
					FileLogger.getInstance().writeLine("[i] --------- scanner.ini (wedge) --------");
					FileLogger.getInstance().writeLine("[i] [" + symbologySection + "]");
				}

				Set<Map.Entry> mapEntries = symbologyMap.entrySet();
				for(Map.Entry entry : mapEntries)
		        {
		            String sl8SymbologyName = (String)entry.getKey();
		            if (sl8SymbologyName != null)
		            {
		            	String deviceSymbologyNames = (String)entry.getValue(); 
		            	if (deviceSymbologyNames != null)
		            	{
		            		try
			            	{
								// An unknown name makes valueOf throw; the catch below skips only
								// that entry. Example: id 0x1B gives "001B", cut to "1B".
								String symbologyHex = StringUtil.right("00" + Integer.toHexString(TalteLorSymbologiesWedge.valueOf(sl8SymbologyName).symbologyID()).toUpperCase(Locale.US), 2);
								if (verbose)
								{
			            	    	FileLogger.getInstance().writeLine("[i] " + sl8SymbologyName + "(0x" + symbologyHex + ") = " + deviceSymbologyNames);
		            	    	}
			
			            	    // Tokens are not trimmed, so "A, B" stores " B" with its space,
			            	    // and StringTokenizer drops empty tokens as in "A,,B". When a
			            	    // device code is listed under two names, whichever entry is
			            	    // handled last wins.
			            	    if (deviceSymbologyNames.contains(",")) // several device codes may map to one symbology...
			            	    {
			            	    	StringTokenizer st = new StringTokenizer(deviceSymbologyNames, ",");
			            	    	while(st.hasMoreTokens())
			            	    	{
			            	    		wedgeCodes.put(st.nextToken(),symbologyHex);
			            	    	}
			            	    }
			            	    else
			            	    	wedgeCodes.put(deviceSymbologyNames,symbologyHex);
			            	}
			            	catch (Exception e1)
			            	{
				            	if (verbose)
				                {
					                FileLogger.getInstance().writeLine("[e] Symbology Name '" + sl8SymbologyName + "' is unknown.");
				                }
			            	}
		            		
		            	}
		            }	            
		        }
			}
			// Reached even when the section is missing or names are unknown, so false means only
			// an unexpected exception; loadScannerIni ignores the result.
			success = true;
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorScannerINI.loadSymbologiesWedgeCustom(): " + e);
		}
		return success;
	}
	private boolean loadZBarSymbologies(boolean verbose) {
		boolean success = false;
		try
		{
			String symbologySection = "zbar";
			Map symbologyMap = iniFile.getSection(symbologySection);
			
			if ((symbologyMap != null) && (!symbologyMap.isEmpty()))
			{
				if (verbose)
				{
					FileLogger.getInstance().writeLine("[i] --------- scanner.ini (zbar) --------");
					FileLogger.getInstance().writeLine("[i] [" + symbologySection + "]");
				}

				Set<Map.Entry> mapEntries = symbologyMap.entrySet();
				for(Map.Entry entry : mapEntries)
		        {
		            String sl8SymbologyName = (String)entry.getKey();
		            if (sl8SymbologyName != null)
		            {
		            	String deviceSymbologyNames = (String)entry.getValue(); 
		            	if (deviceSymbologyNames != null)
		            	{
		            		try
			            	{
		            			// The key is the zbar id in decimal; the hex id is built only for
		            			// the log line.
		            			String symbologyID = Integer.toString(TalteLorSymbologiesZBar.valueOf(sl8SymbologyName).zbarID());
		            			String symbologyHex = StringUtil.right("00" + Integer.toHexString(TalteLorSymbologiesZBar.valueOf(sl8SymbologyName).symbologyID()).toUpperCase(Locale.US), 2);
		            			
								if (verbose)
								{
			            	    	FileLogger.getInstance().writeLine("[i] " + sl8SymbologyName + "(esp=0x" + symbologyHex + ", zbar=" + symbologyID + ") = " + deviceSymbologyNames);
		            	    	}
								
			            	    // The value text is stored unsplit; two names with the same zbar
			            	    // id leave only the one handled later.
			            	    zbarCodes.put(symbologyID,deviceSymbologyNames);
			            	}
			            	catch (Exception e1)
			            	{
				            	if (verbose)
				                {
					                FileLogger.getInstance().writeLine("[e] Symbology Name '" + sl8SymbologyName + "' is unknown.");
				                }
			            	}
		            		
		            	}
		            }	            
		        }
			}
			success = true;
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorScannerINI.loadSymbologiesZBar(): " + e);
		}
		return success;
	}

	private void loadWedgeDefaults()
	{
		String emulationID = "";
		for (TalteLorSymbologiesWedge sym : TalteLorSymbologiesWedge.values())
		{
			// Reset on each pass so a type with no case, such as 3, adds nothing.
			emulationID = "~";

			switch (scannerType)
			{
			case 0:
				emulationID = sym.stcID();
				break;
			case 1:
				emulationID = sym.pscID();
				break;
			case 2:
				emulationID = sym.itcID();
				break;
			case 4:
				emulationID = sym.walID();
					break;
			default:
				break;
			}

			// "~" means the symbology has no code for this scanner type
			if (!emulationID.equals("~"))
			{
				// Hex letters stay lowercase here: id 26 gives "001a", kept as "1a".
				String symbologyHex = StringUtil.right("00" + Integer.toHexString(sym.symbologyID()), 2);
				wedgeCodes.put(emulationID,symbologyHex);
			}
		}
	}
}

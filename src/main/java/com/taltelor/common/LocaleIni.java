package com.taltelor.common;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Handler for the locale.ini file. getInstance() returns a shared instance.
 */
public class LocaleIni
{
	static final String copyright =
			"\u00a9 Copyright 2001-2020 Contoso Ltd. All rights reserved.";

	public static final String fileName="locale.ini";

	/**
	 * Created lazily by getInstance(). The public constructor still allows separate instances,
	 * each with its own properties.
	 */
	private static LocaleIni instance = null;
	private Properties properties;

	/**
	 * Constructor
	 */
	public LocaleIni()
	{
		super();

		properties = new Properties();
	}

	/**
	 * Call this method to get the shared instance of the class.
	 */
	public static synchronized LocaleIni getInstance()
	{
		// The method is synchronized so that concurrent first calls create one shared instance.
		if (instance == null)
			instance = new LocaleIni();

		return instance;
	}

	/**
	 * Get the properties loaded from the locale.ini file
	 * @return Properties the loaded properties
	 */
	public Properties getProperties()
	{
		return properties;
	}

	/**
	 * Load the locale.ini file from the log directory, if not found the properties
	 * stay empty.
	 */
	public void loadLocale(boolean enableLogging)
	{
		// Clearing first means keys removed from the file are gone after a reload. The log
		// directory is joined to the file name with no separator added, so it must end with one.
		try
		{
			// clear out the properties
			properties.clear();

			// the locale.ini file lives in the log directory
			File localeFile = new File(FileLogger.getInstance().getLogDirectory() + fileName);

			// does the file exist and is readable?
			if (localeFile.exists() && localeFile.isFile() && localeFile.canRead())
			{
				// read the properties file
				FileInputStream fis = new FileInputStream(localeFile);
				try
				{
					properties.load(fis);
				}
				finally
				{
					fis.close();
				}

				// This loop only writes each pair to the log. Nothing is written for an empty file
				// or when enableLogging is false.
				if (properties.size() > 0)
				{
					if (enableLogging)
					{
						FileLogger.getInstance().writeLine("[i] --------- locale.ini ---------");
					}

					Enumeration names = properties.propertyNames();

					while (names.hasMoreElements())
					{
						String key = (String) names.nextElement();
						String value = properties.getProperty(key);

						if (enableLogging)
						{
							FileLogger.getInstance().writeLine("[i] " + key + "=" + value);
						}
					}
				}
			}
			localeFile = null;
		}
		catch(Exception e)
		{
			// Failures are logged even when enableLogging is false. The properties keep whatever
			// was read before the failure.
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorLocaleINI.loadLocale(): " + e);
		}
	}
}

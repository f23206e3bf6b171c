/*
 * Keeps an index of image files stored under the log directory in seven parallel Vectors, where
 * position i of each Vector describes the same file, and saves them as one serialized Object[7] in
 * imagecache.data. loadCache reads that file, drops entries whose file is missing, whose CRC or
 * size no longer matches, or that have gone unused too long, and reads maxAgeDays from
 * configuration. isImageCached decides whether a file the host names can be reused and records
 * unknown files, isUpToDate applies the configured freshness policy, and addURLCache records files
 * fetched by URL. Every add or remove must touch all seven Vectors at the same index. Only clear
 * and removeEntry save to disk on their own.
 */
package com.taltelor.common;

import com.taltelor.client.TalteLor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public final class ImageCache
{

	static final String COPYRIGHT = "\u00A9 Copyright 2001-2020 Sample Software Inc. All rights reserved.";

	private static ImageCache instance = null;

	/**
	 * Raw Vectors: crcs and sizes hold Long, lastAccessed and dateAdded hold Date, and the rest
	 * hold String, matching the casts used when reading them.
	 */
	private Vector names;
	private Vector crcs;
	private Vector urls;
	private Vector sizes;
	private Vector lastAccessed;
	private Vector dateAdded;
	private Vector sessionIds;
	
	/**
	 * 0 turns caching off: isImageCached and isUpToDate then return false and addURLCache records
	 * nothing.
	 */
	private int maxAgeDays = 7;
	
	/**
	 * An instance field, so the pruning header is logged once per instance lifetime, not once per
	 * loadCache call.
	 */
	private boolean headerLogged = false;

	public ImageCache()
	{
		names = new Vector();
		crcs = new Vector();
		urls = new Vector();
		sizes = new Vector();
		lastAccessed = new Vector();
		dateAdded =  new Vector();
		sessionIds = new Vector();
	}

	public synchronized static ImageCache getInstance()
	{
		if (instance == null)
		{
			instance = new ImageCache();
		}
		
		return instance;
	}

	/**
	 * Deletes only plain files in the imagecache directory, leaves subdirectories alone, then
	 * empties every Vector and writes an empty cache file.
	 */
	public synchronized void clear()
	{
		File cacheDir = new File(FileLogger.getInstance().getLogDirectory() + "imagecache/");

		if (cacheDir.exists() && cacheDir.isDirectory())
		{
			for (File cached : cacheDir.listFiles())
			{
				if (!cached.isDirectory())
				{
					cached.delete();
				}
			}
		}

		names.clear();
		crcs.clear();
		urls.clear();
		sizes.clear();
		lastAccessed.clear();
		dateAdded.clear();
		sessionIds.clear();		
		
		saveCache();
	}
	
	/**
	 * Returns true only when the file exists, is readable and its entry matches. A nonzero stored
	 * CRC must equal serverCrc; a zero stored CRC needs the same URL. A hit refreshes both dates and
	 * rebinds the entry to the current session. A miss drops the entry but leaves the file on
	 * disk. An unknown file with serverCrc 0 is never added.
	 */
	public boolean isImageCached(Long serverCrc, String uri, String fileName)
	{
		// Checked first, so a disabled cache neither looks at the file nor records it.
		if (maxAgeDays == 0)
		{
			return false;
		}

		File imageFile = new File(FileLogger.getInstance().getLogDirectory() + fileName);		
		if (!imageFile.exists() || !imageFile.canRead())
		{
			FileLogger.getInstance().logIfEnabled("[i] isImageCached() could not find or read the Image File '" + fileName + "'");		
			return false;
		}

		// Lookup uses String equality on the exact fileName that was stored, including any path
		// part.
		int cacheIndex = names.indexOf(fileName); 

		if (cacheIndex >= 0)
		{
			// The cast unboxes the stored Long, so the crcs Vector must hold only Long values.
			long crc = (long)crcs.elementAt(cacheIndex);
			String cachedUrl = (String)urls.elementAt(cacheIndex);

			// With stored CRC 1234 and serverCrc 1234 the entry is a hit; with stored CRC 0, which
			// marks a URL entry, only an equal URI gives a hit.
			if ((crc > 0 && crc == serverCrc) || (crc == 0 && cachedUrl.equals(uri)))
			{
				FileLogger.getInstance().logIfEnabled("[i] isImageCached() for Image File '" + fileName + "', has a matching cache entry.");

				lastAccessed.set(cacheIndex, new Date());
				dateAdded.set(cacheIndex, new Date());
				sessionIds.set(cacheIndex, SessionIni.getInstance().getSelectedSessionId());

				return true;
			}
			else
			{
				FileLogger.getInstance().logIfEnabled("[i] isImageCached() is removing cache entry for Image File '" + fileName + "', no match.");

				// The log line is chosen by serverCrc, not by the stored CRC, so a mismatched URL
				// entry with serverCrc 5 is logged as a CRC mismatch showing cached CRC 0.
				if (serverCrc > 0)
				{
					FileLogger.getInstance().logIfEnabled("[i] isImageCached() the cached CRC value is " + crc + ", but the server CRC value is " + serverCrc);
				}
				else
				{
					FileLogger.getInstance().logIfEnabled("[i] isImageCached() the cached URL value is " + cachedUrl + ", but the host URL value is " + uri);
				}

				// The same index is removed from all seven Vectors so the rest stay aligned, and
				// the file on disk stays.
				names.remove(cacheIndex);
				crcs.remove(cacheIndex);
				urls.remove(cacheIndex);
				sizes.remove(cacheIndex);
				lastAccessed.remove(cacheIndex);
				dateAdded.remove(cacheIndex);
				sessionIds.remove(cacheIndex);

				return false;
			}
		}
		else
		{
			// With no server CRC there is nothing to compare against, so an unknown file is left
			// unrecorded.
			if (serverCrc == 0)
			{
				return false;
			}

			// An unknown file is recorded with its computed CRC even when that differs from serverCrc,
			// so the next call compares serverCrc against this stored CRC.
			long crc = TalteLor.calcCRC(FileLogger.getInstance().getLogDirectory() + fileName);

			names.add(fileName);
			crcs.add(crc);
			urls.add(uri);
			sizes.add(imageFile.length());
			lastAccessed.add(new Date());
			dateAdded.add(new Date());
			sessionIds.add(SessionIni.getInstance().getSelectedSessionId());

			FileLogger.getInstance().logIfEnabled("[i] isImageCached() is adding cache entry for Image File '" + fileName + "', match = " + (crc == serverCrc));

			if (crc != serverCrc)
			{
				FileLogger.getInstance().logIfEnabled("[i] isImageCached() the calculated CRC value is " + crc + ", but the server CRC value is " + serverCrc);
			}

			if (crc == serverCrc)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	/**
	 * Returns false when caching is off, when the file is missing or unreadable, when it has no
	 * entry, or when the policy is neither 0 nor 1.
	 */
	public boolean isUpToDate(String imageFileName)
	{
		boolean isUpToDate = false;

		if (maxAgeDays > 0)
		{
			File imageFile = new File(FileLogger.getInstance().getLogDirectory() + imageFileName);		
			if (imageFile.exists() && imageFile.canRead())
			{
				int cacheIndex = names.indexOf(imageFileName); 

				if (cacheIndex >= 0)
				{
					// policy 0: valid for the same session id
					// policy 1: valid on the day the entry was added

					if (TalteLorConfiguration.getInstance().getImageCachePolicy() == 0)
					{
						if (sessionIds.get(cacheIndex).equals(SessionIni.getInstance().getSelectedSessionId()))
						{
							isUpToDate = true;
						}
					}
					else
						if (TalteLorConfiguration.getInstance().getImageCachePolicy() == 1)
					{
						Calendar addedDay = Calendar.getInstance();
						Calendar today = Calendar.getInstance();
						today.set(Calendar.HOUR_OF_DAY, 0);
						today.set(Calendar.MINUTE, 0);
						today.set(Calendar.SECOND, 0);
						long todayMillis = today.getTimeInMillis();

						Date addedDate = (Date)(dateAdded.get(cacheIndex));
						addedDay.setTime(addedDate);
						addedDay.set(Calendar.HOUR_OF_DAY, 0);
						addedDay.set(Calendar.MINUTE, 0);
						addedDay.set(Calendar.SECOND, 0);

						// Both times are moved to midnight, and their gap in milliseconds is
						// divided by 86400000 and rounded, so a 23- or 25-hour day still counts as
						// 1. Added at 23:00 yesterday and checked at 01:00 today gives 1, so the
						// entry is stale; added any time today gives 0. A hit in isImageCached
						// resets dateAdded, so this counts from the last hit.
						if (Math.round((todayMillis - addedDay.getTimeInMillis())/ 86400000D) < 1)
						{
							isUpToDate = true;
						}
					}
				}
			}
		}

		return isUpToDate;		
	}
	
	/**
	 * A CRC of 0 marks this as a URL entry. isImageCached then matches it by URI, and loadCache
	 * checks it by byte size.
	 */
	public void addURLCache(String uri, String fileName, int imageLength)
	{
		// if caching is enabled
		if (maxAgeDays > 0)
		{
			FileLogger.getInstance().logIfEnabled("[i] addURLCache() is adding cache entry for URL Image File '" + fileName + "'");

			// Nothing checks for an existing entry with this fileName, so a second add leaves a
			// duplicate that indexOf-based lookups never reach.
			names.add(fileName);
			crcs.add(0L);
			urls.add(uri);
			sizes.add((long) imageLength);
			lastAccessed.add(new Date());
			dateAdded.add(new Date());
			sessionIds.add(SessionIni.getInstance().getSelectedSessionId());
		}
	}

	/**
	 * Overwrites imagecache.data with the current Vectors; a failure is only logged and leaves the
	 * in-memory state unchanged.
	 */
	public void saveCache()
	{
		try
		{
			Object[] images = new Object[7];

			names.trimToSize();
			crcs.trimToSize();
			urls.trimToSize();
			sizes.trimToSize();
			lastAccessed.trimToSize();
			dateAdded.trimToSize();
			sessionIds.trimToSize();

			// loadCache reads these slots back by position, so this order is the file format.
			images[0] = names;
			images[1] = crcs;
			images[2] = urls;
			images[3] = sizes;
			images[4] = lastAccessed;
			images[5] = dateAdded;
			images[6] = sessionIds;

			FileOutputStream cacheFile = new FileOutputStream(FileLogger.getInstance().getLogDirectory() + "imagecache.data");
			ObjectOutputStream out = new ObjectOutputStream(cacheFile);
			out.writeObject(images);
			out.close();
		}
		catch(Exception ex)
		{
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorGUIImageCache.saveCache(): " + ex);
		}
	}

	/**
	 * Without a readable cache file it calls clear, which deletes the cached image files. Pruning
	 * here removes entries but not their files, and it is not saved until saveCache runs.
	 */
	public void loadCache()
	{
		try
		{
			Object[] images = new Object[5];

			Calendar lastUsedDay = Calendar.getInstance();
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			long todayMillis = today.getTimeInMillis();

			// This is read here rather than in the constructor, so isImageCached, isUpToDate and
			// addURLCache use 7 until the first load.
			maxAgeDays = TalteLorConfiguration.getInstance().getGuiCacheDays();

			boolean invalid;
			long crc;
			long storedValue;
			long daysUnused;

			String imageFilename = null;

			File cacheFile = new File(FileLogger.getInstance().getLogDirectory() + "imagecache.data");
			if (cacheFile.exists() && cacheFile.canRead())
			{
				FileInputStream in = new FileInputStream(cacheFile);
				ObjectInputStream ois = new ObjectInputStream(in);
				images = (Object[])ois.readObject();

				names = (Vector)images[0];
				crcs = (Vector)images[1];
				urls = (Vector)images[2];
				sizes = (Vector)images[3];
				lastAccessed = (Vector)images[4];

				// A five-slot array comes from the older format without dateAdded and sessionIds.
				if (images.length > 5) //for updated client
				{
					dateAdded = (Vector)images[5];
					sessionIds = (Vector)images[6];
				}
				else //to convert old client
				{
					// The current dateAdded and sessionIds Vectors are resized to match the loaded
					// names, then filled with the load time and the session id 00000.
					dateAdded.setSize(names.size());
					sessionIds.setSize(names.size());
					for (int i = 0; i < names.size(); i++)
					{
						dateAdded.set(i, new Date());
						sessionIds.set(i,"00000");
					}
				}

				// goes backwards so to keep indexes correct
				for (int i = names.size() - 1; i >= 0 ; i--)
				{
					// for every image
					invalid = false;

					imageFilename = (String)names.get(i);

					File imageFile = new File(FileLogger.getInstance().getLogDirectory() + imageFilename);
					// A missing or unreadable file makes its entry invalid at once.
					if (imageFile.exists() && imageFile.canRead())
					{
						crc = TalteLor.calcCRC(FileLogger.getInstance().getLogDirectory() + imageFilename);

						storedValue = (long)crcs.get(i);
						if (storedValue > 0)
						{
							invalid = (crc != storedValue);
						}
						else
						{
							// Entries with CRC 0 came from addURLCache, so the file's byte length
							// is checked against the stored size instead.
							storedValue = (long)sizes.get(i);
							invalid = (imageFile.length() != storedValue);
						}

						if (!invalid)
						{
							lastUsedDay.setTime((Date)(lastAccessed.get(i)));
							lastUsedDay.set(Calendar.HOUR_OF_DAY, 0);
							lastUsedDay.set(Calendar.MINUTE, 0);
							lastUsedDay.set(Calendar.SECOND, 0);

							// Days are counted midnight to midnight as in isUpToDate. With
							// maxAgeDays 7, an entry last used 8 days ago is dropped and one last
							// used 7 days ago is kept; with 0, anything last used before today is
							// dropped.
							daysUnused = Math.round((todayMillis - lastUsedDay.getTimeInMillis())/ 86400000D);

							if (daysUnused > maxAgeDays)
							{
								invalid = true;
							}
						}		
					}
					else
					{
						invalid = true;
					}

					// if the image crc fails or has reached max age remove it.
					if (invalid)
					{
						if (!headerLogged)
						{
							FileLogger.getInstance().writeLine("[i] ------- gui image cache-------");
							headerLogged = true;
						}

						// Logged before the removal, while index i still points at this entry.
						FileLogger.getInstance().writeLine("[i] Deleting GUI Image '" + getFileName(i) + "' last used on " + getLastUsedText(i));

						names.remove(i);
						crcs.remove(i);
						urls.remove(i);
						sizes.remove(i);
						lastAccessed.remove(i);
						dateAdded.remove(i);
						sessionIds.remove(i);
					}
				}

				names.trimToSize();
				crcs.trimToSize();
				urls.trimToSize();
				sizes.trimToSize();
				lastAccessed.trimToSize();
				dateAdded.trimToSize();
				sessionIds.trimToSize();	
				
				ois.close();
			}
			else
			{
				// Also writes a new empty cache file, since clear calls saveCache.
				clear();
			}
		}
		catch(Exception ex)
		{
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorGUIImageCache.loadCache(): " + ex);		
		}
	}

	public int getCount()
	{
		return names.size();
	}

	/**
	 * Returns the sum of the stored sizes, not the sizes of the files now on disk.
	 */
	public String getTotalSize()
	{
		long totalsize = 0;

		for (int i = 0; i < sizes.size(); i++)
		{
			totalsize += (long)sizes.get(i);
		}

		// Integer division truncates first: 3,000,000 bytes gives 2929 KB, shown as 2.86MB, and a
		// total under 1024 bytes shows as 0KB.
		totalsize = totalsize / 1024;

		if (totalsize < 1024)
		{
			return (String.format("%.0f", (double)(totalsize))) + "KB";
		}
		else
		{
			return (String.format("%.2f", totalsize / 1024.0)) + "MB";
		}
	}

	public String getFileName(int index)
	{
		if ((index < 0) || (index >= names.size()))
		{
			return "{out of bounds]";
		}
		else
		{
			// A stored name shorter than 11 characters makes substring throw.
			return ((String)names.get(index)).substring(11); // skip the 11-character path prefix
		}
	}

	public String getLastUsedText(int index)
	{
		if ((index < 0) || (index >= names.size()))
		{
			return "{out of bounds]";
		}

		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		return df.format((Date)lastAccessed.get(index)); 
	}

	public String getSizeText(int index)
	{
		if ((index < 0) || (index >= names.size()))
		{
			return "{out of bounds]";
		}

		long size = (long)sizes.get(index);
		float sizeKb = size / 1024F;

		// For example, 500 bytes gives 500Bytes, 1536 gives 1.50KB, and 2,097,152 gives 2.00MB.
		if (sizeKb < 1)
		{
			return (String.format("%d", size)) + "Bytes";
		}
		else 
			if (sizeKb < 1024)
		{
			return (String.format("%.2f", sizeKb)) + "KB";
		}
		else
		{
			return (String.format("%.2f", sizeKb / 1024)) + "MB";
		}
	}

	/**
	 * An index outside the list does nothing. The file is deleted only if it exists and is
	 * readable, but the entry is dropped either way and the cache is saved.
	 */
	public void removeEntry(int index)
	{
		if ((index < 0) || (index >= names.size()))
		{
			return;
		}

		File imageFile = new File(FileLogger.getInstance().getLogDirectory() + names.get(index));
		if (imageFile.exists() && imageFile.canRead())
		{
			imageFile.delete();
		}

		names.remove(index);
		crcs.remove(index);
		urls.remove(index);
		sizes.remove(index);
		lastAccessed.remove(index);
		dateAdded.remove(index);
		sessionIds.remove(index);

		saveCache();
	}	
}

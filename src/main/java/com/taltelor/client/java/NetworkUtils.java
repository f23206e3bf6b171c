package com.taltelor.client.java;

import com.taltelor.common.FileLogger;
import com.taltelor.common.TalteLorConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * Network helper methods.
 */
public class NetworkUtils
{
	/** Copyright notice. */
	final static String COPYRIGHT = "© Copyright 2001-2020 Example Software Inc. All rights reserved.";

	/** Special class variable to lookup hexadecimal values. */
	final static String HEX_DIGITS = "0123456789ABCDEF";

	/** RegularExpression to match an IPv4 address well-formatted. */
	private static final String IP_PATTERN = "^" +
			"([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
			"([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
			"([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
			"([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";

	/**
	 * Dumps our network interface information to the TalteLor log
	 * to aid in troubleshooting suspected network configuration issues.
	 */
	public static void dumpNetworkInfo()
	{
		try
		{
			FileLogger.getInstance().writeLine("[i] Output of Network Interrogation:");
			FileLogger.getInstance().writeLine("[i] ********************************\n");

			InetAddress localhost = InetAddress.getLocalHost();

			FileLogger.getInstance().writeLine("[i]  LOCALHOST INFO");
			if (localhost != null)
			{
				FileLogger.getInstance().writeLine("[i]           host: " + localhost.getHostName());
				FileLogger.getInstance().writeLine("[i]          class: " + localhost.getClass().getSimpleName());
				FileLogger.getInstance().writeLine("[i]             ip: " + localhost.getHostAddress());
				FileLogger.getInstance().writeLine("[i]          chost: " + localhost.getCanonicalHostName());
				FileLogger.getInstance().writeLine("[i]       byteaddr: " + formatByteArray(localhost.getAddress()));
				FileLogger.getInstance().writeLine("[i]     sitelocal?: " + localhost.isSiteLocalAddress());
				FileLogger.getInstance().writeLine("[i] ");
			}
			else
			{
				FileLogger.getInstance().writeLine("[i]  localhost was null");
			}

			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
			NetworkInterface networkInterface = null;
			List<InterfaceAddress> interfaceAddressList = null;
			int num = 0;
			while (networkInterfaces.hasMoreElements())
			{
				networkInterface = networkInterfaces.nextElement();
				// Interfaces with no addresses are left out of the dump entirely.
				if (networkInterface.getInterfaceAddresses().size() > 0)
				{
					FileLogger.getInstance().writeLine("[i] --------------------");
					FileLogger.getInstance().writeLine("[i]  " + networkInterface.getDisplayName());

					// Separate try blocks let one failing interface or address be logged without
					// ending the whole dump.
					try
					{
						FileLogger.getInstance().writeLine("[i]           name: " + networkInterface.getName());
						FileLogger.getInstance().writeLine("[i]            mac: " + formatByteArray(networkInterface.getHardwareAddress()));
						FileLogger.getInstance().writeLine("[i]            mtu: " + networkInterface.getMTU());
						FileLogger.getInstance().writeLine("[i]         mcast?: " + networkInterface.supportsMulticast());
						FileLogger.getInstance().writeLine("[i]      loopback?: " + networkInterface.isLoopback());
						FileLogger.getInstance().writeLine("[i]           ptp?: " + networkInterface.isPointToPoint());
						FileLogger.getInstance().writeLine("[i]       virtual?: " + networkInterface.isVirtual());
						FileLogger.getInstance().writeLine("[i]            up?: " + networkInterface.isUp());
					}
					catch (Exception eNi)
					{
						FileLogger.getInstance().writeLine("[e]dumpIPData() Exception reporting NetworkInterface: " + eNi);
					}

					interfaceAddressList = networkInterface.getInterfaceAddresses();
					FileLogger.getInstance().writeLine("[i]      int addrs: " + interfaceAddressList.size() + " total.");
					// Numbering restarts at 1 for each interface.
					num = 0;
					for (InterfaceAddress interfaceAddress : interfaceAddressList)
					{
						num++;
						InetAddress inetAddress = interfaceAddress.getAddress();
						try
						{
							FileLogger.getInstance().writeLine("[i]             " + num + ").");
							FileLogger.getInstance().writeLine("[i]             host: " + inetAddress.getHostName());
							FileLogger.getInstance().writeLine("[i]            class: " + inetAddress.getClass().getSimpleName());
							FileLogger.getInstance().writeLine("[i]               ip: " + inetAddress.getHostAddress() + "/" + interfaceAddress.getNetworkPrefixLength());
							try
							{
								// getBroadcast returns null for IPv6 addresses, so the resulting
								// exception is expected here.
								FileLogger.getInstance().writeLine("[i]            bcast: " + interfaceAddress.getBroadcast().getHostAddress());
							}
							catch (Exception e)
							{
								// we can safely ignore this exception b/c not all interface addresses support broadcast
							}
							// build the netmask from the prefix length
							int signBit = (1 << 31);
							// Builds a 32-bit mask by arithmetic right shift of the sign bit,
							// which copies the 1 downward. For prefix 24: 0x80000000 >> 23 =
							// 0xFFFFFF00, printed as 255.255.255.0.
							int maskInt = (signBit >> (interfaceAddress.getNetworkPrefixLength() - 1));
							FileLogger.getInstance().writeLine("[i]             mask: " + intToDottedIP(maskInt));
							FileLogger.getInstance().writeLine("[i]            chost: " + inetAddress.getCanonicalHostName());
							FileLogger.getInstance().writeLine("[i]         byteaddr: " + formatByteArray(inetAddress.getAddress()));
							FileLogger.getInstance().writeLine("[i]       sitelocal?: " + inetAddress.isSiteLocalAddress());
							FileLogger.getInstance().writeLine("[i] ");
						}
						catch (Exception eIa)
						{
							FileLogger.getInstance().writeLine("[e] dumpIPData() Exception reporting InetAddress: " + eIa);
						}
					}
				}
			}

		}
		catch (SocketException se)
		{
			FileLogger.getInstance().writeLine("[e] dumpIPData() SocketException: " + se);
		}
		catch (UnknownHostException uhe)
		{
			FileLogger.getInstance().writeLine("[e] dumpIPData() UnknownHostException: " + uhe);
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] dumpIPData() Exception: " + e);
		}
	}

	/**
	 * Generates the net.cfg file report.
	 */
	public static void writeNetCfg()
	{
		FileOutputStream fos = null;
		try
		{
			FileLogger.getInstance().writeLine("[i] generating 'net.cfg' listing");
			// The log directory string must already end with a separator, since the file name is
			// appended directly. Opening with false truncates any earlier report.
			fos = new FileOutputStream(new File(FileLogger.getInstance().getLogDirectory() + "net.cfg"), false);
			String networkAdapter = TalteLorConfiguration.getInstance().getLanAdapter();
			fos.write("[network]\r\n".getBytes());
			fos.write(("  ip_address.......... " + getIPAddress(networkAdapter) + "\r\n").getBytes());
			fos.write(("  mac_address......... " + formatMACAddress(networkAdapter) + "\r\n").getBytes());
			// Reverse-resolves the chosen address to fill in the host name.
			fos.write(("  host_name........... " + InetAddress.getByName(getIPAddress(networkAdapter)).getHostName() + "\r\n").getBytes());
			fos.flush();
			fos.close();
			fos = null;
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorNetwork.generateNetCfg(): " + e);
		}
		finally
		{
			// clean up
			try
			{
				if (fos != null)
				{
					fos.close();
				}
			}
			catch (IOException ioe)
			{
			}
		}
	}

	/**
	 * Generates the pkt.ini file report.
	 */
	public static void writePktIni()
	{
		FileOutputStream fos = null;
		try
		{
			FileLogger.getInstance().writeLine("[i] generating 'pkt.ini' listing");
			fos = new FileOutputStream(new File(FileLogger.getInstance().getLogDirectory() + "pkt.ini"), false);
			fos.write("[radio]\r\n".getBytes());
			fos.write("  This platform does not support wireless radio information.".getBytes());
			fos.flush();
			fos.close();
			fos = null;
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorNetwork.generatePktIni(): " + e);
		}
		finally
		{
			// clean up
			try
			{
				if (fos != null)
				{
					fos.close();
				}
			}
			catch (IOException ioe)
			{
			}
		}
	}

	/**
	 * Returns a hexadecimal string representing the specified {@code byte[]} array.
	 * 
	 * @param bytes	one or more bytes to convert
	 * @return	the hexadecimal string conversion 
	 */
	public static String bytesToHex(byte[] bytes)
	{
		if (bytes == null)
		{
			return null;
		}

		// An empty array gives an empty string; each byte yields exactly two uppercase digits.
		StringBuilder sb = new StringBuilder(2 * bytes.length);
		for (byte b1 : bytes)
		{
			// Upper 4 bits
			sb.append(HEX_DIGITS.charAt((b1 & 0xF0) >> 4))
			// Lower 4 bits
			.append(HEX_DIGITS.charAt(b1 & 0x0F));
		}

		return sb.toString();
	}

	/**
	 * Returns a string of one of the following forms:
	 * <ul>
	 * <li>The IPv4 address of the preferred interface
	 * <li>The IPv4 address of the first other usable interface
	 * <li>{@code "0.0.0.0"} if none found
	 * </ul>
	 * @param preferredInterface	display name of the preferred interface, or an empty string
	 * @return	an IPv4 address
	 */
    public static String getIPAddress(String preferredInterface)
    {
    	try
    	{
    		// If user supplied an adapter, return its IP if possible.
    		if (preferredInterface.length() > 0)
    		{
	            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();

	            while (networkInterfaces.hasMoreElements())
	            {
	                NetworkInterface networkInterface = networkInterfaces.nextElement();
	                if (networkInterface.isLoopback())
	                	continue;
	                if (networkInterface.isVirtual())
	                	continue;
	                if (!networkInterface.isUp())
	                	continue;
	                // Matches on display name, not getName. If the named interface is skipped or
	                // has no IPv4 address, the general scan below still runs.
	                if (networkInterface.getDisplayName().equals(preferredInterface))
	                {
	                    if (networkInterface.getInterfaceAddresses().size() > 0)
	                    {
	                        for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); )
	                        {
	                            InetAddress inetAddress = enumIpAddr.nextElement();
	                            // Only IPv4 addresses qualify; the first one in enumeration order
	                            // wins.
	                            if (inetAddress.getClass().getSimpleName().equals("Inet4Address"))
	                            {
	                            	return inetAddress.getHostAddress();
	                            }
	                        }
	                    }
	                }
	            }
    		}
    		// Else, get the first "UP" interface that is not the loopback or a virtual interface
    		// and return its first Inet4Address, if available.
    		Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();

    		while (networkInterfaces.hasMoreElements())
    		{
    			NetworkInterface networkInterface = networkInterfaces.nextElement();
                if (networkInterface.isLoopback())
                	continue;
                if (networkInterface.isVirtual())
                	continue;
                if (!networkInterface.isUp())
                	continue;
                if (networkInterface.getInterfaceAddresses().size() > 0)
                {
    		        for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); )
    		        {
    		            InetAddress inetAddress = enumIpAddr.nextElement();
    		            if (inetAddress.getClass().getSimpleName().equals("Inet4Address"))
    		            {
    		            	return inetAddress.getHostAddress();
    		            }
    		        }
                }
    		}
    	}
        catch (SocketException se) { FileLogger.getInstance().writeLine("getIPAddress() SocketException: " + se); }
        catch (Exception e) { FileLogger.getInstance().writeLine("getIPAddress() Exception: " + e); }
        return "0.0.0.0";
    }

	public static String getIPFromMac(String macAddress)
	{
		// Requires an exact os.name match; any other platform gets the "[unsupported]" sentinel.
		if (System.getProperty("os.name").equals("Linux"))
		{
			return getIPFromArp(macAddress, false);
		}
		else if (System.getProperty("os.name").equals("Mac OS X"))
		{
			return getIPFromArp(macAddress, true);
		}
		return "[unsupported]";
	}

	/**
	 * Returns a string indicating the IP address that the ARP table lists for the supplied MAC address.
	 * 
	 * @param macAddress	the MAC address of interest
	 * @param macOS	{@code true} to strip the leading zero of each octet before comparing
	 * @return the corresponding IP address found in the ARP table, or {@code null} if no successful match.
	 */
	public static String getIPFromArp(String macAddress, boolean macOS)
	{
		if (macAddress == null)
		{
			return null;
		}
		if (macOS == true)
		{
			StringBuffer sb = new StringBuffer(macAddress);

			// strip the leading zero of each octet
			if (sb.charAt(10) == '0')
			{
				sb.deleteCharAt(10);
			}
			if (sb.charAt(8) == '0')
			{
				sb.deleteCharAt(8);
			}
			if (sb.charAt(6) == '0')
			{
				sb.deleteCharAt(6);
			}
			if (sb.charAt(4) == '0')
			{
				sb.deleteCharAt(4);
			}
			if (sb.charAt(2) == '0')
			{
				sb.deleteCharAt(2);
			}
			if (sb.charAt(0) == '0')
			{
				sb.deleteCharAt(0);
			}

			macAddress = sb.toString();
		}
		BufferedReader bufReader = null;
		try
		{
			Process process = Runtime.getRuntime().exec("arp -an");

			String line = null;

			bufReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			while ((line = bufReader.readLine()) != null)
			{
				// An "arp -an" line splits into "?", "(ip)", "at", "mac", ...; index 3 is the MAC
				// and index 1 is the address in parentheses.
				String[] fields = line.split(" +");
				// just make sure we are only looking at the good arp entries and not the bad ones
				if (fields != null)
				{
					if (fields.length >= 4)
					{
						String field = fields[3].toUpperCase(Locale.US);

						// skip incomplete entries and compare the MAC address
						if (!field.equals("(INCOMPLETE)"))
						{
							if (removeChar(field, ':').equals(macAddress))
							{
								field = fields[1];
								// Strips the surrounding parentheses. The first matching entry
								// decides the result: if its address fails the pattern, null is
								// returned without scanning further lines.
								field = field.substring(1, field.length() - 1);
			
								if (isIPAddress(field))
								{
									return field;
								}
								return null;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorNetwork.getIPFromArp(): " + e);
		}
		finally
		{
			// clean up
			try
			{
				if (bufReader != null)
				{
					bufReader.close();
				}
			}
			catch (IOException ioe)
			{
			}
		}

		return null;
	}

	/**
	 * Returns the MAC address of the preferred interface, or of the first non-loopback
	 * interface, formatted with colons between the octets.
	 *
	 * @param preferredInterface	display name of the preferred interface, or an empty string
	 * @return	the formatted MAC address, or {@code "00:00:00:00:00:00"} if none found.
	 */
    public static String formatMACAddress(String preferredInterface)
    {
    	String macAddress = getMACAddress(preferredInterface);
    	// Needs at least 12 hex digits; the "000000000000" default meets this. Digits past the
    	// twelfth are not shown.
    	return 	macAddress.substring(0, 2) + ":" +
    			macAddress.substring(2, 4) + ":" +
    			macAddress.substring(4, 6) + ":" +
    			macAddress.substring(6, 8) + ":" +
    			macAddress.substring(8, 10) + ":" +
    			macAddress.substring(10, 12);
    }

	public static String getMACAddress(String preferredInterface)
	{
        try
        {
        	byte[] mac = null;
    		// If user supplied an adapter, return its MAC if possible.
    		if (preferredInterface.length() > 0)
    		{
	            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();

	            while (networkInterfaces.hasMoreElements())
	            {
	                NetworkInterface networkInterface = networkInterfaces.nextElement();
	                if (networkInterface.isLoopback())
	                	continue;
	                // Unlike getIPAddress, the preferred interface is not required to be up or
	                // non-virtual.
	                if (networkInterface.getDisplayName().equals(preferredInterface))
	                {
	                    mac = networkInterface.getHardwareAddress();
	                    if (mac != null)
	                    {
	                        return bytesToHex(mac);
	                    }
	                }
	            }
    		}

            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();

            while (networkInterfaces.hasMoreElements())
            {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                if (networkInterface.isLoopback())
                	continue;

                // Down interfaces qualify here; only loopback is excluded, and the first with a
                // hardware address wins.
                mac = networkInterface.getHardwareAddress();
                if (mac != null)
                {
                    return bytesToHex(mac);
                }
            }
        }
        catch (SocketException se) { FileLogger.getInstance().writeLine("getMACAddress() SocketException: " + se); }
        catch (Exception e) { FileLogger.getInstance().writeLine("getMACAddress() Exception: " + e); }
        // Just return a reasonable default.
        return "000000000000";
	}

    /**
     * Verifies if a supplied address is a valid IPv4 address scheme using simple
     * pattern matching.
     * 
     * @param ipAddress	the IP address to test
     * @return {@code true} if address <u>appears</u> to be a bona fide (legal) IPv4 address
     */
    public static boolean isIPAddress(String ipAddress)
    {
    	try
    	{
    		// A null address throws here, is logged, and yields false.
    		return ipAddress.matches(IP_PATTERN);
    	}
    	catch (Exception e)
    	{
    		FileLogger.getInstance().writeLine("[e] Exception in TalteLorNetwork.isIPAddress(): " + e);
    	}
    	return false;
    }

	/**
	 * Removes all occurrences of a character within a string.
	 * 
	 * @param strIn	the string to parse
	 * @param toRemove	the character to remove within the string
	 * @return	a new string with the character removed.
	 */
	private static String removeChar(String strIn, char toRemove)
	{
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < strIn.length(); i++)
		{
			if (strIn.charAt(i) != toRemove)
			{
				buf.append(strIn.charAt(i));
			}
		}
		return buf.toString();
	}

	public static String formatByteArray(byte[] array)
	{
	    if (array == null)
	    {
	        return "null";
	    }
	    int iMax = array.length - 1;

	    if (iMax == -1)
	    {
	        return "[]";
	    }

	    StringBuilder sb = new StringBuilder();
	    sb.append('[');
	    for (int i = 0; ; i++)
	    {
	    	// A Byte argument formats as two lowercase digits even when negative, so (byte)0xC0
	    	// prints "c0". Output looks like "[c0:0a]", unlike the uppercase, unseparated form of
	    	// bytesToHex.
	    	sb.append(String.format("%1$02x", array[i]));
	        if (i == iMax)
	        {
	            return sb.append(']').toString();
	        }
	        sb.append(":");
	    }
	}

	public static String intToDottedIP(final int intIp)
	{
		final int[] b = new int[4];
		final StringBuilder builder = new StringBuilder();

		b[0] = (intIp >> 24) & 0xff;
		b[1] = (intIp >> 16) & 0xff;
		b[2] = (intIp >> 8)  & 0xff;
		b[3] = intIp & 0xff;

		builder.append(Integer.toString(b[0])).append(".");
		builder.append(Integer.toString(b[1])).append(".");
		builder.append(Integer.toString(b[2])).append(".");
		builder.append(Integer.toString(b[3]));

		return builder.toString();
	}


	public static String queryNetworkForIP(String macAddress, String preferredInterface)
	{
		// look in the arp table cache first if that be the case
		String returned = null;
		if (macAddress == null)
		{
			return null;
		}

		DatagramSocket socket = null;
		try
		{
			DatagramPacket packet;

			// Uppercase without colons is the form getIPFromArp compares against after it
			// normalizes each ARP entry the same way.
			macAddress = macAddress.toUpperCase(Locale.US);

			macAddress = removeChar(macAddress, ':');

			String hostIP = getIPAddress(preferredInterface);
			if (hostIP.equals("0.0.0.0"))
			{
				return null;
			}

			int hostOctet = 0;

			String subnetPrefix = null;

			int lastDot = hostIP.lastIndexOf(".");
			hostOctet = Integer.parseInt(hostIP.substring(lastDot + 1));
			subnetPrefix = hostIP.substring(0, lastDot + 1);

			socket = new DatagramSocket();

			packet = new DatagramPacket(new byte[4], 4);
			// payload bytes spell "RARP"
			byte[] data = new byte[] {82, 65, 82, 80};
			packet.setData(data);
			packet.setLength(4);
			packet.setPort(TalteLorConfiguration.getInstance().getArpPort());

			// Probes the subnet in batches of 52 hosts and re-checks the ARP table before each
			// batch and after the last. batchStart runs 1, 53, 105, 157, 209; the last batch stops at
			// 254 because of the i < 255 bound.
			int batchSpan = 51;
			int batchStart = 1;
            do
            {
            	returned = getIPFromMac(macAddress);
                if (returned != null)
                {
                	// The sentinel from getIPFromMac ends probing at once, and the caller gets an
                	// empty string rather than null.
                	if (returned.equals("[unsupported]"))
                	{
                		FileLogger.getInstance().logIfEnabled("[i] TalteLorNetwork.queryNetworkForIP() is not supported on this OS platform.");
                		returned = "";
                		break;
                	}
                	if (batchStart == 1)
                	{
                		FileLogger.getInstance().logIfEnabled("[i] TalteLorNetwork.queryNetworkForIP() found MAC already in ARP table.");
                	}
                	else
                	{
                		FileLogger.getInstance().logIfEnabled("[i] TalteLorNetwork.queryNetworkForIP() found MAC after testing " + (batchStart - 1));
                	}
                	break;
                }

                FileLogger.getInstance().logIfEnabled("[i] TalteLorNetwork.queryNetworkForIP() sending UDP packets to range " + batchStart + "-" + (batchStart + batchSpan));
                // Sending any datagram to a local address makes the OS resolve it through ARP, so
                // the next arp lookup can list the MAC being sought. Only the last octet varies,
                // and the host's own octet is skipped.
                for (int i = batchStart; i <= batchStart + batchSpan && i < 255; i++)
                {
                    if (i != hostOctet)
                    {
                        packet.setAddress(InetAddress.getByName(subnetPrefix + i));
                        socket.send(packet);
                    }
                }
                batchStart = batchStart + batchSpan + 1;
            } while (batchStart < 255);
            // the last batch is looked up in the ARP table too
            if (returned == null)
            {
            	returned = getIPFromMac(macAddress);
            }

            socket.close();
            socket = null;

		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorNetwork.queryNetworkForIP(): " + e);		}
		finally
		{
			if (socket != null)
			{
				socket.close();
			}
		}
		return returned;
	}

}

/*
 * Maps decoder ids to the shared symbology ids and names by a linear scan over values() in
 * declaration order. The first match wins, and an unknown decoder id gives 0 and "".
 */
package com.taltelor.common;

/**
 * Translates ZBar ids into the same symbology ids as TalteLorSymbologiesWedge. Several ZBar ids
 * map to one symbology id, e.g. 12 and 9 both give 16.
 */
public enum TalteLorSymbologiesZBar {

	upcA                    ( 16, 12, "UPC A/E"), 
	upcE                    ( 16,  9, "UPC A/E"), 
	ean8                    ( 17,  8, "EAN 8/13"), 
	/**
	 * Decoder id 13 also appears on bookland_EAN_13 below; ean13 comes first, so lookups of 13
	 * give 17 and "EAN 8/13", never 154.
	 */
	ean13                   ( 17, 13, "EAN 8/13"), 
	interleaved_2_of_5  	( 50, 25, "Inter. 2 of 5"), 
	/**
	 * Decoder id 10 appears only here, so 10 resolves to 154.
	 */
	bookland_EAN_10         (154, 10, "Bookland EAN"), 
	bookland_EAN_13         (154, 13, "Bookland EAN"), 
	RSS_14                  ( 76, 34, "RSS-14"), 
	RSS_expanded  	        ( 78, 35, "RSS-14 Expanded"), 
	code3_of_9              ( 40, 39, "Code 3 of 9"), 
	qr_code                 (134, 64, "QR Code"), 
	code_93                 ( 80, 93, "Code 93"), 
	code_128                ( 64,128, "Code 128"); 

	final static String copyright = "© Copyright 2001-2020 Acme Corporation. All rights reserved.";
	
    private final int symbologyId;
    private final int zbarId;
    private final String symbologyName;

	TalteLorSymbologiesZBar(int symbologyId, int zbarId, String symbologyName)
	{
		this.symbologyId = symbologyId;
		this.zbarId = zbarId;
		this.symbologyName = symbologyName;
	}
	
	public int symbologyID()
	{
		return this.symbologyId;
	}

	public int zbarID()
	{
		return this.zbarId;
	}

	protected String getSymbologyName() 
	{
		return this.symbologyName;
	}
	
	public static int getSymbologyIDByZBarID (int zbarID)
    {
		int id = 0;

		for (TalteLorSymbologiesZBar sym : values()) 
		{
			if (sym.zbarID() == zbarID) 
			{
				id = sym.symbologyId;
				break;
			}
		}
		
        return id;
    }
	
	public static String getSymbologyNameByZBarID (int zbarID)
    {
		String symName = "";
		
		for (TalteLorSymbologiesZBar sym : values()) 
		{
			if (sym.zbarID() == zbarID) 
			{
				symName = sym.getSymbologyName();
				break;
			}
		}
		
        return symName;
    }
}

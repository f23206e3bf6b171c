/*
 * Fixed table pairing each symbology with a numeric id, four one-character code strings and a
 * display name, with linear lookups from name to id and from id to name. Both lookups scan
 * values() in declaration order and stop at the first match, so where constants share an id or a
 * name the earlier one answers. The four code columns are only stored and returned here, and many
 * rows hold "~" in them.
 */
package com.taltelor.common;

public enum TalteLorSymbologiesWedge {
	
	/**
	 * Ids are not unique: upcA and upcE share 16, and ean8 and ean13 share 17. Each pair also
	 * shares a display name, so both lookups resolve to the first constant of the pair.
	 */
	regular_plessey   	    (  8, "~", "@", "@", "n", "MSI Plessey"),    
	alpha_plessey       	(  9, "~", "~", "~", "~", "Alpha Plessey"),    
	isbn_plessey          	( 10, "~", "~", "~", "~", "ISBN Plessey"),    
	pure_plessey          	( 11, "~", "~", "~", "~", "Pure Plessey"),    
	sain_plessey       	    ( 12, "~", "~", "~", "~", "Sains. Plessey"), 
	/**
	 * A code column may hold a space instead of "~", as here, and the accessor returns that space
	 * unchanged.
	 */
	UCC_EAN_128             ( 15, "K", " ", " ", "~", "UCC/EAN 128"),
	upcA                    ( 16, "A", "A", "A", "c", "UPC A/E"), 
	upcE                    ( 16, "~", "E", "B", "~", "UPC A/E"), 
	ean8                    ( 17, "~", "F", "F", "d", "EAN 8/13"), 
	ean13                   ( 17, "~", "~", "~", "~", "EAN 8/13"),
	upc_ean                 ( 18, "~", "~", "~", "~", "UPC/EAN"), 
	codabar                 ( 32, "C", "%", "%", "a", "Codabar"), 
	code3_of_9              ( 40, "B", "*", "*", "b", "Code 3 of 9"), 
	trioptic_39    	        ( 41, "~", "~", "~", "~", "Trioptic 39"),    
	standard_2_of_5       	( 48, "~", "i", "i", "f", "All 2 of 5"),
	discrete_2_of_5         ( 49, "G", "~", "~", "~", "Discrete 2 of 5"), 
	interleaved_2_of_5  	( 50, "F", "i", "i", "e", "Inter. 2 of 5"), 
	industrial_2_of_5       ( 51, "~", "~", "~", "~", "Indus. 2 of 5"), 
	matrix_2_of_5           ( 52, "~", "~", "~", "m", "Matrix 2 of 5"), 
	iata_2_of_5           	( 53, "~", "~", "~", "~", "IATA 2 of 5"),
	code_11                 ( 56, "H", "~", "~", "h", "Code 11"), 
	code_128                ( 64, "D", "#", "#", "j", "Code 128"), 
	RSS_14                  ( 76, "R", "~", "~", "y", "RSS-14"), 
	RSS_limited   	        ( 77, "~", "~", "~", "~", "RSS-14 Limited"),    
	RSS_expanded  	        ( 78, "~", "~", "~", "~", "RSS-14 Expanded"),    
	code_93                 ( 80, "E", "&", "&", "i", "Code 93"), 
	code_49   	            ( 82, "~", "~", "~", "~", "Code 49"),    
	ames                    ( 88, "~", "~", "~", "~", "AMES Code"), 
	pdf417                  (128, "X", "~", "~", "~", "PDF417"), 
	micro_pdf417 	        (129, "~", "~", "~", "~", "MicroPDF417"),    
	macro_pdf417  	        (130, "~", "~", "~", "~", "MacroPDF417"),    
	micromacro_pdf417       (131, "~", "~", "~", "~", "MicroMacroPDF417"),    
	maxicode      	        (132, "~", "~", "~", "~", "MaxiCode"), 
	data_matrix             (133, "~", "~", "~", "~", "Data Matrix"), 
	qr_code                 (134, "P", "~", "~", "~", "QR Code"), 
	micro_qr_code     	    (135, "~", "~", "~", "~", "Micro QR Code"),    
	aztec_code                   (136, "z", "~", "~", "~", "Aztec Code"),    
	multi_dimensional            (137, "~", "~", "~", "~", "Muli-Dimensional"),    
	code_32 	                 (138, "~", "~", "~", "~", "Code 32"),    
	imager                       (139, "~", "~", "~", "~", "Imager"),    
	signature                    (140, "~", "~", "~", "~", "Signature"),    
	web_code                     (141, "~", "~", "~", "~", "Web Code"),    
	cue_code                     (142, "~", "~", "~", "~", "Cue Code"),    
	composite_ab                 (143, "~", "~", "~", "~", "Composite AB"),    
	composite_c                  (144, "~", "~", "~", "~", "Composite C"),    
	tlc_39                       (145, "~", "~", "~", "~", "TLC 39"),     
	uspost_net             (146, "~", "~", "~", "~", "USPost Net"),      
	us_planet              (147, "~", "~", "~", "~", "US Planet"),     
	uk_postal        (148, "~", "~", "~", "~", "UK Postal"),    
	japan_postal           (149, "~", "~", "~", "~", "Japan Postal"),     
	aust_postal            (150, "~", "~", "~", "~", "Aust. Postal"),     
	dutch_postal     (151, "~", "~", "~", "~", "Dutch Postal"),    
	canada_postal     (152, "~", "~", "~", "~", "Canada Postal"),     
	chinese_2_of_5             (153, "~", "~", "~", "~", "Chinese 2of5"),     
	bookland_EAN               (154, "L", "~", "~", "~", "Bookland EAN"),
	coupon              	   (155, "~", "~", "~", "~", "Coupon"),      
	korean_3_of_5    	       (156, "~", "~", "~", "~", "Korean 3of5"),    
	us4_state          	       (157, "~", "~", "~", "~", "US4 State"),      
	us4_state_fics  	       (158, "~", "~", "~", "~", "US4 State FICS"),   
	us_post_cb                 (159, "~", "~", "~", "~", "US Post CB"),      
	mesa               	       (160, "~", "~", "~", "~", "MESA"),      
	ocr               	       (161, "~", "~", "~", "~", "OCR"),      
	isbt               	       (162, "~", "~", "~", "~", "ISBT"),      
	codablock        	       (163, "~", "~", "~", "~", "Codablock"),    
	straight_2_of_5            (164, "~", "~", "~", "~", "Straight 2 of 5"),     
	china_postal               (165, "~", "~", "~", "~", "China Postal"),      
	korean_postal              (166, "~", "~", "~", "~", "Korean Postal"),    
	telepen               	   (167, "~", "~", "~", "~", "Telepen"),      
	code_16k               	   (168, "~", "~", "~", "~", "Code 16k"),      
	posicode                   (169, "~", "~", "~", "~", "Posi-Code"),       
	id_tag        	           (171, "~", "~", "~", "~", "ID Tag"),    
	label_45      	           (172, "~", "~", "~", "~", "Label 45"),
	
	/**
	 * Ids jump from 172 to 252; lookups compare values one by one, so nothing needs the ids to be
	 * contiguous.
	 */
	scale_data        	   	   (252, "~", "~", "~", "~", "Scale Data"),    
	mag_stripe        	   	   (253, "~", "~", "~", "~", "Mag Stripe"),    
	rfid              	       (254, "~", "~", "~", "~", "RFID"),     
	/**
	 * Id 0 is also what getSymbologyIDByName returns for an unknown name, so a miss and a lookup
	 * of "Unknown/Unsupported" give the same result. Being last, this row never shadows another.
	 */
	undefined                  (  0, "~", "~", "~", "~", "Unknown/Unsupported");
    
	final static String copyright = "© Copyright 2001-2020 Acme Corporation. All rights reserved.";
	
    private final int symbologyId;
    private final String stcId;
    private final String pscId;
    private final String itcId;
    private final String walId;
    private final String displayName;

	TalteLorSymbologiesWedge(int symbologyId, String stcId, String pscId, String itcId, String walId, String displayName)
	{
		this.symbologyId=symbologyId;
		this.stcId=stcId;
		this.pscId=pscId;
		this.itcId=itcId;
		this.walId=walId;
		this.displayName=displayName;
	}
	
	public int symbologyID()
	{
		return symbologyId;
	}

	public String stcID()
	{
		return stcId;
	}

	public String pscID()
	{
		return pscId;
	}

	public String itcID()
	{
		return itcId;
	}

	public String walID()
	{
		return walId;
	}

	public String symbologyName()
	{
		return displayName;
	}
	
	/**
	 * Matches the display name exactly and case-sensitively, e.g. "Code 128" gives 64 but "code
	 * 128" gives 0; a null name also gives 0, since equals is called on each constant's name.
	 */
	public static int getSymbologyIDByName (String name)
    {
		int id = 0;

		for (TalteLorSymbologiesWedge sym : values()) 
		{
			if (sym.symbologyName().equals(name)) 
			{
				id = sym.symbologyId;
				break;
			}
		}
		
        return id;
    }	
	
	/**
	 * Returns the first name with this id, e.g. 16 gives "UPC A/E" from upcA; an id with no row,
	 * such as 13, gives "", while 0 gives "Unknown/Unsupported".
	 */
	public static String getSymbologyNameByID (int symbologyId)
    {
		String symName = "";
		
		for (TalteLorSymbologiesWedge sym : values()) 
		{
			if (sym.symbologyID() == symbologyId) 
			{
				symName = sym.symbologyName();
				break;
			}
		}
		
        return symName;
    }
}

package com.taltelor.client.java;

import com.taltelor.common.FileLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is used to manage the buttons on the standard button bar in the client.
 */
public class FunctionKeyBar
{
   static final String COPYRIGHT_NOTICE = "\u00A9 Copyright 2001-2020 Northwind Terminal Systems. All rights reserved.";

   public static final String INI_FILE_NAME = "extkeys.ini";  // name of the file that contains the button definitions
   com.taltelor.common.IniFile   iniFile;             // other (settings) data from the buttons ini file


   private static  FunctionKeyBar instance      = null;
   private int    fontSize    = 10;              // the point size to use for the button captions
   private HashMap          buttons     = new HashMap();   // button captions and actions, if available



   /**
    * Constructor, which sets up the structures that will house the button definitions.
    */
   public FunctionKeyBar()
   {
      try
      {
         this.iniFile = new com.taltelor.common.IniFile(INI_FILE_NAME);  // this is the extkeys.ini file
      }
      catch (Exception ex)
      {
         FileLogger.getInstance().writeLine("[e] Exception in TalteLorButtonBar() constructor: " + ex);
      }
   }


   /**
    * Used to implement a singleton pattern, this method should be used to obtain access to
    * any method or parameter associated with the buttons.
    * 
    * @return the single instance
    */
   public static synchronized FunctionKeyBar getInstance()
   {
      // Synchronized so concurrent first calls create only one instance through this method.
      if (instance == null)
         instance = new FunctionKeyBar();

      return instance;
   }


   /**
    * Determine what literal or mnemonic command is associated with the given button.  If the
    * button has no valid definition, the constant string in the return value is "[disabled]".
    * 
    * @param buttonNumber which button, between 1 and 14 inclusive
    * @return    the necessary string or constant
    */
   protected String getButtonAction(int buttonNumber)
   {
      String action = "[disabled]";

      try
      {
         // verify that a legal button number was supplied
         if (buttonNumber >= 1 && buttonNumber <= 14)
         {
            String entry = (String)this.buttons.get("button" + buttonNumber);

            // verify that an ini-file entry for the button was found
            if (entry != null)
            {
               int comma = entry.indexOf(',');    // only the first comma matters
   
               // Entries take the form "caption,action". No comma, or a comma at index 0 (an empty
               // caption), leaves "[disabled]". For example, "Save, [pf11]" gives "[pf11]", and
               // any later commas stay part of the action.
               if (comma > 0)
               {
                  action = entry.substring(comma + 1, entry.length()).trim();  // there may be spaces after the comma
               }
            }
         }
      }
      catch (Exception ex)
      {
         FileLogger.getInstance().writeLine("[e] Exception in getButtonAction(): " + ex);
      }

      return action;
   }


   /**
    * Determine what caption text is supposed to display for the given button.  If the
    * button has no valid definition, the default caption implied by the function key
    * number is returned.
    * 
    * @param buttonNumber which button, between 1 and 14 inclusive
    * @return    the necessary button caption
    */
   protected String getButtonCaption(int buttonNumber)
   {
      // The default caption is the function key ten above the button number: button 1 is F11 and
      // button 14 is F24. Out-of-range numbers still get this form, such as F10 for 0.
      String caption = "F" + (buttonNumber + 10);

      try
      {
         // verify that a legal button number was supplied
         if (buttonNumber >= 1 && buttonNumber <= 14)
         {
            String entry = (String)this.buttons.get("button" + buttonNumber);

            // verify that an ini-file entry for the button was found
            if (entry != null)
            {
               int comma = entry.indexOf(',');    // only the first comma matters
   
               // Same comma rule as getButtonAction; without a usable comma the F-key caption
               // stays.
               if (comma > 0)
               {
                  caption = entry.substring(0, comma).trim();
               }
            }
         }
      }
      catch (Exception ex)
      {
         FileLogger.getInstance().writeLine("[e] Exception in getButtonCaption(): " + ex);
      }

      return caption;
   }


   /**
    * Return the integer representation of the font size to use for each button.
    * 
    * @return   the necessary point size for the button bar
    */
   protected int getFontSize()
   {
      return this.fontSize;
   }


   /**
    * Load the default font size and the default captions and actions for all buttons.
    */
   private void loadDefaults()
   {
      this.fontSize = 10;

      this.buttons.clear();

      for(int b = 1; b <= 14; b++)    // for each button...
      {
         // Pairs each button with its own F-key, so button 1 is "F11,[pf11]".
         this.buttons.put("button" + b, "F" + (b + 10) + ",[pf" + (b + 10) + "]");
      }
   }


   /**
    * Load buttons and associated settings from the buttons ini file.
    * Return TRUE if this completed successfully, FALSE otherwise.
    * 
    * @param logSettings whether or not log what information is loaded
    * @return whether or not the operation could be completed
    */
   private boolean loadButtons(boolean logSettings)
   {
      boolean success = false; // whether or not the ini file could be read
      Map     section = null;  


      try
      {
         File f = new File(FileLogger.getInstance().getLogDirectory() + INI_FILE_NAME);

         // load and read the ini file
         if (f.exists())
         {
            if (logSettings) FileLogger.getInstance().writeLine("[i] --------- " + INI_FILE_NAME + " --------");
            if (logSettings) FileLogger.getInstance().writeLine("[i] [" + "display" + "]");

            String fontSizeString = this.iniFile.getValue("display", "font_size");
            if (fontSizeString != null)
            {
               try
               {
                  // An unparsable font_size keeps the current size.
                  this.fontSize = Integer.parseInt(fontSizeString);
               }
               catch (Exception ex) { }
            }

            if (logSettings) FileLogger.getInstance().writeLine("[i] font_size=" + this.fontSize);


            if (logSettings) FileLogger.getInstance().writeLine("[i] [" + "defaults" + "]");

            section = this.iniFile.getSection("defaults");

            if (section != null && !section.isEmpty())
            {
               // for each key in the loaded default settings...
               for (Iterator it = section.entrySet().iterator(); it.hasNext();)   // for each entry in the map... 
               {
                  Map.Entry entry = (Map.Entry)it.next();              // obtain each entry

                  if (logSettings) FileLogger.getInstance().writeLine("[i] " + entry.getKey() + "=" + entry.getValue());

                  String key = (String)entry.getKey();

                  if (key != null)
                  {
                     String value = (String)entry.getValue();

                     if (value != null)
                     {
                        // Keys are stored as read, and only "button1" through "button14" are
                        // looked up later. The map is not cleared first, so buttons the file omits
                        // keep their earlier entries.
                        this.buttons.put(key, value);
                     }
                  }
               }

               // Success needs the file to exist and its defaults section to have entries.
               // Otherwise reloadButtons loads the defaults, which also resets a font size read
               // above back to 10.
               success = true;
            }
         }
      }
      catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in loadButtons(): " + ex); }

      return success;
   }


   /**
    * Reload the session's button settings from ini file if possible.
    * Load default buttons otherwise.
    * 
    * @param logSettings whether or not to write files setting values to the log
    */
   public void reloadButtons(boolean logSettings)
   {
      // if the button bar ini file variables were not properly loaded
      if (!this.loadButtons(logSettings))
      {
         // load defaults
         this.loadDefaults();
      }
   }
}

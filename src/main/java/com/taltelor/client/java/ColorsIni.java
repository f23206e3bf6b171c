/*
 * Loads an optional colors.ini from the logger's log directory into two maps, one for background
 * colors and one for foreground colors, each from a standard display color to its replacement. The
 * constructor checks that the file exists, opens it with IniFile and calls loadColors. loadColors
 * turns each section key into a Color with parseNamedColor and each value into a Color read in
 * blue-green-red order. remapBackgroundColor and remapForegroundColor then look up a color in
 * their own map and return the replacement, or the original color when there is no entry. When the
 * file is absent, both maps stay empty and every color comes back unchanged.
 */
package com.taltelor.client.java;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.taltelor.common.FileLogger;
import com.taltelor.common.IniFile;

// The colors.ini file remaps the foreground and background colors
// of the display. It has a [background] and a [foreground] section;
// each key is a color name and each value is six hex digits in
// blue-green-red order.

public class ColorsIni
{
  // Message to viewers of source code
  static final String copyright = "© Copyright 2001-2020 Acme Software Ltd. All rights reserved.";

  // public fields...
  public static final String colorsFile = "colors.ini";

  // private fields...
  IniFile iniReader;
  /**
   * Keys are the Colors built by parseNamedColor, and lookups go through Color.equals, which
   * compares RGB values. Any Color with the same value as, say, Color.BLUE therefore finds the
   * entry, whatever object created it.
   */
  HashMap foregroundColors = new HashMap();
  HashMap backgroundColors = new HashMap();

  /**
   * The debug flag only controls whether loadColors writes each section and entry to the log.
   * Exceptions are logged, not thrown, so the object can still be used, with whatever entries were
   * loaded before the failure.
   */
  public ColorsIni(boolean debug)
  {
    try
    {
      // A missing file is not an error: iniReader stays null and loadColors is never called, so
      // both remap methods return their argument.
      if (new File(FileLogger.getInstance().getLogDirectory() + colorsFile).exists())
      {
        iniReader = new IniFile(FileLogger.getInstance().getLogDirectory() + colorsFile);
        this.loadColors(debug);
      }
    }
    catch(Exception e)
    {
      FileLogger.getInstance().writeLine("[e] Exception in TalteLorColorsINI() constructor: " + e);
    }
  }

  /**
   * Names are compared exactly and case-sensitively, so "Red" or an unknown name returns null, and
   * loadColors then skips that entry. A null name throws inside the try, is logged, and also
   * returns null. The first eight names use AWT constants ("turquoise" gives CYAN and "pink" gives
   * MAGENTA). The rest are fixed RGB values in which 128 is a half-intensity channel.
   */
  private Color parseNamedColor(String name)
  {
    Color color = null;
    try
    {
      if (name.equals("black"))
      {
        color = Color.BLACK;
      }
      else if (name.equals("blue"))
      {
        color = Color.BLUE;
      }
      else if (name.equals("green"))
      {
        color = Color.GREEN;
      }
      else if (name.equals("turquoise"))
      {
        color = Color.CYAN;
      }
      else if (name.equals("red"))
      {
        color = Color.RED;
      }
      else if (name.equals("pink"))
      {
        color = Color.MAGENTA;
      }
      else if (name.equals("yellow"))
      {
        color = Color.YELLOW;
      }
      else if (name.equals("white"))
      {
        color = Color.WHITE;
      }
      else if (name.equals("gray"))
      {
        color = new Color(128, 128, 128);
      }
      else if (name.equals("maroon"))
      {
        color = new Color(128, 0, 0);
      }
      else if (name.equals("dark_green"))
      {
        color = new Color(0, 128, 0);
      }
      else if (name.equals("olive"))
      {
        color = new Color(128, 128, 0);
      }
      else if (name.equals("dark_blue"))
      {
        color = new Color(0, 0, 128);
      }
      else if (name.equals("purple"))
      {
        color = new Color(128, 0, 128);
      }
      else if (name.equals("teal"))
      {
        color = new Color(0, 128, 128);
      }
      else if (name.equals("silver"))
      {
        color = new Color(192, 192, 192);
      }
    }
    catch(Exception e)
    {
      FileLogger.getInstance().writeLine("[e] Exception in TalteLorColorsINI.getColor(String) : " + e);
    }
    return color;
  }

  /**
   * Background is read first, then foreground; a null or empty section is skipped. Entries with
   * unknown names or malformed values are dropped silently, except for the debug log line. An
   * exception ends the whole method, so a failure in the background section leaves the foreground
   * map empty.
   */
  private void loadColors(boolean debug)
  {
    try
    {
      if (debug) // display log entries of loading colors.ini entries
      {
        FileLogger.getInstance().writeLine("[i] --------- colors.ini ---------");
      }
      if (debug) // display log entries of loading colors.ini entries
      {
        FileLogger.getInstance().writeLine("[i] [background]");
      }
      // The entries are cast to String below; a non-String key or value would throw
      // ClassCastException, which is caught at the end of the method.
      Map backgroundSection = iniReader.getSection("background");
      if ((backgroundSection != null) && (!backgroundSection.isEmpty()))
      {
        for (Iterator i = backgroundSection.entrySet().iterator(); i.hasNext(); )
        {
          Map.Entry entry = (Map.Entry)i.next();
          if (debug) // display log entries of loading colors.ini entries
          {
            FileLogger.getInstance().writeLine("[i] " + entry.getKey() + "=" + entry.getValue());
          }
          Color key = parseNamedColor((String)entry.getKey());
          if (key != null)
          {
            Color value = null;
            String bgrString = (String)entry.getValue();
            // Values other than six hex digits are skipped. The digits are in blue-green-red
            // order: "0080FF" gives r=0xFF=255, g=0x80=128, b=0x00=0.
            if (bgrString.matches("[0-9A-Fa-f]{6}"))
            {
              int r = Integer.parseInt(bgrString.substring(4, 6), 16);
              int g = Integer.parseInt(bgrString.substring(2, 4), 16);
              int b = Integer.parseInt(bgrString.substring(0, 2), 16);
              value = new Color(r, g, b);
              // A later entry with the same color key replaces the earlier one.
              this.backgroundColors.put(key, value);
            }
          }
        }
      }
      if (debug) // display log entries of loading colors.ini entries
      {
        FileLogger.getInstance().writeLine("[i] [foreground]");
      }
      // The same rules apply as for the background section.
      Map foregroundSection = iniReader.getSection("foreground");
      if ((foregroundSection != null) && (!foregroundSection.isEmpty()))
      {
        for (Iterator i = foregroundSection.entrySet().iterator(); i.hasNext(); )
        {
          Map.Entry entry = (Map.Entry)i.next();
          if (debug)
          {
            FileLogger.getInstance().writeLine("[i] " + entry.getKey() + "=" + entry.getValue());
          }
          Color key = parseNamedColor((String)entry.getKey());
          if (key != null)
          {
            Color value = null;
            String bgrString = (String)entry.getValue();
            if (bgrString.matches("[0-9A-Fa-f]{6}"))
            {
              int r = Integer.parseInt(bgrString.substring(4, 6), 16);
              int g = Integer.parseInt(bgrString.substring(2, 4), 16);
              int b = Integer.parseInt(bgrString.substring(0, 2), 16);
              value = new Color(r, g, b);
              this.foregroundColors.put(key, value);
            }
          }
        }
      }
    }
    catch(Exception e)
    {
      FileLogger.getInstance().writeLine("[e] Exception in TalteLorColorsINI.loadColors() : " + e);
    }
  }

  /**
   * Example: with "blue=0080FF" under [background], any background equal to Color.BLUE (0,0,255)
   * is returned as (255,128,0). A color with no entry, including null, is returned as passed.
   */
  public Color remapBackgroundColor(Color origBackground)
  {
    Color backgroundColor = origBackground;
    try
    {
      if (backgroundColors.containsKey(origBackground))
      {
        Color replacement = (Color)backgroundColors.get(origBackground);
        if (replacement != null)
        {
          backgroundColor = replacement;
        }
      }
    }
    catch(Exception e)
    {
      FileLogger.getInstance().writeLine("[e] Exception in TalteLorColorsINI.remapBackgroundColor() : " + e);
    }
    return backgroundColor;
  }

  /**
   * Works like remapBackgroundColor but on the separate foreground map, so the same color name can
   * be remapped differently in each section.
   */
  public Color remapForegroundColor(Color origForeground)
  {
    Color foregroundColor = origForeground;
    try
    {
      if (foregroundColors.containsKey(origForeground))
      {
        Color replacement = (Color)foregroundColors.get(origForeground);
        if (replacement != null)
        {
          foregroundColor = replacement;
        }
      }
    }
    catch(Exception e)
    {
      FileLogger.getInstance().writeLine("[e] Exception in TalteLorColorsINI.remapForegroundColor() : " + e);
    }
    return foregroundColor;
  }
}

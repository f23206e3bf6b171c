package com.taltelor.client.java;

import java.awt.event.KeyEvent;

import com.taltelor.common.FileLogger;
import com.taltelor.common.StringUtil;

/**
 * Class to hold various pieces of data about a key that has been pressed.
 */

public class KeyData
{
  static final String copyright = "\u00a9 Copyright 2001-2020 Example Software Inc. All rights reserved.";

  /**
   * keyText always holds six upper-case hex digits: two each for key code, character code and
   * modifier flags. It keeps "000000" if the constructor fails before setting it.
   */
  private int keyCode = KeyEvent.VK_UNDEFINED;
  private int charCode = KeyEvent.VK_UNDEFINED;
  private char keyChar = ' ';
  private boolean shiftDown = false;
  private boolean altDown = false;
  private boolean controlDown = false;
  private boolean active = false;
  private String keyText = "000000";

  /**
   * Class constructor.  Takes a KeyEvent object and converts the relevant
   * data about the key that was pressed into an internal format.

   * @param event The event describing the key that was pressed
   * @see KeyEvent
   */

  public KeyData(KeyEvent event)
  {
    try
    {
      char character;
      // A lone Alt, Ctrl or Shift press gets key code 65535, which KeyTestFrame checks to tell it
      // apart from other keys, so the two must stay in step. Only the flag for the pressed key is
      // set, whatever else is held.
      if ((event.getKeyCode() == KeyEvent.VK_SHIFT) || (event.getKeyCode() == KeyEvent.VK_ALT) || (event.getKeyCode() == KeyEvent.VK_CONTROL))
      {
        // A lone modifier key has no key code of its own
        setKeyCode(65535);
        // For a lone modifier the character field carries the key location, so left and right keys
        // differ. Left Alt gives FF (from 65535), 02 (KEY_LOCATION_LEFT) and 04, so "FF0204".
        setCharCode(event.getKeyLocation());
        setKeyChar(' ');
        setAltDown(event.getKeyCode() == KeyEvent.VK_ALT);
        setControlDown(event.getKeyCode() == KeyEvent.VK_CONTROL);
        setShiftDown(event.getKeyCode() == KeyEvent.VK_SHIFT);
        // Modifier flags are summed: Alt 4, Ctrl 2, Shift 1, so Ctrl+Shift gives 3.
        int modifierCode = 0;
        if (isAltDown())
          modifierCode += 4;
        if (isControlDown())
          modifierCode += 2;
        if (isShiftDown())
          modifierCode += 1;
        // Each field is zero-padded and cut to two hex digits. Upper case is needed because the
        // mappings below compare against upper-case text.
        String hexCode = StringUtil.right("00" + Integer.toHexString(getKeyCode()), 2).toUpperCase();
        hexCode += StringUtil.right("00" + Integer.toHexString(getCharCode()), 2).toUpperCase();
        hexCode += StringUtil.right("00" + Integer.toHexString(modifierCode), 2).toUpperCase();
        setKeyText(hexCode);
      }
      else
      {
        character = event.getKeyChar();
        // CHAR_UNDEFINED is 0xFFFF and would encode as "FF". Replacing it with '\0' makes keys
        // without a character encode as "00".
        if (character == KeyEvent.CHAR_UNDEFINED)
          character = '\0';

        setKeyCode(event.getKeyCode());
        setCharCode(character);

        // Control characters such as Enter's '\n' are shown as a space, while charCode keeps the
        // real value.
        if (Character.isISOControl(character))
          setKeyChar(' ');
        else
          setKeyChar(event.getKeyChar());

        setAltDown(event.isAltDown());
        setControlDown(event.isControlDown());
        setShiftDown(event.isShiftDown());

        int modifierCode = 0;
        if (event.isAltDown())
          modifierCode += 4;
        if (event.isControlDown())
          modifierCode += 2;
        if (event.isShiftDown())
          modifierCode += 1;
        // Shift+A gives 41 (VK_A), 41 ('A') and 01, so "414101". Codes above 0xFF lose their high
        // digits.
        String hexCode = StringUtil.right("00" + Integer.toHexString(event.getKeyCode()), 2).toUpperCase();
        hexCode += StringUtil.right("00" + Integer.toHexString(character), 2).toUpperCase();
        hexCode += StringUtil.right("00" + Integer.toHexString(modifierCode), 2).toUpperCase();
        setKeyText(hexCode);
      }

      // Map these line-feed Enter variants to carriage-return Enter keys
      if (getKeyText().equals("420A00") || getKeyText().equals("0A0A00"))
      {
        // Java reports Enter as key code and character 0x0A. These become carriage return (13)
        // with the modifier digit kept, so "0A0A01" becomes "0D0D01". Enter with two or more
        // modifiers is not mapped.
        setKeyCode(13);
        setCharCode(13);
        setKeyText("0D0D00");
      }
      else if (getKeyText().equals("420A01") || getKeyText().equals("0A0A01") || getKeyText().equals("0A0D01"))
      {
        setKeyCode(13);
        setCharCode(13);
        setKeyText("0D0D01");
      }
      else if (getKeyText().equals("420A02") || getKeyText().equals("0A0A02") || getKeyText().equals("0A0D02"))
      {
        setKeyCode(13);
        setCharCode(13);
        setKeyText("0D0D02");
      }
      else if (getKeyText().equals("420A04") || getKeyText().equals("0A0A04") || getKeyText().equals("0A0D04"))
      {
        setKeyCode(13);
        setCharCode(13);
        setKeyText("0D0D04");
      }

      // Map these codes to simple Backspace and Tab keys
      else if (getKeyText().equals("430000"))
      {
        // Only the unmodified form is mapped. VK_BACK_SPACE is 8 and VK_TAB is 9.
        setKeyCode(KeyEvent.VK_BACK_SPACE);
        setCharCode(KeyEvent.VK_BACK_SPACE);
        setKeyText("080800");
      }
      else if (getKeyText().equals("3D0900"))
      {
        setKeyCode(KeyEvent.VK_TAB);
        setCharCode(KeyEvent.VK_TAB);
        setKeyText("090900");
      }
    }
    catch (Exception e)
    {
      // The object is still created. Setters that already ran keep their values and all other
      // fields keep their defaults.
      FileLogger.getInstance().writeLine("[e] Exception in TalteLorKeyData constructor: " + e);

    }
  }

  /**
   * Gets the keyCode for this object.
   *
   * @return A key scan code
   * @see KeyEvent
   */

  public int getKeyCode()
  {
    return keyCode;
  }

  /**
   * Sets the keyCode for this object.
   *
   * @param keyCode A key scan code
   * @see KeyEvent
   */

  public void setKeyCode(final int keyCode)
  {
    this.keyCode = keyCode;
  }

  /**
   * Gets the character code for this object.
   *
   * @return A character code
   * @see KeyEvent
   */

  public int getCharCode()
  {
    return charCode;
  }

  /**
   * Sets the character code for this object.
   *
   * @param charCode The character code
   * @see KeyEvent
   */

  public void setCharCode(final int charCode)
  {
    this.charCode = charCode;
  }

  /**
   * Gets the character for this object.
   *
   * @return The character for this object
   * @see KeyEvent
   */

  public char getKeyChar()
  {
    return keyChar;
  }

  /**
   * Sets the character for this object.
   *
   * @param keyChar The character for this object
   * @see KeyEvent
   */

  public void setKeyChar(final char keyChar)
  {
    this.keyChar = keyChar;
  }

  /**
   * Checks to see if Shift was held down when the key was pressed.
   *
   * @return True if Shift was held down; otherwise, false
   */

  public boolean isShiftDown()
  {
    return shiftDown;
  }

  /**
   * Sets whether or not the Shift key was held when the key was pressed.
   *
   * @param shiftDown True if the Shift key was held when the key was pressed; otherwise, false
   */

  public void setShiftDown(final boolean shiftDown)
  {
    this.shiftDown = shiftDown;
  }

  /**
   * Checks to see if the Alt key was held down when the key was pressed.
   *
   * @return True if Alt was held down; otherwise, false
   */

  public boolean isAltDown()
  {
    return altDown;
  }

  /**
   * Checks to see if this class is currently active or dormant.
   *
   * @return True if active; otherwise false
   */

  public boolean isActive()
  {
    return active;
  }

  /**
   * Sets whether or not the Alt key was held when the key was pressed.
   *
   * @param altDown True if the Alt key was held when the key was pressed; otherwise, false
   */

  public void setAltDown(final boolean altDown)
  {
    this.altDown = altDown;
  }

  /**
   * Checks to see if the Ctrl key was held down when the key was pressed.
   *
   * @return True if the Ctrl key was held down; otherwise, false
   */

  public boolean isControlDown()
  {
    return controlDown;
  }

  /**
   * Sets whether or not the Ctrl key was held when the key was pressed.
   *
   * @param controlDown True if the Ctrl key was held when the key was pressed; otherwise, false
   */

  public void setControlDown(final boolean controlDown)
  {
    this.controlDown = controlDown;
  }
  /**
   * Sets the active status of this class.

   * @param active True if active; otherwise, false
   */

  public void setActive(final boolean active)
  {
    this.active = active;
  }

  /**
   * Returns the hex code string for this key: key code, character code and modifier flags.

   * @return The hex code string for the key pressed
   */

  public String getKeyText()
  {
    return keyText;
  }

  /**
   * Sets the hex code string for this key.

   * @param keyText The hex code string for the key
   */

  public void setKeyText(final String keyText)
  {
    this.keyText = keyText;
  }
}

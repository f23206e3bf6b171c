package com.taltelor.client.java;

import com.taltelor.client.TalteLor;
import com.taltelor.client.TalteLorProtocol;
import com.taltelor.common.TalteLorConfiguration;
import com.taltelor.common.FileLogger;
import com.taltelor.common.SessionIni;
import com.taltelor.common.ConnectionsConfig;
import com.taltelor.common.StringUtil;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Allow the user to choose an item from a list of items.
 * 
 */
public class HostMenu implements KeyListener
{
   static final String COPYRIGHT_NOTICE = "\u00A9 Copyright 2001-2020 Northwind Terminal Systems. All rights reserved.";

   private TalteLorGUI    window;               // window which displays the menu
   private TalteLorProtocol  session;              // session object within the window
   int                      top            = 0,     // upper left corner of menu
                            left           = 0,
                            bottom         = 0,     // lower right corner of menu
                            right          = 0,
                            capacity       = 0,     // how many items in the menu
                            style          = 0;     // how the menu is displayed

   String                   title          = "";    // menu title
   ArrayList                items;                  // the menu items
   int                      selectedIndex  = 0,     // which menu item, if any, is highlighted
                            scrollOffset   = 0;     // which first visible menu item row
   int                      maxItemLength  = 0;     // length of the longest item

   /**
    * Set by the key listener and by clickRow, then taken by executeMenu, all under the menu's
    * lock. 0 means no key is waiting, and 2000 marks a click that has already moved the selection.
    * The navigation key codes are all below 65 and every letter is at least 65, so a typed letter
    * never matches a navigation branch.
    */
   int                      pendingKey     = 0;
   int                      lastItemRow    = 0;     // last row that shows an item

   // color reference characters for highlighted or non-highlighted text
   private final static char[] HIGHLIGHT_ON  = { 0x1B, '[', '7', 'm' };  // represents reversed character colors
   private final static char[] HIGHLIGHT_OFF = { 0x1B, '[', '0', 'm' };  // normal character colors


   /**
    * Prepares a content menu for activation.
    * 
    * @param top      line where the title goes
    * @param left     x value of left-most character
    * @param bottom   line where bottom line goes
    * @param right    x value of right-most character
    * @param capacity number of menu items to be added to the list
    * @param style    number which represents the visual style
    * @param title    the menu title
    */
   public HostMenu(TalteLorGUI window, int top, int left, int bottom, int right, int capacity, int style, String title)
   {
      try
      {
         this.window   = window;
         this.top      = top;
         this.left     = left;
         this.bottom   = bottom;
         this.right    = right;
         this.capacity = capacity;      // how many items we're going to add
         this.style    = style;
         this.title    = title;
         // A negative capacity throws here; the exception is logged and items stays null.
         this.items    = new ArrayList(capacity);
      }
      catch (Exception ex)
      {
         FileLogger.getInstance().writeLine("Exception in TalteLorMenu() constructor: " + ex);
      }
   }




   /**
    * Add items to the menu items array.
    *
    * @param certID           reserved
    * @param itemList         the item or items to be added, separated by commas
    */
   public boolean addItems(int certID, String itemList)
   {
      try
      {
         // Items are not trimmed. An empty string adds one empty item, split drops trailing empty
         // entries, and items from earlier calls are kept. maxItemLength only ever grows.
         String[] entry = itemList.split(",");

         for(int i = 0; i < entry.length; i++)
         {
            if (entry[i].length() > maxItemLength)
               maxItemLength = entry[i].length();

            items.add(entry[i]);
         }

         return true;
      }
      catch (Exception ex)
      {
         FileLogger.getInstance().writeLine("Exception in TalteLorMenu.addItems(): " + ex);
         // A null argument, or items left null by a failed constructor, ends here with false.
         return false;
      }
   }




   /**
    * Run the menu and get the user's selection.
    * 
    * @return the 1-based number of the selected item, 0 if cancelled, or -1 if an error occurred
    */
   public int executeMenu(TalteLorProtocol session, int defaultHostIndex)
   {
      // if the session isn't retrying and a preferred host is configured,
      // then choose that host and don't display this pick list
      if (!session.isRetrying())
      {
         String preferredHostName = "";

         // With sessions configured, the preferred host comes from the current session's profile;
         // otherwise it comes from the global setting.
         if (TalteLorConfiguration.getInstance().getMaxConnections() > 0)
            preferredHostName = ConnectionsConfig.getInstance().getPreferredHostName(SessionIni.getInstance().getCurrentSessionNumber());
         else
            preferredHostName = TalteLorConfiguration.getInstance().getPreferredHostEntry();

         if (preferredHostName.length() > 0)
         {
            for(int i = 0; i < items.size(); i++)
            {
               // Exact, case-sensitive match. Returning here skips all display and listener setup,
               // so nothing needs restoring.
               if (((String)items.get(i)).equals(preferredHostName))
               {
                  FileLogger.getInstance().writeLine("[i] Host menu automatically selecting the preferred host name '" + preferredHostName + "'.");
                  return (i + 1);
               }
            }

            FileLogger.getInstance().writeLine("[i] Host menu did not contain the preferred host name '" + preferredHostName + "'.");
         }
      }

      int                  savedState     = 0;
      boolean              redraw         = true;              // redraw the entire menu
      boolean              running        = true;
      String               itemText       = "";                // a menu item as chosen from list of menu items
      int                  foundIndex     = 0;
      boolean              waitingForKey  = true;

      this.window.setButtonBarVisible(false);                        // hide the button bar while the menu is shown
      // defaultHostIndex is 1-based; values below 1 select the first item.
      this.selectedIndex = defaultHostIndex - 1;
      if (this.selectedIndex < 0)
         this.selectedIndex = 0;

      this.session = session;

      savedState = TalteLor.getClientState();

      try
      {
         TalteLor.setClientState(3);

         // Clears the display before the title is drawn. Off the event thread, both steps are
         // queued in this order.
         this.clearDisplay();
         this.drawText(0, this.top, 0, 0, 3, this.title.toCharArray());
         this.drawText(0, this.top + 1, 0, 0, 3, StringUtil.repeat('-', this.title.length()).toCharArray());


         // CONTENT ITEM LIST VARIABLES
         int      maxItem     = bottom - top - 2;  // index of the last menu row, so maxItem + 1 items show at once
         int      selectedRow = 0;

         this.scrollOffset = 0;

         // for quick key selection of menu items
         int searchCount = 0;

         this.lastItemRow = 0;

         // keep menu items no wider than the window
         if (maxItemLength > window.getColumns())
         {
            maxItemLength = window.getColumns();
         }


         window.addKeyListener(this);

         while(running)
         {
            if (redraw)
            {
               int itemIndex = this.scrollOffset;  // first visible item in the menu

               for(int row = 0; row <= maxItem; row++)  // build menu rows
               {
                  itemText = "";

                  if (itemIndex < items.size())
                  {
                     itemText = (String)items.get(itemIndex);
                     // After the loop, lastItemRow is the last row holding an item; clickRow
                     // ignores clicks below it.
                     lastItemRow = row;
                  }

                  // Pads each row to maxItemLength so a shorter item fully overwrites a longer one
                  // drawn there before. Rows past the end of the list are drawn blank to erase old
                  // items.
                  itemText = StringUtil.left(itemText + StringUtil.repeat(' ', maxItemLength), maxItemLength);

                  if (itemIndex == this.selectedIndex)
                  {
                     // Each full redraw recomputes selectedRow from where the selected item lands,
                     // so any value assigned to it just before a redraw is overwritten.
                     selectedRow = row;

                     itemText = new String(HIGHLIGHT_ON) + itemText + new String(HIGHLIGHT_OFF);
                  }

                  this.drawText(0, row + 2, 0, 0, 3, itemText.toCharArray());

                  itemIndex++;
               }

               // reset the status flag
               redraw = false;
            }

            waitingForKey = window.getSession().isActive();

            do
            {
               try
               {
                  // Polls every 100 ms. Keys are acted on here rather than in the listener, so all
                  // menu drawing starts from this thread.
                  Thread.sleep(100);

                  // The key is taken before it is handled, so one that arrives meanwhile waits
                  // for the next poll.
                  int key;
                  synchronized (this) { key = this.pendingKey; this.pendingKey = 0; }

                  // if a key was pressed
                  if (key != 0)
                  {
                     // clickRow already set selectedIndex, so force a full redraw to show it.
                     if (key == 2000)
                     {
                        redraw = true;

                        waitingForKey = false;
                     }

                     if (key == KeyEvent.VK_ENTER)
                     {
                        // Converts the 0-based index into the 1-based result returned to the
                        // caller; Escape returns 0 for a cancelled menu.
                        this.selectedIndex++;
                        waitingForKey = false;
                        running = false;
                     }

                     if (key == KeyEvent.VK_ESCAPE)
                     {
                        this.selectedIndex = 0;
                        waitingForKey = false;
                        running = false;
                     }
                     else if (key == KeyEvent.VK_HOME)
                     {
                        // if the selection is after the first item
                        if (this.selectedIndex > 0)
                        {
                           scrollOffset  = 0;
                           selectedRow   = 0;
                           this.selectedIndex     = 0;
                           redraw        = true;
                           waitingForKey = false;
                        }
                     }
                     else if (key == KeyEvent.VK_END)
                     {
                        // if the selection is before the last item
                        if (this.selectedIndex < (this.items.size() - 1))
                        {
                           // Puts the last item on the last visible row. For example, 20 items
                           // with maxItem 8 give offset 11, which shows items 11 to 19; a shorter
                           // list stays at offset 0.
                           scrollOffset  = Math.max(0, this.items.size() - maxItem - 1);
                           selectedRow   = 0;
                           this.selectedIndex     = this.items.size() - 1;
                           redraw        = true;
                           waitingForKey = false;
                        }
                     }
                     else if (key == KeyEvent.VK_DOWN)
                     {
                        // if the selection is before the last item
                        if (this.selectedIndex < (this.items.size() - 1))
                        {
                           selectedRow++;
                           this.selectedIndex++;

                           // if the user hit the last visible row
                           if (selectedRow > maxItem)
                           {
                              // The selection went past the last visible row, so scroll by one and
                              // let the redraw place the highlight.
                              this.scrollOffset++;

                              redraw = true;
                           }
                           else
                           {
                              // draw everything but highlight the selected row
                              this.moveSelection(this.selectedIndex - 1, selectedRow - 1, false);
                           }

                           waitingForKey = false;
                        }
                     }
                     else if (key == KeyEvent.VK_PAGE_DOWN)
                     {
                        // if there is more to scroll down to and if there is more than one full screen of items to scroll through...
                        if (this.scrollOffset < (items.size() - maxItem - 1))
                        {
                           // A page advances by maxItem, one less than the number of visible rows,
                           // so the old bottom item becomes the new top item. Offset 0 with
                           // maxItem 8 moves to 8.
                           this.scrollOffset += maxItem;
                           if (this.scrollOffset > this.items.size())
                              this.scrollOffset = this.items.size() - maxItem;
                           this.selectedIndex = this.scrollOffset;     // select the item which moved to the top line
                           selectedRow   = 0;
                           redraw = true;
                           waitingForKey = false;
                        }
                        else if (this.selectedIndex < this.items.size() - 1)     // if there is more to select
                        {
                           // Already on the last page, so only the selection moves to the last
                           // item.
                           this.selectedIndex = this.items.size() - 1;
                           redraw = true;
                           waitingForKey = false;
                        }
                     }
                     else if (key == KeyEvent.VK_UP)
                     {
                        if (this.selectedIndex > 0)       // if there are items which could be selected
                        {
                           selectedRow--;
                           this.selectedIndex--;

                           if (selectedRow < 0)
                           {
                              this.scrollOffset = this.selectedIndex;
                              redraw = true;
                           }
                           else
                           {
                              // draw everything but highlight the selected row
                              this.moveSelection(this.selectedIndex + 1, selectedRow + 1, true);
                           }

                           waitingForKey = false;
                        }
                     }
                     else if (key == KeyEvent.VK_PAGE_UP)
                     {
                        if (this.scrollOffset > 0)
                        {
                           // Moves back one page, clamped so the view never starts before the
                           // first item; the new top item becomes selected.
                           this.scrollOffset -= maxItem;
                           if (this.scrollOffset < 0)
                              this.scrollOffset = 0;
                           this.selectedIndex = this.scrollOffset;
                           selectedRow   = 0;
                           redraw = true;
                           waitingForKey = false;
                        }
                     }
                     // quick keys (any letter)
                     else if ( Character.isLetter((char)key) )
                     {
                        String keyPress = Character.toString((char)key).toLowerCase();
                        int startIndex = this.selectedIndex;   // restored if no item matches

                        searchCount = 0;

                        do      // try to find the item which the user wants
                        {
                           // Case-insensitive match on the first letter, searching forward from
                           // the item after the current selection.
                           for(foundIndex = this.selectedIndex+1; foundIndex < this.items.size(); foundIndex ++)
                           {
                              if (((String)this.items.get(foundIndex)).toLowerCase().startsWith(keyPress))
                              {
                                 this.selectedIndex = foundIndex;
                                 selectedRow   = 0;

                                 // The visible window covers scrollOffset through scrollOffset +
                                 // maxItem; a match outside it is scrolled to the top row.
                                 if (this.selectedIndex < this.scrollOffset || this.selectedIndex > this.scrollOffset + maxItem)
                                       this.scrollOffset = this.selectedIndex;

                                 redraw = true;
                                 waitingForKey = false;

                                 break;
                              }
                           }

                           if (redraw)
                              break;

                           searchCount++;
                           // The second pass starts from the first item, wrapping around. At most
                           // two passes run, and the selected item itself can match on the second.
                           this.selectedIndex = -1;
                        }
                        while (searchCount < 2);

                        // no item starts with the letter, so keep the current selection
                        if (!redraw)
                           this.selectedIndex = startIndex;
                     }
                  }
                  else
                  {
                     waitingForKey = window.getSession().isActive();

                     // the session ended while the menu was shown, so the menu ends as cancelled
                     if (!waitingForKey)
                     {
                        this.selectedIndex = 0;
                        running = false;
                     }
                  }
               }
               catch (Exception ex)
               {
                  FileLogger.getInstance().writeLine("[i] eSP_Menu_Execute() Exception with sessionRunning = " + window.getSession().isActive());
                  // -1 reports an error to the caller and ends the menu.
                  this.selectedIndex = -1;
                  running = false;
                  break;
               }

               // loop until a key was handled or the session ends
            }
            while (waitingForKey);
         }

      }
      catch (Exception ex)
      {
         FileLogger.getInstance().writeLine("Exception in executeMenu(): " + ex);
      }

      // Reached whether the loop ended normally or by exception, so the listener and button bar are
      // always put back, and the client state while it is still the menu's: a session that ended
      // meanwhile has set its own.
      this.window.removeKeyListener(this);

      if (TalteLor.getClientState() == 3)
         TalteLor.setClientState(savedState);

      this.window.setButtonBarVisible(true);

      return this.selectedIndex;
   }


   /**
    * Clears the session display, running in the SWING event thread.
    */
   private void clearDisplay()
   {
      // if this thread is running in the GUI event thread
      if (SwingUtilities.isEventDispatchThread())
      {
         this.session.clearDisplay();
      }
      // if this thread has been spawned off the GUI event thread
      else
      {
         try
         {
            // Queued work runs later on the event thread in the order it was queued, so the clear
            // and later draws stay ordered. The calling thread does not wait.
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                     session.clearDisplay();
               }
            });
         }
         catch (Exception ex) { FileLogger.getInstance().writeLine("[e] clientProtocol() didn't successfully complete"); }
      }
   }


   /**
    * Draw text into the base display area of the window, running in the SWING event thread.
    * 
    * @param page     page index
    * @param row      line upon which to draw text
    * @param column   column where text begins
    * @param pad      padding value
    * @param color    color number
    * @param text     the character data to output
    */
   private void drawText(int column, int row, int attribute, int background, int foreground, char[] text)
   {
      // if this thread is running in the GUI event thread
      if (SwingUtilities.isEventDispatchThread())
      {
         this.session.printColoredChars(column, row, attribute, background, foreground, text);
      }
      // if this thread has been spawned off the GUI event thread
      else
      {
         try
         {
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  session.printColoredChars(column, row, attribute, background, foreground, text);
               }
            });
         }
         catch (Exception ex) { FileLogger.getInstance().writeLine("[e] clientProtocol() didn't successfully complete"); }
      }
   }


   public synchronized void keyPressed(KeyEvent event)
   {
      if (event.getKeyCode() == KeyEvent.VK_UP || event.getKeyCode() == KeyEvent.VK_DOWN
         || event.getKeyCode() == KeyEvent.VK_PAGE_UP || event.getKeyCode() == KeyEvent.VK_PAGE_DOWN
         || event.getKeyCode() == KeyEvent.VK_HOME || event.getKeyCode() == KeyEvent.VK_END
         || event.getKeyCode() == KeyEvent.VK_ENTER || event.getKeyCode() == KeyEvent.VK_ESCAPE
         )
      {
         this.pendingKey = event.getKeyCode();
      }
   }


   public void keyReleased(KeyEvent event)
   {
   }


   public synchronized void keyTyped(KeyEvent event)
   {
      if (Character.isLetter(event.getKeyChar()))
         this.pendingKey = event.getKeyChar();
   }


   /**
    * Handle a single mouse click on a row within the menu window.  By acting as if
    * a particular row has been pre-selected, a subsequent mouse click on that same
    * row, instead of highlighting that row, will cause that row to be selected and to
    * immediately return with a value to the host.  Thus this method provides functionality
    * similar to that of a double-click.
    * 
    * @param row the clicked screen row
    */
   public synchronized void clickRow(int row)
   {
      // Shifts the clicked row by one to match drawText rows; items sit on rows 2 through
      // lastItemRow + 2.
      row--;

      if (row >= 2 && row <= this.lastItemRow + 2)
      {
         // A click on the item already selected acts like Enter, while a click elsewhere only
         // selects, so two clicks on one row act as a double-click. For example, scrollOffset 5
         // with row 4 after the shift picks item index 7.
         if (this.selectedIndex == this.scrollOffset + row - 2)
            this.pendingKey = KeyEvent.VK_ENTER;
         else
         {
            this.selectedIndex = this.scrollOffset + row - 2;
            this.pendingKey = 2000;
         }
      }
   }


   /**
    * Update key color-change characters within given strings so as to move which item appears as selected.
    * 
    * @param oldIndex   index of the previously highlighted item
    * @param oldRow     row of the previously highlighted item
    * @param movingUp   TRUE if the highlight moves to the item above; FALSE if it moves to the item below
    */
   protected void moveSelection(int oldIndex, int oldRow, boolean movingUp)
   {
      try
      {
         String               itemText = "";

         itemText = (String)items.get(oldIndex);
         itemText = StringUtil.left(itemText + StringUtil.repeat(' ', maxItemLength), maxItemLength);
         // remove the old highlight
         itemText = new String(HIGHLIGHT_OFF) + itemText;
         // Redraws only the old row in normal colors, avoiding a full menu redraw.
         this.drawText(0, oldRow + 2, 0, 0, 3, itemText.toCharArray());

         // get the index and row for the highlighted menu item
         oldIndex += 1;
         oldRow += 1;

         if (movingUp)
         {
            // Net change is -1 when moving up and +1 otherwise. Old index 4 gives 3 for a move up
            // and 5 for a move down, and rows move the same way.
            oldIndex -= 2;
            oldRow -= 2;
         }

         itemText = (String)items.get(oldIndex);
         itemText = StringUtil.left(itemText + StringUtil.repeat(' ', maxItemLength), maxItemLength);
         // add the highlight
         itemText = new String(HIGHLIGHT_ON) + itemText + new String(HIGHLIGHT_OFF);
         this.drawText(0, oldRow + 2, 0, 0, 3, itemText.toCharArray());
      }
      catch (Exception ex)
      {
         FileLogger.getInstance().writeLine("Exception in TalteLorMenu.moveSelection(): " + ex);
      }
   }
}

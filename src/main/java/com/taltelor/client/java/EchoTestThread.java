package com.taltelor.client.java;

import com.taltelor.client.TalteLor;
import com.taltelor.client.TalteLorProtocol;
import com.taltelor.common.FileLogger;

public class EchoTestThread extends Thread
{
   static final String COPYRIGHT_NOTICE = "\u00A9 Copyright 2001-2020 Northwind Terminal Systems. All rights reserved.";

   private TalteLorProtocol session = null;  // the current Java session object
   private volatile boolean running = true;


   /**
    * Associate the thread with the session object.
    * 
    * @param session the session object that runs the echo test
    */
   public EchoTestThread(TalteLorProtocol session)
   {
      super("Northwind Echo Test");

      this.session = session;
   }


   public void run()
   {
      super.run();

      // The later checks for 8 detect whether something else changed the state while the test ran.
      TalteLor.setClientState(8);

      try
      {
         // Each pass sends two characters half a second apart, and sendCount counts sends. At two
         // sends per second, 200 sends end the test after about 100 seconds.
         int limit  = 200;  // timeout is 100 seconds
         int sendCount = 0;

         session.resetEchoCounters();
         session.drawEchoTest(true);

         try
         {
            // while the client is connected to a host and this thread hasn't been shut down
            while (TalteLor.getClientState() != 0  &&  running)
            {
               // send first echo test character
               session.sendEchoTest();
               sendCount++;

               // pause one-half second
               sleep(500);

               // send second echo test character
               session.sendEchoTest();
               sendCount++;

               // pause one-half second
               sleep(500);

               // update the screen with the new counts
               session.drawEchoTest(false);

               // if the echo test has now gone on for 100 seconds
               if (sendCount >= limit)
                  break;
            }
         }
         catch (InterruptedException ie) { }

         // isRunning reports false from here on, even while the end-of-test phase is still
         // waiting.
         running = false;

         // if this thread wasn't just shut down by the client state changing
         if (TalteLor.getClientState() == 8)
         {
            session.echoTestEnd();

            try
            {
               // wait until the connection goes away and forces the client state back to zero
               while (TalteLor.getClientState() != 0)
               {
                  sleep(1000);
               }
            }
            catch (InterruptedException ie) { }
         }
      }
      catch (Exception ex) { FileLogger.getInstance().writeLine("[e] echoTest() Exception: " + ex); }

      // if this thread wasn't just shut down by the client state changing
      if (TalteLor.getClientState() == 8)
      {
         // return to normal operation
         TalteLor.setClientState(1);
         session.sendMnemonicCommand("[reset]");
         session.sendMnemonicCommand("[redisplay]");
      }
   }


   /**
    * Indicate whether or not this thread is still actively running.
    * 
    * @return  TRUE if the thread is still active; FALSE otherwise
    */
   public boolean isRunning()
   {
      return running;
   }


   /**
    * Force this thread to stop running and end in an orderly fashion.
    */
   public void requestStop()
   {
      // Takes effect at the next loop check, so up to one more pair of sends and about one second
      // may pass.
      this.running = false;
   }
}

package com.taltelor.client.java;

import com.taltelor.client.TalteLor;
import com.taltelor.common.FileLogger;
import com.taltelor.common.StringUtil;

/**
 * Opens sessionCount sessions one after another, holding each for holdSeconds and pausing
 * one second between them. Both ID counters are incremented before each session.
 */
public class LoadTestThread extends Thread
{
    static final String copyright = "© Copyright 2001-2020 " + 
        "Acme Inc. All rights reserved.";

    private TalteLorGUI window;
    private LoadTestFrame testGUI;
    private int uidCounter = 0;
    private String uidPrefix = "ADDEDFEE";
    private int sessionCount = 1;
    private boolean running = true;
    private int idCounter = 0;
    private String idPrefix = "ID";
    private int holdSeconds = 3;

    public LoadTestThread(
        LoadTestFrame testGUI,
        TalteLorGUI window,
        int sessionCount, 
        int uidCounter, String uidPrefix,
        int idCounter, String idPrefix,
        int holdSeconds)
    {
        super("Load Test");
        this.testGUI = testGUI;
        this.window = window;
        this.sessionCount = sessionCount;
        this.uidCounter = uidCounter;
        this.uidPrefix = uidPrefix;
        this.idCounter = idCounter;
        this.idPrefix = idPrefix;
        this.holdSeconds = holdSeconds;
    }

    public void run()
    {
        super.run();
        try
        {
            testGUI.runButton.setText("Cancel the Test");
            for (int i = 0;  i < sessionCount;  i++)
            {
                if (!running)
                {
                    testGUI.resultLabel.setText("Test cancelled.");
                    break;
                }
                testGUI.resultLabel.setText("Starting Session " + (i + 1) + "...");
                testGUI.resultLabel.validate();

                // auto-increment the UID counter
                uidCounter++;
                // The counter is incremented first, so a starting value of 6 yields the suffix for
                // 7 on the first session.
                String uidValue = uidPrefix + StringUtil.right("0000" + uidCounter, 4);
                testGUI.uidField.setText(uidValue);
                testGUI.uidField.validate();

                // auto-increment the DeviceID counter
                idCounter++;
                String deviceIdValue = idPrefix + StringUtil.right("000" + idCounter, 3);
                testGUI.deviceIdField.setText(deviceIdValue);
                testGUI.deviceIdField.validate();

                testGUI.repaint();

                // The client is put in state 10 before every session start.
                TalteLor.setClientState(10);

                // Start a session, hold it for holdSeconds, then disconnect
                window.startSession();
                try
                {
                    // The hold uses 100 ms steps: holdSeconds 3 means 30 sleeps, about 3 s. An
                    // interrupt from cancel ends the hold early, but the disconnect below still
                    // runs.
                    for (int k = 0;  k < holdSeconds * 10;  k++)
                        sleep(100);
                }
                catch (InterruptedException ix)
                {
                    ; // do nothing
                }
                window.getClient().disconnectSession(false);

                // Wait a second before starting the next session
                int k = 0;
                try
                {
                    // The interrupt was consumed by the hold loop, so after a cancel this pause
                    // still runs its full second.
                    for (;  k < 10;  k++)
                        sleep(100);
                }
                catch (InterruptedException ix)
                {
                    ; // do nothing
                }
            }
            if (running)
                testGUI.resultLabel.setText("Test completed.");
        }
        catch (Exception e)
        {
            FileLogger.getInstance().writeLine("[e] TalteLorLoadTest.run() Exception: " + e);

        }
        finally
        {
            // The button text is restored even when the loop throws.
            testGUI.runButton.setText("Run the Test");
        }
    }

    /**
     * The running check takes effect at the start of the next session; the interrupt only shortens
     * the wait now in progress.
     */
    public void cancel()
    {
        running = false;
        interrupt();
    }

}

package com.taltelor.client.java;

import com.taltelor.client.TalteLor;
import com.taltelor.common.FileLogger;
import com.taltelor.common.StatsThread;
import com.taltelor.common.TalteLorConfiguration;

import javax.swing.SwingUtilities;

/**
 * Starts the client GUI and handles session disconnect and shutdown.
 */
public final class TalteLorClient
{
    static final String copyright = "© Copyright 2001-2020 " + 
        "Acme Inc. All rights reserved.";

    private ShutdownHook shutdownHook;
    private TalteLorGUI mainGUI;
    private StatsThread statsThread;
    private int exitCode = 0;
    private boolean terminating = false;

    /**
     * The constructor.
     */
    public TalteLorClient()
    {
        TalteLor.setupClient();
    }

    /**
     * Acts only in client states 1 and 8; in any other state it does nothing. Every exception is
     * logged, and an interrupt during the wait ends the method without reconnecting. It never
     * reconnects once terminate has started.
     */
    public void disconnectSession(boolean reconnect)
    {
        FileLogger.getInstance().logIfEnabled("[i] disconnectSession running");
        try
        {
            if (TalteLor.getClientState() == 1 ||
                TalteLor.getClientState() == 8)
            {
                FileLogger.getInstance().logIfEnabled("[i] Disconnecting...");
                // This only asks the session to stop; the loop below is what waits for it to end.
                mainGUI.getSession().setRunning(false);
                // wait for the session to end, then start a new one
                if (!terminating && (reconnect || TalteLorConfiguration.getInstance().getAlwaysConnect().equals("2")))
                {
                    FileLogger.getInstance().logIfEnabled("[i] Waiting for session to end...");
                    // Polls every 100 ms with no upper bound for as long as the session stays
                    // alive.
                    while (mainGUI.getSession().isAlive())
                        Thread.sleep(100);
                    FileLogger.getInstance().logIfEnabled("[i] Reconnecting...");
                    mainGUI.startSession();
                }
            }
        }
        catch (Exception e)
        {
            FileLogger.getInstance().writeLine("[e] Exception in TalteLorClient.disconnectSession(): " + e);
        }
    }

    /**
     * Order matters. The session is disconnected first, with false so it does not reconnect. The
     * hook is removed next so System.exit does not run it. The stats thread is stopped last.
     */
    public void terminate()
    {
        terminating = true;
        try
        {
            disconnectSession(false);
        }
        catch (Exception e)
        {
        }
        try
        {
            if (shutdownHook != null)
            {
                FileLogger.getInstance().logIfEnabled("[i] Removing Shutdown Hook");
                // This throws if shutdown is already under way; that case is swallowed below.
                Runtime.getRuntime().removeShutdownHook(shutdownHook);
            }
        }
        catch (Exception e)
        {
        }
        if (statsThread != null)
        {
            statsThread.shutdown();
        }

        FileLogger.getInstance().writeLine("[i] Client Terminated");
        // Never returns.
        System.exit(getExitCode());
    }

    /**
     * Gets the main GUI.
     * 
     * @return the main GUI.
     */
    public TalteLorGUI getMainGUI()
    {
        return mainGUI;
    }


    /**
     * Returns the exit code. This value can be used to pass exit codes or error codes.
     * Default is 0.
     * 
     * @return exit code
     */
    protected int getExitCode()
    {
        return exitCode;
    }

    public void startClient(String[] args)
    {
        try
        {
            Runtime currentJVM = Runtime.getRuntime();
            try
            {
                Class[] parameterTypes = new Class[1];
                parameterTypes[0] = Thread.class; // shutdownHook
                // The reflective lookup makes a JRE without addShutdownHook fall into the
                // NoSuchMethodException branch, which only logs.
                currentJVM.getClass().getMethod("addShutdownHook", parameterTypes);
                shutdownHook = new ShutdownHook();
                currentJVM.addShutdownHook(shutdownHook);
            }
            catch (NoSuchMethodException error)
            {
                FileLogger.getInstance().writeLine("[e] addShutdownHook() not supported in this JRE");
            }
            catch (Exception e)
            {
                FileLogger.getInstance().writeLine("[e] addShutdownHook() not enabled due to exception: " + e);
            }

            // Any argument at all first sets admin mode 4; later flags may override it, and the
            // last matching flag wins. Unrecognised arguments are only logged.
            if (args.length > 0)
            {
                String argValue;
                TalteLor.setAdminMode(4);

                for (int i = 0; i < args.length; i++)
                {
                    // Values are passed on unchecked: "/w:240" sets the width to the string "240",
                    // and "/ha:" sets an empty string.
                    if (args[i].startsWith("/ha:"))
                    {
                        argValue = args[i].substring(4);
                        FileLogger.getInstance().writeLine("[i] Administrator Server IP = " + argValue);
                        TalteLor.setAdminServerIP(argValue);
                    }
                    else if (args[i].startsWith("/hp:"))
                    {
                        argValue = args[i].substring(4);
                        FileLogger.getInstance().writeLine("[i] Administrator Server Port = " + argValue);
                        TalteLor.setAdminServerPort(argValue);
                    }
                    else if (args[i].startsWith("/h:"))
                    {
                        argValue = args[i].substring(3);
                        FileLogger.getInstance().writeLine("[i] Administrator Height = " + argValue);
                        TalteLor.setAdminHeight(argValue);
                    }
                    else if (args[i].startsWith("/w:"))
                    {
                        argValue = args[i].substring(3);
                        FileLogger.getInstance().writeLine("[i] Administrator Width = " + argValue);
                        TalteLor.setAdminWidth(argValue);
                    }
                    else if (args[i].startsWith("/t:"))
                    {
                        argValue = args[i].substring(3);
                        FileLogger.getInstance().writeLine("[i] Administrator Title = " + argValue);
                        TalteLor.setAdminTitle(argValue);
                    }
                    else if (args[i].startsWith("/sid:"))
                    {
                        argValue = args[i].substring(5);
                        FileLogger.getInstance().writeLine("[i] Administrator SessionID = " + argValue);
                        TalteLor.setAdminSessionID(argValue);
                    }
                    else if (args[i].startsWith("/a"))
                    {
                        FileLogger.getInstance().writeLine("[i] Administrator Mode = Take Control");
                        TalteLor.setAdminMode(3);
                    }
                    else if (args[i].startsWith("/s"))
                    {
                        FileLogger.getInstance().writeLine("[i] Administrator Mode = Share Session");
                        TalteLor.setAdminMode(2);
                    }
                    else if (args[i].startsWith("/m:"))
                    {
                        FileLogger.getInstance().writeLine("[i] Administrator Mode = Monitor Session with Fixed Port");
                        TalteLor.setAdminMode(1);
                        argValue = args[i].substring(3);
                        FileLogger.getInstance().writeLine("[i] Administrator Monitor Port = " + argValue);
                        TalteLor.setAdminMonitorPort(argValue);
                    }
                    else if (args[i].startsWith("/m"))
                    {
                        FileLogger.getInstance().writeLine("[i] Administrator Mode = Monitor Session");
                        TalteLor.setAdminMode(1);
                    }
                    else
                    {
                        FileLogger.getInstance().writeLine("[e] INVALID ARGUMENT - args[" + i + "] = " + args[i]);
                    }
                }
            }

            // Network details are dumped only when the LAN adapter setting is non-empty.
            if (TalteLorConfiguration.getInstance().getLanAdapter().length() > 0)
            {
                NetworkUtils.dumpNetworkInfo();
            }

            try
            {
                mainGUI = new TalteLorGUI(this);
                mainGUI.setVisible(true);

                // Kept in a field so terminate can stop it.
                statsThread = new StatsThread();
                statsThread.start();

                // Automatic connect is forced when AlwaysConnect is not "0" or an admin mode is
                // set. That includes any command-line argument, since every argument sets mode 4.
                if (!TalteLorConfiguration.getInstance().getAlwaysConnect().equals("0") || TalteLor.getAdminMode() != 0)
                {
                    TalteLorConfiguration.getInstance().setAutoConnect(1);
                }

                // start the session automatically, once
                if (TalteLorConfiguration.getInstance().getAutoConnect() == 1)
                {
                    // Auto connect is reset and saved before the start is queued, so the stored value
                    // cannot trigger another automatic start.
                    TalteLorConfiguration.getInstance().setAutoConnect(0);
                    TalteLorConfiguration.getInstance().saveConfiguration();

                    try
                    {
                        // invokeLater returns at once. The catch below sees only failures to
                        // queue, not exceptions from startSession.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                mainGUI.startSession();
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        FileLogger.getInstance().writeLine("[e] thisClientGUI.startSession() didn't successfully complete");
                    }
                }
            }
            catch (Exception e)
            {
                FileLogger.getInstance().writeLine("[e] TalteLorClient could not display the GUI: " + e.getMessage());
            }
        }
        catch (Exception e)
        {
            FileLogger.getInstance().writeLine("[e] TalteLorClient Exception in run(): " + e);
        }
        catch (Error e)
        {
            FileLogger.getInstance().writeLine("[e] TalteLorClient Error in run(): " + e);
        }
    }

    /**
     * Sets the exit code.
     * 
     * @param code
     *            exit code
     */
    public void setExitCode(int code)
    {
        exitCode = code;
    }

    /**
     * Runs only when the JVM shuts down without going through terminate, which removes it first;
     * it writes a single log line.
     */
    public class ShutdownHook extends Thread
    {
        /**
         * The constructor.
         */
        public ShutdownHook()
        {
            try
            {
                FileLogger.getInstance().logIfEnabled("[i] Shutdown Hook is installed.");
            }
            catch (Exception e)
            {
                FileLogger.getInstance().writeLine("[e] ShutdownHook(EspLinkLogger thisLogger) constructor raised an exception: "+e);
            }
        }

        /**
         * This code is what gets run when the thread starts
         */
        public void run()
        {
            try
            {
                FileLogger.getInstance().writeLine("[e] Shutdown has been trapped.");
            }
            catch (Exception e)
            {
                FileLogger.getInstance().writeLine("[e] ShutdownHook.run() raised an exception: "+e);
            }

        }
    }
}

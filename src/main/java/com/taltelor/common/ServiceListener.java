/*
 * Runs a background thread that waits on the client's shared session socket for datagrams, has the
 * protocol handler turn each one into a message string, and routes that string by a two-digit
 * service code to the matching handler method. While the client state is 6 it holds each received
 * message before routing it. For the screen-changing services it drops and logs the request when
 * an echo test is running or the state is 6. Any exception while receiving or routing closes the
 * session socket and ends the loop, and setRunning(false) ends it from another thread.
 */
package com.taltelor.common;

import com.taltelor.client.TalteLor;
import com.taltelor.client.TalteLorProtocol;

import java.net.DatagramPacket;
import java.net.SocketException;

/**
 * As a Thread subclass, start() runs run() on a new thread, so every handler method called from
 * run() executes on that thread rather than on the thread that created the listener.
 */
public class ServiceListener extends Thread {

	static final String copyright =
			"\u00a9 Copyright 2001-2020 Contoso Ltd. All rights reserved.";

	/**
	 * Decodes each packet through recvData and carries out every recognised service; it is set
	 * once, in the constructor.
	 */
	TalteLorProtocol handler;
	boolean ready;
	/**
	 * Loop flag read at the top of each pass in run(); it is cleared by setRunning or by the
	 * exception handlers inside run().
	 */
	boolean running;
	/**
	 * Byte length of the fresh buffer allocated for each receive.
	 */
	private int bufferSize;
	/**
	 * Overwritten on every receive. It starts empty, and recvData may set it to null, which the
	 * routing check below tests before any character is read.
	 */
	String lastMessage;

	/**
	 * Constructor
	 * @param handler the protocol handler that processes the services
	 */
	public ServiceListener(TalteLorProtocol handler)
	{
		// The name given to Thread here appears in the starting log line written by run().
		super("Contoso Service Listener");
		this.ready = false;
		this.running = true;
		this.bufferSize = 512;
		this.handler = handler;
		this.lastMessage = "";
	}

	/**
	 * This is where the thread starts
	 */
	@Override
	public void run()
	{
		DatagramPacket packet;

		try{

			// currentThread() is static, so this logs the name of the thread executing run(),
			// which is this listener once it has been started.
			FileLogger.getInstance().logIfEnabled("[i] *** THREAD *** TalteLorServiceListener is starting thread: " + this.currentThread().getName());
			FileLogger.getInstance().logIfEnabled("[i] TalteLorServiceListener is listening...");

			// Keeps its value across passes; it is replaced only when an AA message arrives and is
			// passed on only for service 19.
			String key = "";

			// running continuously until the listener is stopped
			while (running)
			{
				// prepare to receive data
				packet = new DatagramPacket(new byte[bufferSize], bufferSize);

				// Everything from receive to dispatch sits in this try, so an exception thrown by
				// any handler method ends the listener just as a socket error does.
				try
				{
					// attempt to receive from server
					TalteLor.getSessionSocket().receive(packet);

					// receive the data and return the message
					lastMessage = handler.recvData(packet);

					// Polls once a second while the client state is 6; the message already
					// received waits here, and no further receive happens until the state changes.
					// Because of this wait, the state-6 checks in the branches below only catch a
					// change to 6 made after the wait has ended. An interrupt during sleep falls
					// to the generic catch and stops the listener.
					while(TalteLor.getClientState() == 6)
					{
						// hold incoming services while an Administrator Message is showing
						sleep(1000);
					}

					// check if we are starting with "AA"
					if (lastMessage != null &&
						lastMessage.length() > 8 &&
						lastMessage.charAt(0) == 'A' &&
						lastMessage.charAt(1) == 'A')
					{
						// Messages are routed only if non-null, longer than 8 characters and
						// starting with AA; anything else is dropped without a log line. The key
						// is characters 3 to 5 and the service code is the digits at 7 and 8; for
						// example "AA0123014xyz" gives key "123" and code 14, which goes to
						// handleXYPrint.
						key = lastMessage.substring(3, 6);

						// check for a Clear Display Service Code (12)
						if (lastMessage.charAt(7) == '1' &&
							lastMessage.charAt(8) == '2')
						{
							// screen updates are discarded during an Echo Test
							if (handler.isEchoTestRunning())
							{
								// The echo test is tested before state 6, so when both hold only
								// the echo-test line is logged.
								FileLogger.getInstance().logIfEnabled("[e] eSP_Clear_Disp() is not allowed during Echo Test.");
							}
							// screen updates are discarded during an Administrator Message
							else if(TalteLor.getClientState() == 6)
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_Clear_Disp() is not allowed during an Administrator Message.");
							}
							else
							{
								// Reached only with no echo test running and a state other than 6;
								// the clear itself is left to the handler.
								handler.clearDisplayLater();
							}
						}
						// check for a Write XY Data Service Code (14)
						else if (lastMessage.charAt(7) == '1' &&
								 lastMessage.charAt(8) == '4')
						{
							if(handler.isEchoTestRunning())
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_XYPrint() is not allowed during Echo Test.");
							}
							// screen updates are discarded during an Administrator Message
							else if(TalteLor.getClientState() == 6)
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_XYPrint() is not allowed during an Administrator Message.");
							}
							else
							{
								handler.handleXYPrint(lastMessage);
							}
						}
						// check for a Beep Service Code (15)
						else if (lastMessage.charAt(7) == '1' &&
								 lastMessage.charAt(8) == '5')
						{
							// Beep, disconnect and every other service without a guard are routed
							// in any state, including during an echo test.
							handler.handleBeep(lastMessage);
						}
						// check for a Disconnect Service Code (16)
						else if (lastMessage.charAt(7) == '1' &&
								 lastMessage.charAt(8) == '6')
						{
							handler.handleDisconnect(lastMessage);
						}
						// Check for a Cursor Function Service Code (17)
						else if (lastMessage.charAt(7) == '1' &&
								 lastMessage.charAt(8) == '7')
						{
							if(handler.isEchoTestRunning())
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_Set_Cursor() is not allowed during Echo Test.");
							}
							// screen updates are discarded during an Administrator Message
							else if(TalteLor.getClientState() == 6)
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_Set_Cursor() is not allowed during an Administrator Message.");
							}
							else
							{
								handler.setCursor(lastMessage);
							}
						}
						// Check for Set Time Service Code (18)
						else if (lastMessage.charAt(7) == '1' &&
								 lastMessage.charAt(8) == '8')
						{
							// only logged
							FileLogger.getInstance().logIfEnabled("[e] eSP_Set_Time: " + lastMessage);
						}
						// Check for a Get Device Information Service Code (19)
						else if (lastMessage.charAt(7) == '1' &&
								 lastMessage.charAt(8) == '9')
						{
							// The only service given the three-character key instead of the whole
							// message.
							handler.sendDeviceInfo(key);
						}
						// Check for Get/Set Client Configuration Service Code (20)
						else if (lastMessage.charAt(7) == '2' &&
							lastMessage.charAt(8) == '0')
						{
							// The whole message is passed on, so reading the configuration fields
							// out of it happens in the handler.
							handler.setDeviceConfig(lastMessage);
						}
						// Check for Menu Create Service Code (21)
						else if (lastMessage.charAt(7) == '2' &&
								 lastMessage.charAt(8) == '1')
						{
							if (handler.isEchoTestRunning())
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_Menu_Create() is not allowed during Echo Test.");
							}
							// screen updates are discarded during an Administrator Message
							else if(TalteLor.getClientState() == 6)
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_Menu_Create() is not allowed during an Administrator Message.");
							}
							else
							{
								handler.createMenu(lastMessage);
							}
						}
						// Check for a Menu Add Service Code (22)
						else if (lastMessage.charAt(7) == '2' &&
								 lastMessage.charAt(8) == '2')
						{
							handler.addMenuItem(lastMessage);
						}
						// Check for Menu Execute Service Code (23)
						else if (lastMessage.charAt(7) == '2' &&
								 lastMessage.charAt(8) == '3')
						{
							handler.executeMenu(lastMessage);
						}
						// check for a Device Command Service Code (25)
						else if (lastMessage.charAt(7) == '2' &&
								 lastMessage.charAt(8) == '5')
						{
							handler.handleDeviceCommand(lastMessage);
						}
						// check for a Admin Message Service Code (27)
						else if (lastMessage.charAt(7) == '2' &&
								 lastMessage.charAt(8) == '7')
						{

							// Admin messages (27) skip the state-6 check that the screen services
							// apply and are blocked only by a running echo test.
							if (handler.isEchoTestRunning())
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_Admin_Msg() is not allowed during Echo Test.");
							}
							else
							{
								handler.queueAdminMessage(lastMessage);
							}
						}
						// check for a XYPrintC Service Code (28)
						else if (lastMessage.charAt(7) == '2' &&
								 lastMessage.charAt(8) == '8')
						{
							if (handler.isEchoTestRunning())
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_XYPrintC() is not allowed during Echo Test.");
							}
							else if(TalteLor.getClientState() == 6)
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_XYPrintC() is not allowed during an Administrator Message.");
							}
							else
							{
								handler.scheduleXYPrintC(lastMessage);
							}
						}
						// Check for a Application Execution Service Code (29)
						else if (lastMessage.charAt(7) == '2' &&
								 lastMessage.charAt(8) == '9')
						{
							handler.handleExecuteProgram(lastMessage);
						}
						else if (lastMessage.charAt(7) == '3' &&
								 lastMessage.charAt(8) == '0')
						{
							// File services 30, 31, 32 and 35 are routed with no guard, while 33
							// is only logged.
							handler.openFile(lastMessage);
						}
						else if (lastMessage.charAt(7) == '3' &&
								 lastMessage.charAt(8) == '1')
						{
							handler.closeFile(lastMessage);
						}
						else if (lastMessage.charAt(7) == '3' &&
								 lastMessage.charAt(8) == '2')
						{
							handler.writeFile(lastMessage);
						}
						else if (lastMessage.charAt(7) == '3' &&
								 lastMessage.charAt(8) == '3')
						{
							// only logged
							FileLogger.getInstance().logIfEnabled("[e] eSP_File_Delete: " + lastMessage);
						}
						else if (lastMessage.charAt(7) == '3' &&
								 lastMessage.charAt(8) == '4')
						{
							// Echo replies (34) are routed even while an echo test is running,
							// unlike the guarded screen services.
							handler.handleEchoReply(lastMessage);
						}
						else if (lastMessage.charAt(7) == '3' &&
							lastMessage.charAt(8) == '5')
						{
							handler.readFile(lastMessage);
						}
						else if (lastMessage.charAt(7) == '3' &&
							lastMessage.charAt(8) == '6')
						{
							handler.setTime(lastMessage);
						}
						else if (lastMessage.charAt(7) == '3' &&
							lastMessage.charAt(8) == '7')
						{
							handler.setPresentationSpace(lastMessage);
						}
						else if (lastMessage.charAt(7) == '3' &&
								 lastMessage.charAt(8) == '8')
						{
							handler.printOpen(lastMessage);
						}
						else if (lastMessage.charAt(7) == '3' &&
								 lastMessage.charAt(8) == '9')
						{
							handler.printWrite(lastMessage);
						}
						else if (lastMessage.charAt(7) == '4' &&
								 lastMessage.charAt(8) == '0')
						{
							handler.printClose(lastMessage);
						}
						else if (lastMessage.charAt(7) == '4' &&
							lastMessage.charAt(8) == '1')
						{
							handler.saveSettings(lastMessage);
						}
						else if (lastMessage.charAt(7) == '4' &&
								 lastMessage.charAt(8) == '2')
						{
							// Session transfer (42), like code 27, is blocked only by a running
							// echo test, not by state 6.
							if (handler.isEchoTestRunning())
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_Transfer_Session() is not allowed during Echo Test.");
							}
							else
							{
								handler.handleTransferSession(lastMessage);
							}
						}
						else if (lastMessage.charAt(7) == '4' &&
								 lastMessage.charAt(8) == '7')
						{
							handler.setSharedKey(lastMessage);
						}
						else if (lastMessage.charAt(7) == '4' &&
								 lastMessage.charAt(8) == '8')
						{
							handler.handleVoiceSupport(lastMessage);
						}
						else if (lastMessage.charAt(7) == '5' &&
								 lastMessage.charAt(8) == '0')
						{
							handler.applyGuiSetup(lastMessage);
						}
						else if (lastMessage.charAt(7) == '5' &&
								 lastMessage.charAt(8) == '1')
						{
							if (handler.isEchoTestRunning())
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_GUI_Buttons() is not allowed during Echo Test.");
							}
							else if(TalteLor.getClientState() == 6)
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_GUI_Buttons() is not allowed during an Administrator Message.");
							}
							else
							{
								handler.processButtons(lastMessage);
							}
						}
						else if (lastMessage.charAt(7) == '5' &&
								 lastMessage.charAt(8) == '2')
						{
							if (handler.isEchoTestRunning())
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_GUI_Fields() is not allowed during Echo Test.");
							}
							else if(TalteLor.getClientState() == 6)
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_GUI_Fields() is not allowed during an Administrator Message.");
							}
							else
							{
								handler.processFields(lastMessage);
							}
						}
						else if (lastMessage.charAt(7) == '5' &&
								 lastMessage.charAt(8) == '3')
						{
							if (handler.isEchoTestRunning())
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_GUI_FieldUpdate() is not allowed during Echo Test.");
							}
							else if(TalteLor.getClientState() == 6)
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_GUI_FieldUpdate() is not allowed during an Administrator Message.");
							}
							else
							{
								handler.processFieldUpdate(lastMessage);
							}
						}
						else if (lastMessage.charAt(7) == '5' &&
								 lastMessage.charAt(8) == '4')
						{
							if (handler.isEchoTestRunning())
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_GUI_OIA() is not allowed during Echo Test.");
							}
							else if(TalteLor.getClientState() == 6)
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_GUI_OIA() is not allowed during an Administrator Message.");
							}
							else
							{
								handler.updateStatusIndicators(lastMessage);
							}
						}
						else if (lastMessage.charAt(7) == '5' &&
								 lastMessage.charAt(8) == '5')
						{
							if (handler.isEchoTestRunning())
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_GUI_Remove() is not allowed during Echo Test.");
							}
							else if(TalteLor.getClientState() == 6)
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_GUI_Remove() is not allowed during an Administrator Message.");
							}
							else
							{
								handler.removeGuiItems(lastMessage);
							}
						}
						else if (lastMessage.charAt(7) == '5' &&
								 lastMessage.charAt(8) == '6')
						{
							// Codes 50 and 56 are the only ones from 50 to 59 routed without an
							// echo-test or state-6 guard.
							handler.processDialog(lastMessage);
						}
						else if (lastMessage.charAt(7) == '5' &&
								 lastMessage.charAt(8) == '7')
						{
							if (handler.isEchoTestRunning())
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_GUI_Background() is not allowed during Echo Test.");
							}
							else if(TalteLor.getClientState() == 6)
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_GUI_Background() is not allowed during an Administrator Message.");
							}
							else
							{
								handler.processBackground(lastMessage);
							}
						}
						else if (lastMessage.charAt(7) == '5' &&
								 lastMessage.charAt(8) == '8')
						{
							if (handler.isEchoTestRunning())
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_GUI_Image() is not allowed during Echo Test.");
							}
							else if(TalteLor.getClientState() == 6)
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_GUI_Image() is not allowed during an Administrator Message.");
							}
							else
							{
								handler.processImage(lastMessage);
							}
						}
						else if (lastMessage.charAt(7) == '5' &&
								 lastMessage.charAt(8) == '9')
						{
							if (handler.isEchoTestRunning())
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_GUI_Labels() is not allowed during Echo Test.");
							}
							else if(TalteLor.getClientState() == 6)
							{
								FileLogger.getInstance().logIfEnabled("[e] eSP_GUI_Labels() is not allowed during an Administrator Message.");
							}
							else
							{
								handler.processLabels(lastMessage);
							}
						}
						else if (lastMessage.charAt(7) == '6' &&
								 lastMessage.charAt(8) == '0')
						{
							// Codes 60 and 61 are routed with no guard.
							handler.screenBufferUpdate(lastMessage);
						}
						else if (lastMessage.charAt(7) == '6' &&
								 lastMessage.charAt(8) == '1')
						{
							// Any code with no branch here, such as 13, 24, 26, 43 to 46 or 49,
							// falls to the final else and is only logged as unsupported.
							handler.drawTileButtons(lastMessage);
						}
						else
						{
							// If we get this, the server has a Service Code we don't know about.
							FileLogger.getInstance().logIfEnabled("[e] Unsupported Service: " + lastMessage);
						}
					}
				}
				catch (SocketException e)
				{
					// shut things down, we have an error
					FileLogger.getInstance().logIfEnabled("[e] TalteLorServiceListener.run() SocketException: " + e);
					// This closes the socket shared through TalteLor.getSessionSocket(), so every
					// other user of that socket is affected, not just this listener.
					TalteLor.getSessionSocket().close();
					// Clearing the flag makes this the last pass; run() then writes its ending
					// line and returns.
					running = false;
				}
				catch (Exception e)
				{
					// shut things down, we have an error
					FileLogger.getInstance().logIfEnabled("[e] TalteLorServiceListener.run() Exception: " + e);
					// Any other failure, including an interrupted sleep or an exception from a
					// handler method, also closes the socket and stops the loop.
					TalteLor.getSessionSocket().close();
					running = false;
				}
			}
		}
		catch(Exception e)
		{
			// Reached only when something throws outside the inner try, such as the starting log
			// lines or a close call inside the inner catches; it uses writeLine where the rest of
			// run() uses logIfEnabled.
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorServiceListener.run(): " + e);
		}

		// we are shutting down, write last line to log indicating this
		FileLogger.getInstance().logIfEnabled("[i] TalteLorServiceListener is ending...");
	}

	/**
	 * Call this method to stop the listener.
	 */
	public void setRunning(boolean running)
	{
		// Passing true only stores the flag; it does not restart a run() that has already
		// returned.
		this.running = running;

		if(this.running == false)
		{
			// running is tested only at the top of each loop pass, so the flag alone does not end
			// a receive that is already waiting, and the socket is disconnected and closed as
			// well. Each step is skipped when already done, so a repeat call changes nothing
			// further.
			if (TalteLor.getSessionSocket().isConnected())
			{
				TalteLor.getSessionSocket().disconnect();
			}
			if(!TalteLor.getSessionSocket().isClosed())
			{
				TalteLor.getSessionSocket().close();
			}
		}
	}

	/**
	 * Call this method to change the ready state of the
	 * listener thread.
	 */
	protected void setReady(boolean isReady)
	{
		this.ready = isReady;
	}
}

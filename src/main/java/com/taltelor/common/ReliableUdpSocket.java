package com.taltelor.common;

import com.taltelor.client.TalteLor;
import com.taltelor.client.TalteLorProtocol;
import com.taltelor.client.java.IQAgentAPI;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ReliableUdpSocket layers sequence numbers, acknowledgments and
 * retransmission on top of a standard {@link DatagramSocket}.
 *
 * <h3>Wire frame format</h3>
 *
 * <pre>
 * Unreliable:  [ payload bytes ]
 * Reliable:    [ MAGIC(1) | TYPE(1) | CCS(2) | LOSS(2) | CONTENT(N) ]
 * </pre>
 *
 * CCS = current client sequence number, LOSS = last server sequence number
 * received.  MAGIC = 0xEE distinguishes reliable frames from raw UDP.
 *
 * @see DatagramSocket
 */
public final class ReliableUdpSocket extends DatagramSocket {

    static final String copyright = "© Copyright 2001-2020 Example Software Ltd. All rights reserved.";

    /**
     * Receives packet-level callbacks (counters, linking state, recovery messages).
     */
    private TalteLorProtocol listener;

    // data size
    private int bufferSize = 512;

    /**
     * Transport mode discriminator.  {@code true} = reliable framing with
     * sequence management; {@code false} = raw UDP datagram passthrough.
     */
    private boolean reliable = false;

    /**
     * Running counter of reliable packets sent by this side.  Starts at
     * {@code -1} so the increment in {@link #nextSequence} produces {@code 0}
     * for the first packet.
     */
    private int packetSequence = -1;

    /**
     * Highest client sequence number acknowledged by the remote party.
     */
    private int ackSequence = 0;
    /**
     * This is the highest server sequence accepted in order. It is sent as LOSS in every frame.
     */
    private int lastServerSequence = 0;

    // recording flag
    private boolean recording = true;

    // record of missed sequences
    private boolean missedPending = false;

    // flags and vars for sequence resetting
    private boolean resetting = false;

    /**
     * 0 means no reply is awaited. Otherwise this is the time the current SYNC interval started.
     */
    private long lastHeartbeat = 0l;


    // keep last Immediate Sync packet arrival time
    private long lastImmediateSyncTime = 0l;
    /**
     * -1 is never a 16-bit sequence, so the first Immediate SYNC is never treated as a repeat.
     */
    private int lastImmediateSyncSeq = -1;

    // for Missed packet logic
    private int missedCount = 0;
    private int missedThreshold = 5;
    /**
     * When set, the host screen is redrawn on the next SYNC-OK.
     */
    private boolean redisplayPending = false;

    private int receiveTimeout = 2000;
    /**
     * Milliseconds between resent packets. 0 disables the pause.
     */
    private int throttleMillis = 0;

    private Timer heartbeatTimer = null;
    private long heartbeatInterval = 0l;

    // counters
    private long sentCount = 0;
    private long receivedCount = 0;
    private int outOfSequenceCount = 0;
    private int resendCount = 0;
    private int duplicateCount = 0;
    private int syncCount = 0;
    private int immediateSyncCount = 0;
    private int overflowCount = 0;
    private int lossCount = 0;

    /**
     * Magic byte identifying reliable-transport frames ({@code 0xEE}).
     */
    private byte reliableMagic = (byte) 0xEE;

    private byte[] packetTypes = new byte[3];

    /**
     * Ring buffer of sent packets.  Uses {@code sequence % packetQueue.length}
     * as the slot index, so the buffer wraps around rather than growing.
     */
    private DatagramPacket[] packetQueue;


    /**
     * Default constructor. Defines an Unreliable Socket that is initially bound to an ephemeral Port.
     */
    public ReliableUdpSocket() throws SocketException {
        // The no-argument superclass constructor binds an ephemeral port, and the queue and
        // timeouts come from configuration.
        loadConfig();
    }

    /**
     * Constructs a datagram socket and binds it to the specified port
     * on the local host machine. The socket is Unreliable.
     *
     * @param  port the port to use.
     * @throws SocketException if the socket could not be opened,
     *                         or the socket could not bind to the specified port.
     */
    public ReliableUdpSocket(int port) throws SocketException {
        super(port);
        loadConfig();
    }

    @Override
    public void close() {
        // Cancelling first means no further heartbeat is scheduled from this timer once the socket
        // is closed.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        super.close();
    }

    /**
     * The Ack Sequence is the last Packet Sequence that the other side has acknowledged receiving.
     *
     * @return the ackSequence
     */
    public int getAckSequence() {
        return ackSequence;
    }

    /**
     * The Last Server Sequence is the last Packet Sequence that the other side has sent.
     *
     * @return the lastServerSequence
     */
    public int getLastServerSequence() {
        return lastServerSequence;
    }

    /**
     * @return the packetSequence
     */
    public int getPacketSequence() {
        return packetSequence;
    }

    /**
     * This method increments and returns a sequence number unique to this connection.
     *
     * @return the new sequence number.
     */
    private int nextSequence() {
        packetSequence++;
        // The value after 0xFFFF is 0, so sequences match the two-byte CCS field.
        if (packetSequence > 0xFFFF) {
            // sequence number is two-bytes only - max value is 0xFFFF == 65535
            packetSequence = 0;
        }
        return packetSequence;
    }

    /**
     * This method converts an integer to a four-byte little-endian byte array.
     *
     * @return The four-byte byte array.
     */
    private byte[] intToBytes(int i) {
        byte[] result = new byte[4];

        for (int b = 0; b < 4; b++) {
            // Little-endian, so 0x1234 gives {0x34, 0x12, 0x00, 0x00}. Frames use only the first
            // two bytes, so values are kept to 16 bits.
            result[b] = (byte) ((i >> (8 * b)) & 0xff);
        }
        return result;
    }

    /**
     * Signifies if records are being kept.
     *
     * @return true, if recording is active; otherwise, false.
     */
    private boolean isRecording() {
        return this.recording;
    }

    /**
     * Signifies if this connection is reliable (i.e. server acknowledges all data sent).
     *
     * @return true if this connection is reliable; otherwise false.
     */
    public boolean isReliable() {
        return reliable;
    }

    /**
     * This method resends a block of datagrams from the packet queue when instructed 
     * to by the server, optionally throttled between packets. (Thread Safe)
     */
    private void resendMissedPackets() throws IOException {
        // send, sendSync and resends all lock the queue. This keeps sequence numbers and slots
        // from changing while a range is being resent.
        synchronized (packetQueue) {
            int arrayIndex;
            byte[] b = new byte[2];
            byte[] data;
            byte[] lossData = intToBytes(getLastServerSequence());

            // determine range of Sequences to resend
            int firstMissed = getAckSequence() + 1;
            int lastMissed = getPacketSequence();

            FileLogger.getInstance().logIfEnabled("[i] SENDMISSED: FMS=" + formatSequence(firstMissed) + ", LMS=" + formatSequence(lastMissed));

            // roll over of two-byte sequence?
            if (lastMissed < firstMissed) {
                FileLogger.getInstance().logIfEnabled("[i] SENDMISSED: Rollover Detected");
                FileLogger.getInstance().logIfEnabled("[i] *** FMS=" + formatSequence(firstMissed) + ", LMS=" + formatSequence(lastMissed));
                // Sequences wrap at 0xFFFF, so a range that crosses the wrap is unrolled into one
                // ascending run. For example, ack 0xFFFD and current sequence 0x0002 give
                // firstMissed 0xFFFE and lastMissed 0x10002, which is five packets.
                lastMissed = lastMissed + 0x10000;
                FileLogger.getInstance().logIfEnabled("[i] *** New LMS=" + formatSequence(lastMissed));
            }
            for (int i = firstMissed; i <= lastMissed; i++) {
                // turn the current sequence number into an array index
                arrayIndex = (i & 0xFFFF) % packetQueue.length;
                try {
                    data = packetQueue[arrayIndex].getData();
                    b[0] = data[2];
                    b[1] = data[3];
                    // Bytes 2 and 3 of a stored frame hold its own little-endian sequence. If they
                    // differ from the expected one, the slot now holds another sequence. The
                    // resend then stops at once and leaves missedPending and lastHeartbeat
                    // unchanged.
                    int packetTrueSequence = ((b[1] & 0xFF) << 8) | (b[0] & 0xFF);
                    if (packetTrueSequence != (i & 0xFFFF)) {
                        String errorMsg = "[e] SENDMISSED: Detected Corrupt Queue - TRIED=" + formatSequence(i) + ", FOUND=" + formatSequence(packetTrueSequence);
                        FileLogger.getInstance().logIfEnabled(errorMsg + "[" + ((data.length > 6) ? new String(data, 6, data.length - 6) : "") + "]");
                        return;
                    }
                    // update the client's lost sequence
                    data[4] = lossData[0];
                    data[5] = lossData[1];

                    packetQueue[arrayIndex].setData(data);
                    // send the packet[arrayIndex] stored in the queue
                    FileLogger.getInstance().logIfEnabled("[i] SENDMISSED: Sending SEQ " + formatSequence(i) + " with LOSS " + formatSequence(this.getLastServerSequence()));

                    super.send(packetQueue[arrayIndex]);

                    // increment sent and resent counters
                    sentCount++;
                    listener.updateEchoCounters("SNT");
                    resendCount++;
                    listener.updateEchoCounters("RTX");

                    // pause between resent packets
                    if (throttleMillis > 0 && i < lastMissed) {
                        FileLogger.getInstance().logIfEnabled("[i] SENDMISSED: Throttling for " + throttleMillis + "ms.");
                        Thread.sleep(throttleMillis);
                    }

                } catch (ArrayIndexOutOfBoundsException ex) {
                    FileLogger.getInstance().writeLine("[e] *** ArrayIndexOutOfBoundsException in queueSendMissedPackets: Index Used = " + arrayIndex + " - " + ex);
                    FileLogger.getInstance().writeLine("[e] *** First Missed Client Sequence " + formatSequence(firstMissed));
                    FileLogger.getInstance().writeLine("[e] *** Last Missed Client Sequence " + formatSequence(lastMissed));
                } catch (Exception e) {
                    FileLogger.getInstance().writeLine("[e] Exception in TalteLorClientSocket.queueSendMissedPackets(): " + e);
                }
            }

            // After a resend, a reply is expected. lastHeartbeat restarts the receive timeout from
            // now, and missedPending makes a timeout count as missed.
            missedPending = true;
            lastHeartbeat = System.currentTimeMillis();
        }
    }

    /**
     * This method stores sent data packets to be quickly resent individually or 
     * en masse if the server tells the client that data was lost.
     */
    private void storePacket(DatagramPacket thePacket, int sendSeq) {
        try {
            // sendSeq is already within 0..0xFFFF, so this is the same slot resendMissedPackets
            // computes with its mask.
            int arrayIndex = sendSeq % packetQueue.length;
            packetQueue[arrayIndex] = new DatagramPacket(new byte[thePacket.getLength()], thePacket.getLength());
            packetQueue[arrayIndex].setAddress(thePacket.getAddress());
            packetQueue[arrayIndex].setPort(thePacket.getPort());
            // setData stores the frame array itself and sets the length to its full size. send
            // creates a new array per frame, so the slots do not share buffers.
            packetQueue[arrayIndex].setData(thePacket.getData());
        } catch (Exception e) {
            FileLogger.getInstance().writeLine("[e] Exception in TalteLorClientSocket.queueStoreDataPacket(): " + e);
        }
    }

    /**
     * Receives a datagram packet from this socket, handling the reliable
     * framing, sync and heartbeat logic. On return the packet holds the
     * payload and the sender's address and port.
     *
     * @param      userPacket   the <code>DatagramPacket</code> into which to place
     *                         the incoming data.
     * @exception  IOException  if an I/O error occurs.
     * @exception  SocketTimeoutException  if the socket is unreliable and the timeout has expired.
     */
    @Override
    public void receive(DatagramPacket userPacket) throws IOException {
        byte[] userBytes;
        int packetServerSequence = 0;
        int packetLossSequence = 0;
        byte packetTypeByte;
        boolean partialWait = false;

        DatagramPacket myPacket = new DatagramPacket(new byte[bufferSize], bufferSize);

        // Read in Loop Until We Break
        while (true) {

            // wipe the buffer
            myPacket.setLength(bufferSize);

            try {
                if (resetting) {
                    super.setSoTimeout(1000);
                } else if (isReliable()) {
                    // Once a partial wait has set the remaining time, the timeout is not reset to
                    // receiveTimeout. This holds for the rest of this call.
                    if (!partialWait) {
                        super.setSoTimeout(receiveTimeout);
                    }
                }
                if (!resetting) {
                    if (listener != null && TalteLor.getClientState() == 5) {
                        // A timeout of 0 blocks without limit, so in client state 5 no heartbeat
                        // SYNC is driven from receive.
                        super.setSoTimeout(0); // no timeout in this client state
                    }
                }
                super.receive(myPacket);
            } catch (SocketTimeoutException e) {
                if (isReliable()) {
                    // socket timed out with the socket in reliable mode
                    // A reset always ends here: with no interval running it fails on its first
                    // timeout.
                    if (lastHeartbeat > 0 || resetting) {
                        // is it time to do the next heartbeat?
                        long elapsed = System.currentTimeMillis() - lastHeartbeat;
                        // Only the rest of the interval is waited for. With receiveTimeout 2000
                        // and 1500 ms since lastHeartbeat, the next wait is 500 ms.
                        if (elapsed < receiveTimeout) {
                            // no - set the timeout to the remaining time so we will try again
                            super.setSoTimeout((int) (receiveTimeout - elapsed));
                            partialWait = true;
                            // start over and wait
                            continue;
                        } else {
                            // yes - a timeout while resetting fails the reset
                            if (resetting) {
                                // need to return otherwise we loop forever
                                userBytes = new byte[1];
                                userBytes[0] = 0x00;
                                userPacket.setData(userBytes);
                                return;
                            }
                            lastHeartbeat = 0;

                            if (missedPending) {
                                missedCount++;
                                // lossCount counts outages, not timeouts. It rises only on the
                                // first missed SYNC of a run.
                                if (missedCount == 1) {
                                    lossCount++;
                                }
                                // A threshold of 0 keeps the display at blinking. The second
                                // argument is true only on the timeout that reaches the threshold
                                // exactly.
                                if (missedThreshold == 0 || missedCount < missedThreshold) {
                                    listener.blinkLinking(missedCount);
                                } else if (TalteLor.getClientState() != 5) {
                                    listener.showLinkingScreen(missedCount, (missedCount == missedThreshold));
                                }
                            }

                            // if there isn't a packet already stored in this slot, use a dummy one;
                            // before the first send the sequence -1 is masked like 0xFFFF
                            int arrayIndex = (getPacketSequence() & 0xFFFF) % packetQueue.length;

                            if (packetQueue[arrayIndex] == null) {
                                DatagramPacket dummyPacket = new DatagramPacket(new byte[1], 1);
                                dummyPacket.setAddress(InetAddress.getByName(TalteLorConfiguration.getInstance().getDisplayName(false)));
                                dummyPacket.setPort(SessionIni.getInstance().getSessionRegPort());
                                packetQueue[arrayIndex] = dummyPacket;
                            }
                            sendSync(packetQueue[arrayIndex], false);
                            listener.updateEchoCounters("SYN");
                            if (!missedPending) {
                                missedPending = true;
                            }
                            // restart the wait
                            lastHeartbeat = System.currentTimeMillis();
                        }
                    }
                    continue;
                }
                throw e;
            }

            receivedCount++;
            if (listener != null) {
                listener.updateEchoCounters("RCV");
            }

            // if we are reconnected from missed-data start recovered processing
            if (missedCount > 0) {
                if (TalteLor.getClientState() == 4) {
                    FileLogger.getInstance().writeLine("[i] <- oos_end");
                    IQAgentAPI.getInstance().sendOosEnd(SessionIni.getInstance().getUserId(), "Recovered");
                } else {
                    FileLogger.getInstance().writeLine("[i] <- oor_end");
                    IQAgentAPI.getInstance().sendOorEnd(SessionIni.getInstance().getUserId(), "Recovered");
                }
                listener.resetLinkingBlinker(missedCount);
                // code to resync the host
                if (missedThreshold > 0) {
                    // Only an outage that reached the threshold needs the host screen redrawn.
                    // Outside state 8 this waits for the next SYNC-OK.
                    if (missedCount >= missedThreshold) {
                        if (TalteLor.getClientState() == 8) {
                            listener.drawEchoTest(true);
                        } else {
                            // redisplay the host screen on the next SYNC-OK
                            redisplayPending = true;
                        }
                    }
                }
                missedCount = 0;
            }

            int packetLength = myPacket.getLength();

            byte[] data = myPacket.getData();
            if (data[0] == reliableMagic) {
                // this uses the reliable communication
                // packetTypeByte indicates SYNC, DATA, or Immediate SYNC received

                if (packetLength < 6) {
                    // a reliable frame always carries the six header bytes
                    FileLogger.getInstance().logIfEnabled("[i] RECV: Short reliable frame of " + packetLength + " bytes is ignored.");
                    continue;
                }

                packetTypeByte = data[1];
                // get server sequence
                packetServerSequence = ((data[3] & 0xFF) << 8) | (data[2] & 0xFF);
                // get client sequence
                packetLossSequence = ((data[5] & 0xFF) << 8) | (data[4] & 0xFF);

                // During a reset the server's numbers are adopted as they stand. packetSequence
                // takes the server's LOSS, so the next send uses the sequence after the last one
                // the server saw.
                if (resetting) {
                    FileLogger.getInstance().logIfEnabled("[i] TalteLorClientSocket resetting sequences:");
                    setLastServerSequence(packetServerSequence);
                    setAckSequence(packetLossSequence);
                    packetSequence = packetLossSequence;
                    FileLogger.getInstance().logIfEnabled("[i] TalteLorClientSocket new getLastObservedServerSequence() = " + formatSequence(this.getLastServerSequence()));
                    FileLogger.getInstance().logIfEnabled("[i] TalteLorClientSocket new packetSequence = " + formatSequence(this.getPacketSequence()));
                    // return to the caller telling them the reset completed
                    userBytes = new byte[1];
                    // 0x01 is the marker resetSequences checks for success. The timeout branch
                    // returns 0x00.
                    userBytes[0] = 0x01;
                    userPacket.setData(userBytes);
                    return;
                }

                // fill userBytes with what came after the 6 header bytes
                if (packetLength > 6) {
                    userBytes = new byte[packetLength - 6];
                    System.arraycopy(data, 6, userBytes, 0, packetLength - 6);

                } else {
                    // do it this way so there is an object to point to
                    userBytes = new byte[0];
                }

                if (isReliable()) {
                    // Process Data Message (May be Recovered Data)
                    if (packetTypeByte == packetTypes[1]) {
                        if (packetServerSequence > getLastServerSequence() || packetServerSequence == ((getLastServerSequence() + 1) & 0xFFFF)) {
                            // This accepts only exactly lastServerSequence + 1, where 0 follows
                            // 0xFFFF. Later sequences leave a gap and are not delivered in order.
                            if (packetServerSequence == ((getLastServerSequence() + 1) & 0xFFFF)) {
                                FileLogger.getInstance().logIfEnabled("[i] RECV: DATA    LOSS = " + formatSequence(packetServerSequence) + ",  TSS = " + formatSequence(packetServerSequence) + ": " + new String(data, 0, packetLength, "8859_1"));
                                setLastServerSequence(packetServerSequence);
                                setAckSequence(packetLossSequence);
                                if (missedPending) {
                                    missedPending = false;
                                }
                                userPacket.setAddress(myPacket.getAddress());
                                userPacket.setPort(myPacket.getPort());
                                userPacket.setData(userBytes);
                                return; // main data messages leave the method
                            } else {
                                // out of sequence data is thrown away unless we are still recording
                                if (isRecording()) {
                                    FileLogger.getInstance().logIfEnabled("[i] RECV: Recording Server Sequence as " + packetServerSequence);
                                    // initialize tracking server seq
                                    setLastServerSequence(packetServerSequence);
                                    setRecording(false);
                                    FileLogger.getInstance().logIfEnabled("[i] RECV: DATA   LOSS = " + formatSequence(packetServerSequence) + ",  TSS = " + formatSequence(packetServerSequence) + ": " + new String(data, 0, packetLength, "8859_1"));
                                    userPacket.setAddress(myPacket.getAddress());
                                    userPacket.setPort(myPacket.getPort());
                                    userPacket.setData(userBytes);
                                    return;
                                } else {
                                    // skip over missed packet
                                    FileLogger.getInstance().logIfEnabled("[i] RECV: MISSED LOSS = " + formatSequence(getLastServerSequence()) + ", TSS = " + formatSequence(packetServerSequence) + ": '" + (new String(userBytes)) + "'");
                                    outOfSequenceCount++;
                                    listener.updateEchoCounters("OSQ");
                                }
                            }
                        } else {
                            // data already received - record it as a duplicate
                            if (packetLossSequence > getAckSequence()) {
                                setAckSequence(packetLossSequence);
                            }
                            FileLogger.getInstance().logIfEnabled("[i] RECV: DUP = " + formatSequence(packetServerSequence) + ": '" + (new String(userBytes)) + "'");
                            duplicateCount++;
                            listener.updateEchoCounters("DUP");
                        }
                    }

                    // Process Sync Message
                    if (packetTypeByte == packetTypes[0]) {
                        setAckSequence(packetLossSequence);

                        // A LOSS below the current client sequence means the server is missing
                        // ackSequence + 1 through packetSequence. setAckSequence above has already
                        // moved the start of that range.
                        if (packetLossSequence < getPacketSequence()) {
                            FileLogger.getInstance().logIfEnabled("[i] RECV: SYNC-MISSED LOS = " + formatSequence(packetLossSequence) + ", LCS = " + formatSequence(getPacketSequence()));
                            resendMissedPackets();
                        } else {
                            FileLogger.getInstance().logIfEnabled("[i] RECV: SYNC-OK LOS = " + formatSequence(packetLossSequence) + ", LCS = " + formatSequence(getPacketSequence()));
                            if (redisplayPending) {
                                redisplayPending = false;
                                // getTxLimit() also sizes the packet queue. When it is above 1, a reset
                                // is sent before the redisplay.
                                if (TalteLorConfiguration.getInstance().getTxLimit() > 1) {
                                    listener.sendMnemonicCommand("[reset]");
                                }
                                listener.sendMnemonicCommand("[redisplay]");
                            }
                            missedCount = 0;
                            if (missedPending) {
                                missedPending = false;
                                // Clearing lastHeartbeat stops timeout-driven SYNCs until the next
                                // reliable send or resend restarts the clock.
                                lastHeartbeat = 0l;
                            }

                        }
                        continue;
                    }
                    if (packetTypeByte == packetTypes[2]) {
                        // ignore a repeated Immediate SYNC with the same sequence within the receive timeout
                        if (((System.currentTimeMillis() - lastImmediateSyncTime) <= receiveTimeout) && getLastServerSequence() == lastImmediateSyncSeq) {
                            FileLogger.getInstance().logIfEnabled("[i] RECV: IMMEDIATE SYNC duplicate is ignored.");
                            continue;
                        }
                        // if server missed data
                        if (packetLossSequence < getPacketSequence()) {
                            FileLogger.getInstance().logIfEnabled("[i] RECV: IMMEDIATE SYNC-MISSED CLIENT LOS = " + formatSequence(packetLossSequence) + ", LCS = " + formatSequence(getPacketSequence()));
                            resendMissedPackets();
                        } else if (packetServerSequence > getLastServerSequence()) {
                            FileLogger.getInstance().logIfEnabled("[i] RECV: IMMEDIATE SYNC-MISSED SERVER LOS = " + formatSequence(packetServerSequence) + ", LSS = " + formatSequence(getLastServerSequence()));
                        } else {
                            FileLogger.getInstance().logIfEnabled("[i] RECV: IMMEDIATE SYNC-OK LOS = " + formatSequence(packetLossSequence) + ", LCS = " + formatSequence(getPacketSequence()));
                        }
                        // The reply goes to the address and port the Immediate SYNC came from, not
                        // to a queued packet's destination.
                        sendSync(myPacket, true);
                        listener.updateEchoCounters("IMS");
                        continue;
                    }
                    // Other frame types in reliable mode are dropped.
                    continue;
                } else {
                    // packet length - six because reliable packets have six bytes of header
                    if (packetLength - 6 > 0) {
                        FileLogger.getInstance().logIfEnabled("[i] RECV: Unreliable Data: " + new String(userBytes, "8859_1"));
                    } else {
                        // a header-only frame while not reliable
                        FileLogger.getInstance().logIfEnabled("[i] RECV: SYNC OUT OF CONTEXT");
                        continue;
                    }
                }
            } else {
                userBytes = new byte[packetLength];
                System.arraycopy(data, 0, userBytes, 0, packetLength);
            }

            // give the caller the received address, port and payload
            userPacket.setAddress(myPacket.getAddress());
            userPacket.setPort(myPacket.getPort());
            userPacket.setData(userBytes);

            return;
        }
    }

    /**
     * This method resets the outgoing and incoming packet sequence numbers to the current values on the server.
     */
    public boolean resetSequences(DatagramPacket userPacket) {

        FileLogger.getInstance().logIfEnabled("[i] Starting resetSequences()...");

        resetting = true;

        // The reset SYNC carries LOSS 0xFFFF. The real value is replaced when the reply arrives in
        // receive.
        setLastServerSequence(65535);
        try {
            FileLogger.getInstance().logIfEnabled("[i] Sending Sync Request to server...");

            sendSync(userPacket, false);

            FileLogger.getInstance().logIfEnabled("[i] Waiting for Sync response from server...");
            receive(userPacket);
            // resetting is cleared before the result is read, so later receives use the normal
            // timeouts. reliable is set only when the reply marker is 0x01.
            resetting = false;
            byte[] receivedData = userPacket.getData();
            if (receivedData[0] == 0x01) {
                FileLogger.getInstance().logIfEnabled("[i] resetSequences() Sync response received and completed");
                reliable = true;
                return true;
            } else {
                FileLogger.getInstance().logIfEnabled("[i] resetSequences() Sync response timed out.");
                return false;
            }
        } catch (IOException e) {
            FileLogger.getInstance().writeLine("[e] IOException in TalteLorClientSocket.resetSequences(): " + e);
            resetting = false;
            return false;
        } catch (Exception e) {
            FileLogger.getInstance().writeLine("[e] Exception in TalteLorClientSocket.resetSequences(): " + e);
            resetting = false;
            return false;
        }
    }

    /**
     * This method resets all of the performance counters.
     */
    public void resetCounters() {
        sentCount = receivedCount = 0;
        outOfSequenceCount = resendCount = duplicateCount = syncCount = immediateSyncCount = overflowCount = lossCount = 0;
        listener.setOutOfRangeCount(0);
    }

    /**
     * Sends a packet on this socket. If a failure occurs it is trapped and logged.
     *
     * @param  packet the <code>DatagramPacket</code> to be sent.
     */
    @Override
    public void send(DatagramPacket packet) throws IOException {
        synchronized (packetQueue) {
            try {
                // The next send would take sequence packetSequence + 1. Its slot is still owed to
                // an unacknowledged packet once the gap reaches the queue length. With a queue of
                // 8, ack 10 and sequence 18, the gap is 8 and sending is refused. The IOException
                // is caught by the outer catch below and only logged, so callers see a normal
                // return.
                if (isReliable() && getPacketSequence() - getAckSequence() >= packetQueue.length) {
                    FileLogger.getInstance().logIfEnabled("[i] SEND: Queue Overflow - LOS = " + formatSequence(getAckSequence()) + ", CSS = " + formatSequence(getPacketSequence()));
                    overflowCount++;
                    listener.updateEchoCounters("TXF");
                    listener.setTransmitFailed(1);
                    throw new IOException("Packet Queue is Full");
                }
                int frameLength = packet.getLength() + 6;
                byte[] data = packet.getData();
                int sendSeq = nextSequence();
                int lossSeq = getLastServerSequence();
                byte[] seqData = intToBytes(sendSeq);
                byte[] lossData = intToBytes(lossSeq);
                byte[] frame = new byte[frameLength];
                frame[0] = reliableMagic;
                // Type 2 is DATA, the value receive compares with packetTypes[1].
                frame[1] = 2;
                frame[2] = seqData[0];
                frame[3] = seqData[1];
                frame[4] = lossData[0];
                frame[5] = lossData[1];
                System.arraycopy(data, 0, frame, 6, frameLength - 6);
                DatagramPacket framedPacket = new DatagramPacket(new byte[frameLength], frameLength);
                framedPacket.setAddress(packet.getAddress());
                framedPacket.setPort(packet.getPort());
                framedPacket.setLength(frameLength);
                framedPacket.setData(frame);
                FileLogger.getInstance().logIfEnabled("[i] SEND: Sending  CCS = " + formatSequence(sendSeq) + ", LOSS = " + formatSequence(lossSeq) + ": " + new String(frame));
                // If the datagram send fails, the sequence is still consumed and the frame still
                // stored, so a later SYNC reporting the gap can resend it from the queue.
                try {
                    super.send(framedPacket);
                } catch (Exception e) {
                    FileLogger.getInstance().writeLine("[e] Exception in TalteLorClientSocket.super.send(): " + e);
                }
                // The first reliable send after an idle period starts the interval that receive
                // times out against.
                if (isReliable() && lastHeartbeat == 0L) {
                    lastHeartbeat = System.currentTimeMillis();
                }
                sentCount++;
                if (listener != null) {
                    listener.updateEchoCounters("SNT");
                }
                if (isReliable()) {
                    storePacket(framedPacket, sendSeq);
                }
            } catch (Exception e) {
                FileLogger.getInstance().writeLine("[e] Exception in TalteLorClientSocket.send(): " + e);
            }
        }
    }

    /**
     * Sends a header-only SYNC frame to the packet's address and port.
     * Immediate syncs are remembered so repeated Immediate SYNCs can be ignored.
     */
    private void sendSync(DatagramPacket packet, boolean immediate) throws IOException {
        synchronized (packetQueue) {
            try {
                int currentSeq = getPacketSequence();
                int lossSeq = getLastServerSequence();
                byte[] seqData = intToBytes(currentSeq);
                byte[] lossData = intToBytes(lossSeq);
                byte[] frame = new byte[6];
                frame[0] = reliableMagic;
                // Type 1 is SYNC, the value receive compares with packetTypes[0]. A SYNC reuses
                // the current sequence and consumes none.
                frame[1] = 1;
                frame[2] = seqData[0];
                frame[3] = seqData[1];
                frame[4] = lossData[0];
                frame[5] = lossData[1];
                DatagramPacket syncPacket = new DatagramPacket(new byte[6], 6);
                syncPacket.setAddress(packet.getAddress());
                syncPacket.setPort(packet.getPort());
                syncPacket.setLength(6);
                syncPacket.setData(frame);
                FileLogger.getInstance().logIfEnabled("[i] SYNC: Sending SYNC CCS = " + formatSequence(currentSeq) + ", LOSS = " + formatSequence(lossSeq));
                super.send(syncPacket);
                sentCount++;
                if (listener != null) {
                    listener.updateEchoCounters("SNT");
                }
                if (immediate) {
                    immediateSyncCount++;
                    lastImmediateSyncTime = System.currentTimeMillis();
                    lastImmediateSyncSeq = lossSeq;
                } else {
                    syncCount++;
                }
                // start the heartbeat if it is not running yet
                if (isReliable() && !resetting && heartbeatInterval > 0L && heartbeatTimer == null) {
                    heartbeatTimer = new Timer();
                    heartbeatTimer.schedule(new HeartbeatTimerListener(), heartbeatInterval);
                }
            } catch (Exception e) {
                FileLogger.getInstance().writeLine("[e] Exception in TalteLorClientSocket.sendSync(): " + e);
            }
        }
    }

    private void setAckSequence(int ackSequence) {
        this.ackSequence = ackSequence;
    }

    private void setLastServerSequence(int lastServerSequence) {
        this.lastServerSequence = lastServerSequence;
    }

    public void setListener(TalteLorProtocol listener) {
        this.listener = listener;
    }

    /**
     * Turns recording on or off; turning it on also clears all sequences.
     */
    public void setRecording(boolean recording) {
        // Turning recording on clears all sequences, so the next send uses 0 and the next DATA
        // sets a new server baseline.
        if (recording) {
            setAckSequence(0);
            setLastServerSequence(0);
            packetSequence = -1;
        }
        this.recording = recording;
    }

    public void setReliable(boolean reliable) {
        this.reliable = reliable;
        if (this.reliable) {
            // Starting reliable mode starts the SYNC clock and treats the link as awaiting a
            // reply, so the first timeout sends a SYNC.
            FileLogger.getInstance().writeLine("[i] net_reliable_transport=enabled");
            lastHeartbeat = System.currentTimeMillis();
            missedPending = true;
        } else {
            FileLogger.getInstance().writeLine("[i] net_reliable_transport=disabled");
        }
    }

    private void loadConfig() {
        // 1 is SYNC, 2 is DATA and 4 is Immediate SYNC, matching the TYPE byte of reliable frames.
        packetTypes[0] = 1;
        packetTypes[1] = 2;
        packetTypes[2] = 4;
        // The queue holds getTxLimit() packets, which also bounds how many unacknowledged sends are
        // allowed.
        packetQueue = new DatagramPacket[TalteLorConfiguration.getInstance().getTxLimit()];
        // Configured in seconds. A setting of 2 gives a 2000 ms receive timeout.
        receiveTimeout = TalteLorConfiguration.getInstance().getSyncTimeout() * 1000;
        missedThreshold = TalteLorConfiguration.getInstance().getSyncMaxTimeouts();
        throttleMillis = TalteLorConfiguration.getInstance().getTxQueueThrottle();
        // Also configured in seconds. A value of 0 disables the heartbeat timer.
        heartbeatInterval = TalteLorConfiguration.getInstance().getSlaDmKeepalive() * 1000;
    }

    /**
     * Formats a sequence number as four upper-case hex digits.
     */
    private String formatSequence(int sequence) {
        // Sequence 26 is shown as 001A.
        return StringUtil.right("0000" + Integer.toHexString(sequence), 4).toUpperCase(Locale.US);
    }

    public long getSentCount() {
        return sentCount;
    }

    public long getReceivedCount() {
        return receivedCount;
    }

    public int getLossCount() {
        return lossCount;
    }

    public int getOutOfRangeCount() {
        return listener.getOutOfRangeCount();
    }

    public int getOutOfSequenceCount() {
        return outOfSequenceCount;
    }

    public int getResendCount() {
        return resendCount;
    }

    public int getSyncCount() {
        return syncCount;
    }

    public int getImmediateSyncCount() {
        return immediateSyncCount;
    }

    public int getDuplicateCount() {
        return duplicateCount;
    }

    public int getOverflowCount() {
        return overflowCount;
    }

    /**
     * Sends a heartbeat SYNC and reschedules itself while the client is in an active state.
     */
    private class HeartbeatTimerListener extends TimerTask {
        @Override
        public void run() {
            try {
                switch (TalteLor.getClientState()) {
                    case 1:
                    case 3:
                    case 6:
                    case 9: {
                        FileLogger.getInstance().logIfEnabled("[i] HeartbeatTimerListener is creating SYNC packet.");
                        // Only the address and port of this packet are used. sendSync builds its
                        // own six-byte frame.
                        DatagramPacket packet = new DatagramPacket(new byte[12], 12);
                        packet.setAddress(InetAddress.getByName(TalteLorConfiguration.getInstance().getDisplayName(false)));
                        packet.setPort(SessionIni.getInstance().getSessionRegPort());
                        FileLogger.getInstance().logIfEnabled("[i] HeartbeatTimerListener is calling sendSync().");
                        ReliableUdpSocket.this.sendSync(packet, false);
                        // Each run schedules the next on the same Timer, so close cancels the
                        // pending one with it; once cancelled, schedule throws and the chain ends.
                        ReliableUdpSocket.this.heartbeatTimer.schedule(new HeartbeatTimerListener(), ReliableUdpSocket.this.heartbeatInterval);
                        break;
                    }
                    default:
                        // In other client states the chain ends and its Timer is cancelled.
                        // Clearing the field lets the next sendSync start it again.
                        ReliableUdpSocket.this.heartbeatTimer.cancel();
                        ReliableUdpSocket.this.heartbeatTimer = null;
                        break;
                }
            } catch (Exception e) {
                FileLogger.getInstance().writeLine("[e] TalteLorClientSocket.HeartbeatTimerListener.run() Exception: " + e);
            }
        }
    }
}

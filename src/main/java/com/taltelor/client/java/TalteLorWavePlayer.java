/*
 * Plays one audio resource from a URL on its own thread. It streams the resource through a
 * SourceDataLine, panned fully left or fully right when asked and when the line supports panning.
 * Failures are logged, not thrown. The volatile playing flag is cleared in finally, so other
 * threads polling isPlaying() see the end of playback even after an error.
 */
package com.taltelor.client.java;

import java.io.IOException;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

import com.taltelor.common.FileLogger;

public class TalteLorWavePlayer extends Thread {
	@SuppressWarnings("unused")
	static final String copyright = "© Copyright 2001-2020 Example Vendor Ltd. All rights reserved.";

	/**
	 * NORMAL leaves the line's pan at its default value.
	 */
	enum Position {LEFT, RIGHT, NORMAL};

	private URL url;
	private Position position;
	/**
	 * Reads the stream in chunks of 512 KiB; each chunk is written to the line before the next
	 * read.
	 */
	private final int bufferSize = 512 * 1024;
	/**
	 * Starts as true at construction, so isPlaying() reports true even before start() is called.
	 */
	private volatile boolean playing = true;

	public TalteLorWavePlayer(URL url) {
		this.url = url;
		this.position = Position.NORMAL;
	}

	public TalteLorWavePlayer(URL url, Position position) {
		this.url = url;
		this.position = position;
	}

	public boolean isPlaying() {
		return playing;
	}

	@Override
	public void run() {
		playing = true;

		AudioInputStream audioInputStream = null;
		SourceDataLine line = null;

		try {
			// A null URL returns early, but finally still runs and clears the playing flag.
			if (url == null) {
				FileLogger.getInstance().logIfEnabled("[e] TalteLorWavePlayer.run() Wave Stream is null.");
				return;
			}

			audioInputStream = AudioSystem.getAudioInputStream(url);
			AudioFormat format = audioInputStream.getFormat();

			DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
			line = (SourceDataLine) AudioSystem.getLine(info);
			line.open(format);

			FloatControl control;
			if (line.isControlSupported(FloatControl.Type.PAN)) {
				control = (FloatControl) line.getControl(FloatControl.Type.PAN);
				if (position == Position.RIGHT) {
					control.setValue(1.0f);
				} else if (position == Position.LEFT) {
					control.setValue(-1.0f);
				}
			}

			line.start();
			int nBytesRead = 0;
			byte[] buffer = new byte[bufferSize];

			// Stops only when read returns -1 at end of stream. A zero-byte read writes nothing
			// and loops again.
			while (nBytesRead != -1) {
				nBytesRead = audioInputStream.read(buffer, 0, buffer.length);
				if (nBytesRead >= 0) {
					line.write(buffer, 0, nBytesRead);
				}
			}

		} catch (LineUnavailableException e) {
			FileLogger.getInstance().writeLine("[e] LineUnavailableException in TalteLorWavePlayer.run(): " + e);
		} catch (UnsupportedAudioFileException e) {
			FileLogger.getInstance().writeLine("[e] UnsupportedAudioFileException in TalteLorWavePlayer.run(): " + e);
		} catch (IOException e) {
			FileLogger.getInstance().writeLine("[e] IOException in TalteLorWavePlayer.run(): " + e);
		} catch (Exception e) {
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorWavePlayer.run(): " + e);
		} finally {
			if (line != null) {
				// drain() blocks until the queued audio has finished playing. Because of this,
				// playing stays true until the sound has actually ended, not just until it has
				// been read.
				line.drain();
				line.close();
			}
			if (audioInputStream != null) {
				try {
					audioInputStream.close();
				} catch (IOException e) {}
			}
			playing = false;
		}
	}
}

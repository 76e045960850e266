/*
 * Plays looping background music on one MediaPlayer, with an enabled flag that governs play,
 * pause, resume and stop. An asset is copied to a temp file, the file is opened and deleted, and
 * the player gets the open stream's descriptor; the stream is closed right after setDataSource.
 * stop and reset release the player and create a new one, so a later playMusic starts on a fresh
 * instance.
 */
package com.zenvevan;

import android.media.MediaPlayer;

import com.card.GameMIDlet;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class SoundPlayer {
	private MediaPlayer player;
	private boolean enabled;
	private boolean paused;
	// The open copy behind the last descriptor handed out, closed once the player has taken it.
	private static FileInputStream tempStream;

	public SoundPlayer() {
		player = new MediaPlayer();
		enabled = true;
		paused = false;
	}

	// Copies the asset into a temp file so MediaPlayer can read it through a descriptor.
	private static FileDescriptor loadToTempDescriptor(String filePath) {
		// Stays null if any step throws, and is then returned as null.
		FileDescriptor descriptor = null;
		try {
			InputStream inputStream = GameCanvas.instance.openAsset(filePath);

			File tempFile = File.createTempFile("mediaplayertmp", "mp3", GameMIDlet.instance.getFilesDir());

			FileOutputStream out = new FileOutputStream(tempFile);
			BufferedOutputStream bufferedOut = new BufferedOutputStream(out);

			int bytesRead;
			byte[] buffer = new byte[128];
			// read returns -1 at the end of the stream, which ends the loop.
			while ((bytesRead = inputStream.read(buffer)) > 0) {
				bufferedOut.write(buffer, 0, bytesRead);
			}
			bufferedOut.close();
			out.close();
			inputStream.close();

			tempStream = new FileInputStream(tempFile);
			// The open stream keeps the copy readable, so its file can go at once.
			tempFile.delete();
			descriptor = tempStream.getFD();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return descriptor;
	}

	public final void playMusic(String filePath) {
		if (enabled) {
			try {
				// reset returns the player to its idle state, which setDataSource requires whether
				// the player was playing, stopped or never used.
				player.reset();
				player.setDataSource(loadToTempDescriptor(filePath));
				tempStream.close();
				player.prepare();
				// Looping is set before start, so the track repeats until pause, stop or reset.
				player.setLooping(true);
				player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void pause() {
		if (enabled && player.isPlaying()) {
			player.pause();
			// Recorded so that resume restarts only a player this class paused.
			paused = true;
		}
	}

	public final void resume() {
		if (enabled && paused) {
			player.start();
			paused = false;
		}
	}

	public final void stop() {
		if (enabled && player.isPlaying()) {
			player.stop();
			player.release();
			player = new MediaPlayer();
		}
	}

	public final void reset() {
		// Unlike stop, acts even when music is disabled.
		if (player.isPlaying()) {
			player.stop();
			player.release();
			player = new MediaPlayer();
		}
	}
}

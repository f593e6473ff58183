package com.torlario.retail_base;

import java.io.File;

import javax.sound.sampled.AudioSystem;

/**
 * Plays a sound file on its own thread and closes the clip afterwards.
 */
final class retail$23 implements Runnable {
	private String path;
	
	retail$23(String path_of_sound) {
		path = path_of_sound;
	}
	
	@Override
	public final void run() {
		try {
			retail.clip = AudioSystem.getClip();
			retail.clip.open(AudioSystem.getAudioInputStream(new File(path)));
			retail.clip.start();
			long t = System.currentTimeMillis();
			// Busy-waits until the position reaches the length. If the position is still 0 after
			// 10 s, playback is treated as never started and the loop stops.
			while (retail.clip.getMicrosecondLength() != retail.clip.getMicrosecondPosition()
					&& !(retail.clip.getMicrosecondPosition() == 0 && System.currentTimeMillis() - t >= 10000)); // gives up after 10 s if playback never starts
			retail.clip.close();
		}catch(Exception e) {
			if( retail.clip != null )	retail.clip.close();
		}
	}
}

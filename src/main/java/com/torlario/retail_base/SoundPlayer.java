/*
 * Plays one sound file to its end on whatever thread runs it. The clip is stored in retail.clip so
 * other code can reach it, then started, then polled until its position reaches its length, then
 * closed. Any exception closes the clip if one was obtained and is otherwise swallowed.
 */
package com.torlario.retail_base;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

final class SoundPlayer implements Runnable {
	private String path;
	
	SoundPlayer(String path_of_sound) {
		path = path_of_sound;
	}
	
	@Override
	public final void run() {
		Clip clip = null;
		try {
			retail.clip = clip = AudioSystem.getClip();
			try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(path))) { clip.open(in); }
			clip.start();
			long t = System.currentTimeMillis();
			while (clip.getMicrosecondLength() != clip.getMicrosecondPosition()
					&& !(clip.getMicrosecondPosition() == 0 && System.currentTimeMillis() - t >= 10000)); // gives up after 10 s if playback never starts
			clip.close();
		}catch(Exception e) {
			if( clip != null )	clip.close();
		}
	}
}

/*
 * Prepares one looping track when constructed, and pause and resume switch it. playing always
 * records the last call, even when no track could be prepared.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * The game's music: the first file under ResourcePaths.musicPath, looped; without one it only
 * keeps its state.
 */
public class Sound {

	private MediaPlayer player;

	public boolean playing;

	public Sound() {
		try {
			// The substring drops musicPath's last character, its separator, so the asset listing
			// gets a bare folder name.
			String[] files = ActivityHolder.getContext().getAssets().list(ResourcePaths.musicPath.substring(0, ResourcePaths.musicPath.length() - 1));
			if (files != null && files.length > 0) {
				AssetFileDescriptor fd = ActivityHolder.getContext().getAssets().openFd(ResourcePaths.musicPath + files[0]);
				player = new MediaPlayer();
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				player.setLooping(true);
				player.prepare();
			}
		} catch (Exception e) {
			player = null;
		}
	}

	public void pause() {
		playing = false;
		if (player != null)
			player.pause();
	}

	public void resume() {
		playing = true;
		if (player != null)
			player.start();
	}
}

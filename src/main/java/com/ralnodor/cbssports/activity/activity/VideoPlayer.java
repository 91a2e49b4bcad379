/*
 * Plays one video full screen, from start to finish, using the videoview layout, which must hold a
 * VideoView with the id surface_view.
 */
package com.ralnodor.cbssports.activity.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.engine.utils.Utils;

/**
 * Plays the video whose URL is in the extra "com.ralnodor.components.videoPath", with playback
 * controls, and closes when it ends. A relative URL is resolved as every other link is. On an
 * error the player's own message shows, and its OK closes too.
 */
public class VideoPlayer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoview);
		String path = getIntent().getStringExtra("com.ralnodor.components.videoPath");
		// A URL with a scheme (http, rtsp, file) is used as given; only a schemeless path goes
		// through getCorrectedUrl.
		if (path != null && Uri.parse(path).getScheme() == null) {
			path = Utils.getCorrectedUrl(path);
		}
		VideoView videoView = (VideoView) findViewById(R.id.surface_view);
		// The MediaController adds play, pause and seek controls bound to this view.
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		videoView.setVideoURI(Uri.parse(path));
		videoView.requestFocus();
		// Playback begins once the VideoView has prepared the stream; until then start only
		// records the request.
		videoView.start();
	}
}

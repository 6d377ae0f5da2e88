/*
 * Plays one video onto a TextureView, with a pause button that toggles on each tap. Playback needs
 * both a source Uri from one of the setVideoResource methods and a Surface from the texture
 * listener. Whichever arrives second calls initMediaPlayer, so the setters may be called before or
 * after the texture is ready. isPause and the button icon track the player state, and hiding the
 * view or destroying the texture releases the player.
 */
package com.mobile.widget.easy7.pt.utils;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.widget.easy7.R;

import java.io.File;

public class VideoPlayView extends RelativeLayout {

	private Context context;

	private TextureView videoView;
	private ImageView pauseView;

	private Surface surface;

	private MediaPlayer mediaPlayer;

	private TextureListener textureListener;

	private Uri fileUri;

	/**
	 * True while playback is paused or finished; a tap reads it to choose between start and pause.
	 */
	private boolean isPause = false;

	private OnPlayCompletionListener completionListener;

	public VideoPlayView(Context context) {
		this(context, null);
	}

	public VideoPlayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoPlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		View view = LayoutInflater.from(context).inflate(R.layout.video_playview, this, true);
		videoView = (TextureView) view.findViewById(R.id.view_video_player);
		textureListener = new TextureListener();
		videoView.setSurfaceTextureListener(textureListener);

		pauseView = (ImageView) view.findViewById(R.id.view_video_player_pause);
		pauseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing when no player exists, for example after the view was hidden or
				// the source failed to load.
				if (mediaPlayer != null) {
					if (isPause) {
						pauseView.setImageResource(R.drawable.pause_s);
						mediaPlayer.start();
						isPause = false;
					} else {
						pauseView.setImageResource(R.drawable.pause);
						mediaPlayer.pause();
						isPause = true;
					}
				}
			}
		});
	}

	public void setVideoResourceId(int resId) {
		fileUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
		if (surface != null) {
			initMediaPlayer();
		}
	}

	public void setVideoResourcePath(String path) {
		fileUri = Uri.parse(path);
		if (surface != null) {
			initMediaPlayer();
		}
	}

	public void setVideoResourceFile(File file) {
		fileUri = Uri.fromFile(file);
		if (surface != null) {
			initMediaPlayer();
		}
	}

	private void initMediaPlayer() {
		pauseView.setImageResource(R.drawable.pause_s);
		// Any earlier player is released first, so switching sources leaves only the new player
		// alive.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = MediaPlayer.create(context, fileUri);
		// MediaPlayer.create returns null when the source cannot be prepared, and the view then
		// stays without a player.
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.setSurface(surface);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// At the end of playback the state flips to paused, so the next tap calls start()
				// again.
				isPause = true;
				pauseView.setImageResource(R.drawable.pause);
				if (completionListener != null) {
					completionListener.onCompletion();
				}
			}
		});
		mediaPlayer.start();
		isPause = false;
	}

	@Override
	public void setVisibility(int visibility) {
		// Hiding releases the player and clears the field; showing the view again does not
		// recreate it until a source setter or a new surface calls initMediaPlayer.
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			if (mediaPlayer != null) {
				isPause = true;
				mediaPlayer.pause();
				mediaPlayer.start();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		super.setVisibility(visibility);
	}

	private class TextureListener implements TextureView.SurfaceTextureListener {

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			VideoPlayView.this.surface = new Surface(surface);
			if (fileUri != null) {
				initMediaPlayer();
			}
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			Surface oldSurface = VideoPlayView.this.surface;
			VideoPlayView.this.surface = null;
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (oldSurface != null) {
				oldSurface.release();
			}
			// Returning true tells the TextureView to release the SurfaceTexture itself.
			return true;
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {

		}
	}

	public interface OnPlayCompletionListener {
		void onCompletion();
	}
}

/*
 * Plays one video at a time on a TextureView through its own MediaPlayer. The field state is where
 * the player is, and targetState is what callers last asked for. Because of this split, a pause or
 * resume issued during preparation takes effect when onPrepared fires. The surface and the player
 * may appear in either order, and whichever arrives second links them. The player's callbacks
 * update state first, then forward to the listeners set on the view.
 */
package com.quarirex.video.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/** A TextureView that plays one video through MediaPlayer, starting once it is prepared. */
public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {

  private static final int ERROR = -1, IDLE = 0, PREPARING = 1, PREPARED = 2, PLAYING = 3,
      PAUSED = 4, COMPLETED = 5;

  private MediaPlayer player;
  private Surface surface;
  private int state = IDLE;
  private int targetState = IDLE;
  private MediaPlayer.OnCompletionListener completionListener;
  private MediaPlayer.OnErrorListener errorListener;
  private MediaPlayer.OnInfoListener infoListener;

  public VideoTextureView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setSurfaceTextureListener(this);
  }

  public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
    completionListener = listener;
  }

  public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
    errorListener = listener;
  }

  public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
    infoListener = listener;
  }

  public void setVideoPath(String path) {
    // Releasing first drops any earlier player. Aiming at PLAYING makes the new video start as
    // soon as it is prepared.
    release();
    targetState = PLAYING;
    player = new MediaPlayer();
    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        state = PREPARED;
        // Example: pause() during PREPARING sets targetState to PAUSED, so start is skipped here.
        // A later resume() finds PREPARED and starts playback.
        if (targetState == PLAYING) {
          start();
        }
      }
    });
    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        state = COMPLETED;
        if (completionListener != null) {
          completionListener.onCompletion(mp);
        }
      }
    });
    player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(MediaPlayer mp, int what, int extra) {
        state = ERROR;
        // With no listener this returns false, and MediaPlayer then also calls the completion
        // callback, which moves state to COMPLETED.
        return errorListener != null && errorListener.onError(mp, what, extra);
      }
    });
    player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
      @Override
      public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return infoListener != null && infoListener.onInfo(mp, what, extra);
      }
    });
    if (surface != null) {
      player.setSurface(surface);
    }
    try {
      player.setDataSource(path);
      state = PREPARING;
      player.prepareAsync();
    } catch (Exception e) {
      // A bad path or source fails synchronously here. The player stays assigned, in ERROR, until
      // release or the next path.
      state = ERROR;
      if (errorListener != null) {
        errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
      }
    }
  }

  private void start() {
    player.start();
    state = PLAYING;
  }

  public void resume() {
    targetState = PLAYING;
    // Playback starts only from PREPARED or PAUSED. From COMPLETED, IDLE or ERROR this call
    // records the wish but plays nothing.
    if (state == PREPARED || state == PAUSED) {
      start();
    }
  }

  public void pause() {
    targetState = PAUSED;
    if (state == PLAYING) {
      player.pause();
      state = PAUSED;
    }
  }

  public void release() {
    if (player != null) {
      player.release();
      player = null;
    }
    // Both fields return to IDLE, so a pending resume cannot start a released player.
    state = targetState = IDLE;
  }

  public boolean isInPlaybackState() {
    // MediaPlayer queries are valid only once the player is prepared, so in other states the
    // getters return 0.
    return player != null && state != ERROR && state != IDLE && state != PREPARING;
  }

  public boolean isPlaying() {
    return isInPlaybackState() && player.isPlaying();
  }

  public int getCurrentPosition() {
    return isInPlaybackState() ? player.getCurrentPosition() : 0;
  }

  public int getDuration() {
    return isInPlaybackState() ? player.getDuration() : 0;
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
    surface = new Surface(texture);
    if (player != null) {
      player.setSurface(surface);
    }
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
    if (player != null) {
      // Detaching before release keeps the player from drawing into a dead surface. Returning true
      // lets the view release the SurfaceTexture.
      player.setSurface(null);
    }
    surface.release();
    surface = null;
    return true;
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture texture) {
  }
}

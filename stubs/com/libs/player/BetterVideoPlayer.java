// Stand-in for com.libs.player.BetterVideoPlayer (a video player view library), not served: hands on to
// android.widget.VideoView, with an image on top for the border.
package com.libs.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

public class BetterVideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private final ImageView borderView;
    private boolean autoPlay;

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        borderView = new ImageView(context);
        borderView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(borderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setSource(Uri source) {
        videoView.setVideoURI(source);
        if (autoPlay) {
            videoView.start();
        }
    }

    public void setBorder(Bitmap border) {
        borderView.setImageBitmap(border);
    }

    public void setBorder(int colorRes) {
        borderView.setImageResource(colorRes);
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public void resume() {
        videoView.start();
    }

    public void seekTo(int position) {
        videoView.seekTo(position);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public void reset() {
        videoView.stopPlayback();
    }

    public void release() {
        videoView.stopPlayback();
    }
}

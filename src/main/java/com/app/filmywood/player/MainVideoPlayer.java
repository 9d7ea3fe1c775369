/*
 * Opens a player for one video. It reads the url and title extras, shows the title, attaches the
 * standard media controls and starts playback at once.
 */
package com.app.filmywood.player;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.filmywood.R;

/**
 * Plays the film or trailer in the "url" extra, with the "title" extra shown above it.
 */
public class MainVideoPlayer extends AppCompatActivity {
    VideoView videoView;
    TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_video_player);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        titleText = findViewById(R.id.video_title);
        titleText.setText(title);
        videoView = findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        // Anchoring to the VideoView places the control bar over the video.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(url));
        // Calling start before the video is prepared is allowed: VideoView begins playing once the
        // URI is ready.
        videoView.start();
    }
}

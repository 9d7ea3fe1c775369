/*
 * Resolves a video link off the main thread, then starts MainVideoPlayer with the result on the
 * main thread. doInBackground sends only links that look like YouTube watch or short links to the
 * stream extractor. If extraction throws, it falls back to the link it was given. The listener is
 * called after the player has been started.
 */
package com.app.filmywood.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.app.filmywood.player.MainVideoPlayer;

import org.schabi.newpipe.extractor.stream.StreamInfo;

/**
 * Resolves a YouTube link to a playable address in the background (any other link is kept),
 * then opens MainVideoPlayer with it and the title and tells the listener.
 */
public class GetUrlAync extends AsyncTask<String, Void, String> {
    Context context;
    String title;
    onPostLis lis;

    public GetUrlAync(Context context, String title, onPostLis lis) {
        this.context = context;
        this.title = title;
        this.lis = lis;
    }

    @Override
    protected String doInBackground(String... strings) {
        String url = strings[0];
        if (url != null && (url.contains("watch?v=") || url.contains("youtu.be/"))) {
            try {
                return StreamInfo.getInfo(url).getVideoUrl();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    @Override
    protected void onPostExecute(String url) {
        super.onPostExecute(url);
        Intent intent = new Intent(context, MainVideoPlayer.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // A context that is not an Activity has no task to join, so Android needs NEW_TASK to
        // start an activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        lis.onPostExecute();
    }

    public interface onPostLis {
        void onPostExecute();
    }
}

// Replaces NewPipe Extractor's StreamInfo (org.schabi.newpipe.extractor), which is not served here.
// A stand-in: YouTube cannot be reached here, so instead of extracting the streams of a video page
// it requests the link, follows its redirects and keeps the final address as the video's stream.
package org.schabi.newpipe.extractor.stream;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class StreamInfo {

    private final String videoUrl;

    private StreamInfo(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public static StreamInfo getInfo(String url) throws IOException {
        for (int hops = 0; hops < 10; hops++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            try {
                int code = connection.getResponseCode();
                if (code >= 300 && code < 400 && connection.getHeaderField("Location") != null) {
                    url = new URL(new URL(url), connection.getHeaderField("Location")).toString();
                } else if (code >= 400) {
                    throw new IOException("HTTP " + code + " for " + url);
                } else {
                    return new StreamInfo(url);
                }
            } finally {
                connection.disconnect();
            }
        }
        throw new IOException("Too many redirects for " + url);
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}

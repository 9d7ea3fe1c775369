// Replaces NewPipe Extractor's YoutubeStreamExtractor (org.schabi.newpipe.extractor), which is not
// served here: the app only declares fields of this type, so the class is empty.
package org.schabi.newpipe.extractor.services.youtube.extractors;

public class YoutubeStreamExtractor {
}

// Replaces the image picker library's model.Image (com.esafirm.imagepicker), which is not served
// here: only what the app reads, the path of the picked file.
package com.esafirm.imagepicker.model;

public class Image {

    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

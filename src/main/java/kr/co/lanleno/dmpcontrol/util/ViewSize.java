/*
 * Mutable holder that downloadImage fills with an image's pixel size.
 */
package kr.co.lanleno.dmpcontrol.util;

public class ViewSize {
    public int width;
    public int height;

    public ViewSize() {
        this.width = 0;
        this.height = 0;
    }
}

// Stand-in for AndroidPdfViewer's settings (see PDFView in this stand-in).
package com.github.barteksc.pdfviewer.util;

public class Constants {

    public static class Pinch {
        public static float MAXIMUM_ZOOM = 10;
    }
}

// Stand-in for AndroidPdfViewer's render listener (see PDFView in this stand-in).
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    void onInitiallyRendered(int nbPages);
}

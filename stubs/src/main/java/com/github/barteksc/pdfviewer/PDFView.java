// Stand-in for AndroidPdfViewer's PDFView (served, but it renders through pdfium, an Android-only native
// library that does not load on the JVM): loads the file, counts its pages and reports them as rendered; it
// draws the page count, not the pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxZoom = 10f;
    private int pageCount;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(36f);
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public int getPageCount() {
        return pageCount;
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        paint.setColor(Color.BLACK);
        canvas.drawText("PDF: " + pageCount + " page(s)", 24f, 60f, paint);
    }

    /** The pages of the file: its page objects (/Type /Page) counted. */
    static int countPages(File file) throws IOException {
        Matcher matcher = PAGE.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
        int pages = 0;
        while (matcher.find()) {
            pages++;
        }
        return pages;
    }

    public class Configurator {
        private final File file;
        private OnRenderListener onRenderListener;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator onRender(OnRenderListener onRenderListener) {
            this.onRenderListener = onRenderListener;
            return this;
        }

        /** Reads the file off the main thread; its page count is reported on the main thread. */
        public void load() {
            new Thread(() -> {
                int pages;
                try {
                    pages = countPages(file);
                } catch (IOException e) {
                    pages = 0;
                }
                int loaded = pages;
                post(() -> {
                    pageCount = loaded;
                    invalidate();
                    if (onRenderListener != null) {
                        onRenderListener.onInitiallyRendered(loaded);
                    }
                });
            }, "PDFView-load").start();
        }
    }
}

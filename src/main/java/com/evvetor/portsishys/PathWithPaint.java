package com.evvetor.portsishys;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One stroke of the signature pad: the path drawn and the paint it is drawn with.
 */
public class PathWithPaint {
    private Path path;

    private Paint mPaint;

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public Paint getmPaint() {
        return mPaint;
    }

    public void setmPaint(Paint mPaint) {
        this.mPaint = mPaint;
    }
}

/*
 * Captures a signature drawn with a finger and stores it as a small bitmap in degiskenler.imza.
 * onCreate sets the title from the static islem, sets a flag in degiskenler, puts a DrawingView
 * into the myDrawing layout and sets up the shared paint. Each touch extends one shared Path, and
 * onDraw paints the latest stored entry. The button renders the window into a bitmap, crops it to
 * the drawing area, scales the result to 250 by 200, stores it and closes the screen.
 */
package com.evvetor.portsishys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

public class imza extends AppCompatActivity {

    Button imzaladim;
    // Temel Objeler tanımlanıyor
    public Canvas mCanvas;
    View mView;
    private Paint mPaint;
    private Toolbar mToolbar;
    private Bitmap mBitmap;

    public static Bitmap resim = null;
    /**
     * Static, so the caller sets it before starting this screen; onCreate reads it only to pick
     * the title.
     */
    public static String islem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imza);

        try {
            //Toolbar tanımlama
            mToolbar = (Toolbar) findViewById(R.id.toolbarimza);
            mToolbar.setTitle("AnaSayfa");
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // hangi işlem yapılacağına göre başlık güncelleniyor
            // The comparison is by reference, so the title changes only when islem holds the same
            // String instance as the literal.
            if (imza.islem == "personel")
                setTitle("Personel İmzası");
            else if (imza.islem == "musteri")
                setTitle("Müşteri İmzası");

            // Sets the shared flag to 1 as soon as the screen opens, before anything is signed.
            degiskenler.islemVarmiYikama = 1;

            imzaladim = (Button) findViewById(R.id.btnImzaYazdir);
            imzaladim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    View v = findViewById(android.R.id.content).getRootView();
                    // The image is drawn from the whole window's root view, and save crops it
                    // to the drawing area.
                    degiskenler.imza = save(v);
                    imza.this.finish();
                }
            });

            LinearLayout layout = (LinearLayout) findViewById(R.id.myDrawing);
            mView = new DrawingView(this);
            layout.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // mPaint must exist before the first touch, because onTouchEvent draws with it; this
            // runs within onCreate, so it is ready before any touch can arrive.
            init();

        } catch (Exception e) {
        }

    }   /// Sonu onCreate

    Bitmap save(View v) {

        // A bitmap the size of the root view, at four bytes per pixel.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);
        v.draw(c);

        // üst kısmı kırpıp 250x200 boyutuna ölçekle: the drawing area's own place in the window,
        // so neither the bars nor the button are kept, whatever their heights.
        int[] at = new int[2];
        mView.getLocationInWindow(at);
        Bitmap f = Bitmap.createBitmap(b, at[0], at[1], mView.getWidth(), mView.getHeight());

        int width = f.getWidth();
        int height = f.getHeight();
        // Each axis is scaled on its own, so a 1000 by 800 area gives 0.25 and 0.25, while 1000 by
        // 400 gives 0.25 and 0.5 and the image is stretched.
        float scaleWidth = 250f / width;
        float scaleHeight = 200f / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(
                f, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Round joins and caps with an 8-pixel width give smooth strokes.
        mPaint.setStrokeWidth(8);
    }

    class DrawingView extends View {

        /**
         * A single Path holds every stroke; each ACTION_DOWN starts a new subpath, so earlier
         * strokes stay.
         */
        private Path path = new Path();
        /**
         * A new entry is added on each move, but all entries share the same path and paint, so the
         * last entry holds the whole signature.
         */
        private ArrayList<PathWithPaint> _graphics1 = new ArrayList<PathWithPaint>();

        public DrawingView(Context context) {
            super(context);

            // An offscreen 820 by 480 bitmap; touches draw into it, but save renders the view
            // itself instead.
            mBitmap = Bitmap.createBitmap(820, 480, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);

            this.setBackgroundColor(Color.WHITE);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            PathWithPaint pp = new PathWithPaint();

            // Draws the path as it stood before this event is applied.
            mCanvas.drawPath(path, mPaint);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
                // A tap with no movement adds no entry, so onDraw shows nothing until the first
                // move.
                path.lineTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
                pp.setPath(path);
                pp.setmPaint(mPaint);

                _graphics1.add(pp);

            }
            this.invalidate();
            // Returning true keeps the move events of the same gesture coming to this view.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (_graphics1.size() > 0) {
                canvas.drawPath(_graphics1.get(_graphics1.size() - 1).getPath(), _graphics1.get(_graphics1.size() - 1).getmPaint());

            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}

/*
 * Stand-in for the ad service's banner view (com.google.android.gms.ads), which is not served
 * here and is not rebuilt: once an ad is asked for, it shows a plain grey banner saying "Ad".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean loaded;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
        setBackgroundColor(Color.LTGRAY);
        invalidate();
    }

    /**
     * Empty here, whereas the library's pause and resume stop and restart the view's ad work.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        loaded = false;
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loaded) {
            canvas.drawText("Ad", getWidth() / 2f, (getHeight() + paint.getTextSize()) / 2f, paint);
        }
    }
}

/*
 * Draws the inherited TextView content rotated half a turn about the view's center, so the text
 * appears upside down.
 */
package com.melverio.ripples2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.TextView;

public class RotatedTextView extends TextView
{
    
    public RotatedTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    public RotatedTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public RotatedTextView(Context context)
    {
        super(context);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.save();
        
        // Integer division runs before the conversion to float, so a width of 101 yields 50.
        float halfWidth = getWidth() / 2;
        float halfHeight = getHeight() / 2;
        
        // Draw the text upside down by rotating 180 degrees around the view's center
        Matrix matrix = new Matrix();
        // For a 100 by 40 view, corner (0,0) moves to (-50,-20), rotates to (50,20), then shifts
        // to (100,40).
        matrix.preTranslate(-halfWidth, -halfHeight);
        matrix.postRotate(180f);
        matrix.postTranslate(halfWidth, halfHeight);
        
        canvas.concat(matrix);
        
        super.onDraw(canvas);
        
        // Undoes the rotation so later drawing on this canvas is unaffected.
        canvas.restore();
        
    }
    
}

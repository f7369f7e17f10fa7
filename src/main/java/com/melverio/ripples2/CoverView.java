/*
 * Text view that draws twelve still, randomly placed and colored balls behind its text. The balls
 * are created on the first draw, once the view has a size, and are reused for every later draw.
 */
package com.melverio.ripples2;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Random;

public class CoverView extends TextView{
	private final static int BALLS = 12;
	private Element[] elements;
	
	public CoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		initElements();
		for(int i = 0 ; i < elements.length;i++) {
			elements[i].draw(canvas);
		}
		super.onDraw(canvas);
	}
	
	private synchronized void initElements() {
		if(elements == null) {
			elements = new Element[BALLS];
			for(int i = 0; i< elements.length;i++) {
				elements[i] = randomElement(getWidth(), getHeight());
			}
		}
	}
	
	public static Element randomElement(int width, int height) {
		// Inset of 10 px, which puts positions in [5, size-6]; e.g. a width of 100 gives
		// nextInt(90) + 5, so x runs from 5 to 94.
		int in = 5 << 1;
		Random r = new Random();
		float x =  r.nextInt(width - in) + (in >> 1);
		float y =  r.nextInt(height - in) + (in >> 1);
		int c = Element.randomColor();
		return new Element(x, y, 6.0f, 0, 0, 0, c);
	}
}

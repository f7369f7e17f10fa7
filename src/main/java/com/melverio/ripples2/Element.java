/*
 * A single ball: position, radius, color and motion, advanced by the wall-clock time since its
 * last draw. A ball either moves in a straight line at a fixed speed, bouncing off the edges of
 * the given area, or, once set scaling, grows to MAX_RADIUS and then shrinks until it reaches
 * MIN_RADIUS and is marked disappeared. The static size and speed values are shared by all balls,
 * and the game screen overwrites them from the display size.
 */
package com.melverio.ripples2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

public class Element implements Cloneable{
	public static float RADIUS = 6.0f;
	/**
	 * Has no initializer here; the game screen sets it to a sixth of the display's shorter side
	 * plus 2.
	 */
	public static float MAX_RADIUS;
	public static float MIN_RADIUS = 2.0f;
	
	private float centerX;
	private float centerY;
	public static float BALL_VELOCITY = 0.012f; //pixel per millisecond
	public static float SCALE_VELOCITY = BALL_VELOCITY * 1.15f;
	
	private boolean isScaling;
	private boolean disappeared;
	private static final Random random = new Random();
	
	private float radius;
	
	private int color;
	private float velocity;
	private float velocityAngle;
	private float scaleVelocity;
	private long lastDrawTime;
	/**
	 * One Paint serves all balls; draw sets its color just before each circle.
	 */
	private static Paint paint = new Paint();
	
	static {
		paint.setAntiAlias(true);
	}
	
	public Element(float centerX, float centerY, float radius, float velocity, float velocityAngle, float scaleVelocity, int color) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.radius = radius;
		this.velocity = velocity;
		this.velocityAngle = velocityAngle;
		this.scaleVelocity = scaleVelocity;
		this.color = color;
	}
	
	public void setDisappear(boolean disappeared) {
		this.disappeared = disappeared;
	}
	
	public void setCenter(float x, float y) {
		this.centerX = x;
		this.centerY = y;
	}
	
	public static Element randomElement(int width, int height) {
		int in = 5 << 1;
		float x =  random.nextInt(width - in) + (in >> 1);
		float y =  random.nextInt(height - in) + (in >> 1);
		float a = (float) (random.nextFloat() * Math.PI * 2);
		int c = randomColor();
		return new Element(x, y, RADIUS, BALL_VELOCITY, a, SCALE_VELOCITY, c);
	}
	
	public static int randomColor() {
		while(true) {
			// Channels run from 0 to 254. The loop retries until the weighted brightness lies in
			// [64, 192]; e.g. (0, 0, 254) gives about 29 and is rejected. Alpha 0x90 leaves every
			// ball partly see-through.
			int r = random.nextInt(255);
			int g = random.nextInt(255);
			int b = random.nextInt(255);
			float light = r *0.299f + g *0.587f + b *0.114f;
			float min = 64.0f;
			float max = 192.0f;
			if(light < min || light > max)continue;
			return Color.argb(0x90, r, g, b);
		}
	}
	
	public void onDraw(Canvas canvas, int w, int h) {
		if(!isDisappeared()) {
			calcElementParams(w, h);
			draw(canvas);
		}
	}
	
	private void calcElementParams(int width, int height) {
		// lastDrawTime is still 0 before the first draw, so there is no elapsed time and the ball
		// stays put.
		if(lastDrawTime == 0) {
			//nothing
		} else {
			long t = System.currentTimeMillis();
			long iv = t - lastDrawTime;
			if(isScaling) {
				// Radius changes linearly with elapsed time; e.g. with scale velocity 0.0138 and a
				// 40 ms frame, it grows about 0.55 px.
				radius += scaleVelocity*iv;
				if(radius >= MAX_RADIUS) {
					radius = MAX_RADIUS;
					// Flipping the sign makes this same branch shrink the ball on later frames,
					// until it falls to MIN_RADIUS.
					scaleVelocity = -scaleVelocity;
				}
				if(radius <= MIN_RADIUS) {
					setDisappear(true);
				}
				
			} else {
				
				centerX += velocity*iv *Math.cos(velocityAngle);
				centerY += velocity*iv *Math.sin(velocityAngle);
				float v = centerX - radius;
				// The overshoot past the left edge is mirrored back inside, and angle a becomes π
				// − a, which negates the x motion; e.g. centerX − radius = −3 puts the ball's edge
				// at +3.
				if(v < 0) {
					centerX = radius - v;
					velocityAngle = - (velocityAngle- (float) Math.PI);
				}
				v = width - centerX - radius;
				if(v < 0) {	
					centerX = width + v - radius;
					velocityAngle = - (velocityAngle- (float) Math.PI);
				}
				v = centerY - radius;
				if(v < 0) {
					centerY = radius - v;
					// Angle a becomes 2π − a, which negates the y motion (sine) and keeps the x
					// motion.
					velocityAngle = (float) (Math.PI*2) - velocityAngle;
				}
				v = height - centerY - radius;
				if(v < 0) {
					centerY =  height + v - radius;
					velocityAngle = (float) (Math.PI * 2) - velocityAngle;
				}
			}
		}
	}
	
	public void draw(Canvas canvas) {	
		paint.setColor(color);
		canvas.drawCircle(centerX, centerY, radius, paint);
		// Stamped here, so the next update measures from this draw; a disappeared ball is no
		// longer drawn and its clock stops.
		lastDrawTime = System.currentTimeMillis();
	}

	public void setScaling(boolean isScaling) {
		this.isScaling = isScaling;
	}
	
	public boolean isScaling() {
		return isScaling;
	}

	public float getCenterX() {
		return centerX;
	}
	public float getCenterY() {
		return centerY;
	}
	public float getRadius() {
		return radius;
	}
	
	public boolean isDisappeared() {
		return disappeared;
	}

	@Override
	public Element clone() {
		try {
			return (Element) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			throw new Error(e);
		}
	}
	
}

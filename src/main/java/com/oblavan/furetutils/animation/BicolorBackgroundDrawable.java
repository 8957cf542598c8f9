package com.oblavan.furetutils.animation;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

/**
 * This class defines a bicolor drawable, from color0 to color1.
 * One can define the position (0.0 to 1.0) of the middle color of the gradient. Since both start and end are always color0 and color1,
 * redefining this value can be tweened to go from a totally color0 to a totally color 1
 */
public class BicolorBackgroundDrawable extends PaintDrawable {

	/**
	 * Colors from start to end of the drawable
	 */
	protected int []colors={0xFFFF0000,0xFF00FF00,0xFF0000FF};
	/**
	 * Gradient position (0.0 to 1.0) for each color inside the drawable, from the top (color0)
	 * through the middle color to the bottom (color1).
	 */
	protected float []gradientOffsets={0,0.05f,1.0f};
	
	protected int color0=0;
	protected int color1=0;
	protected float gradientOffset=0.5F;
	
	public BicolorBackgroundDrawable() {
		setShape(new RectShape());
	}
	public BicolorBackgroundDrawable(int color0,int color1,float gradientOffset) {
		setShape(new RectShape());
		// Passing 0.5 puts the averaged middle color halfway down.
		setColors(color0, color1, gradientOffset);
	}
	
	public int getColor0() {
		return color0;
	}
	public int getColor1() {
		return color1;
	}
	public float getGradientOffset() {
		return gradientOffset;
	}
	
	protected void setColors(final int color0,final int color1,float gradientOffset) {
		// Defines the 3 colors
		this.color0=color0;
		this.color1=color1;
		this.gradientOffset=gradientOffset;
		colors[0]=color0;
		colors[2]=color1;
		
		// colors[1] is the middle between colors[0] and colors[2] 
		colors[1]=(((color0>>24)&0xFF)+((color1>>24)&0xFF))>>1<<24;
		colors[1]+=(((color0>>16)&0xFF)+((color1>>16)&0xFF))>>1<<16;
		colors[1]+=(((color0>>8)&0xFF)+((color1>>8)&0xFF))>>1<<8;
		colors[1]+=(((color0>>0)&0xFF)+((color1>>0)&0xFF))>>1<<0;
		
		// Offset from 0.0 to 1.0 to define the position of the middle color 
		gradientOffsets[1]=gradientOffset;
		
		// The colors and offsets arrays are read whenever the drawable resizes, so they always
		// show the latest setColors values.
		setShaderFactory(new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int width, int height) {
				
				// The gradient is vertical, from the top (color0) to the bottom (color1), scaled
				// to the current height.
				return new LinearGradient(0, 0, 0, height, colors, gradientOffsets, Shader.TileMode.REPEAT);
			}
		});
	}
}

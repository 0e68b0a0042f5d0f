/*
 * Wraps a bitmap together with the file name it came from and its width, height and density, which
 * are read once in the constructor.
 */
package com.priralio.android.aCG;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Sprite implements Serializable{

	public Bitmap bitmap;
	public String szFileName;
	public int bmWidth,bmHeight,bmDensity;

	/**
	 * bm must be non-null, because its size and density are read here.
	 */
	public Sprite(Bitmap bm, String	fileName)
	{
		bitmap = bm;
		szFileName = fileName;
		bmWidth		= bm.getWidth();
		bmHeight	= bm.getHeight();
		bmDensity	= bm.getDensity();
	}

	public Sprite()
	{
		bitmap		= null;
		szFileName	= null;
		bmWidth		= 0;
		bmHeight	= 0;
		bmDensity	= 0;
	}

	/**
	 * Only the bitmap changes; the stored width, height and density keep their values from
	 * construction.
	 */
	public void setImageData(Bitmap img)
	{
		bitmap = img;
	}

	// image getter
	public Bitmap getImage()
	{
		return bitmap;
	}

	// get filepath
	public String getBitmapPath()
	{
		return szFileName;
	}

	public int getWidth()
	{
		return bmWidth;
	}

	public int getHeight()
	{
		return bmHeight;
	}

	public int getDensity()
	{
		return bmDensity;
	}
}

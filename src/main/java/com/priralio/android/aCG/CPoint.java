/*
 * Integer x/y pair; the no-argument constructor starts at the origin (0, 0).
 */
package com.priralio.android.aCG;

class CPoint
{
    int x, y;
    public CPoint()                                                               {init();}
    public CPoint(int nX, int nY)                                                { this.x = nX; this.y = nY;}
    void init()
	{
    	
		x = 0;
    	y = 0;
	}
};

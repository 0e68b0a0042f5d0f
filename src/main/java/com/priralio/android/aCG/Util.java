package com.priralio.android.aCG;

class Util
{


	
	/////////////////////////// 공용함수  //////////////////////////////////////////////////////////////////////////////////////

	public static  void IntToByte(int nValue,byte [] byArr,int nArrOx)
	{
			 byArr[nArrOx + 3] = (byte) ((nValue >> 24) & 0xFF);
			 byArr[nArrOx + 2] = (byte) ((nValue >> 16) & 0xFF);
			 byArr[nArrOx + 1] = (byte) ((nValue >>  8) & 0xFF);
			 byArr[nArrOx + 0] = (byte) ((nValue) & 0xFF);
	}
	 
	public static  int ByteToInt( byte[] bArr, int nArrOx)
	{
			int nVal;

			nVal = (bArr[nArrOx + 3 ]&0xff) << 24;
			nVal += (bArr[nArrOx+2]&0xff) << 16;
			nVal += (bArr[nArrOx+1]&0xff) << 8;
			nVal += bArr[nArrOx]&0xff;

			return nVal;
	 
	}
 
	public static void ShortToByte(short nValue,byte [] byArr, int nArrOx)
	 {
		byArr[nArrOx + 1] = (byte) ((nValue >>  8) & 0xFF);
		byArr[nArrOx + 0] = (byte) ((nValue) & 0xFF);
	 }
	
	/**
	 * Reads the same little-endian layout as ShortToByte, and the high bit gives the sign.
	 */
	public static  short ByteToShort( byte[] bArr, int nArrOx)
	{
			short nVal=0;
			nVal += (short)((bArr[nArrOx + 1]&0xFF) << 8);
			nVal += (short)(bArr[nArrOx + 0]&0xff);
			
			return nVal;
	}

	
	/**
	 * Integer power by repeated multiplication. sCount 0 gives 1 and power(10,3) gives 1000, with
	 * no overflow check.
	 */
	static int power(int nNum,short sCount)
	{
		int nRet;
		if(sCount==0){nRet=1;}
		else
		{
			nRet=nNum;
			for (int i=1;i<sCount;i++)
			{
				nRet*=nNum;
				
			}
		}
		return nRet;
	}

    
	
	// Number of decimal digits (at most 10)
	static byte getNumberCiphers(long nNumber)
	{
		byte nLen=1;

		for(short i = 1;i<10;i++)
		{
			if(nNumber/power(10,i)>=1) { nLen++; }
			else{ break; }
		}
		return nLen;
	}
  
	
 
	/**
	 * 해당 값의 절대값을 return한다.
	 * @param n 절대값을 구하고자하는값
	 * @return 절대값
	 */
	public static int ABS(int n)
	{
		return (n < 0) ? n * (-1) : n;
	}

	/**
	 * 해당 값의 square root을 return한다.
	 * @param nInput square root을 구할 값
	 * @return square root
	 */
	public static int Sqrt(long nInput)
	{
		final long SEED = 10000L;
		long nRtnValue  = 2L;
		long nBeforeValue = 0L;

		nInput *= SEED;
 		nRtnValue *= SEED;
    
		if(nInput > 0)
		{  
			while(true)
			{  
				nRtnValue = (nInput/nRtnValue+nRtnValue)/2;

				// Stops on a fixed point, or when the value sits one below the last value, so it
				// cannot loop forever when the estimate alternates.
				if( (nBeforeValue == nRtnValue) || (nBeforeValue ==  (nRtnValue - 1L)) ) break;

				nBeforeValue = nRtnValue ;
			}
    	
			return (int)(nRtnValue/100L);
		}
		else
		{
			return -1;
		} 
	}
 
	public static int Min(int x1, int x2)
	{
		return ( (x1) < (x2) ? (x1) : (x2) );
	}

	/**
	 * 두 값 중 큰 값을 return한다.
	 * @param x1, x2 비교할값
	 * @return x1, x2 중 크다고 판단된값
	 */
	public static int Max(int x1, int x2)
	{
		return ( (x1) > (x2) ? (x1) : (x2) );
	}

	/**
	 * 두 월드 좌표의 거리를 return한다.
	 * @param x0, y0, x1, y1 원점 좌표 (x0, y0)과 목표 좌표 (x1, y1)
	 * @return 두 월드 좌표의 거리.
	 */
	public static int getRange(int x0, int y0, int x1, int y1)
	{
		int x, y;
		x = ABS(x0-x1);
		y = ABS(y0-y1);

		// Squares are taken in int and can overflow for large gaps. Equal points give -1 from
		// Sqrt.
		return Sqrt(x*x +y*y);
	}

	/**
	 * 두 월드 좌표의 거리를 return한다.
	 * @param pt0 원점 좌표
	 * @param pt1 목표 좌표
	 * @return 두 월드 좌표의 거리.
	 */
	public static int getRange(CPoint pt0, CPoint pt1)
	{
		return getRange(pt0.x, pt0.y, pt1.x, pt1.y);
	}

	/**
	 * 해당 색을 갖는 RGB 값을 return한다.
	 * @param r, g, b 빨강, 초록, 파랑색 성분
	 * @return RGB값.
	 */
	public static int RGB(int r, int g, int b)
	{
		return (r << 16) + (g << 8) + (b << 0);
	}
	
	/**
	 * Finds the first whole angle from 0 to 90 whose Game.sin entry, scaled by 1024, reaches the
	 * ratio. The signs of the x and y differences then move it into the right quadrant of 0 to
	 * 359.
	 */
	static int getAngle(CPoint pt1,CPoint pt2)
	{
		int nAngle=0;
		int r=getRange(pt1, pt2);		
		int sin=(Util.ABS(pt1.y-pt2.y)*1024)/r;
		

		// 예외처리(나눠서 떨어지는 값이 sin table에 없는 경우가 있음)
		while(true)
		{
			if(nAngle>=90)break;

			if(Game.sin[nAngle]>=sin)break;

			nAngle++;
			
		}
		
		if(pt1.x>=pt2.x)
		{
			if(pt1.y>=pt2.y)
			{
				nAngle+=180;
			}
			else
			{
				nAngle=180-nAngle;
			}
		}
		else
		{
			if(pt1.y>=pt2.y)
			{
				nAngle=360-nAngle;
		 
			}
		}
		return nAngle;
	}
	
	
 
	
}

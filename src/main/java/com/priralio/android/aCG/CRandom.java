/*
 * Produces non-negative random integers below a given range.
 */
package com.priralio.android.aCG;

import java.util.Random;

class CRandom
{
	Random m_Random;
	public CRandom()
	{
		m_Random = new Random();
	}
	//랜덤 정수 발생
	int rand(int nRange)
	{
		if(nRange <= 0)
		{
			return 0;
		}
		
		int nRand = m_Random.nextInt();
		if(nRand < 0)
		{
			// Maps -1..MIN_VALUE to 0..MAX_VALUE without overflow; e.g. -5 becomes 4, so rand(3)
			// gives 1.
			nRand = -1 * (nRand + 1);
		}
		
		return nRand % nRange;
}
};

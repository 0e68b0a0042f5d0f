/*
 * Holds five ability values as bytes, all zero until setValue stores them.
 */
package com.priralio.android.aCG;

class Char
{
    byte [] nAbility;

	public Char()
	{
		nAbility = new byte[5];
		nAbility[0] = 0;
		nAbility[1] = 0;
		nAbility[2] = 0;
		nAbility[3] = 0;
		nAbility[4] = 0;
	}
	
    void setValue(int nAbility0, int nAbility1, int nAbility2, int nAbility3, int nAbility4)
    {
        // The casts keep only the low byte, so values outside -128..127 wrap, e.g. 200 becomes
        // -56.
        nAbility[0] = (byte) nAbility0;
        nAbility[1] = (byte) nAbility1;
        nAbility[2] = (byte) nAbility2;
        nAbility[3] = (byte) nAbility3;
        nAbility[4] = (byte) nAbility4;
    }
};

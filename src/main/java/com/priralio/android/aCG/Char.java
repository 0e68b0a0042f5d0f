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
	
    void setVaule(int paramnAbility0, int paramnAbility1, int paramnAbility2, int paramnAbility3, int paramnAbility4)
    {
        nAbility[0] = (byte) paramnAbility0;
        nAbility[1] = (byte) paramnAbility1;
        nAbility[2] = (byte) paramnAbility2;
        nAbility[3] = (byte) paramnAbility3;
        nAbility[4] = (byte) paramnAbility4;
    }
};

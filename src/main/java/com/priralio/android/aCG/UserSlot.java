package com.priralio.android.aCG;

class UserSlot {

	byte[] nMaxAbility={100,20,20,20,10};  
	
	byte[] nAbility=new byte[5];
	byte[] nEquipAbility=new byte[5];

	int nChar;
	short nCurChar;
	short nCurCharIndex;
	CPoint ptShotOldWorldPos;			// 이전친 곳의 월드좌표 
	CPoint ptShotStartWorldPos;			// 치기 시작한곳의 월드좌표
	byte nOldTileAttr;
	byte nCurTileAttr;					// 현재 stand해있는 tile attribute
	int nErrorRange;
	int nLeftRange;
	byte bStartHole;
	byte bOnGreen;
	byte bEndHole;
	public UserSlot()
	{
		ptShotOldWorldPos=new CPoint();
		ptShotStartWorldPos=new CPoint();
		init();
		
	}
	

	short nPower;
	void initPower()			{ nPower=0;				}
	/**
	 * Adds nVal to the gauge, capped at 18.
	 */
	void addPower(short nVal)	{			
		nPower+=nVal;  
		if(nPower>18){ nPower=18; }	}
	/**
	 * A power use costs 6, so a full gauge of 18 allows three uses.
	 */
	boolean usablePower()		{ return (nPower>=6);								}
	void usedPower()			{ nPower-=6; }


	byte[] nScore=new byte[18];	
	byte[] nPar=new byte[18];
	short nTotalScore;
	short nTotalShot;
	short nTotalPar;
	
	void addPar(int nHole, byte bShot)
	{
		nPar[nHole]=bShot;
		nTotalPar+=bShot;
	}
	
	void fixScore(int nNow)
	{

		nTotalScore+=(nScore[nNow]-nPar[nNow]);
		nTotalShot+=nScore[nNow];
	}
	void initScore()
	{	
		// 100 marks a hole not yet played.
		for(int i=0;i<18;i++){	nScore[i]=100; nPar[i]=0;}
		nTotalScore=0;
		nTotalShot=0;
		nTotalPar=0;
	}

	

	// Resets the per-hole game state
	void initGameData()
	{
 			
		// The tee is the starting attribute, and the old attribute gets the same value so that a
		// restore keeps it.
		setCurTileAttr(Map.TILEA_TEE);
		nOldTileAttr=Map.TILEA_TEE;
		nErrorRange=0;
 		ptShotStartWorldPos.x = 0;
 		ptShotStartWorldPos.y = 0;
		ptShotOldWorldPos.x=0;
		ptShotOldWorldPos.y=0;
 		nLeftRange = 0;
		bStartHole=0;
		bOnGreen=0;
		bEndHole=0;
 	}
	
	void restoreTileAttr()
	{
		setCurTileAttr(nOldTileAttr);
	}
	
	/**
	 * Any change of tile clears the error range.
	 */
	void setCurTileAttr(byte nTile)
	{
		nCurTileAttr=nTile;
		nErrorRange=0;
	}

	void init()
	{
		initChar();
		initScore();	
 		initGameData();
	}
	
	void initChar()
	{
		nCurCharIndex=-1;
		nCurChar=-1;
		for(int i=0;i<5;i++){ nAbility[i]=0; nEquipAbility[i]=0;}			
	}
	
	/**
	 * nStat must hold at least five values.
	 */
	void addChar(int nIndex, byte[] nStat)
	{
		nChar=nIndex;
		for(int i=0;i<5;i++){nAbility[i]=nStat[i];}
	}
	
	// 현재채가 가지고 있는 능력치를 셋팅한다.
	void setAbility(int nIndex, byte[] nStat)
	{
		for(int i=0;i<5;i++){nAbility[i]=nStat[i];}
	}
	
	// nIndex : 현재 index, 
	// nSlotID : advance되는 어빌리티(0~4사이에 값)
	// point : 더할 포인트
	void addAbility(int nIndex, int nSlotID, byte point)
	{
		nAbility[nSlotID]+= point;
		if(nAbility[nSlotID]>nMaxAbility[nSlotID])nAbility[nSlotID]=nMaxAbility[nSlotID];
	}
	
	void deductAbility(int nIndex, int nSlotID, byte point)
	{
		// A deduction larger than the ability stops at 0.
		nAbility[nSlotID]-= point;
		if(nAbility[nSlotID]>nMaxAbility[nSlotID]) nAbility[nSlotID]=nMaxAbility[nSlotID];
		if(nAbility[nSlotID]<0) nAbility[nSlotID]=0;
	}
	
}

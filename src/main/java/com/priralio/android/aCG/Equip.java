/*
 * Stores equipment grades per turn: club, ball and beauty each hold a grade 0-5 for four turns.
 * The *Turn getters look up that grade's row in the matching six-column ability table.
 */
package com.priralio.android.aCG;

class Equip{
	/**
	 * The row is the grade and the column is the stat index. Row 0 is all zeros, so a turn reset
	 * by initTurn contributes nothing.
	 */
	short[][]clubAbility ={
			
			{0,0,0,0,0,0},
			{4,2,0,0,0,0},
			{7,1,0,0,0,1200},
			{14,-2,0,1,0,1800},
			{18,3,0,2,0,2800},
			{30,3,1,1,0,4999}
			
	};
	short[][]ballAbility ={
			{0,0,0,0,0,0},
			{2,1,0,1,0,0},
			{1,0,1,1,0,300},
			{3,0,2,1,0,1000},
			{8,2,0,2,0,1700},
			{15,3,2,2,0,2999}
	};
	short[][]beautyAbility={
			{0,0,0,0,0,0},
			{1,1,0,1,0,0},
			{0,2,2,0,0,400},
			{4,2,2,2,0,1999},
			{10,2,3,1,0,2999},
			{18,3,3,3,0,3999},
	};
	byte club[];
	byte ball[];
	byte beauty[];
	public Equip(){
		club = new byte[4];
		ball = new byte[4];
		beauty = new byte[4];
		init();
	}
	void init(){
		for(int i = 0; i < 4; i++)
		{
			club[i] = 0;
			ball[i] = 0;
			beauty[i] = 0;
		}
	}

	void initTurn(byte turn ){
		club[turn] = 0;
		ball[turn] = 0;
		beauty[turn] = 0;
		
	}
	int getClubData(int category,int index){
		return clubAbility[category][index];
	}
	int getBallData(int category,int index){
		return ballAbility[category][index];
	}
	int getBeautyData(int category,int index){
		return beautyAbility[category][index];
	}
	/**
	 * No bounds checks: mTurn must be 0-3 and the stored grade and index 0-5, or the array access
	 * throws.
	 */
	int getClubDataTurn(int index,byte mTurn){
		return clubAbility[club[mTurn]][index];
	}

	int getBallDataTurn(int index,byte mTurn){
		return ballAbility[ball[mTurn]][index];
	}
	int getBeautyDataTurn(int index,byte mTurn){
		return beautyAbility[beauty[mTurn]][index];
	}
};

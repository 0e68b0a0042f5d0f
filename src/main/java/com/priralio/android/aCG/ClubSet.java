/*
 * Fixed table of 14 clubs, each with a type, a number within that type, loft, range and time. The
 * getters read it by table index 0 to 13, and any index outside that range makes a getter return 0
 * instead of throwing.
 */
package com.priralio.android.aCG;

class ClubSet {
	class Club {       
		byte nType;
		byte nIndex ;
		byte nLoft ;
		short  nRange;
		int nTime ; //ms 단위
		public Club() {
		}
		public Club(byte type, byte index, byte loft, short range, int time) {
			this.nType = type;
			this.nIndex = index;
			this.nLoft = loft;
			this.nRange = range;
			this.nTime = time;
		}
	};
	Club[] m_Set;
	final static int CLUB_COUNT = 14;
	final static byte CLUB_TYPE_WOOD = 1;
	final static byte CLUB_TYPE_IRON = 2;
	final static byte CLUB_TYPE_WEDGE = 3;
	final static byte CLUB_TYPE_PUTTER = 4;
	public ClubSet() {
		// The order runs woods 1-3, irons 2-9, two wedges, then the putter. Range falls from 2350
		// to 400 and time never decreases, from 1300 to 2600, as the index grows. Loft climbs from
		// 10 to 58 except for the putter's 5.
		m_Set = new Club[CLUB_COUNT];
		m_Set[0] = new Club(CLUB_TYPE_WOOD, (byte) 1, (byte) 10, (short) 2350, 1300);
		m_Set[1] = new Club(CLUB_TYPE_WOOD, (byte) 2, (byte) 13, (short) 2200, 1400);
		m_Set[2] = new Club(CLUB_TYPE_WOOD, (byte) 3, (byte) 16, (short) 1950, 1600);
		m_Set[3] = new Club(CLUB_TYPE_IRON, (byte) 2, (byte) 20, (short) 1820, 1700);
		m_Set[4] = new Club(CLUB_TYPE_IRON, (byte) 3, (byte) 24, (short) 1740, 1700);
		m_Set[5] = new Club(CLUB_TYPE_IRON, (byte) 4, (byte) 28, (short) 1650, 1800);
		m_Set[6] = new Club(CLUB_TYPE_IRON, (byte) 5, (byte) 32, (short) 1550, 1800);
		m_Set[7] = new Club(CLUB_TYPE_IRON, (byte) 6, (byte) 36, (short) 1430, 1900);
		m_Set[8] = new Club(CLUB_TYPE_IRON, (byte) 7, (byte) 40, (short) 1350, 1900);
		m_Set[9] = new Club(CLUB_TYPE_IRON, (byte) 8, (byte) 44, (short) 1220, 2000);
		m_Set[10] = new Club(CLUB_TYPE_IRON, (byte) 9, (byte) 50, (short) 1180, 2100);
		m_Set[11] = new Club(CLUB_TYPE_WEDGE, (byte) 0, (byte) 54, (short) 920, 2400);
		m_Set[12] = new Club(CLUB_TYPE_WEDGE, (byte) 1, (byte) 58, (short) 740, 2500);
		m_Set[13] = new Club(CLUB_TYPE_PUTTER, (byte) 0, (byte) 5, (short) 400, 2600);
	}
	/**
	 * For example, getType(14) or getRange(-1) returns 0, which is no valid club type, since the
	 * type constants start at 1.
	 */
	byte getType(int index) {
		return (index >= 0 && index < CLUB_COUNT) ? m_Set[index].nType  : (byte)0;
	}
	byte getIndex(int index) {
		return (index >= 0 && index < CLUB_COUNT) ? m_Set[index].nIndex : (byte)0;
	}
	byte getLoft(int index) {
	return (index >= 0 && index < CLUB_COUNT) ? m_Set[index].nLoft : (byte)0;
	}
	short getRange(int index) {
		return (index >= 0 && index < CLUB_COUNT) ? m_Set[index].nRange : (short) 0;
	}
	int getTime(int index) {
		return (index >= 0 && index < CLUB_COUNT) ? m_Set[index].nTime : 0;
	}
}

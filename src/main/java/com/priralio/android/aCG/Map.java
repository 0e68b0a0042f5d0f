/*
 * Holds one golf hole's tile map, read from a binary .map asset, and converts between tile
 * coordinates and world units (tile times 16 times 10, with the y axis flipped). It also tracks
 * which tile-aligned window of the map is on screen and classifies tile indices into terrain
 * attributes. load must succeed before the movement, conversion and attribute methods are used,
 * because it sets the size, layer, start and hole positions, par and the attribute table. Move
 * clamps the view origin and recomputes whether the hole marker is visible and where it lies. Wind
 * and rain are re-rolled on every load.
 */
package com.priralio.android.aCG;

import android.view.SurfaceView;

class Map 
{
	static final int TILE_SIZE			= 16;
	/**
	 * 35 / 16 = 2.1875, which is the SIZE_DIV ratio between drawn tile size and source tile size.
	 */
	static final int DRAW_TILE_SIZE		= 35;
	static final float SIZE_DIV			= 2.1875f;
	
	static final byte TILEA_GREEN	= 0;
	static final byte TILEA_FAIR	= 1;
	static final byte TILEA_ROUGH	= 2;
	
	static final byte TILEA_OB		= 3;
	static final byte TILEA_BUNKER	= 4;
	static final byte TILEA_WATER	= 5;
	
	static final byte TILEA_EVENT	= 6;
	static final byte TILEA_GIFT	= 7;
	static final byte TILEA_TEE		= 8;
	
	boolean m_bReDraw = false;
		int m_nHoleNumber;
		
		final int TILE_DRAWX = 0;
		final int TILE_DRAWY = 0;
		
	/**
	 * Filler index for a freshly allocated layer before map data overwrites it.
	 */
	final short	NO_TILE	= 0xFF;
	
	/**
	 * Row-major tile indices, where tile (x, y) sits at x + m_nWidth*y.
	 */
	short []m_nLayer;
	int m_nTileCountX;
	int m_nTileCountY;
	int m_nTileSpaceX;
	int m_nTileSpaceY;
	int m_nDrawStartX = 0;
	int m_nDrawStartY = 0;
	
	CPoint 	m_ptBltStart = new CPoint();	
	CPoint 	m_ptBltSize = new CPoint();
	int m_nWidth;
	int m_nHeight;

	int m_nWindDirection;
	int m_nWindVelocity;
	int m_nCourse;
	boolean m_bRain;
	
	boolean m_bShowHole = false;
	CPoint m_ptHoleScrPos = new CPoint();
	CPoint 	m_ptStartPos = new CPoint();
	CPoint 	m_ptEndPos = new CPoint();
	CPoint 	m_ptEndWorldPos = new CPoint();
	CPoint 	m_ptPuttingBaseWorldPos = new CPoint();
	CPoint 	m_ptTeeStartPos = new CPoint();
	CPoint 	m_ptGreenPos = new CPoint();
	int nTotalRange;
	int nPar;
	
	/**
	 * Per-hole offsets to the cup, indexed by nHole-1 and scaled by 2*10 into world units in load,
	 * giving 18 entries for holes 1 to 18.
	 */
	byte []m_nEndMapPosX	= {9, 12, 10, 11, 12, 8, 8, 10, 8, 11, 12, 8, 7, 9, 8, 7, 10, 9};
	byte []m_nEndMapPosY	= {6, 8, 11, 12, 6, 7, 10, 6, 6, 7, 6, 11, 10, 9, 10, 11, 12, 8};
	
	CRandom m_Random;
	CFile m_File; 
	SurfaceView surface;
	
	public Map(SurfaceView pc) 
	{
		m_Random = new CRandom();
		m_File = null;
		surface = null;
		// setMap reads Game's static screen size, so that size must be set before a Map is
		// constructed.
		setMap();
		
		surface = pc;
		m_File = new CFile(pc);
	}
		
	void setMap() {
		// Counts the tiles needed to cover the screen, rounding up on a remainder, for example
		// 480/35 = 13 remainder 25, which gives 14.
		m_nTileCountX = Game.m_nScrWidth/ DRAW_TILE_SIZE;
		m_nTileCountY = Game.m_nScrHeight / DRAW_TILE_SIZE;
		m_nTileSpaceX = Game.m_nScrWidth% DRAW_TILE_SIZE;
		m_nTileSpaceY = Game.m_nScrHeight % DRAW_TILE_SIZE;

		if ( m_nTileSpaceX != 0 ) ++m_nTileCountX;
		if ( m_nTileSpaceY != 0 ) ++m_nTileCountY;
	} 
	
	int getWidth() { return m_nWidth; }
	int getHeight() { return m_nHeight; }
	
	//for Setup Tile index
	short getTileData( int x, int y ) {
		// Only the linear index is bounded, and an index past the end yields tile 0, which
		// settingTileAttr classes as out of bounds.
		int index = x + m_nWidth*y;
		if ( index < m_nWidth*m_nHeight)
			return m_nLayer[index];
		else return 0;

	}
	
	/**
	 * No bounds check is made, so x and y must lie inside the loaded map.
	 */
	void changeLayer(int x, int y, short idx) {
		m_nLayer[ x + m_nWidth*y ] = idx;
	}
	
	void settingNewMap() {
		m_nLayer = new short[ m_nWidth*m_nHeight ];
		for(int i = 0; i < m_nWidth * m_nHeight; i++) {
			m_nLayer[ i ] = NO_TILE;
		}
	}

	boolean load( int nHole, int nWind, boolean bGara, int ngarahole) 
	{			
		int i;
		byte[]bResByte = null;

			// Holes 10 to 18 load map 19-nHole, so hole 12 reads map 7, and ngarahole picks the
			// folder.
			if(nHole<10)
			{
		if( ngarahole == 0 )		
		bResByte = m_File.bLoadFull("/map/t/" + nHole+ ".map");
		else if( ngarahole == 1 )
		bResByte = m_File.bLoadFull("/map/f/" + nHole+ ".map");
		else if( ngarahole == 2 )
		bResByte = m_File.bLoadFull("/map/d/" + nHole+ ".map");
		else
		bResByte = m_File.bLoadFull("/map/s/" + nHole+ ".map");
			}
			else
			{
					if( ngarahole == 0 )		
		bResByte = m_File.bLoadFull("/map/t/" + (19-nHole)+ ".map");
		else if( ngarahole == 1 )
		bResByte = m_File.bLoadFull("/map/f/" + (19-nHole)+ ".map");
		else if( ngarahole == 2 )
		bResByte = m_File.bLoadFull("/map/d/" + (19-nHole)+ ".map");
		else
		bResByte = m_File.bLoadFull("/map/s/" + (19-nHole)+ ".map");
			}
		m_nHoleNumber = nHole;
		
		if(bResByte != null) {
			int nCount=0;
			
			// Layout: course, width and height as 4-byte ints, then width*height 2-byte tile
			// values, then the start and end tile as four more ints.
			m_nCourse = Util.ByteToInt(bResByte, nCount);  nCount += 4;
			m_nWidth = Util.ByteToInt(bResByte, nCount);  nCount += 4;
			m_nHeight = Util.ByteToInt(bResByte, nCount); nCount += 4;
	
			settingNewMap();
			for ( i = 0; i < m_nWidth*m_nHeight; i++ )  {
				m_nLayer[i] = Util.ByteToShort( bResByte, nCount+ i*2 );
				// Stored values are decremented by 1 to become m_TileAttr indices, so a stored 1
				// becomes tile 0.
				m_nLayer[i]--;
			}
			nCount += m_nWidth*m_nHeight * 2;								
			m_ptStartPos.x = Util.ByteToInt(bResByte, nCount); nCount += 4;
			m_ptStartPos.y = Util.ByteToInt(bResByte, nCount); nCount += 4;
			int ex = Util.ByteToInt(bResByte, nCount); nCount += 4;
			int ey = Util.ByteToInt(bResByte, nCount); nCount += 4;
					if( nHole > 9 )
			{
				// holes 10-18 reuse the maps of holes 1-9 with start and green swapped
				int nSwap;
				nSwap =m_ptStartPos.x;
				m_ptStartPos.x = ex;
				ex = nSwap;
				
				nSwap =m_ptStartPos.y;
				m_ptStartPos.y = ey;
				ey = nSwap;
				
				// Mirrored holes remap the course value, 0 becoming 2 and anything else becoming
				// 3.
				if( m_nCourse == 0 )
					m_nCourse = 2;
				else
					m_nCourse = 3;
			}
			
			m_ptGreenPos.x = ex; m_ptGreenPos.y = ey;
			
			// The tee keeps the unshifted tile, while m_ptStartPos is moved one tile in both axes
			// before the range is measured.
			m_ptTeeStartPos.x = m_ptStartPos.x;
			m_ptTeeStartPos.y = m_ptStartPos.y;
			
			++m_ptStartPos.x; ++m_ptStartPos.y;								

			// The cup is placed relative to the green tile's world origin.
			m_ptPuttingBaseWorldPos = transMapToWorld(ex, ey);			
									
			if ( bGara ) {
				m_ptEndWorldPos.x = m_ptPuttingBaseWorldPos.x + 320;
				m_ptEndWorldPos.y = m_ptPuttingBaseWorldPos.y - 540;
			} else {
				// Example for hole 1: the cup is at x + 9*20 = +180 and y - 6*20 = -120 world
				// units from the putting base.
				m_ptEndWorldPos.x = m_ptPuttingBaseWorldPos.x + m_nEndMapPosX[nHole-1]*2*10;
				m_ptEndWorldPos.y = m_ptPuttingBaseWorldPos.y - m_nEndMapPosY[nHole-1]*2*10;	
			}
			
			m_ptEndPos = transWorldToMap(m_ptEndWorldPos);
			

			// Must run after both the start position and the cup position are set, because par is
			// derived from the distance between them.
			getTotalRange();

			setWindData(nWind);
			
			// The attribute table is rebuilt on every load with the layout chosen by ngarahole.
			settingTileAttr(ngarahole);
			return true;
		}

		// On a failed read, the previous layer and positions are kept, but m_nHoleNumber has
		// already changed.
		return false;	
	}
	void close() {
	
		m_nHoleNumber = -1;
		m_nLayer = null;
	}
		
	boolean MovetoWorld( int nX, int nY ) {
		return Move( transWorldToMap(nX, nY) );
	}
	boolean MovetoWorld( CPoint pt ) {
		return Move( transWorldToMap(pt.x, pt.y ) );
	}
	
	boolean Move( CPoint pt ) {
		return Move(pt.x, pt.y);
	}
	/**
	 * Clamps the origin to the map, then steps it back until a full screen of tiles fits, for
	 * example width 30 with 14 tiles on screen turns nX 25 into 16.
	 */
	boolean Move( int nX, int nY ) {
		boolean bMove = false;
		int oldX = m_nDrawStartX;
		int oldY = m_nDrawStartY;
		
		if ( nX > m_nWidth-1 ) nX = m_nWidth-1;
		if ( nY > m_nHeight-1 ) nY = m_nHeight-1;
		if ( nX < 0 ) nX = 0;
		if ( nY < 0 ) nY = 0;
		
		// An axis is adjusted only when its requested value differs from the current origin.
		if ( nX != m_nDrawStartX ) {
			while ( (m_nWidth-nX) < m_nTileCountX ) {
				if ( nX == 0 ) break;
				--nX;
			}
			m_nDrawStartX = nX;
		}
		
		if ( nY != m_nDrawStartY ) {
			while ( (m_nHeight-nY) < m_nTileCountY ) {
				if ( nY == 0 ) break;
				--nY;
			}
			
			m_nDrawStartY = nY;
		}

		// Only an actual scroll recomputes the hole marker and sets m_bReDraw, and the return
		// value reports whether the view moved.
		if ( oldX != m_nDrawStartX || oldY != m_nDrawStartY ) {
			m_bShowHole = false;
			if ( m_ptEndPos.x >= m_nDrawStartX && 
					m_ptEndPos.x < m_nDrawStartX + m_nTileCountX &&
					m_ptEndPos.y >= m_nDrawStartY &&
					m_ptEndPos.y < m_nDrawStartY + m_nTileCountY ) {
				m_bShowHole = true;
				// Screen position is in source pixels (world/10) relative to the window, with y
				// flipped from world's bottom-up axis.
				m_ptHoleScrPos.x = m_ptEndWorldPos.x/10 - (m_nDrawStartX)*TILE_SIZE;
				m_ptHoleScrPos.y = m_nHeight*TILE_SIZE - m_ptEndWorldPos.y/10 - (m_nDrawStartY)*TILE_SIZE;
			}
			m_bReDraw = true;
			bMove = true;
		}
		return bMove;
	}
	/**
	 * Repeats Move's visibility test without scrolling, for use when the view has not moved.
	 */
	void checkShowHole() {
		m_bShowHole = false;
		if ( m_ptEndPos.x >= m_nDrawStartX && 
				m_ptEndPos.x < m_nDrawStartX + m_nTileCountX &&
				m_ptEndPos.y >= m_nDrawStartY &&
				m_ptEndPos.y < m_nDrawStartY + m_nTileCountY ) {
			m_bShowHole = true;
			m_ptHoleScrPos.x = m_ptEndWorldPos.x/10 - (m_nDrawStartX)*TILE_SIZE;
			m_ptHoleScrPos.y = m_nHeight*TILE_SIZE - m_ptEndWorldPos.y/10 - (m_nDrawStartY)*TILE_SIZE;
		}
	}
	void getTotalRange() {
		CPoint ptStartPos = transMapToWorld(m_ptStartPos);
		nTotalRange = Util.getRange( ptStartPos, m_ptEndWorldPos );
		
		// Example: a range of 3000 is at least 2900 but under 5000, so par is 4.
		if ( nTotalRange >= 5000 ) nPar = 5;
		else if ( nTotalRange >= 2900 ) nPar = 4;
		else nPar = 3;
	}
	
	CPoint transMapToWorld(int x, int y) {
		// Tile (2, 0) on a 40-row map gives (320, 39*160 = 6240).
		return new CPoint( x*TILE_SIZE*10, (m_nHeight-(y+1))*TILE_SIZE*10 );
	}
	CPoint transMapToWorld(CPoint pt) {
		return this.transMapToWorld(pt.x, pt.y);
	}
	CPoint transWorldToMap(int x, int y) {
		// Integer division sends every world point inside a tile to that tile, so world y 6240
		// maps back to row 40-(39+1) = 0.
		return new CPoint( x/10/TILE_SIZE, m_nHeight-(y/10/TILE_SIZE+1) );
	}
	CPoint transWorldToMap(CPoint pt) {
		return this.transWorldToMap(pt.x, pt.y);
	}
	
	//x, y are dot
	byte getTileAttrFromWorld(int nX, int nY) {				
		// Positions off the map count as out of bounds; the exact edge value falls one tile
		// outside, so it is out too.
		if ( nX < 0 || nY < 0 ||
				nX >= m_nWidth*TILE_SIZE*10 ||
				nY >= m_nHeight*TILE_SIZE*10 ) {
			return TILEA_OB;
		} 
		CPoint pt = transWorldToMap(nX, nY);
		int nTile = getTileData(pt.x, pt.y);
		
		// Tile data is looked up and then classified through the table built by settingTileAttr.
		return m_TileAttr[nTile].nWholeAttr;
	}
	byte getTileAttrFromWorld(CPoint pt) {
		return getTileAttrFromWorld(pt.x, pt.y);
	}
	
	/**
	 * idx is not range-checked against the 130-entry table.
	 */
	byte getTileAttr(int idx) {
			return m_TileAttr[idx].nWholeAttr;
		}
	Tile []m_TileAttr;

	void settingTileAttr(int n) {
		// Indices 0 to 45 are shared by all layouts (out of bounds, then blocks of nine for rough,
		// fair, green, bunker and water), while the rest depend on n, which load passes as
		// ngarahole.
		m_TileAttr = new Tile[130];
		
		m_TileAttr[0] = new Tile( TILEA_OB );
		
		for ( int i = 1; i < 10; i++ ) {
			m_TileAttr[i] = new Tile( TILEA_ROUGH );
		}
		for ( int i = 10; i < 19; i++ ) {
			m_TileAttr[i] = new Tile( TILEA_FAIR );
		}
		for ( int i = 19; i < 28; i++ ) {
			m_TileAttr[i] = new Tile( TILEA_GREEN );
		}
		for ( int i = 28; i < 37; i++ ) {
			m_TileAttr[i] = new Tile( TILEA_BUNKER );
		}
		for ( int i = 37; i < 46; i++ ) {
			m_TileAttr[i] = new Tile( TILEA_WATER );
		}
			
		if ( n == 0 ) {
		for ( int i = 46; i < 79; i++ ) {
			m_TileAttr[i] = new Tile( TILEA_EVENT );
		}
		
		for ( int i = 79; i <128; i++ ) {
			if ( i == 79 || i == 80 || i == 81 ) {//water
				m_TileAttr[i] = new Tile( TILEA_WATER );
			} else if ( i == 82 ) { //gift
				m_TileAttr[i] = new Tile( TILEA_GIFT );
			}else if ((i <= 96 || i >= 100) && i <= 123){//OB
				m_TileAttr[i] = new Tile( TILEA_OB );
			}else{
				m_TileAttr[i] = new Tile( TILEA_EVENT );
			}
		}
					}
		else if ( n == 1 ) {
			for ( int i = 46; i < 64; i++ ) {
				m_TileAttr[i] = new Tile( TILEA_EVENT );
			}
			
			for ( int i = 64; i < 82; i++ ) {
				// In this range, 68, 69 and 71 are water, 77 is a gift, and the rest of 64-81 are
				// out of bounds.
				if ( i == 68 || i == 69 || i == 71) {//water
					m_TileAttr[i] = new Tile( TILEA_WATER );
				} else if ( i != 77 ) {//OB
					m_TileAttr[i] = new Tile( TILEA_OB );
				}else{
					m_TileAttr[i] = new Tile( TILEA_GIFT );
				}
			}
			}else if ( n == 2) {
			for ( int i = 46; i < 60; i++ ) {
			m_TileAttr[i] = new Tile( TILEA_EVENT );
			}
			for(int i = 60; i< 108; i++){
				// 88 and 89 are gifts, 93 and 94 are events, 96 to 99 are water, and the rest of
				// 60-107 are out of bounds.
				if (i == 88 || i == 89){
					m_TileAttr[i] = new Tile( TILEA_GIFT );
					}else if(i== 94 || i == 93){
					m_TileAttr[i] = new Tile( TILEA_EVENT );
					}else if(i>95 && i<100){
					m_TileAttr[i] = new Tile( TILEA_WATER );
					}else{
					m_TileAttr[i] = new Tile( TILEA_OB );
					
					}
					
				}
			} else {
			for ( int i = 46; i < 64; i++ ) {
			m_TileAttr[i] = new Tile( TILEA_EVENT );
			}
			
			for ( int i = 64; i < 88; i++ ) {
				// 82 is a gift, 86 is rough, 87 is water, and the rest of 64-87 are out of bounds.
				if ( i == 82 ) {//GIFT
					m_TileAttr[i] = new Tile( TILEA_GIFT );
				} else if ( i == 86){ //rough
				 m_TileAttr[i] = new Tile(TILEA_ROUGH );
				} else if ( i == 87){
				m_TileAttr[i] = new Tile( TILEA_WATER );
				}else{
					m_TileAttr[i] = new Tile( TILEA_OB );
				}
				}
			}
		
	}

	void setWindData(int nCount) {
		m_nWindDirection = m_Random.rand(8);
		m_nWindVelocity = m_Random.rand(6);
		m_bRain = false;
		
		// Rain only occurs at wind velocity 5, and then only when the extra roll satisfies
		// rand(10)%3 == 0.
		if ( (m_nWindVelocity == 5) && (m_Random.rand(10)%3 == 0) )
			m_bRain = true;
	}

	/**
	 * Wraps a single terrain attribute byte for one tile index.
	 */
	class Tile {
		public Tile( byte n ) {
			nWholeAttr = n;
		}		
		byte nWholeAttr;
	}		
}

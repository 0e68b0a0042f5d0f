/*
 * Plays a short splash animation on a SurfaceView by loading logo frames from assets and redrawing
 * them from a Handler tick that advances a frame counter. Frames are positioned in a fixed design
 * layout (800x480 landscape or 480x800 portrait) and scaled to the real screen through zoomX and
 * zoomY. When the counter passes 14, drawing stops and the bitmaps are released. m_canvas is only
 * valid between lockCanvas and unlockCanvasAndPost inside repaint, so the draw methods depend on
 * being reached from there.
 */
package com.priralio.android.aCG;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.InputStream;

public class LogoView extends SurfaceView {
	
	
	private Paint           	m_paint;
	private Canvas              m_canvas;
	private SurfaceHolder		m_holder;
	private LogoActivity		m_LogoAct;
	private int           		m_iAniCount;
	float 						zoomX;
	float 						zoomY;
	/**
	 * Set by the Handler once the animation has finished; volatile so that isLogoEnded sees the
	 * change when polled.
	 */
	private volatile boolean  	m_bLogoEnd;
	
	private Bitmap[] 			m_iLogo;
	
	public LogoView(LogoActivity context) {
		super(context);
		m_LogoAct = context;
		this.m_holder = this.getHolder();
		this.m_canvas = new Canvas();
		this.m_paint  = new Paint();
		this.m_paint.setAntiAlias( true );
		LoadLogoImg();
		
		this.m_iAniCount=0;
		this.m_bLogoEnd=false;
		// The first tick comes after 100 ms, and each later tick is rescheduled 200 ms apart by
		// the Handler.
		m_Handler.sendEmptyMessageDelayed( 0, 100);
	}

	public void LoadLogoImg()
	{	
	    // Only indices 0 to 9 are filled here, and the remaining slots stay null, which DrawImage
	    // skips.
	    m_iLogo = new Bitmap[13];   
		try{
			if(ArmActivity.ScreenOrientation == "landscape")
			{
				// Scale factors map design coordinates to the screen, for example a 1280-wide
				// landscape screen gives zoomX = 1280/800 = 1.6.
				zoomX = LogoActivity.ScreenWidth/800.0f;
				zoomY = LogoActivity.ScreenHeight/480.0f;
				m_iLogo[0] = LoadImg("l1");
			}
			else
			{
				zoomX = LogoActivity.ScreenWidth/480.0f;
				zoomY = LogoActivity.ScreenHeight/800.0f;
				m_iLogo[0] = LoadImg("p1");
			}
			m_iLogo[1] = LoadImg("2");
			m_iLogo[2] = LoadImg("3");
			m_iLogo[3] = LoadImg("4");
			m_iLogo[4] = LoadImg("5");
			m_iLogo[5] = LoadImg("6");
			m_iLogo[6] = LoadImg("7");
			m_iLogo[7] = LoadImg("8");
			m_iLogo[8] = LoadImg("9");
			m_iLogo[9] = LoadImg("10");
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	public void DestroyLogoImg()
	{	
	    for( int i=0; i < m_iLogo.length; i++ )
			m_iLogo[i] = null;
	    m_iLogo = null;
	}
	
	public void repaint()
	{
		if( m_bLogoEnd == true ) return;
		
		try {
			m_canvas = m_holder.lockCanvas();
			if(ArmActivity.ScreenOrientation == "landscape")
			{
				draw_Landscape_Logo();
			}
			else
			{
				draw_Portrait_Logo();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			// The canvas is posted only if lockCanvas returned one, so a failed lock does not
			// reach unlockCanvasAndPost.
			if (m_canvas != null) 
				m_holder.unlockCanvasAndPost( m_canvas );
		}
	}
	
	public void draw_Portrait_Logo()
	{	
		// Trace of the counter: for 3 to 5 the first slot shows m_iLogo[1..3] and for 6 onward it
		// holds m_iLogo[4]; for 7 to 9 the second slot shows m_iLogo[5..7] and for 10 onward it
		// holds m_iLogo[8] plus m_iLogo[9].
		int nAni = m_iAniCount<14?m_iAniCount:14;
		DrawImage( m_iLogo[0], 0, 0 );
		if( nAni > 2 ) {
			if( nAni < 6 ) {
				DrawImage( m_iLogo[nAni-2], 81, 362 );
			} else {
				DrawImage( m_iLogo[4], 81, 362 );
			}
		}
		if( nAni > 6 ) {
			if( nAni < 10 ) {
				DrawImage( m_iLogo[nAni-2], 109, 330 );
			} else {
				DrawImage( m_iLogo[8], 109, 330 );		
				DrawImage( m_iLogo[9], 286, 335 );		
			}
		}

	}
	
	public void draw_Landscape_Logo()
	{	
		// Same frame sequence as the portrait layout, with every offset shifted by +160 in x and
		// -160 in y.
		int nAni = m_iAniCount<14?m_iAniCount:14;
		DrawImage( m_iLogo[0], 0, 0 );
		if( nAni > 2 ) {
			if( nAni < 6 ) {
				DrawImage( m_iLogo[nAni-2], 241, 202 );
			} else {
				DrawImage( m_iLogo[4], 241, 202 );
			}
		}
		if( nAni > 6 ) {
			if( nAni < 10 ) {
				DrawImage( m_iLogo[nAni-2], 269, 170 );
			} else {
				DrawImage( m_iLogo[8], 269, 170 );		
				DrawImage( m_iLogo[9], 446, 175 );		
			}
		}

	}
	

	public boolean isLogoEnded( ) {
		return m_bLogoEnd;
	}
	
	/**
	 * Both the position and the bitmap's own size are scaled, for example dx 81 with width 100 at
	 * zoomX 1.5 gives a left edge of 121 and a right edge of 271.
	 */
	public void DrawImage( Bitmap bm, int dx, int dy ) {
		if( bm != null ) {
			int width = bm.getWidth();
			int height = bm.getHeight();
			Rect srcRect = new Rect( 0, 0, width, height );
			
			Rect dstRect = new Rect( (int)(dx*zoomX), (int)(dy*zoomY), (int)((dx+width)*zoomX), (int)((dy+height)*zoomY) );
			m_canvas.drawBitmap( bm, srcRect, dstRect, m_paint );
		}
	}
	
	public void DrawImage320( Bitmap bm, int dx, int dy ) {
		if( bm != null ) {
			int width = bm.getWidth();
			int height = bm.getHeight();
			float Zoom320X = 1.5f;
			float Zoom320Y = 1.666666666f;
			Rect srcRect = new Rect( 0, 0, width, height );
			
			// The size is enlarged by 1.5 and about 1.667 before the screen zoom, so a 320x480
			// bitmap covers 480x800 design units.
			Rect dstRect = new Rect( (int)(dx*zoomX), (int)(dy*zoomY), (int)((dx+width*Zoom320X)*zoomX), (int)((dy+height*Zoom320Y)*zoomY) );
			m_canvas.drawBitmap( bm, srcRect, dstRect, null );
		}
	}
	
	/**
	 * Returns null if the asset can't be opened or decoded, and DrawImage then draws nothing for
	 * that frame.
	 */
	public Bitmap LoadImg( String resName )
	{
		Bitmap res = null;
		try{
			AssetManager	amm = m_LogoAct.getResources().getAssets();
		
			InputStream is = amm.open("img/logo/" + resName + ".png");
			res = BitmapFactory.decodeStream(is);
			is.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return res;
	}
	
	Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			// Clears any other pending tick so that only one 200 ms chain keeps running.
			removeMessages(0); 
			
			// The frame is drawn before the counter is incremented, so counts 0 to 14 are each
			// shown once.
			repaint();
			m_iAniCount++;
			if( m_iAniCount > 14 ) {
				// The flag is set before the bitmaps are nulled, so any later repaint returns
				// early instead of indexing a null array.
				m_bLogoEnd = true;
				DestroyLogoImg();
			}
			if( m_iAniCount <= 14 )
			sendEmptyMessageDelayed(0, 200);
		}    
	};
	
}

/*
 * Handles file access for the game. bOpen records a File path that nSize, bRead, bWrite and bClose
 * then act on, while bLoadFull and nGetSize open streams by name from the app assets and the class
 * resources. The methods catch their exceptions and report failure through the return value
 * (false, -1, 0 or null) instead of throwing.
 */
package com.priralio.android.aCG;

import android.content.res.AssetManager;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class CFile {
	File m_xFile;
	InputStream m_IStream; // file read를 위해 사용
	SurfaceView surface = null;
	/**
	 * The view must be a Game, since bLoadFull casts it to reach the activity's AssetManager.
	 */
	public CFile(SurfaceView view) {
		surface = view;
	}
	
	public int nSize() {
		// Stays -1 when no file has been opened, because the null dereference is caught.
		int nSize = -1;
		try {
			nSize = (int)m_xFile.length();
		} catch (Exception e) {
			
		}
		return nSize;
	}
	
	public boolean bExists(String szFileName) {
		boolean bRetVal = false;
		try {
			bRetVal = new File(szFileName).exists(); //file의 존재여부 확인
		} catch (Exception e) {
			
		}
		return bRetVal;
	}

	/**
	 * Only records the path; nothing is opened or checked and nOp is not used.
	 */
	public boolean bOpen(String szFileName, int nOp) {
		boolean result = false;
		try {
			m_xFile = new File(szFileName);
			result = true;
		}
		catch (Exception e) {
			
		}
		return result;
	}

	public boolean bRead(byte[] lpBuf, int nCount) {
		boolean result = false;
		try {
			// Returns true even when no file is open. Each call opens a fresh stream, so reads
			// always start at byte 0.
			if(m_xFile != null)
			{
				//주의 local file
				FileInputStream fis = new FileInputStream(m_xFile);
				fis.read(lpBuf, 0,nCount);
				fis.close();
			}
			result = true;
		}
		catch (Exception e) {

		}
		return result;
	}

	public boolean bWrite(byte[] lpBuf, int nCount) {
		boolean result = false;
		try {
			if(m_xFile != null)
			{
				//주의 local file
				try (FileOutputStream fos = new FileOutputStream(m_xFile)) {
					fos.write(lpBuf, 0,nCount);
				}
			}
			result = true;
		}
		catch (Exception e) {

		}
		return result;
	}

	public boolean bClose() {
		boolean result = false;
		try {
			if(m_xFile != null)//FILE 가 있을 경우 close한다.
			{
				// Only drops the path, since no stream stays open between calls.
				m_xFile = null;
			}
			result = true;
		}
		catch (Exception e) {

		}
		return result;
	}
	public byte[] bLoadFull(String szFileName)
	{
		byte[] data=null;
		int nFileSize = 0;
		
		try {
			//assets 일경우
			Game game = (Game)surface;
			AssetManager am = game.m_MIDlet.getAssets();			
			// assets 폴더도 외부 파일과 똑같이 경로앞에 '/'로 시작하여 경로를 지정하면 
			// 절대경로로 인식하고 파일을 찾지 못하는 오류가 발생하기에 예외처리 해줌.
			m_IStream  = (szFileName.charAt(0) == '/') ? am.open(szFileName.substring(1)) : am.open(szFileName);	
			nFileSize = m_IStream .available();
			data = new byte[nFileSize];
			m_IStream .read(data, 0, nFileSize);
			m_IStream.close();
			m_IStream = null;
		} catch (IOException e) {
			// null tells callers the asset could not be opened or read.
			data = null;
		}
		return data;
	}
	
	public int nGetSize(String szFileName)
	{
		int nFileSize = 0; 
		try {
			m_IStream  = getClass().getResourceAsStream(szFileName);
			nFileSize = m_IStream.available();
			m_IStream.close();
		} catch (IOException e) {			
		}
		return nFileSize; //file의 size를 return
	}
}

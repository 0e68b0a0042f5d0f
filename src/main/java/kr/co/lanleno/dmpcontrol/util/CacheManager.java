/*
 * Maps a source URI to a file in the app cache directory named "lgudmp_" plus the URL-encoded URI,
 * checks whether that file exists, and deletes such prefixed files. One lazily created instance
 * holds a weak reference to the context from the first getInstance call, and later calls reuse it
 * whatever context they pass. Utils.downloadImage uses getUri to pick the download target and
 * isExist to skip downloads already cached.
 */
package kr.co.lanleno.dmpcontrol.util;

import android.content.Context;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import kr.co.lanleno.dmpcontrol.PhoneManager;

/**
 * 캐시 매니저
 */
public class CacheManager
{
	private static final String TAG = "CacheManager";

	private static CacheManager mCache = null;

	private WeakReference<Context> mContext = null;

	/**
	 * 생성자
	 */
	private CacheManager(Context context)
	{
		this.mContext = new WeakReference<Context>(context);
	}

	/**
	 * 오브젝트 반환
	 */
	public static CacheManager getInstance(Context context)
	{
		if (mCache == null) {
			mCache = new CacheManager(context);
		}

		return mCache;
	}

	/**
	 * 캐시 파일명 반환
	 * @param strUri    원본 경로
	 */
	public String getUri(String strUri)
	{
		String realPath = null;
		if (strUri == null)
		{
			realPath = "";
		}
		else
		{
			String encUri = URLEncoder.encode(strUri);

			Context context = this.mContext.get();
			// If the context has been garbage collected, realPath stays null and null is returned.
			if (context != null) {
				realPath = context.getCacheDir() + "/lgudmp_" + encUri;
			}
		}
		return realPath;
	}

	/**
	 * 캐시 존재여부 확인
	 * @param strUri    원본 경로
	 */
	public boolean isExist(String strUri)
	{
		String strRealPath = this.getUri(strUri);

		File file = new File(strRealPath);

		return (file.exists());
	}

	/**
	 * 광고 이미지 캐시 삭제
	 */
	public static void clear(Context context, File file)
	{
		PhoneManager.Debug(TAG, "*** clear ad image cache.");
		// A null file means start from the context's cache directory.
		if (file == null && context != null) {
			file = context.getCacheDir();
		}

		if (file != null)
		{
			File[] children = file.listFiles();
			try {
				// Recurses into subdirectories but deletes only prefixed files, never directories;
				// any exception, including one from a null listing, is logged and ends the loop.
				for (int i = 0; i < children.length; i++) {
					if (children[i].isDirectory())  {
						CacheManager.clear(context, children[i]);
					} else {
						if (children[i].getName().startsWith("lgudmp_")) {
							children[i].delete();
						}
					}
				}
			} catch (Exception e) {
				PhoneManager.Error(TAG, e.toString());
			}
		}
	}
}

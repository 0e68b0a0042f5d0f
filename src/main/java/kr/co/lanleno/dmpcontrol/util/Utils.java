/*
 * Static helpers for ad views: a fixed 320×36 banner size, handler message codes, animation and
 * alpha constants, close-button creation, slide-in animations, a milliseconds-to-seconds string,
 * loading expanded content into a WebView, cached image download, launching the landing activity
 * and dp-to-pixel conversion. downloadImage works with CacheManager: it derives the cache path for
 * a URL, downloads over HTTP only when that file is missing, then measures and decodes the image
 * from the cache file. Both executeActivity overloads start the same activity class by name with a
 * landing type extra.
 */
package kr.co.lanleno.dmpcontrol.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import kr.co.lanleno.dmpcontrol.PhoneManager;
import kr.co.lanleno.dmpcontrol.main.adContent;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 유틸리티 클래스
 */
public class Utils {
    /** TAG */
    private final static String TAG = "Utils";

    //이미지 사이즈는 단말기 HD,WVGA,FWVGA 관계없이 320*36으로 고정 시켜야한다.
    private static float IMAGE_WIDTH  = 320f;
    private static float IMAGE_HEIGHT = 36f;

    public static float getImageWidth(){
        return IMAGE_WIDTH;
    };
    public static float getImageHeight(){
        return IMAGE_HEIGHT;
    };

    /**
     * Size of the chunk buffer used when copying a downloaded image to the cache file.
     */
    public static int IO_BUFFER_SIZE = 4 * 1024;

    /**
     * Both timeouts are in milliseconds and are applied to each download's HTTP client.
     */
    private static final int    SOCKET_TIMEOUT = 10000;
    private static final int    CONNECTION_TIMEOUT = 10000;

    public static final int MESSAGE_AD_STATE = 100;
    public static final int MSG_SCHEDULE_TIMER = 101;
    public static final int MSG_CLOSE_ID  = 102;

    public static final long ANI_DURATION_SHORT = 500; // 애니매이션 적용 지연시간
    public static final long ANI_DURATION_LONG = 700; // 애니매이션 적용 지연 시간

    /**
     * Alpha values on Android's 0 to 255 scale, where 255 is fully opaque.
     */
    public static final int CLOSE_ALPHA_NORMAL = 100;
    public static final int CLOSE_ALPHA_PRESS  = 180;
    public static final int ICON_ALPHA_NORMAL  = 255;
    public static final int ICON_ALPHA_PRESS   = 180;

    static public String CLOSE_IMAGE = "res/drawable-hdpi/lpudmp_res_btn_close.png";

    public static final String VERSION = "2.2.0";

    /**
     * close 버튼을  추가한다.
     * @param parent 부모뷰
     * @param img    버튼이미지
     * @return close 이미지 뷰
     */

    public static ImageView addCloseBtn(View parent,  InputStream img) {
        // Returns null for a null stream; otherwise decodes the stream, and a non-image stream
        // gives an ImageView with a null bitmap.
        ImageView btnClose = null;
        if( img == null ){
            return  null;
        }


        Bitmap bitmap = BitmapFactory.decodeStream(img);

        btnClose = new ImageView(parent.getContext());
        btnClose.setImageBitmap(bitmap);
        // Padding is in raw pixels, not dp.
        btnClose.setPadding(10, 10, 10, 10);
        return btnClose;
    }



    /**
     * 아래에서 위로 나타나는 애니메이션
     */
    public static Animation getAnimationBottom2Top(){
        // Slides from one full own height below the final spot up to rest; setFillAfter keeps the
        // view at its end position.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
        );
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(ANI_DURATION_SHORT);
        animation.setFillAfter(true);

        return animation;
    }

    /**
     * 위에서 아래로 나타나는 애니메이션
     */
    public static Animation getAnimationTop2Bottom(){
        // Same as the bottom-up variant but starts one own height above.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f
        );
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(ANI_DURATION_SHORT);
        animation.setFillAfter(true);

        return animation;
    }


    /**
     * play Time 값(밀리초)을 초 단위 문자열로 변경
     */
    public static String convertPlayTime(int nPlayTime)
    {
        // Integer division truncates, e.g. 2500 gives "2" and 999 gives "0".
        return "" +  (nPlayTime/1000);
    }


    /**
     * Always returns true; image URLs get a wrapping page and every other URL is loaded directly.
     */
    public static boolean downloadExpandHtml(WebView webview,  String htmlUrl)
    {
         StringBuffer out;

              // 이미지 URL이면 이미지를 감싼 HTML로 표시한다.
              if( htmlUrl.endsWith(".jpg") || htmlUrl.endsWith(".JPG") || htmlUrl.endsWith(".png")|| htmlUrl.endsWith(".PNG") ) {

            // The extension check matches only all-lowercase or all-uppercase suffixes, so ".Jpg"
            // goes to loadUrl.
            out = new StringBuffer();


            out.append("<html>");
            out.append("<head>");
            out.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
            out.append("<style type=\"text/css\">");
            out.append("body{margin:0;padding:0;}");
            out.append("</style>");
            out.append("</head>");
            out.append("<body align=\"center\">");
            // The URL is HTML-escaped so quotes or ampersands cannot break the src attribute.
            out.append("<table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\""+">"+
                        "<tr><td valign=\"middle\" align=\"center\">"+
                        "<img src=\"" + TextUtils.htmlEncode(htmlUrl) + "\"" + " width=\"100%\"/>"+
                        "</td></tr></body></html>");
            String strData = out.toString();
            // Using the image URL as base URL lets relative references resolve against the image's
            // location.
            webview.loadDataWithBaseURL(htmlUrl, strData, "text/html", "utf-8", null);
            PhoneManager.Debug(TAG ,"loadDataWithBaseURL");
         }
            else
         {
              webview.loadUrl(htmlUrl);
         }

        return true;
    }




    /**
     * 이미지 다운로드
     * @param img     이미지를 표시할 뷰
     * @param vSize   이미지 크기를 받을 객체
     * @param sUrl    다운로드 경로
     */
    public static boolean downloadImage(ImageView img, ViewSize vSize, String sUrl)
    {
         Context context = img.getContext();
         boolean isExist = false;

         // The application context is what the cache singleton will hold.
         CacheManager cache = CacheManager.getInstance(context.getApplicationContext());
         String cacheUri = cache.getUri(sUrl);
         // A cached file counts as present; a failed download leaves none behind.
         isExist = cache.isExist(sUrl);

         // Only a missing cache file triggers a network fetch; a cached file skips straight to
         // decoding.
         if (!isExist) {
            OutputStream out = null;
            InputStream inputStream = null;
            HttpGet getRequest = null;
            try {
                 // A URL that HttpGet cannot parse throws here, and the method returns false.
                 getRequest = new HttpGet(sUrl);
            } catch (Exception e) {
                PhoneManager.Error(TAG, "image download Error: " + sUrl, e);
                return isExist;
            }
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);

            HttpClient client = new DefaultHttpClient(httpParameters);
            int statusCode = 0;
            try {
                HttpResponse response = client.execute(getRequest);
                statusCode = response.getStatusLine().getStatusCode();

                // A non-200 status returns false without creating a cache file.
                if (statusCode != HttpStatus.SC_OK)
                {
                    PhoneManager.Debug(TAG, String.format("download error [%d]: %s", statusCode, sUrl));
                    return isExist;
                }

                HttpEntity entity = response.getEntity();
                // With a null entity nothing is written, so the later decode finds no file and the
                // method returns false.
                if (entity != null) {
                    inputStream = entity.getContent();
                    // Written straight to the final cache path; an exception midway deletes the
                    // partial file below.
                    out = new FileOutputStream(cacheUri);
                    byte[] data = new byte[IO_BUFFER_SIZE];
                    int nRead;
                    // Copies in buffer-sized chunks until read returns -1 at end of stream.
                    while ((nRead = inputStream.read(data)) != -1) {
                        out.write(data, 0, nRead);
                    }
                    out.flush();
                    out.close();
                    inputStream.close();
                    // Consuming the entity releases the underlying connection.
                    entity.consumeContent();
                }
            } catch (Exception e) {
                PhoneManager.Error(TAG, "image download Error", e);
                try {
                    if (out != null) out.close();
                    if (inputStream != null) inputStream.close();
                } catch (Exception ignored) {
                }
                // Removes any partial file so a later call cannot treat it as cached.
                new File(cacheUri).delete();
                return isExist;
            }
         } else {
             PhoneManager.Debug(TAG, "image path (isExist) : " + cacheUri);
         }

        // A bounds-only decode fills the size without allocating pixels; vSize is set even if the
        // full decode then fails.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        Bitmap bitmap = null;
        BitmapFactory.decodeFile(cacheUri, opt);
        vSize.width = opt.outWidth;
        vSize.height = opt.outHeight;

        try {
            bitmap = BitmapFactory.decodeFile(cacheUri);
        } catch (Exception e) {
            PhoneManager.Debug(TAG, e.toString());
        }

        // Returns false when the cache file cannot be decoded as an image.
        if (bitmap == null) {
            return false;
        }

        img.setImageBitmap(bitmap);

        return true;
    }


    /**
     * 액티비티 띄우기
     * @param context
     * @param content    광고 Content
     * @param nType      실행 타입
     */
    public static void executeActivity(Context context, adContent content, int nType)
    {
    	// The activity is named as a string inside the app's own package.
    	Intent i = new Intent();
    	i.setClassName(context.getPackageName(), "kr.co.lanleno.dmpcontrol.LGUDMPActivity");
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-Activity context.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	i.putExtra("item", content);
    	i.putExtra("landing_type", nType);
    	context.startActivity(i);
    }

    /**
     * Activity 실행
     * @param activity
     * @param nRequestType  요청 코드
     * @param nType         컨텐츠 타입
     * @param url           URL
     */
    public static void executeActivity(Activity activity, int nRequestType, int nType, String sSlotid, boolean bHouse, String url)
    {
    	// No new-task flag here; the activity returns its result to the caller under nRequestType.
    	Intent i = new Intent();
    	i.setClassName(activity.getPackageName(), "kr.co.lanleno.dmpcontrol.LGUDMPActivity");
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	i.putExtra("landing_type", nType);
  		i.putExtra("slotid", sSlotid);
  		i.putExtra("housead", bHouse);
  		i.putExtra("url", url);
    	activity.startActivityForResult(i, nRequestType);
    }


    /**
     * DP를 픽셀로 변환
     * @param context
     * @param DP
     * @return 픽셀
     */
    public static int PixelFromDP(Context context, float DP) {
        // Result is truncated toward zero, e.g. 3 dp at density 1.5 is 4.5 and becomes 4 pixels.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP, context.getResources().getDisplayMetrics()));
    }
}

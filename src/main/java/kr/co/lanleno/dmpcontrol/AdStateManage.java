package kr.co.lanleno.dmpcontrol;

import java.util.HashMap;

/**
 * 에러메시지를 담고있는 스테틱 클래스
 */
public class AdStateManage {
    ///////////////////////////////////////////////////////////////////////////////////////
    //*****************************************************************************
    // Static Value
    private static HashMap<String, AdStateManage> mStates;

    static {
        mStates = new HashMap<String, AdStateManage>();
    }

    //*****************************************************************************
    // 정상인 경우
    public static final int AD_OK = 0;
    // 광고 서버 DB 에러
    public static final int AD_SERVER_DB_ERROR = 1;
    // 이미지 Transcoding 에러
    public static final int AD_IMAGE_TRANS_ERROR = 2;
    // 잘못된 format 의 광고들어옴
    public static final int AD_INVALID_FORMAT = 3;
    // 지원하지 않는 광고 이미지 포맷
    public static final int AD_NOT_SUPPORT_IMAGE = 4;
    // 네트웍 에러
    public static final int AD_NETWORK_ERROR = 5;
    // 이전 처리가 아직 완료되지 않았음
    public static final int AD_REQUESTING = 6;
    // 광고 is not visible
    public static final int AD_INVISIBLE = 7;
    // 알수 없는 에러
    public static final int AD_UNKNOWN_ERROR = 8;
    // 이전 처리가 아직 완료되지 않았음
    public static final int AD_SAME_AD_OBJECT = 9;
    // 인증서버 에러, force refrsh 만.
    public static final int AD_DELIVERY_SERVER_ERROR = 10;
    // 슬롯id및os 에러
    public static final int AD_SLOT_OR_OS_ERROR = 11;
    // 네트워크 사용이 가능함
    public static final int AD_NETWORK_OK = 20;

    ///////////////////////////////////////////////////////////////////////////////////////
    //*****************************************************************************
    // Instance Value
    private int error = 0;

    //*****************************************************************************
    // Constructor
    public AdStateManage() {
        error = 0;
    }

    /**
     * 슬롯id별 오브잭트를 생성 합니다.
     *
     * @param sSlotId
     * @return
     */
    public synchronized static AdStateManage getInstance(String sSlotId) {
        // One shared object per slot id, so every caller with the same id reads and writes the
        // same error code; a null id is allowed and maps to HashMap's null key.
        AdStateManage item = mStates.get(sSlotId);
        //없으면 새로 만들어서 넣어 줍니다.
        if (item == null) {
            // A new slot starts at AD_OK (0), the same value a missing entry would report.
            item = new AdStateManage();
            // The get-then-put runs inside the synchronized method, so two first calls for one
            // slot still end up sharing a single object.
            mStates.put(sSlotId, item);
        }

        return item;
    }

    /**
     * 상태를 저장합니다.
     *
     * @param error
     */
    public void setError(int error) {
        // Any int is stored as-is, with no check against the defined codes.
        this.error = error;
    }

    /**
     * 에러코드를 돌려줍니다.
     *
     * @return
     */
    public int getError() {
        return error;
    }

    /**
     * 스트링으로 돌려줍니다.
     */
    @Override
    public String toString() {
        return getErrorString(error);
    }

    /**
     * 에러코드별 스트링 메시지를 돌려줍니다.
     *
     * @param nError
     * @return
     */
    public static String getErrorString(int nError) {
        // Default for any code without a case below, including AD_NETWORK_OK (20) and negative
        // values; for example getErrorString(20) returns "AD_UNKNOWN_ERROR".
        String sReturn = "AD_UNKNOWN_ERROR";

        switch (nError) {
            case AD_OK:					//0
                sReturn = "AD_OK";
                break;
            case AD_SERVER_DB_ERROR:	//1
                sReturn = "AD_SERVER_DB_ERROR";
                break;
            case AD_IMAGE_TRANS_ERROR:  //2
                sReturn = "AD_IMAGE_TRANS_ERROR";
                break;
            case AD_INVALID_FORMAT:		//3
                sReturn = "AD_INVALID_FORMAT";
                break;
            case AD_NOT_SUPPORT_IMAGE:	//4
                sReturn = "AD_NOT_SUPPORT_IMAGE";
                break;
            case AD_NETWORK_ERROR:		//5
                sReturn = "AD_NETWORK_ERROR";
                break;
            case AD_REQUESTING:			//6
                sReturn = "AD_REQUESTING";
                break;
            case AD_INVISIBLE:			//7
                sReturn = "AD_INVISIBLE";
                break;
            case AD_UNKNOWN_ERROR:		//8
                sReturn = "AD_UNKNOWN_ERROR";
                break;
            case AD_SAME_AD_OBJECT:     //9
                sReturn = "AD_SAME_AD_OBJECT";
                break;
            case AD_DELIVERY_SERVER_ERROR:
                sReturn = "AD_DELIVERY_SERVER_ERROR";
                break;
            case AD_SLOT_OR_OS_ERROR:
                sReturn = "AD_SLOT_OR_OS_ERROR";
                break;
            default:
                break;
        }

        return sReturn;
    }

    /**
     * 에러상태 값을 제거합니다.
     *
     * @param slotID
     */
    public static synchronized void clear(String slotID) {
        //상태값전달
        if (mStates != null) {
            // Drops the slot's object, so the next getInstance for that id creates a fresh one at
            // 0; a holder of the old reference keeps it but no longer shares it. Removing an id
            // that is absent does nothing.
            mStates.remove(slotID);
        }
    }
}

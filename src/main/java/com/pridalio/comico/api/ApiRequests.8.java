package com.pridalio.comico.api;

import android.content.Context;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.api.ApiUrls.ApiEndpoint;
import com.pridalio.comico.api.ApiUrls.RecommendUrl;
import com.pridalio.comico.manager.ApiRequestManager;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.SubtitleConverter;
import com.pridalio.comico.util.UserSession2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

import org.apache.http.Header;

/**
 *  서버에 API 콜을 요청하는 역할을 합니다.
 * 
 */
public class ApiRequests {  

    /**
     * 구글 리스너에 의한 응답 요청
     * 
     * @param context {@link Context}
     * @param push_no 푸쉬 인덱스
     * @param checkType Y: 응답 성공, L: 로컬 응답 실패, T: 메시지 응답 실패
     * @param callback {@link ApiCallbacks.BaseCallback} 콜백
     */
    public static void postPushResponse(Context context, int push_no, String checkType, ApiCallbacks.BaseCallback callback) {
        final String url = ApiEndpoint.PushResponse.getUrl();
        final String params = ApiRequestManager.getInstance().createParam("pushNo", Integer.toString(push_no), "checkType", checkType);
        // An empty header map is passed instead of null, and this request carries no token
        // headers.
        RequestBridge.bridgeRequestV2(context, 1, url, new HashMap<String, String>(), params, callback.setType(296));
    }

    /**
     * 미션 현재 상태값 조회
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param callback
     */
    public static void getMissionStatus(Context context, String comicoToken, String paycoId, ApiCallbacks.ObjectCallback callback) {
    	final String url = ApiEndpoint.MissionStatus.getUrl();
    	final HashMap<String,String> headers = new HashMap<String,String>();
    	headers.put("comicoToken", comicoToken);
    	headers.put("paycoId", paycoId);
    	// These lookups send the token and paycoId as headers with an empty parameter string.
    	RequestBridge.bridgeRequestV2(context, 2, url, headers, "", callback.setType(297));
    }
    
    /**
     * 새친구 대여권 수신가능 목록 조회
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param callback
     */
    public static void getMissionRentalTicketStatus(Context context, String comicoToken, String paycoId, ApiCallbacks.PagedObjectCallback callback) {
    	final String url = ApiEndpoint.MissionRentalTicketStatus.getUrl();
    	final HashMap<String,String> headers = new HashMap<String,String>();
    	headers.put("comicoToken", comicoToken);
    	headers.put("paycoId", paycoId);
    	RequestBridge.bridgeRequestV2(context, 2, url, headers, "", callback.setType(298));
    }

    /**
     * 태그별 작품 조회
     * 
     * @param context
     * @param page 페이지 인덱스
     * @param sortMode 정렬 방법
     * @param level 성인 레벨
     * @param genreNoList 장르 인덱스 리스트 1,2,3,4,5...
     * @param kids 아동용 책자 해당 유무
     * @param tagYn 성인 태그 유무
     * @param tabYn 완결 탭 유무 (Y or N) default:""
     * @param ticketId 대여권 보유자일 경우 내려줄 ticketId
     * @param callback {@link ApiCallbacks.BaseCallback} 핸들러
     */
    public static void getTitleWithTag(Context context, int page, int sortMode, String level,
            String genreNoList, boolean kids, String tagYn, String tabYn, int ticketId, ApiCallbacks.BaseCallback callback) {
    	final String url = ApiEndpoint.TitleWithTag.getUrl();
        // Pages are 50 titles wide and start is 1-based, so page 0 asks for titles 1 to 50 and
        // page 3 asks for 151 to 200. The multiplier and count must stay equal or pages will
        // overlap or leave gaps.
        final String params = ApiRequestManager.getInstance().createParam(
                "adult", tagYn,
                "level", level,
                "start", Integer.toString(page * 50 + 1),
                "count", Integer.toString(50),
                "sortMode", UserSession2.getSortModeParameter(sortMode),
                "kids", kids ? "Y" : "N",
                "genreNoList", genreNoList,
                "version", Integer.toString(4),
                "finished", tabYn);
        // ticketId is appended with its own "&" separator only when it is above zero. A ticketId
        // of 0 or below sends the query without it. For page 2 the query carries start=101 and
        // count=50.
        RequestBridge.bridgeRequestV2(context, 2, url, null, (ticketId > 0) ? params.concat("&" + ApiRequestManager.getInstance().createParam("ticketId", Integer.toString(ticketId))) : params, callback.setType(525));
    }
    
    /**
     * 태그별 작품 조회 - 성인 part
     *
     * @param context
     * @param page 페이지 인덱스
     * @param sortMode 정렬 방법
     * @param level 성인 레벨
     * @param genreNoList 장르 인덱스 리스트 1,2,3,4,5...
     * @param ticketId 대여권 보유자일 경우 내려줄 ticketId
     * @param callback {@link ApiCallbacks.BaseCallback} 핸들러
     */
    public static void getAdultTitleWithTag(Context context, int page, int sortMode, String level,
            String genreNoList, int ticketId, ApiCallbacks.BaseCallback callback) {
    	final String url = ApiEndpoint.TitleWithTag.getUrl();
        // This has the same paging as getTitleWithTag (page 1 gives start=51). Here adult is
        // always "Y", kids always "N" and finished always empty, so the caller cannot choose them.
        final String params = ApiRequestManager.getInstance().createParam(
                "adult", "Y",
                "level", level,
                "finished", "",
                "start", Integer.toString(page * 50 + 1),
                "count", Integer.toString(50),
                "sortMode", UserSession2.getSortModeParameter(sortMode),
                "kids", "N",
                "genreNoList", genreNoList,
                "version", Integer.toString(4));
        // ticketId follows the same rule as in getTitleWithTag. Type 533 keeps these responses
        // apart from the general tag list, which uses 525.
        RequestBridge.bridgeRequestV2(context, 2, url, null, (ticketId > 0) ? params.concat("&" + ApiRequestManager.getInstance().createParam("ticketId", Integer.toString(ticketId))) : params, callback.setType(533));
    }

    /**
	 * 태그별 관련 작품 조회
	 * 
	 * @param context
	 *            {@link Context}
	 * @param count 작품 리스트 개수
	 * @param titleType 작품 타입
	 * @param exceptTitle_no 제외할 작품 인덱스
	 * @param genreNoList 장르 인덱스 리스트 1,2,3,4,5...
	 * @param kids 아동용 여부
	 * @param adult 성인 작품 조회용 여부
	 * @param callback {@link ApiCallbacks}
	 */
    public static void getRelativeTitleWithTag(Context context, int count, int titleType, int exceptTitle_no, String genreNoList, boolean kids, boolean adult, ApiCallbacks.BaseCallback callback) {
    	final String url = ApiEndpoint.TitleWithTag.getUrl();
        // This call always reads from the first entry (start=1) with a count chosen by the caller.
        // Sort mode index 7 is fixed, and level is derived from titleType rather than passed in.
        // exceptTitleId is sent even when it is 0.
        final String params = ApiRequestManager.getInstance().createParam(
                "adult", adult ? "Y" : "N",
                "start", "1",
                "count", Integer.toString(count),
                "sortMode", UserSession2.getSortModeParameter(7),
                "kids", kids ? "Y" : "N",
                "genreNoList", genreNoList,
                "exceptTitleId", Integer.toString(exceptTitle_no),
                "level", UserSession2.getTagByTitleType(titleType),
                "version", Integer.toString(4),
                "finished", "");
        RequestBridge.bridgeRequestV2(context, 2, url, null, params, callback.setType(526));
    }

    /**
     * 사용자 커스텀 태그 리스트 요청
     * 
     * @param context {@link Context}
     * @param callback {@link ApiCallbacks.BaseCallback} 콜백
     */
    public static void getUserTagList(Context context, String comicoToken, String paycoId, ApiCallbacks.BaseCallback callback) {
    	final String url = ApiEndpoint.GetUserTagList.getUrl();
    	final HashMap<String,String> headers = new HashMap<String,String>();
    	headers.put("comicoToken", comicoToken);
    	headers.put("paycoId", paycoId);
    	RequestBridge.bridgeRequestV2(context, 2, url, headers, "", callback.setType(527));
    }

    /**
     * 사용자 커스텀 태그 설정
     * 
     * @param context {@link Context}
     * @param tagGroupName 태그명
     * @param tagGroupNoList 태그 장르 리스트
     * @param callback {@link ApiCallbacks.BaseCallback} 콜백
     */
    public static void setUserTagList(Context context, String comicoToken, String paycoId, String tagGroupName, ArrayList<Integer> tagGroupNoList, ApiCallbacks.BaseCallback callback) {
    	final String url = ApiEndpoint.SetUserTagList.getUrl();
    	// The ids are joined with commas and no trailing separator, so [3, 7, 12] gives "3,7,12".
    	// A null or empty list yields "", and genreNoList is still sent as an empty value.
    	final StringBuilder tag_builder = new StringBuilder();
    	if (tagGroupNoList != null) {
    		int size = tagGroupNoList.size();
    		for (int i = 0; i < size; i++) {
    			tag_builder.append(Integer.toString(tagGroupNoList.get(i)));
    			if (i < size - 1)
    				tag_builder.append(",");
    		}
    	}
    	final HashMap<String,String> headers = new HashMap<String,String>();
    	headers.put("comicoToken", comicoToken);
    	headers.put("paycoId", paycoId);
    	String params = "";
        // tagGroupName is percent-encoded because it is placed into a key=value parameter string.
        // Every Java platform must support UTF-8, so the catch does not fire in practice. If it
        // did, params would stay "" and the request would still be sent.
        try {
            params = ApiRequestManager.getInstance().createParam("tagGroupName",
            		URLEncoder.encode(tagGroupName, "UTF-8"), "genreNoList", tag_builder.toString());
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
        }
        RequestBridge.bridgeRequestV2(context, 1, url, headers, params, callback.setType(528));
    }

    /**
     * 태그 그룹명 변경
     * 
     * @param context {@link Context}
     * @param tagGroupNo 태그 그룹 번호
     * @param tagGroupName 태그 그룹명
     * @param callback {@link ApiCallbacks.BaseCallback} 콜백
     */
    public static void changeTagGroupName(Context context, String comicoToken, String paycoId, int tagGroupNo, String tagGroupName, ApiCallbacks.BaseCallback callback) {
    	final String url = ApiEndpoint.ChangeTagGroupName.getUrl();
    	final HashMap<String,String> headers = new HashMap<String,String>();
    	headers.put("comicoToken", comicoToken);
    	headers.put("paycoId", paycoId);
    	String params = "";
        try {
            // The name is encoded as in setUserTagList, while tagGroupNo is sent as a plain
            // number. If the encoding fails, params stays "" and the request still goes out.
            params = ApiRequestManager.getInstance().createParam("tagGroupNo",
                    Integer.toString(tagGroupNo), "tagGroupName", URLEncoder.encode(tagGroupName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
        }
        RequestBridge.bridgeRequestV2(context, 6, url, headers, params, callback.setType(
                530));
    }

    /**
     * 태그 삭제
     * 
     * @param context {@link Context}
     * @param tagGroupNo 태그 그룹 번호
     * @param tagNo 태그 번호
     * @param callback {@link ApiCallbacks.BaseCallback} 콜백
     */
    public static void deleteUserTag(Context context, String comicoToken, String paycoId, int tagGroupNo, int tagNo, ApiCallbacks.BaseCallback callback) {
        final String url = ApiEndpoint.DeleteTag.getUrl(tagGroupNo, tagNo);
        final HashMap<String,String> headers = new HashMap<String,String>();
    	headers.put("comicoToken", comicoToken);
    	headers.put("paycoId", paycoId);
        RequestBridge.bridgeRequestV2(context, 3, url, headers, "", callback.setType(531));
    }

    /**
     * 태그 그룹 삭제
     * 
     * @param context {@link Context}
     * @param tagGroupNoList 태그 번호 리스트
     * @param callback {@link ApiCallbacks.BaseCallback} 콜백
     */
    public static void deleteTagGroup(Context context, String comicoToken, String paycoId, ArrayList<Integer> tagGroupNoList, ApiCallbacks.BaseCallback callback) {
    	final String url = ApiEndpoint.DeleteTagGroup.getUrl();
        // This uses the same join as setUserTagList, so [4, 9] becomes "4,9". A null or empty list
        // sends tagGroupNoList with an empty value.
        final StringBuilder tagListBuilder = new StringBuilder();
        if (tagGroupNoList != null) {
            int length = tagGroupNoList.size();
            for (int i = 0; i < length; i++) {
            	tagListBuilder.append(Integer.toString(tagGroupNoList.get(i)));
                if (i < length - 1)
                	tagListBuilder.append(",");
            }
        }
        final HashMap<String,String> headers = new HashMap<String,String>();
    	headers.put("comicoToken", comicoToken);
    	headers.put("paycoId", paycoId);
    	final String params = ApiRequestManager.getInstance().createParam("tagGroupNoList", tagListBuilder.toString());
        RequestBridge.bridgeRequestV2(context, 3, url, headers, params, callback.setType(532));
    }

    /**
     * SNS ID Mapping List 조회
     * 
     * @param context {@link Context}
     * @param callback 콜백객체
     */
    public static void getSnsIdMappingList(Context context, ApiCallbacks.PagedObjectCallback callback) {
    	final String url = ApiEndpoint.SnsIdMappingList.getUrl();
        final HashMap<String,String> headers = new HashMap<String,String>();
    	// The token is read from the current session here, not passed in as in the tag calls, and
    	// no paycoId header is sent.
    	headers.put("comicoToken", UserSession2.getToken());
        RequestBridge.bridgeRequestV2(context, 2, url, headers, "", callback.setType(3024));
    }

    /**
     * SNS ID Mapping List 삭제
     * 
     * @param context {@link Context}
     * @param snsCode 해당 SNS Mapping 코드
     * @param callback 콜백객체
     */
    public static void deleteSnsIdMappingList(Context context, String snsCode,
            ApiCallbacks.BaseCallback callback) {
    	// This is the same endpoint as getSnsIdMappingList. Only the method code and the snsCode
    	// parameter mark the request as a deletion.
    	final String url = ApiEndpoint.SnsIdMappingList.getUrl();
        final String params = ApiRequestManager.getInstance().createParam("snsCode", snsCode);
        final HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("comicoToken", UserSession2.getToken());
        RequestBridge.bridgeRequestV2(context, 3, url, headers, params, callback.setType(3025));
    }

    /**
     * 모바일/SNS 맵핑 여부 및 무료 포인트 리스트
     * 
     * @param context {@link Context}
     * @param callback 콜백객체
     */
    public static void checkSnsMapping(Context context, ApiCallbacks.BaseCallback callback) {
        final String url = ApiEndpoint.CheckSnsMapping.getUrl();
        final HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("comicoToken", UserSession2.getToken());
        final String params = "";
        RequestBridge.bridgeRequestV2(context, 6, url, headers, params, callback.setType(3026));
    }

    /**
     * 나의 친구들이 보고 있는 작품 조회
     * 
     * @param context {@link Context}
     * @param item 조회할 아이템
     * @param isForced 개수(50) 지정 여부
     * @param callback 콜백객체
     */
    public static void getKoostRecommandData(Context context, String item, boolean isForced, ApiCallbacks.PagedObjectCallback callback) {
    	final String url = RecommendUrl.RECOMMAND.getUrl();
    	// With isForced the count is pinned to 50. Otherwise no count is sent and the server's own
    	// default applies.
    	final String params = isForced ? ApiRequestManager.getInstance().createParam("id", AppConfig.getKoostId(), "count", "50", "item", item) : ApiRequestManager.getInstance().createParam("id", AppConfig.getKoostId(), "item", item);
    	RequestBridge.bridgeRequestV2(context, 2, url, null, params, callback.setType(2901));
    }

    /**
     * AD : 영상시청에 필요한 access key 를 발급 받는다 (단일 대여권)
     *
     * @param context {@link Context}
     * @param comicoToken 인증토큰
     * @param paycoId 계정 정보
     * @param titleNo 작품 인덱스
     * @param chapterNo 회차 인덱스
     * @param callback 콜백
     */
    public static void adGetAccessKeyForOnetimeTicket(Context context, String comicoToken, String paycoId, int titleNo, int chapterNo, ApiCallbacks.PagedObjectCallback callback) {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("comicoToken", comicoToken);
        headers.put("paycoId", paycoId);
        final String url = ApiEndpoint.AdGetAccessKeyForOnetimeTicket.getUrl();
        final String params = ApiRequestManager.getInstance().createParam("titleId", Integer.toString(titleNo), "chapterId", Integer.toString(chapterNo));
        // All six ad calls share response type 181, so the type alone does not tell the key, start
        // and finish steps apart.
        RequestBridge.bridgeRequestV2(context, 1, url, headers, params, callback.setType(181));
    }

    /**
     * AD : 영상시청 시작 (단일 대여권)
     *
     * @param context {@link Context}
     * @param comicoToken 인증토큰
     * @param paycoId 계정 정보
     * @param accessKey 접근 키
     * @param titleNo 작품 인덱스
     * @param chapterNo 회차 인덱스
     * @param callback 콜백
     */
    public static void adStartForOnetimeTicket(Context context, String comicoToken, String paycoId, String accessKey, int titleNo, int chapterNo, ApiCallbacks.PagedObjectCallback callback) {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("comicoToken", comicoToken);
        headers.put("paycoId", paycoId);
        final String url = ApiEndpoint.AdStartForOnetimeTicket.getUrl();
        // accessKey is the key issued by adGetAccessKeyForOnetimeTicket. subPlatform is "F" when
        // the adult feature is on and "N" otherwise. deviceType and company are fixed strings.
        final String params = ApiRequestManager.getInstance().createParam("accessKey", accessKey, "titleId", Integer.toString(titleNo), "chapterId", Integer.toString(chapterNo), "deviceType", "A", "subPlatform", AppConfig.isAdultFeature() ? "F" : "N", "company", "admob");
        RequestBridge.bridgeRequestV2(context, 1, url, headers, params, callback.setType(181));
    }

    /**
     * AD : 영상시청 완료 (단일 대여권)
     *
     * @param context {@link Context}
     * @param comicoToken 인증토큰
     * @param paycoId 계정 정보
     * @param accessKey 접근 키
     * @param playTime 총 플레이타임
     * @param callback 콜백
     */
    public static void adFinishForOnetimeTicket(Context context, String comicoToken, String paycoId, String accessKey, int playTime, ApiCallbacks.PagedObjectCallback callback) {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("comicoToken", comicoToken);
        headers.put("paycoId", paycoId);
        final String url = ApiEndpoint.AdFinishForOnetimeTicket.getUrl();
        // playTime is sent as a plain integer together with the accessKey that was used to start
        // the view.
        final String params = ApiRequestManager.getInstance().createParam("accessKey", accessKey, "playTime", Integer.toString(playTime));
        RequestBridge.bridgeRequestV2(context, 1, url, headers, params, callback.setType(181));
    }

    /**
     * AD : 영상시청을 통한 무료포인트 지급을 위해 access key 를 발급 받는다
     *
     * @param context {@link Context}
     * @param comicoToken 인증토큰
     * @param paycoId 계정 정보
     * @param callback 콜백
     */
    public static void adGetAccessKeyForPoints(Context context, String comicoToken, String paycoId, ApiCallbacks.PagedObjectCallback callback) {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("comicoToken", comicoToken);
        headers.put("paycoId", paycoId);
        final String url = ApiEndpoint.AdGetAccessKeyForPoints.getUrl();
        final String params = "";
        RequestBridge.bridgeRequestV2(context, 1, url, headers, params, callback.setType(181));
    }

    /**
     * AD : 영상시청을 통한 무료포인트 지급을 위한 영상시청 시작
     *
     * @param context {@link Context}
     * @param comicoToken 인증토큰
     * @param paycoId 계정 정보
     * @param accessKey 접근 키
     * @param callback 콜백
     */
    public static void adStartForPoints(Context context, String comicoToken, String paycoId, String accessKey, ApiCallbacks.PagedObjectCallback callback) {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("comicoToken", comicoToken);
        headers.put("paycoId", paycoId);
        final String subPlatform = AppConfig.isAdultFeature() ? "F" : "N";
        final String url = ApiEndpoint.AdStartForPoints.getUrl();
        // This call sends only accessKey and company, without titleId, chapterId or subPlatform.
        String params = ApiRequestManager.getInstance().createParam("accessKey", accessKey, "company", "admob");
        RequestBridge.bridgeRequestV2(context, 1, url, headers, params, callback.setType(181));
    }

    /**
     * AD : 영상시청을 통한 무료 포인트 지급 완료
     *
     * @param context {@link Context}
     * @param comicoToken 인증토큰
     * @param paycoId 계정 정보
     * @param accessKey 접근 키
     * @param playTime 총 플레이타임
     * @param callback 콜백
     */
    public static void adFinishForPoints(Context context, String comicoToken, String paycoId, String accessKey, int playTime, ApiCallbacks.PagedObjectCallback callback) {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("comicoToken", comicoToken);
        headers.put("paycoId", paycoId);
        final String url = ApiEndpoint.AdFinishForPoints.getUrl();
        final String params = ApiRequestManager.getInstance().createParam("accessKey", accessKey, "playTime", Integer.toString(playTime));
        RequestBridge.bridgeRequestV2(context, 1, url, headers, params, callback.setType(181));
    }

    /**
     * 이미지 url 를 다운로드하여 파일 Uri 로 콜백처리
     *
     * @param originalUrl 원본 이미지
     * @param listener 리스너
     */
    public static void downloadImageUrl(final String originalUrl, final ApiCallbacks.DownloadListener listener) {
        final File downloadDir = new File(ApiRequestManager.getInstance().downLoadFileSavePath(2));
        try {
            // createTempFile gives each download its own unique name in downloadDir, so downloads
            // running in parallel do not write into the same temp file before the rename.
            final File downloadTempFile = File.createTempFile("temp", ".tmp", downloadDir);
            final String[] allowedTypes = new String[] { ".*" };
            ApiRequestManager.getInstance().asyncHttpFileDownLoadMethod(originalUrl, new BinaryHttpResponseHandler(allowedTypes) {
                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    FileChannel channel = null;
                    try {
                        // The whole response body arrives as one byte array in memory and is
                        // written in a single call.
                        channel = new FileOutputStream(downloadTempFile).getChannel();
                        channel.write(ByteBuffer.wrap(binaryData));
                        // The file is always renamed to downloadImage.jpg, so the Uri passed to
                        // onComplete always points at the same path in downloadDir.
                        File renamedFile = new File(downloadDir.getAbsolutePath(), "downloadImage.jpg");
                        downloadTempFile.renameTo(renamedFile);
                        if (listener != null) listener.onComplete(Uri.fromFile(renamedFile));
                    } catch (IOException e) {
                        if (listener != null) listener.onFailure(e.toString());
                        e.printStackTrace();
                    } finally {
                        try {
                            // channel.close also closes the FileOutputStream that opened it. Any
                            // error from closing is only printed.
                            channel.close(); // 안전한 close
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    if (listener != null) listener.onFailure(error.toString());
                    error.printStackTrace();
                }
            });
        } catch (IOException e) {
            if (listener != null) listener.onFailure(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 자막 srt url 를 다운로드하여 파일 Uri 로 콜백처리
     *
     * @param context {@link Context}
     * @param srtUrl srt 자막 파일
     * @param listener 리스너
     */
    public static void downloadSubtitleUrl(final Context context, String srtUrl, final ApiCallbacks.DownloadListener listener) {
        // Subtitles and epubs share the cache subdirectory "comico". mkdir creates only that last
        // level, which is enough because getCacheDir already exists.
        final File downloadDir = new File(context.getCacheDir() + File.separator + "comico");
        if (!downloadDir.exists()) downloadDir.mkdir();
        try {
            final File downloadTempFile = File.createTempFile("temp", ".tmp", downloadDir);
            final String[] allowedTypes = new String[] { ".*" };
            ApiRequestManager.getInstance().asyncHttpFileDownLoadMethod(srtUrl, new BinaryHttpResponseHandler(allowedTypes) {
                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    FileChannel channel = null;
                    try {
                        channel = new FileOutputStream(downloadTempFile).getChannel();
                        channel.write(ByteBuffer.wrap(binaryData));
                        File subtitleFile = new File(downloadDir.getAbsolutePath(), "subtitle.srt");
                        // The raw download stays in the temp file. The listener receives the
                        // converted subtitle.srt, not the bytes as they were downloaded.
                        SubtitleConverter.convert(downloadTempFile.toString(), subtitleFile.toString());
                        // onComplete runs only after both the write and the conversion have
                        // finished without an IOException.
                        if (listener != null) listener.onComplete(Uri.fromFile(subtitleFile));
                    } catch (IOException e) {
                        if (listener != null) listener.onFailure(e.toString());
                        e.printStackTrace();
                    } finally {
                        try {
                            channel.close(); // 안전한 close
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    if (listener != null) listener.onFailure(error.toString());
                    error.printStackTrace();
                }
            });
        } catch (IOException e) {
            if (listener != null) listener.onFailure(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * epub 파일 url 를 다운로드하여 파일 Uri 로 콜백처리
     *
     * @param context {@link Context}
     * @param epubUrl epub url
     * @param listener 리스너
     */
    public static void downloadEPubUrl(Context context, String epubUrl, final ApiCallbacks.DownloadListener listener) {
        final File downloadDir = new File(context.getCacheDir() + File.separator + "comico");
        if (!downloadDir.exists()) downloadDir.mkdir();

        // The model is read from the application object, so context must belong to a
        // ComicoApplication or the cast fails.
        final ComicoModel currentModel = ((ComicoApplication) context.getApplicationContext()).getModel();
        if (currentModel != null) {
            currentModel.getDeviceUUID();
        }

        // epub 파일이 저장될 파일
        File downloadTargetZipFile = new File(downloadDir, "comico" + ".epub");
        try {
            File downloadTempFile = File.createTempFile("temp", ".tmp", downloadDir);

            if (downloadTempFile.exists()) downloadTempFile.delete();

            File parentFile = downloadTempFile.getParentFile();
            parentFile.mkdirs();
            downloadTempFile.createNewFile();

            final String[] allowedTypes = new String[] { ".*" };
            // This request uses its own client so it can carry the "comico" certification header.
            // Ports 80 and 443 serve HTTP and HTTPS, and passing false keeps the library's default
            // SSL handling.
            final AsyncHttpClient mClient = new AsyncHttpClient(false, 80, 443);
            mClient.addHeader("comico", ApiRequestManager.getInstance().getCertificationV2(context));
            // The client retries up to 2 times, pausing 1000 ms between attempts, and allows 5000
            // ms to connect.
            mClient.setMaxRetriesAndTimeout(2, 1000);
            mClient.setConnectTimeout(5000);
            // The client runs on its own cached thread pool, separate from the shared download
            // client.
            mClient.setThreadPool(Executors.newCachedThreadPool());
            // The user agent is taken from the platform's http.agent system property.
            mClient.setUserAgent(System.getProperty("http.agent"));
            // URL encoding is turned off, so epubUrl must arrive already encoded. Spaces or
            // non-ASCII characters are sent exactly as given.
            mClient.setURLEncodingEnabled(false);
            mClient.get(epubUrl.toString(), new BinaryHttpResponseHandler(allowedTypes) {
                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    // Only the byte counts are forwarded, and the first two progress values are
                    // always 0.
                    if (listener != null) listener.onProgress(0, 0, bytesWritten, totalSize);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    FileChannel channel = null;
                    try {
                        channel = new FileOutputStream(downloadTempFile).getChannel();
                        channel.write(ByteBuffer.wrap(binaryData));

                        // comico.epub 파일로 저장
                        downloadTempFile.renameTo(downloadTargetZipFile);

                        // The listener gets the Uri of comico.epub, not of the temp file the bytes
                        // were written to.
                        if (listener != null) listener.onComplete(Uri.fromFile(downloadTargetZipFile));
                    } catch (IOException e) {
                        if (listener != null) listener.onFailure(e.toString());
                        e.printStackTrace();
                    } finally {
                        try {
                            channel.close(); // 안전한 close
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    if (listener != null) listener.onFailure(error.toString());
                    error.printStackTrace();
                }
            });
        } catch (IOException e) {
            // An IOException here is only printed, and the listener is not called.
            e.printStackTrace();
        }
    }

    /**
     * 19세 콘텐츠 사용여부 변경 처리
     *
     * @param context {@link Context}
     * @param comicoToken 인증토큰
     * @param paycoId 계정 정보
     * @param adultContentsUseYn 변경값 (Y/N)
     * @param callback 콜백처리
     */
    public static void updateAdultContentsUse(Context context, String comicoToken, String paycoId, boolean adultContentsUseYn, ApiCallbacks.PagedObjectCallback callback) {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("comicoToken", comicoToken);
        headers.put("paycoId", paycoId);

        final String url = ApiEndpoint.AdultContentsUse.getUrl();
        // The boolean is sent as "Y" or "N", matching the flag style used by the other calls.
        final String params = ApiRequestManager.getInstance().createParam("adultContentsUseYn", adultContentsUseYn ? "Y" : "N");
        RequestBridge.bridgeRequestV2(context, 1, url, headers, params, callback.setType(182));
    }

    /**
     * 포인트 미션 조회
     *
     * @param context {@link Context}
     * @param comicoToken 인증토큰
     * @param paycoId 계정 정보
     * @param callback 콜백처리
     */
    public static void getPointMissonList(Context context, String comicoToken, String paycoId, ApiCallbacks.PagedObjectCallback callback) {
        final String url = ApiEndpoint.PointMissonList.getUrl();
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("comicoToken", comicoToken);
        headers.put("paycoId", paycoId);
        // params is null here, while the other header-only lookups pass "".
        RequestBridge.bridgeRequestV2(context, 2, url, headers, null, callback.setType(3027));
    }

    /**
     * 통합 서비스 정보 조회
     *
     * @param context {@link Context}
     * @param callback 콜백객체
     */
    public static void checkIntergrationService(Context context, ApiCallbacks.PagedObjectCallback callback) {
        final String url = ApiEndpoint.IntergrationService.getUrl();
        // This call sends no headers, so it can run without a signed-in session.
        RequestBridge.bridgeRequestV2(context, 2, url, null, "", callback.setType(3028));
    }

}

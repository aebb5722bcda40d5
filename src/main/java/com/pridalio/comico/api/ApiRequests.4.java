package com.pridalio.comico.api;

import android.content.Context;

import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.manager.ApiRequestManager;
import com.pridalio.comico.util.UserSession2;
import java.util.HashMap;

/**
 * Static helpers that each send one request through RequestBridge. Each one tags the caller's
 * callback with a numeric type through setType and passes the result along. The same endpoint can
 * appear under several types, so keep a method's type unchanged when editing it.
 */
public class ApiRequests
{

  //Recommend API
  public static void getRecommendListForUser(Context paramContext, String paramString1, String paramString2, int paramInt, ApiCallbacks.BaseCallback paramBaseCallback)
  {
    // comicoToken and paycoId go in a map kept apart from the query string. Most authenticated
    // requests below build the same pair.
    final HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);

    // Every versioned request in this class sends version 4. Changing it here does not change the
    // others.
    String param = ApiRequestManager.getInstance().createParam("count", Integer.toString(paramInt), "version", Integer.toString(4));
    RequestBridge.bridgeRequestV2(paramContext, 2, ServiceUrls.ApiEndpoint.RecommendListForUser.getUrl(), localHashMap, param, paramBaseCallback.setType(212));
  }

  public static void getRecommendListForTitle(Context paramContext, int paramInt1, int paramInt2, ApiCallbacks.BaseCallback paramBaseCallback)
  {
    String param = ApiRequestManager.getInstance().createParam("count", Integer.toString(paramInt2), "version", Integer.toString(4));
    // paramInt1 fills the URL template and paramInt2 sets only count. No token map is sent.
    RequestBridge.bridgeRequestV2(paramContext, 2, ServiceUrls.ApiEndpoint.RecommendTitle.getUrl(new Object[] { Integer.valueOf(paramInt1) }), null, param, paramBaseCallback.setType(217));
  }

  public static void getSingleTitle(Context paramContext, String paramString1, String paramString2, int paramInt, boolean paramBoolean, ApiCallbacks.PagedObjectCallback paramPagedObjectCallback)
  {
    String str;
    // true selects the regular endpoint and false the purchased-title endpoint. Both report type
    // 254.
    if (paramBoolean)
    {
      str = ServiceUrls.ApiEndpoint.SingleTitle.getUrl(new Object[] { Integer.valueOf(paramInt) });
    }
    else
    {
      str = ServiceUrls.ApiEndpoint.SinglePurchasedTitle.getUrl(new Object[] { Integer.valueOf(paramInt) });
    }
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);
    RequestBridge.bridgeRequestV2(paramContext, 2, str, localHashMap, "", paramPagedObjectCallback.setType(254));
  }

  //Ranking API
  public static void getRankingList(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean, ApiCallbacks.RankingCallback paramRankingCallback)
  {
    String str = "";
    int cmd = 0;

    final HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);

    String url = ServiceUrls.ApiEndpoint.RankingList.getUrl();

    // The index-to-level mapping is 0→TLEV01, 1→TLEV04, 2→TLEV05, 3→TLEV06, 4→TLEV07. The same
    // mapping is repeated in getAdultRankingList, getKidsRankingList and getRealTimeRankingList,
    // so keep them in step when a level changes.
    switch (paramInt1)
    {
      case 0:
        str = ApiRequestManager.getInstance().createParam("type", UserSession2.getRankingTypeParameter(paramInt2), "age", UserSession2.getRankingAgeParameter(paramInt3), "adult", "N", "count", "100", "level", "TLEV01", "version", Integer.toString(4), "kids", paramBoolean ? "Y" : "N");
        cmd = 51;
        break;

      case 1:
        str = ApiRequestManager.getInstance().createParam("type", UserSession2.getRankingTypeParameter(paramInt2), "age", UserSession2.getRankingAgeParameter(paramInt3), "adult", "N", "count", "100", "level", "TLEV04", "version", Integer.toString(4), "kids", paramBoolean ? "Y" : "N");
        cmd = 521;
        break;

      case 2:
        str = ApiRequestManager.getInstance().createParam("type", UserSession2.getRankingTypeParameter(paramInt2), "age", UserSession2.getRankingAgeParameter(paramInt3), "adult", "N", "count", "100", "level", "TLEV05", "version", Integer.toString(4), "kids", paramBoolean ? "Y" : "N");
        cmd = 522;
        break;

      case 3:
        str = ApiRequestManager.getInstance().createParam("type", UserSession2.getRankingTypeParameter(paramInt2), "age", UserSession2.getRankingAgeParameter(paramInt3), "adult", "N", "count", "100", "level", "TLEV06", "version", Integer.toString(4), "kids", paramBoolean ? "Y" : "N");
        cmd = 262;
        break;

      case 4:
        str = ApiRequestManager.getInstance().createParam("type", UserSession2.getRankingTypeParameter(paramInt2), "age", UserSession2.getRankingAgeParameter(paramInt3), "adult", "N", "count", "100", "level", "TLEV07", "version", Integer.toString(4), "kids", paramBoolean ? "Y" : "N");
        cmd = 234;
        break;
    }

    // The switch never touches url, so an index outside 0..4 still sends the request, with an
    // empty parameter string and callback type 0.
    if(url != null)
    {
      RequestBridge.bridgeRequestV2(paramContext, 2, url, localHashMap, str, paramRankingCallback.setType(cmd));
    }
  }

  public static void getAdultRankingList(Context paramContext, String paramString1, String paramString2, int paramInt, boolean paramBoolean, ApiCallbacks.RankingCallback paramRankingCallback)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);

    String str = "";
    int cmd = 0;
    String url = null;

    // Cases 0..4 reuse the general ranking endpoint with adult "Y" and with type and age fixed at
    // index 0. Case 5 switches to the adult all-ranking endpoint and sends only count and version.
    switch (paramInt)
    {
      case 0:
        url = ServiceUrls.ApiEndpoint.RankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("type", UserSession2.getRankingTypeParameter(0), "age", UserSession2.getRankingAgeParameter(0), "adult", "Y", "count", "100", "level", "TLEV01", "version", Integer.toString(4), "kids", paramBoolean ? "Y" : "N");
        cmd = 606;
      break;

      case 1:
        url = ServiceUrls.ApiEndpoint.RankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("type", UserSession2.getRankingTypeParameter(0), "age", UserSession2.getRankingAgeParameter(0), "adult", "Y", "count", "100", "level", "TLEV04", "version", Integer.toString(4), "kids", paramBoolean ? "Y" : "N");
        cmd = 607;
      break;

      case 2:
        url = ServiceUrls.ApiEndpoint.RankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("type", UserSession2.getRankingTypeParameter(0), "age", UserSession2.getRankingAgeParameter(0), "adult", "Y", "count", "100", "level", "TLEV05", "version", Integer.toString(4), "kids", paramBoolean ? "Y" : "N");
        cmd = 608;
      break;

      case 3:
        url = ServiceUrls.ApiEndpoint.RankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("type", UserSession2.getRankingTypeParameter(0), "age", UserSession2.getRankingAgeParameter(0), "adult", "Y", "count", "100", "level", "TLEV06", "version", Integer.toString(4), "kids", paramBoolean ? "Y" : "N");
        cmd = 263;
      break;

      case 4:
        url = ServiceUrls.ApiEndpoint.RankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("type", UserSession2.getRankingTypeParameter(0), "age", UserSession2.getRankingAgeParameter(0), "adult", "Y", "count", "100", "level", "TLEV07", "version", Integer.toString(4), "kids", paramBoolean ? "Y" : "N");
        cmd = 235;
      break;

      case 5:
        url = ServiceUrls.ApiEndpoint.AdultAllRankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("count", "100", "version", Integer.toString(4));
        cmd = 616;
      break;
    }

    // For paramInt outside 0..5, url stays null, so no request is sent and the callback is never
    // invoked.
    if(url != null)
    {
      RequestBridge.bridgeRequestV2(paramContext, 2, url, localHashMap, str, paramRankingCallback.setType(cmd));
    }
  }

  //Ranking API - kids
  public static void getKidsRankingList(Context paramContext, String paramString1, String paramString2, int paramInt, ApiCallbacks.RankingCallback paramRankingCallback)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);

    String str = "";
    String url = null;

    // This follows the adult variant but with adult "N" and kids "Y". Every case reports type 637,
    // so the callback type alone does not tell which level was asked for.
    switch (paramInt)
    {
      case 0:
        url = ServiceUrls.ApiEndpoint.RankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("type", UserSession2.getRankingTypeParameter(0), "age", UserSession2.getRankingAgeParameter(0), "adult", "N", "count", "100", "level", "TLEV01", "version", Integer.toString(4), "kids", "Y");
      break;

      case 1:
        url = ServiceUrls.ApiEndpoint.RankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("type", UserSession2.getRankingTypeParameter(0), "age", UserSession2.getRankingAgeParameter(0), "adult", "N", "count", "100", "level", "TLEV04", "version", Integer.toString(4), "kids", "Y");
      break;

      case 2:
        url = ServiceUrls.ApiEndpoint.RankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("type", UserSession2.getRankingTypeParameter(0), "age", UserSession2.getRankingAgeParameter(0), "adult", "N", "count", "100", "level", "TLEV05", "version", Integer.toString(4), "kids", "Y");
      break;

      case 3:
        url = ServiceUrls.ApiEndpoint.RankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("type", UserSession2.getRankingTypeParameter(0), "age", UserSession2.getRankingAgeParameter(0), "adult", "N", "count", "100", "level", "TLEV06", "version", Integer.toString(4), "kids", "Y");
      break;

      case 4:
        url = ServiceUrls.ApiEndpoint.RankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("type", UserSession2.getRankingTypeParameter(0), "age", UserSession2.getRankingAgeParameter(0), "adult", "N", "count", "100", "level", "TLEV07", "version", Integer.toString(4), "kids", "Y");
      break;

      case 5:
        url = ServiceUrls.ApiEndpoint.KidsAllRankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("count", "100", "version", Integer.toString(4));
      break;
    }

    if(url != null)
    {
      RequestBridge.bridgeRequestV2(paramContext, 2, url, localHashMap, str, paramRankingCallback.setType(637));
    }
  }

  public static void updateContentHistory(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, ApiCallbacks.ObjectCallback paramObjectCallback)
  {
    // History is updated only for a non-empty token. A null or empty token returns without sending
    // anything or calling the callback.
    if ((paramString1 != null) && (paramString1.length() > 0))
    {
      final String str = ServiceUrls.ApiEndpoint.UpdateContentHistory.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
      HashMap localHashMap = new HashMap();
      localHashMap.put("comicoToken", paramString1);
      localHashMap.put("paycoId", paramString2);
      // This call passes 1 as the second argument, where every other request in this class passes
      // 2.
      RequestBridge.bridgeRequestV2(paramContext, 1, str, localHashMap, "", paramObjectCallback.setType(135));
    }
  }

  public static void getContentList(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, boolean paramBoolean, ApiCallbacks.ObjectCallback paramObjectCallback)
  {
    String str;
    // true selects the regular content list and false the purchased one. The flag changes only the
    // URL, not the parameters or the type.
    if (paramBoolean)
    {
      str = ServiceUrls.ApiEndpoint.ContentList.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
    }
    else
    {
      str = ServiceUrls.ApiEndpoint.PurchasedContentList.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
    }
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);
    RequestBridge.bridgeRequestV2(paramContext, 2, str, localHashMap, "", paramObjectCallback.setType(70));
  }

  public static void getResizedContentList(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, boolean paramBoolean, ApiCallbacks.ObjectCallback paramObjectCallback)
  {
    String str;
    if (paramBoolean)
    {
      str = ServiceUrls.ApiEndpoint.ResizedContentList.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
    }
    else
    {
      str = ServiceUrls.ApiEndpoint.ResizedPurchasedContentList.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
    }
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);
    // Size is sent as width "x" height, so 720 and 1280 give "720x1280". Quality is the plain
    // decimal of paramInt5. Both variants report type 70, the same as getContentList.
    RequestBridge.bridgeRequestV2(paramContext, 2, str, localHashMap, ApiRequestManager.getInstance().createParam("size", new String(paramInt3 + "x" + paramInt4), "quality", Integer.toString(paramInt5)), paramObjectCallback.setType(70));
  }

  public static void getVideoContentList(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, boolean paramBoolean, ApiCallbacks.ObjectCallback paramObjectCallback)
  {
    String str;
    if (paramBoolean)
    {
      str = ServiceUrls.ApiEndpoint.VideoContentList.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
    }
    else
    {
      str = ServiceUrls.ApiEndpoint.PurchasedVideoContentList.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
    }
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);
    RequestBridge.bridgeRequestV2(paramContext, 2, str, localHashMap, "", paramObjectCallback.setType(276));
  }

  public static void getVideoPreviewContentList(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, ApiCallbacks.ObjectCallback paramObjectCallback)
  {
    // captionType is always "vtt", and this endpoint has no purchased variant.
    String str = ApiRequestManager.getInstance().createParam("captionType", "vtt");
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);
    RequestBridge.bridgeRequestV2(paramContext, 2, ServiceUrls.ApiEndpoint.VideoPreviewContentList.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) }), localHashMap, str, paramObjectCallback.setType(277));
  }

  public static void getTextContentList(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, boolean paramBoolean, ApiCallbacks.PagedObjectCallback paramPagedObjectCallback)
  {
    String str;
    if (paramBoolean)
    {
      str = ServiceUrls.ApiEndpoint.TextContentList.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
    }
    else
    {
      str = ServiceUrls.ApiEndpoint.PurchasedTextContentList.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
    }
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);
    RequestBridge.bridgeRequestV2(paramContext, 2, str, localHashMap, "", paramPagedObjectCallback.setType(71));
  }

  public static void getTextContent(Context paramContext, String paramString, ApiCallbacks.ObjectCallback paramObjectCallback)
  {
    // paramString is passed alone to the URL template, and no token map is sent.
    RequestBridge.bridgeRequestV2(paramContext, 2, ServiceUrls.ApiEndpoint.TextContent.getUrl(paramString), null, "", paramObjectCallback.setType(78));
  }

  public static void getContentAnimationMetaData(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, boolean paramBoolean, ApiCallbacks.PagedObjectCallback paramPagedObjectCallback)
  {
    String str;
    if (paramBoolean)
    {
      str = ServiceUrls.ApiEndpoint.ContentAnimationMetaData.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
    }
    else
    {
      str = ServiceUrls.ApiEndpoint.PurchasedContentAnimationMetaData.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
    }
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);
    RequestBridge.bridgeRequestV2(paramContext, 2, str, localHashMap, "", paramPagedObjectCallback.setType(73));
  }

  public static void getContentAnimationList(Context paramContext, String paramString1, String paramString2, String paramString3, ApiCallbacks.ObjectCallback paramObjectCallback)
  {
    HashMap localHashMap = new HashMap();
    // This map holds one caller-supplied key and value instead of the token pair. paramString1 is
    // used as the whole URL rather than a ServiceUrls endpoint.
    localHashMap.put(paramString2, paramString3);
    RequestBridge.bridgeRequestWithoutHeaderV2(paramContext, 2, paramString1, localHashMap, "", null, paramObjectCallback.setType(72));
  }

  public static void getArticleList(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, boolean paramBoolean1, boolean paramBoolean2, ApiCallbacks.DataCallback paramDataCallback)
  {
    String str1;
    String str2;
    // paramBoolean2 true selects the regular zip article list and false the purchased one.
    if (paramBoolean2)
    {
      str1 = ServiceUrls.ApiEndpoint.ZipArticleList.getUrl(new Object[] { Integer.valueOf(paramInt1) });
    }
    else
    {
      str1 = ServiceUrls.ApiEndpoint.ZipPurchasedArticleList.getUrl(new Object[] { Integer.valueOf(paramInt1) });
    }
    // paramBoolean1 true orders descending; false orders ascending.
    String str = paramBoolean1 ? "desc" : "asc";
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);
    // start is the page index times 1000, so paramInt2 = 2 asks from offset 2000, and count "9999"
    // asks for the rest in one call. The product is int arithmetic and wraps negative once
    // paramInt2 exceeds 2147483.
    str2 = ApiRequestManager.getInstance().createParam("start", Integer.toString(paramInt2 * 1000), "count", "9999", "order", str);
    RequestBridge.bridgeRequestV2(paramContext, 2, str1, localHashMap, str2, paramDataCallback.setType(65));
  }

  public static void getArticleSaleEventList(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, ApiCallbacks.ObjectCallback paramObjectCallback)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);
    // titleId comes from the second int argument, and single is always "N".
    String str = ApiRequestManager.getInstance().createParam("titleId", Integer.toString(paramInt2), "single", "N", "version", Integer.toString(4));
    RequestBridge.bridgeRequestV2(paramContext, 2, ServiceUrls.ApiEndpoint.ArticlePackageList.getUrl(), localHashMap, str, paramObjectCallback.setType(81));
  }

  public static void getArticlePurchaseCount(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, ApiCallbacks.PagedObjectCallback paramPagedObjectCallback)
  {
    String str = ServiceUrls.ApiEndpoint.ArticlePurchaseCount.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);
    RequestBridge.bridgeRequestV2(paramContext, 2, str, localHashMap, "", paramPagedObjectCallback.setType(174));
  }

  //BEST SELLER API
  public static void getBestSellerPartialList(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, String paramString3, ApiCallbacks.JsonArrayCallback paramJsonArrayCallback)
  {
    String str = "";
    String url = null;
    int cmd = 0;

    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);

    // The level comes from getTagByTitleType, and this partial variant also sends count.
    str = ApiRequestManager.getInstance().createParam("type", paramString3, "count", Integer.toString(paramInt2), "level", UserSession2.getTagByTitleType(paramInt1), "version", Integer.toString(4));
    url = ServiceUrls.ApiEndpoint.BestSellerList.getUrl();

    // Title types here run 1..4, not 0..4 as in the ranking methods. Any other value still sends
    // the request, with callback type 0.
    switch (paramInt1)
    {
      case 1:
        cmd = 132;
        break;

      case 2:
        cmd = 133;
        break;

      case 3:
        cmd = 278;
        break;

      case 4:
        cmd = 244;
        break;
    }

    if(url != null)
    {
      RequestBridge.bridgeRequestV2(paramContext, 2, url, localHashMap, str, paramJsonArrayCallback.setType(cmd));
    }
  }

  public static void getBestSellerList(Context paramContext, String paramString1, String paramString2, int paramInt, String paramString3, ApiCallbacks.JsonArrayCallback paramJsonArrayCallback)
  {
    String str = "";
    String url = null;
    int cmd = 0;

    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);

    // Unlike getBestSellerPartialList, no count is sent, and each title type reports a different
    // callback type.
    str = ApiRequestManager.getInstance().createParam("type", paramString3, "level", UserSession2.getTagByTitleType(paramInt), "version", Integer.toString(4));
    url = ServiceUrls.ApiEndpoint.BestSellerList.getUrl();

    switch (paramInt)
    {
      case 1:
        cmd = 130;
        break;
      case 2:
        cmd = 131;
        break;
      case 3:
        cmd = 279;
        break;
      case 4:
        cmd = 245;
        break;
    }

    if(url != null)
    {
      RequestBridge.bridgeRequestV2(paramContext, 2, url, localHashMap, str, paramJsonArrayCallback.setType(cmd));
    }
  }

  public static void getRealTimeRankingList(Context paramContext, int paramInt1, int paramInt2, ApiCallbacks.PagedObjectCallback paramPagedObjectCallback)
  {
    String str = "";
    String url = null;
    int cmd = 0;

    url = ServiceUrls.ApiEndpoint.RealTimeRankingList.getUrl();

    // Indices follow the same 0..4 level mapping as getRankingList. An index outside it sends
    // empty parameters with type 0.
    switch (paramInt1)
    {
      case 0:
        str = ApiRequestManager.getInstance().createParam("count", Integer.toString(paramInt2), "level", "TLEV01", "version", Integer.toString(4));
        cmd = 85;
        break;

      case 1:
        str = ApiRequestManager.getInstance().createParam("count", Integer.toString(paramInt2), "level", "TLEV04", "version", Integer.toString(4));
        cmd = 86;
        break;

      case 2:
        str = ApiRequestManager.getInstance().createParam("count", Integer.toString(paramInt2), "level", "TLEV05", "version", Integer.toString(4));
        cmd = 87;
        break;

      case 3:
        str = ApiRequestManager.getInstance().createParam("count", Integer.toString(paramInt2), "level", "TLEV06", "version", Integer.toString(4));
        cmd = 266;
        break;

      case 4:
        str = ApiRequestManager.getInstance().createParam("count", Integer.toString(paramInt2), "level", "TLEV07", "version", Integer.toString(4));
        cmd = 236;
        break;
    }

    if(url != null)
    {
      // No token map is passed, so this ranking is requested without comicoToken or paycoId.
      RequestBridge.bridgeRequestV2(paramContext, 2, url, null, str, paramPagedObjectCallback.setType(cmd));
    }
  }

  public static void getMainHomeRealTimeRankingList(Context paramContext, int paramInt1, int paramInt2, final ApiCallbacks.PagedObjectCallback paramPagedObjectCallback)
  {
    // This uses the same endpoint as getRealTimeRankingList, but the level comes from
    // getTagByTitleType and every title type reports type 89.
    RequestBridge.bridgeRequestV2(paramContext, 2, ServiceUrls.ApiEndpoint.RealTimeRankingList.getUrl(), null, ApiRequestManager.getInstance().createParam("count", Integer.toString(paramInt2), "level", UserSession2.getTagByTitleType(paramInt1), "version", Integer.toString(4)), paramPagedObjectCallback.setType(89));
  }

  public static void getAdultRealTimeRankingList(Context paramContext, String paramString1, String paramString2, ApiCallbacks.PagedObjectCallback paramPagedObjectCallback)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);

    // Count is fixed at 10 and does not come from the caller.
    String param = ApiRequestManager.getInstance().createParam("count", Integer.toString(10), "version", Integer.toString(4));
    RequestBridge.bridgeRequestV2(paramContext, 2, ServiceUrls.ApiEndpoint.AdultRealTimeRankingList.getUrl(), localHashMap, param, paramPagedObjectCallback.setType(604));
  }

  public static void getKidsRealTimeRankingList(Context paramContext, String paramString1, String paramString2, ApiCallbacks.PagedObjectCallback paramPagedObjectCallback)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);
    // Count is fixed at 10, as in the adult variant, but the type is 633.
    String str = ApiRequestManager.getInstance().createParam("count", Integer.toString(10), "version", Integer.toString(4));
    RequestBridge.bridgeRequestV2(paramContext, 2, ServiceUrls.ApiEndpoint.KidsRealTimeRankingList.getUrl(), localHashMap, str, paramPagedObjectCallback.setType(633));
  }

  public static void getBestCommentList(Context paramContext, int paramInt1, int paramInt2, ApiCallbacks.PagedObjectCallback paramPagedObjectCallback)
  {
    // Unlike the other list requests here, no version parameter is sent and no token map is
    // passed.
    String str = ApiRequestManager.getInstance().createParam("count", Integer.toString(paramInt2), "level", UserSession2.getTagByTitleType(paramInt1));
    RequestBridge.bridgeRequestV2(paramContext, 2, ServiceUrls.ApiEndpoint.BestCommentList.getUrl(), null, str, paramPagedObjectCallback.setType(88));
  }
}

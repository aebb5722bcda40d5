/*
 * Builds Gson JSON trees for request bodies and reads values out of org.json objects.
 * getDeleteTokenListByJson gathers client ID and access token pairs into a JSON array, and the two
 * agreement methods serialise freshly constructed request objects into JSON objects. The last two
 * methods turn org.json input into a string or a string table, with empty values standing in for
 * missing data or errors.
 */
package com.pridalio.android.paycoid.util;

import android.accounts.Account;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pridalio.android.paycoid.account.SimpleAccountHelper;
import com.pridalio.android.paycoid.auth.AuthConfig;
import com.pridalio.android.paycoid.auth.AuthManager;
import com.pridalio.android.paycoid.logging.Logger;
import com.pridalio.android.paycoid.model.user.AgreementRequest;
import com.pridalio.android.paycoid.model.user.AgreementUrlRequest;
import com.pridalio.android.paycoid.model.user.ClientAccessToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtils {
    private static final String LOG_TAG = JsonUtils.class.getSimpleName();

    /**
     * When isRequireAccessToken is true, the main client's pair, holding the current access token
     * from AuthManager, comes first. One pair per non-null account follows, using the simple
     * client ID and that account's token; null entries in the set are skipped. Order among
     * accounts follows the HashSet's iteration order.
     */
    public static JsonArray getDeleteTokenListByJson(HashSet<Account> accounts, boolean isRequireAccessToken) {
        JsonElement jsonElement;
        List<ClientAccessToken> tokenList = new ArrayList<ClientAccessToken>();
        if (isRequireAccessToken) {
            tokenList.add(new ClientAccessToken(AuthConfig.getClientId(), AuthManager.getInstance().getAccessToken()));
        }

        for (Account account : accounts) {
            if (account != null) {
                ClientAccessToken clientAccessToken = new ClientAccessToken(AuthConfig.getSimpleClientId(),
                        SimpleAccountHelper.getToken(account.name));
                tokenList.add(clientAccessToken);
            }
        }

        Type tokenListType = new TypeToken<List<ClientAccessToken>>() {
        }.getType();
        Gson accountGson = new Gson();
        jsonElement = accountGson.toJsonTree(tokenList, tokenListType);
        return !jsonElement.isJsonArray() ? null : jsonElement.getAsJsonArray();
    }

    public static JsonObject getTermsByJson() {
        Gson gson;
        AgreementUrlRequest request;
        Type bodyObjType;
        JsonElement jsonElement;

        gson = new Gson();
        request = new AgreementUrlRequest();
        bodyObjType = new TypeToken<AgreementUrlRequest>() {
        }.getType();
        jsonElement = gson.toJsonTree(request, bodyObjType);
        return !jsonElement.isJsonObject() ? null : jsonElement.getAsJsonObject();
    }

    public static JsonObject getProvisionByJson() {
        Gson gson;
        AgreementRequest request;
        Type bodyObjType;
        JsonElement jsonElement;

        gson = new Gson();
        request = new AgreementRequest();
        bodyObjType = new TypeToken<AgreementRequest>() {
        }.getType();
        jsonElement = gson.toJsonTree(request, bodyObjType);
        return !jsonElement.isJsonObject() ? null : jsonElement.getAsJsonObject();
    }

    /**
     * optString yields an empty string for a missing key. A value whose text is null in any letter
     * case, as org.json gives for a JSON null, is also mapped to empty, so the result is never
     * null.
     */
    public static String getJsonString(JSONObject jsonObject, String element) {
        String jsonStr = jsonObject.optString(element);
        return jsonStr == null || "null".equalsIgnoreCase(jsonStr) ? "" : jsonStr;
    }

    /**
     * Copies each top-level key into the table with its value as text. A blank input returns an
     * empty table. A parse error, or a top-level value that is not an object, is logged and
     * returns the entries added so far, which is none when the failure comes before the loop.
     */
    public static Hashtable<String, String> makeHashtableByJsonStr(String jsonStr) {
        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        try {
            if (!StringUtils.isBlank(jsonStr)) {
                JSONTokener tokener = new JSONTokener(jsonStr);
                JSONObject jsonObject = (JSONObject) tokener.nextValue();
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    hashtable.put(key, jsonObject.getString(key));
                }
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, e.getMessage(), e);
        }
        return hashtable;
    }
}

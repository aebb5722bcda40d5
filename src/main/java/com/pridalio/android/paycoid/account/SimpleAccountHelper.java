package com.pridalio.android.paycoid.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;

import com.pridalio.android.paycoid.auth.AuthConstants;
import com.pridalio.android.paycoid.auth.AuthManager;

/**
 * The simple logins: device accounts of type AuthConstants.ACCOUNT_TYPE (named by the user's id) kept through
 * AccountManager, each with its simple-login token and the time it was created. At most three.
 */
public class SimpleAccountHelper {

    private static final int MAX_SIMPLE_ACCOUNT_COUNT = 3;
    private static final String TOKEN_TYPE = "simple_login";
    private static final String AM_CREATED_KEY = "am_created";

    private static AccountManager getAccountManager() {
        return AuthManager.getInstance().getAccountManager();
    }

    public static Account[] getSimpleAccounts() {
        return getAccountManager().getAccountsByType(AuthConstants.ACCOUNT_TYPE);
    }

    public static boolean isExistSimpleAccounts() {
        return getSimpleAccounts().length > 0;
    }

    public static boolean isPossibleAddSimpleAccount() {
        return getSimpleAccounts().length < MAX_SIMPLE_ACCOUNT_COUNT;
    }

    /** The account of the id, or null. */
    public static Account getUserAccount(String id) {
        for (Account account : getSimpleAccounts()) {
            if (account.name.equals(id)) {
                return account;
            }
        }
        return null;
    }

    /** The simple-login token kept with the account, or "". */
    public static String getToken(String name) {
        Account account = getUserAccount(name);
        String token = account == null ? null : getAccountManager().peekAuthToken(account, TOKEN_TYPE);
        return token == null ? "" : token;
    }

    /** When the account of the id was created (milliseconds, as text), or "". */
    public static String getAmCreated(String id) {
        Account account = getUserAccount(id);
        String created = account == null ? null : getAccountManager().getUserData(account, AM_CREATED_KEY);
        return created == null ? "" : created;
    }

    /**
     * Adds the account of the id, or keeps the one there, and stores the token with it. False when a new account
     * would pass the maximum or AccountManager refuses it; SecurityException when the app may not add accounts of
     * the type.
     */
    public static boolean addSimpleAccount(String id, String token) {
        Account account = getUserAccount(id);
        if (account == null) {
            if (!isPossibleAddSimpleAccount()) {
                return false;
            }
            account = new Account(id, AuthConstants.ACCOUNT_TYPE);
            Bundle userData = new Bundle();
            userData.putString(AM_CREATED_KEY, String.valueOf(System.currentTimeMillis()));
            if (!getAccountManager().addAccountExplicitly(account, null, userData)) {
                return false;
            }
        }
        getAccountManager().setAuthToken(account, TOKEN_TYPE, token);
        return true;
    }

    /** Removes the account of the name; with clearLogin, also the login when it is the logged-in id. */
    public static void removeSimpleAccount(String name, boolean clearLogin) {
        Account account = getUserAccount(name);
        if (account == null) {
            return;
        }
        getAccountManager().removeAccountExplicitly(account);
        if (clearLogin && name.equals(AuthManager.getInstance().getId())) {
            AuthManager.getInstance().deleteLoginPreference();
        }
    }
}

/*
 * User profile response whose only exposed data is the balance list, nested as Users, BalanceList
 * and BalanceItem to mirror the JSON structure.
 */
package com.pridalio.comico.data.retrofit;

import java.util.List;

public class Users {
    private long id;
    private String nickName;
    private String regdt;
    private boolean isRestrictionUser;
    private boolean isPushOn;
    private String restrictionComment;
    private String restrictionFinishedAt;
    private int seasonTicketCount;

    private BalanceList balanceList;

    public BalanceList getBalanceList() {
        return balanceList;
    }

    /**
     * BalanceList and BalanceItem are non-static inner classes, so each instance belongs to an
     * enclosing instance of its outer class.
     */
    public class BalanceList {

        private List<BalanceItem> list;

        public List<BalanceItem> getList() {
            return list;
        }

        public class BalanceItem {

            /**
             * Coin, event coin and point balances; only event coin and point have an expiring
             * amount beside them.
             */
            private int coin;
            private int eventCoin;
            private int point;
            private int expireEventCoin;
            private int expirePoint;

            public int getCoin() {
                return coin;
            }

            public int getEventCoin() {
                return eventCoin;
            }

            public int getPoint() {
                return point;
            }

            public int getExpireEventCoin() {
                return expireEventCoin;
            }

            public int getExpirePoint() {
                return expirePoint;
            }
        }
    }
}

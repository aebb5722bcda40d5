/*
 * Holds the string codes that name each app screen, grouped by section, with each group sharing
 * one leading letter followed by a five-digit number. The fields are static but not final, so they
 * are not compile-time constants: they can't be used as case labels in a switch, and any
 * assignment to one changes the value that every later reader sees.
 */
package com.pridalio.comico;

public class ScreenCodes {
    /**
     * Stands alone under its own letter; no other field uses this prefix.
     */
    public static String MAIN_HOME = "A00000";

    // Webtoon
    public static String WEBTOON_HOME = "B00001";
    /**
     * In the webtoon, volume, novel, video and movie groups the same suffix goes with the same
     * screen kind, for example 00007 with FREE and 00010 with RANKING, so B00007 and C00007 differ
     * only in the letter.
     */
    public static String WEBTOON_DAY_OF_WEEK = "B00002";
    public static String WEBTOON_GENRE = "B00006";
    public static String WEBTOON_FREE = "B00007";
    public static String WEBTOON_PACKAGE = "B00008";
    public static String WEBTOON_RECOMMEND = "B00009";
    public static String WEBTOON_RANKING = "B00010";
    public static String WEBTOON_ADULT = "B00011";
    public static String WEBTOON_EVENT = "B00012";
    public static String WEBTOON_KIDS = "B00013";

    // Volume
    public static String VOLUME_HOME = "C00001";
    /**
     * Fields here are not declared in numeric order: BESTSELLER is 00002, ON_PUBLISH 00003,
     * NEW_TITLE 00004 and FINISH_PUBLISH 00005, the same as in the novel, video and movie groups.
     */
    public static String VOLUME_BESTSELLER = "C00002";
    public static String VOLUME_FREE = "C00007";
    public static String VOLUME_PACKAGE = "C00008";
    public static String VOLUME_RECOMMEND = "C00009";
    public static String VOLUME_RANKING = "C00010";
    public static String VOLUME_GENRE = "C00006";
    public static String VOLUME_FINISH_PUBLISH = "C00005";
    public static String VOLUME_ON_PUBLISH = "C00003";
    public static String VOLUME_NEW_TITLE = "C00004";
    public static String VOLUME_ADULT = "C00011";
    public static String VOLUME_EVENT = "C00012";
    public static String VOLUME_KIDS = "C00013";
    
    // Novel
    public static String NOVEL_HOME = "D00001";
    public static String NOVEL_BESTSELLER = "D00002";
    public static String NOVEL_GENRE = "D00006";
    public static String NOVEL_FREE = "D00007";
    public static String NOVEL_PACKAGE = "D00008";
    public static String NOVEL_RECOMMEND = "D00009";
    public static String NOVEL_RANKING = "D00010";
    public static String NOVEL_FINISH_PUBLISH = "D00005";
    public static String NOVEL_ON_PUBLISH = "D00003";
    public static String NOVEL_NEW_TITLE = "D00004";
    public static String NOVEL_ADULT = "D00011";
    public static String NOVEL_EVENT = "D00012";
    public static String NOVEL_KIDS = "D00013";

    /**
     * The video and movie groups repeat the volume layout suffix for suffix, from HOME at 00001 to
     * KIDS at 00013.
     */
    public static String VIDEO_HOME = "H00001";
    public static String VIDEO_BESTSELLER = "H00002";
    public static String VIDEO_FREE = "H00007";
    public static String VIDEO_PACKAGE = "H00008";
    public static String VIDEO_RECOMMEND = "H00009";
    public static String VIDEO_RANKING = "H00010";
    public static String VIDEO_GENRE = "H00006";
    public static String VIDEO_FINISH_PUBLISH = "H00005";
    public static String VIDEO_ON_PUBLISH = "H00003";
    public static String VIDEO_NEW_TITLE = "H00004";
    public static String VIDEO_ADULT = "H00011";
    public static String VIDEO_EVENT = "H00012";
    public static String VIDEO_KIDS = "H00013";

    public static String MOVIE_HOME = "J00001";
    public static String MOVIE_BESTSELLER = "J00002";
    public static String MOVIE_FREE = "J00007";
    public static String MOVIE_PACKAGE = "J00008";
    public static String MOVIE_RECOMMEND = "J00009";
    public static String MOVIE_RANKING = "J00010";
    public static String MOVIE_GENRE = "J00006";
    public static String MOVIE_FINISH_PUBLISH = "J00005";
    public static String MOVIE_ON_PUBLISH = "J00003";
    public static String MOVIE_NEW_TITLE = "J00004";
    public static String MOVIE_ADULT = "J00011";
    public static String MOVIE_EVENT = "J00012";
    public static String MOVIE_KIDS = "J00013";

    //Adult
    public static String ADULT_HOME = "E00001";
    /**
     * The adult and kids groups share a separate numbering, consecutive from 00001 to 00008, so
     * ADULT_FREE is E00003 while WEBTOON_FREE is B00007; a suffix can't be carried across from the
     * content groups.
     */
    public static String ADULT_RANKING = "E00002";
    public static String ADULT_FREE = "E00003";
    public static String ADULT_PACKAGE = "E00004";
    public static String ADULT_GENRE = "E00005";
    public static String ADULT_RECOMMEND = "E00006";
    public static String ADULT_NEW_TITLE = "E00007";
    public static String ADULT_EVENT = "E00008";

    //Bookshelf
    public static String BOOKSHELF_FAVORITE = "F00001";
    /**
     * Bookshelf codes run from F00001 to F00007 in declaration order.
     */
    public static String BOOKSHELF_HISTORY = "F00002";
    public static String BOOKSHELF_PURCHASE = "F00003";
    public static String BOOKSHELF_BOOKMARK = "F00004";
    public static String BOOKSHELF_DOWNLOAD = "F00005";
    public static String BOOKSHELF_UPDATE = "F00006";
    public static String BOOKSHELF_TAG = "F00007";

    //Myhome
    public static String MYHOME_HOME = "G00001";
    /**
     * MYHOME_FIXED_CHARGE is G00012, a different code from FIXED_CHARGE_HOME below, which has its
     * own letter.
     */
    public static String MYHOME_COIN_CHARGE = "G00002";
    public static String MYHOME_COUPON = "G00003";
    public static String MYHOME_FREE_CHARGE = "G00004";
    public static String MYHOME_SEARCH = "G00005";
    public static String MYHOME_NOTICE = "G00006";
    public static String MYHOME_EVENT = "G00007";
    public static String MYHOME_MAILBOX = "G00008";
    public static String MYHOME_INQUIRY = "G00009";
    public static String MYHOME_SETTING = "G00010";
    public static String MYHOME_RECOMMEND_SERVICE = "G00011";
    public static String MYHOME_FIXED_CHARGE = "G00012";
    public static String MYHOME_GIFT = "G00013";
    public static String MYHOME_EVENT_COIN = "G00014";
    public static String MYHOME_MISSION = "G00015";
    public static String MYHOME_TAG_SEARCH = "G00016";
    public static String MYHOME_POINT = "G00017";

    //Kids
    public static String KIDS_HOME = "K00001";
    public static String KIDS_RANKING = "K00002";
    public static String KIDS_FREE = "K00003";
    public static String KIDS_PACKAGE = "K00004";
    public static String KIDS_GENRE = "K00005";
    public static String KIDS_RECOMMEND = "K00006";
    public static String KIDS_NEW_TITLE = "K00007";
    public static String KIDS_EVENT = "K00008";

    //Fixed Charge
    public static String FIXED_CHARGE_HOME = "I00001";
    /**
     * The item code uses a different letter from FIXED_CHARGE_HOME, although both sit in the same
     * group.
     */
    public static String FIXED_CHARGE_ITEM = "Y00001";

    // PV
    public static String CATEGORY_TITLE = "X00001";
    /**
     * CATEGORY_TITLE has its own letter, while all the title-type codes start with Z.
     */
    public static String TYPE_TITLE = "Z00001";
    public static String TYPE_ALL_TITLE = "Z00002";
    public static String TYPE_WEBTOON_TITLE = "Z00003";
    public static String TYPE_VOLUME_TITLE = "Z00004";
    public static String TYPE_NOVEL_TITLE = "Z00005";
    public static String TYPE_ADULT_TITLE = "Z00006";
    /**
     * The kids title codes run from Z00009 to Z00014, after the general ones that end at Z00006.
     */
    public static String TYPE_KIDS_ALL_TITLE = "Z00009";
    public static String TYPE_KIDS_WEBTOON_TITLE = "Z00010";
    public static String TYPE_KIDS_VOLUME_TITLE = "Z00011";
    public static String TYPE_KIDS_NOVEL_TITLE = "Z00012";
    public static String TYPE_KIDS_VIDEO_TITLE = "Z00013";
    public static String TYPE_KIDS_MOVIE_TITLE = "Z00014";

}

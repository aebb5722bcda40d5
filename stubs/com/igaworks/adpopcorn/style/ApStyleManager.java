/* Stand-in for IGAWorks' com.igaworks.adpopcorn.style.ApStyleManager: the offer wall's colours and title. */
package com.igaworks.adpopcorn.style;

public class ApStyleManager {
    private static int themeColor;
    private static String offerwallTitle;
    private static int offerwallTitleBackgroundColor;

    public static void setThemeColor(int color) {
        themeColor = color;
    }

    public static void setOfferwallTitle(String title) {
        offerwallTitle = title;
    }

    public static void setOfferwallTitleBackgroundColor(int color) {
        offerwallTitleBackgroundColor = color;
    }
}

/* Stand-in for the Kakao SDK's com.kakao.message.template.ButtonObject: a button of a feed message. */
package com.kakao.message.template;

public class ButtonObject {
    public ButtonObject(String title, LinkObject link) {
    }
}

/*
 * Unchecked exception for a rejected encryption key. Its fixed message says the key must be 16
 * bytes and not made of digits only.
 */
package com.cyvirio.android.acetm.manager;

public class EncryptKeyException extends IllegalStateException {
    public EncryptKeyException(String msg) {
        super("암호화에 필요한 키의 Size 는 16byte 입니다. 설정한 암호화 키는 16byte 보다 크거나 작습니다. 또는 숫자로만 이루어져 있습니다.");
    }
}

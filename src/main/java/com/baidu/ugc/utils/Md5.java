package com.baidu.ugc.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** MD5 digests as lowercase hex. */
public class Md5 {

    /** MD5 of the UTF-8 bytes of text, as 32 lowercase hex digits; null text hashes as "". */
    public static String toMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}

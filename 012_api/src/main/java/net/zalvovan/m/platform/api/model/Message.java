/*
 * Plain message data holder made of public mutable string fields plus a Bitmap image, with no
 * methods or validation.
 */
package net.zalvovan.m.platform.api.model;

import android.graphics.Bitmap;

/**
 * 메시지를 표현하기 위한 모델.
 */

public class Message {
    public String nickname;
    public String to;
    public String title;
    public String message;
    public String templateId;
    public String executeUrl;
    public Bitmap image;
}

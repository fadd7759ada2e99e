package net.zalvovan.m.platform.api.model;

import android.graphics.Bitmap;

/**
 * 스토리를 표현하기 위한 모델.
 */

public class Story {
    /**
     * All fields are public and have no checks, so any field left unset stays null.
     */
    public String message;
    public Bitmap image;
    public String executeUrl;
}

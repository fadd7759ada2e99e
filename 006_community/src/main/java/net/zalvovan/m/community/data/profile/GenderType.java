/*
 * Code constants for sex, with "0" as Profile's default unknown.
 */
package net.zalvovan.m.community.data.profile;

/**
 * 성별 글자
 */
public class GenderType
{
    public static final String UnKnown  = "0";
    public static final String Man      = "M";
    public static final String Woman    = "W";
}

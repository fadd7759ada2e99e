package net.zalvovan.m.platform.api.model;

import java.util.Map;

/**
 * 게임로그 Sending Param
 */
public class GameLog {

    /**
     * 게임 로그 타입 ID
     */
    public int logId;

    /**
     * 게임 로그 상세 ID
     */
    public int logDetailId;

    /**
     * 넷마블 accountSeq
     */
    public long accountSeq;

    /**
     * Json 구조로 정보 저장
     */
    public Map<String, Object> logDes;
}

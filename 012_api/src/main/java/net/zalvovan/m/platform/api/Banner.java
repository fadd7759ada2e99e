package net.zalvovan.m.platform.api;

/**
 * Display settings for a banner obtained from createBanner. The setters change how the banner
 * looks, and show and close control whether it is on screen.
 */
public interface Banner {
    /**
     * Each constant carries an explicit number, so reordering or inserting constants does not
     * change what getValue returns.
     */
    public enum Type {
        /**
         * 상단에 만들어지는 배너, 가로 모드를 지원한다.
         */
        TOP_LANDSCAPE(0),
        /**
         * 상단에 만들어지는 배너, 세로 모드를 지원한다.
         */
        TOP_PORTRAIT(1),
        /**
         * 하단에 만들어지는 배너, 가로 모드를 지원한다.
         */
        BOTTOM_LANDSCAPE(2),
        /**
         * 하단에 만들어지는 배너, 세로 모드를 지원한다.
         */
        BOTTOM_PORTRAIT(3);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        /**
         * Returns the fixed number given in the constructor, not ordinal(). Do not replace one
         * with the other.
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * Like Type, each constant has a fixed number that stays the same if the constants are
     * reordered.
     */
    public enum DefaultImage {
        BLACK(0),
        WHITE(1);

        private final int value;

        DefaultImage(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 미리 지정한 타입의 배너로 변경한다.
     *
     * @param type Type에 정의 된 값을 넣는다.
     */
    void setType(Type type);

    /**
     * 기본 이미지를 지정한다.
     *
     * @param defaultImage DefaultImage에 정의 된 값을 넣는다.
     */
    void setDefaultImage(DefaultImage defaultImage);

    /**
     * 북마크 이미지의 위치를 지정한다.
     *
     * @param x X 좌표.
     * @param y Y 좌표.
     */
    void setBookmarkImage(int x, int y);

    /**
     * Background 이미지를 지정한다.
     *
     * @param assetsId Assets 리소스의 ID.
     */
    void setBackgroundImage(int assetsId);

    /**
     * 배너를 화면에 표시한다.
     */
    void show();

    /**
     * 배너를 화면에서 가린다.
     */
    void close();
}

package net.zalvovan.m.platform.api;

import android.view.View;

/**
 * A popup made by createPopup. It shows an exit dialog, notices and web views, and reports their
 * state through ShowViewListener.
 */
public interface Popup {
    /**
     * Tells a ShowViewListener whether a callback concerns a notice or a web view popup.
     */
    public enum ViewType {
        NOTICE,
        POPUP
    }

    /**
     * Size of a web view popup. Unlike Banner's enums, these constants carry no explicit numbers.
     */
    public enum WebViewType {
        /**
         * 큰 팝업.
         */
        FULL_SCREEN,
        /**
         * 화면 가운데 작은 크기의 팝업.
         */
        SUB_SCREEN
    }

    /**
     * Where in the game the web view was opened from. It is passed to showWebView together with
     * the size.
     */
    public enum WebViewLocation {
        /**
         * 게임 메인 화면에서 접근했을 때의 팝업.
         */
        GAME_MAIN,
        /**
         * 이벤트 메뉴로 접근했을 때의 팝업.
         */
        EVENT_MENU,
        /**
         * 기타 메뉴로 접근했을 때의 팝업.
         */
        ETC_MENU
    }

    /**
     * 웹뷰에 표시되는 기본 이미지 정보.
     */
    public enum WebViewDefaultImage {
        BLACK,
        WHITE
    }

    /**
     * 공지 정보를 표시할 때 표시되는 제목 정보에 대한 설정.
     */
    public static class NoticeOption {
        /**
         * Public and mutable, set once from the Builder. A field the Builder never set stays null.
         */
        public String title;
        public String color;

        /**
         * Private, so instances come only from Builder.build. The values are copied, so later
         * Builder calls do not change an option already built.
         */
        private NoticeOption(Builder builder) {
            title = builder.title;
            color = builder.color;
        }

        /**
         * 공지 정보에 대한 알림 팝업 옵션.
         */
        public static class Builder {
            private String title;
            private String color;

            /**
             * 공지사항 제목을 지정한다.
             *
             * @param title 알림 문구.
             */
            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            /**
             * 타이틀 색을 지정할 수 있다.
             *
             * @param color 색상 문자열.
             */
            public Builder setTitleColor(String color) {
                this.color = color;
                return this;
            }

            /**
             * No validation happens here. Each call returns a new NoticeOption holding the
             * Builder's current values, which may be null.
             */
            public NoticeOption build() {
                return new NoticeOption(this);
            }
        }
    }

    /**
     * 웹뷰를 표시할 때 사용되는 옵션 정보.
     */
    public static class WebViewOption {
        /**
         * Public and mutable, copied from the Builder. A field that was not set stays null.
         */
        public WebViewDefaultImage defaultImage;
        public String text;

        /**
         * Private, so only Builder.build creates instances. Later Builder changes do not affect an
         * option already built.
         */
        private WebViewOption(Builder builder) {
            defaultImage = builder.defaultImage;
            text = builder.text;
        }

        /**
         * 웹뷰 옵션에 대한 설정.
         */
        public static class Builder {
            private WebViewDefaultImage defaultImage;
            private String text;

            /**
             * 표시할 기본 이미지 종류.
             *
             * @param defaultImage 이미지 종류.
             */
            public Builder setDefaultImage(WebViewDefaultImage defaultImage) {
                this.defaultImage = defaultImage;
                return this;
            }

            /**
             * 표시되는 문구.
             *
             * @param text 문구.
             */
            public Builder setText(String text) {
                this.text = text;
                return this;
            }

            /**
             * Builds without checking. Each call makes a new WebViewOption from the Builder's
             * current values.
             */
            public WebViewOption build() {
                return new WebViewOption(this);
            }
        }
    }

    /**
     * 팝업의 열림, 닫힘, 실패를 알리는 Listener.
     */
    interface ShowViewListener {
        /**
         * Every callback names the ViewType it concerns, so one listener can tell notice events
         * from popup events.
         */
        void onOpened(ViewType type);

        void onClosed(ViewType type);

        void onFailed(ViewType type);
    }

    /**
     * 종료 팝업을 표시한다.
     * 사용자가 종료여부를 선택할 수 있는 창을 표시한다.
     *
     * @param listener 사용자가 선택한 결과를 알 수 있는 Listener.
     */
    void showExit(View.OnClickListener listener);

    /**
     * 종료 팝업을 종료한다.
     */
    void closeExit();

    /**
     * 공지사항 팝업을 출력하도록 한다.
     *
     * @param listener 사용자가 선택한 결과를 알 수 있는 Listener.
     */
    void showNotice(ShowViewListener listener);

    /**
     * 공지사항 팝업을 출력하도록 한다.
     *
     * @param option 공지사항 팝업의 제목 정보를 수정하기 위한 옵션.
     * @param listener 사용자가 선택한 결과를 알 수 있는 Listener.
     */
    void showNotice(NoticeOption option, ShowViewListener listener);

    /**
     * 웹뷰 팝업을 출력하도록 한다.
     *
     * @param type 웹뷰 화면의 크기 지정.
     * @param location 웹뷰 화면에 접근하는 위치를 지정.
     * @param listener 사용자가 선택한 결과를 알 수 있는 Listener.
     */
    void showWebView(WebViewType type, WebViewLocation location, ShowViewListener listener);

    /**
     * 옵션을 이용하여 웹뷰 팝업을 출력하도록 한다.
     *
     * @param type 웹뷰 화면의 크기 지정.
     * @param location 웹뷰 화면에 접근하는 위치를 지정.
     * @param option 웹뷰 표시를 수정하기 위한 옵션.
     * @param listener 사용자가 선택한 결과를 알 수 있는 Listener.
     */
    void showWebView(WebViewType type, WebViewLocation location, WebViewOption option, ShowViewListener listener);
}

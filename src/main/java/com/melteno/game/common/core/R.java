package com.melteno.game.common.core;

/**
 * Wrapper class for R file
 *
 */
public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static int selectedBold = 2130903932;
        public static int footerColor = 2130903540;
        public static int customTypeface = 2130903382;
        public static int selectedColor = 2130903933;
        public static int titlePadding = 2130904150;
        public static int clipPadding = 2130903237;
        public static int footerTriangleHeight = 2130903542;
        public static int footerLineHeight = 2130903541;
        public static int textColor = 2130904099;
        public static int selectedSize = 2130903934;
        public static int sidebuffer = 2130903966;
        public static int textSize = 2130904112;

    }

    public static final class color {
        private color() {
        }

        public static int transparent_background = 2131034923;
        public static int iap_background = 2131034231;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int translucent_background = 2131165722;
        public static int ui_yes = 2131165748;
        public static int ui_no = 2131165743;
    }

    public static final class id {
        private id() {
        }

        public static int title = 2131231592;

        public static int no = 2131231403;

        public static int yes = 2131231749;
        public static int MaskView = 2131230727;
        public static int ContentLayout = 2131230724;
        public static int native_ad = 2131231381;
    }

    public static final class layout {
        private layout() {
        }

        public static int native_ad_x = 2131427593;
        public static int native_ad_exit = 2131427590;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_Translucent = 2131821181;
        public static int iap_dialog = 2131821678;
        public static int common_alert_dialog = 2131821676;
    }

    public static final class styleable {

        public static int[] TitleFlowIndicator = {2130903237, 2130903382,
                2130903540, 2130903541, 2130903542, 2130903932, 2130903933,
                2130903934, 2130904099, 2130904112, 2130904150};
        public static int TitleFlowIndicator_clipPadding = 0;
        public static int TitleFlowIndicator_customTypeface = 1;
        public static int TitleFlowIndicator_footerColor = 2;
        public static int TitleFlowIndicator_footerLineHeight = 3;
        public static int TitleFlowIndicator_footerTriangleHeight = 4;
        public static int TitleFlowIndicator_selectedBold = 5;
        public static int TitleFlowIndicator_selectedColor = 6;
        public static int TitleFlowIndicator_selectedSize = 7;
        public static int TitleFlowIndicator_textColor = 8;
        public static int TitleFlowIndicator_textSize = 9;
        public static int TitleFlowIndicator_titlePadding = 10;

        public static int[] ViewFlow = {2130903966};
        public static int ViewFlow_sidebuffer = 0;

        public static int[] ProgressBar = {16843039, 16843040,
                16843062, 16843063, 16843064, 16843068, 16843071,
                16843072};
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#max}
         * attribute's value can be found in the {@link #ProgressBar} array.
         *
         * @attr name android:max
         */
        public static int ProgressBar_android_max = 2;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#maxHeight}
         * attribute's value can be found in the {@link #ProgressBar} array.
         *
         * @attr name android:maxHeight
         */
        public static int ProgressBar_android_maxHeight = 1;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#maxWidth}
         * attribute's value can be found in the {@link #ProgressBar} array.
         *
         * @attr name android:maxWidth
         */
        public static int ProgressBar_android_maxWidth = 0;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#minHeight}
         * attribute's value can be found in the {@link #ProgressBar} array.
         *
         * @attr name android:minHeight
         */
        public static int ProgressBar_android_minHeight = 7;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#minWidth}
         * attribute's value can be found in the {@link #ProgressBar} array.
         *
         * @attr name android:minWidth
         */
        public static int ProgressBar_android_minWidth = 6;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#progress}
         * attribute's value can be found in the {@link #ProgressBar} array.
         *
         * @attr name android:progress
         */
        public static int ProgressBar_android_progress = 3;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#progressDrawable}
         * attribute's value can be found in the {@link #ProgressBar} array.
         *
         * @attr name android:progressDrawable
         */
        public static int ProgressBar_android_progressDrawable = 5;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#secondaryProgress}
         * attribute's value can be found in the {@link #ProgressBar} array.
         *
         * @attr name android:secondaryProgress
         */
        public static int ProgressBar_android_secondaryProgress = 4;

        public static int[] SeekBar = {16843074, 16843075};
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#thumb}
         * attribute's value can be found in the {@link #SeekBar} array.
         *
         * @attr name android:thumb
         */
        public static int SeekBar_android_thumb = 0;

        public static int[] Theme = {16842803};
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#disabledAlpha}
         * attribute's value can be found in the {@link #Theme} array.
         *
         * @attr name android:disabledAlpha
         */
        public static int Theme_android_disabledAlpha = 0;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#thumbOffset}
         * attribute's value can be found in the {@link #SeekBar} array.
         *
         * @attr name android:thumbOffset
         */
        public static int SeekBar_android_thumbOffset = 1;

        private styleable() {
        }
    }
}

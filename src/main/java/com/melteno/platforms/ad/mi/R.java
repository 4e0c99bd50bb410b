package com.melteno.platforms.ad.mi;

public final class R {

    private R(){}

    public static final class xml {

        public static int file_paths = 2131951616;

        public static int gdt_file_path = 2131951617;

        public static int mimo_file_paths = 2131951618;

        public static int pangle_file_paths = 2131951622;

        private xml() {
        }
    }
}

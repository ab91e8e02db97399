package com.qs.pool;

public final class R {
    private R() {
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_small = 2131558401;

        private mipmap() {
        }
    }

    public static final class string {
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131689522;
        public static int facebook_app_id = 2131689542;
        public static int game_name = 2131689546;
        public static int gcm_defaultSenderId = 2131689547;
        public static int google_api_key = 2131689548;
        public static int google_app_id = 2131689549;
        public static int google_crash_reporting_api_key = 2131689550;
        public static int google_storage_bucket = 2131689551;
        public static int project_id = 2131689566;

        private string() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2131886082;

        private xml() {
        }
    }

    public static final class drawable {
        public static int app_icon = 2131165283;

        private drawable() {
        }
    }

    public static final class color {
        public static int ic_launcher_background = 2131034201;

        private color() {
        }
    }
}

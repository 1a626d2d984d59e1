package dom.grocery.app;

/**
 * Wrapper class for the application's resources.
 */
public final class R {
    private R() {}

    public static final class animator {
        private animator() { }
        public static int slide_right_in = 0x7f020026;
        public static int slide_right_out = 0x7f020027;
        public static int spin_forever = 0x7f020028;
    }

    public static final class array {
        private array() { }
        public static int auto_sync_intervals = 0x7f030000;
        public static int sync_report_filters = 0x7f030001;
    }

    public static final class dimen {
        private dimen() { }
        public static int fab_margin = 0x7f070090;
    }

    public static final class drawable {
        private drawable() { }
        public static int border_round_large = 0x7f080092;
        public static int border_round_small = 0x7f080093;
        public static int gradient_green_bottom = 0x7f0800b6;
        public static int ic_404 = 0x7f0800b7;
        public static int ic_alert = 0x7f0800b8;
        public static int ic_back_arrow = 0x7f0800bb;
        public static int ic_barcode = 0x7f0800bc;
        public static int ic_check = 0x7f0800c3;
        public static int ic_circle = 0x7f0800c4;
        public static int ic_default_product = 0x7f0800c7;
        public static int ic_field_background = 0x7f0800c8;
        public static int ic_flaming_tractor = 0x7f0800c9;
        public static int ic_launcher_background = 0x7f0800cb;
        public static int ic_launcher_foreground = 0x7f0800cc;
        public static int ic_loading = 0x7f0800cd;
        public static int ic_menu = 0x7f0800d1;
        public static int ic_multi_scan = 0x7f0800d6;
        public static int ic_scanner = 0x7f0800d7;
        public static int ic_speeding_tractor = 0x7f0800d9;
        public static int ic_x = 0x7f0800da;
    }

    public static final class id {
        private id() { }
        public static int accept_button = 0x7f090010;
        public static int add_count = 0x7f090049;
        public static int auth_status_image = 0x7f090059;
        public static int auth_status_text = 0x7f09005a;
        public static int auto_sync_enabled_switch = 0x7f09005f;
        public static int auto_sync_interval_spinner = 0x7f090060;
        public static int back_button = 0x7f090062;
        public static int barcode = 0x7f090063;
        public static int blurb = 0x7f09006b;
        public static int bottom_left = 0x7f09006d;
        public static int bottom_right = 0x7f09006e;
        public static int brand = 0x7f090073;
        public static int category = 0x7f090079;
        public static int client_token_text = 0x7f090087;
        public static int confirm_button = 0x7f09008f;
        public static int delete_button = 0x7f0900a4;
        public static int detail_panel = 0x7f0900ac;
        public static int edit_button = 0x7f0900c3;
        public static int field = 0x7f0900d1;
        public static int filter = 0x7f0900d9;
        public static int floorplan = 0x7f0900e2;
        public static int fragment_container = 0x7f0900e4;
        public static int image = 0x7f0900ff;
        public static int label = 0x7f09010a;
        public static int last_planogram = 0x7f09010c;
        public static int last_scanned = 0x7f09010d;
        public static int last_synced = 0x7f09010e;
        public static int list = 0x7f090117;
        public static int location = 0x7f09011b;
        public static int menu = 0x7f090137;
        public static int menu_backdrop = 0x7f090138;
        public static int menu_button = 0x7f090139;
        public static int modify_count = 0x7f09013d;
        public static int multi_scan_button = 0x7f09015c;
        public static int name = 0x7f09015e;
        public static int planogram = 0x7f090194;
        public static int planogram_fields = 0x7f090195;
        public static int preview = 0x7f09019c;
        public static int price = 0x7f09019d;
        public static int privacy_policy = 0x7f09019e;
        public static int product_count = 0x7f09019f;
        public static int product_list = 0x7f0901a0;
        public static int progress_bar = 0x7f0901a1;
        public static int progress_text = 0x7f0901a4;
        public static int refresh_button = 0x7f0901a9;
        public static int remove_count = 0x7f0901aa;
        public static int reset_database_button = 0x7f0901ac;
        public static int reset_welcome_screen_button = 0x7f0901ad;
        public static int scan_button = 0x7f0901ba;
        public static int scan_counter = 0x7f0901bb;
        public static int scroll_view = 0x7f0901c1;
        public static int search_bar = 0x7f0901c4;
        public static int search_result_list = 0x7f0901cb;
        public static int set_location_button = 0x7f0901d3;
        public static int settings_button = 0x7f0901d4;
        public static int size = 0x7f0901dc;
        public static int sku = 0x7f0901df;
        public static int store_id_status = 0x7f0901fc;
        public static int store_id_text = 0x7f0901fd;
        public static int store_location_view = 0x7f0901fe;
        public static int submit_button = 0x7f090202;
        public static int summary = 0x7f090203;
        public static int summary_icon = 0x7f090204;
        public static int summary_text = 0x7f090205;
        public static int sync_button = 0x7f090208;
        public static int sync_fields = 0x7f090209;
        public static int sync_status = 0x7f09020a;
        public static int sync_status_image = 0x7f09020b;
        public static int sync_status_text = 0x7f09020c;
        public static int text = 0x7f09021b;
        public static int total_count = 0x7f090232;
        public static int tractor = 0x7f090234;
        public static int view_category_tree_button = 0x7f090247;
    }

    public static final class layout {
        private layout() { }
        public static int activity_catalog = 0x7f0c001c;
        public static int activity_multi_scan = 0x7f0c001d;
        public static int activity_product = 0x7f0c001e;
        public static int activity_scanner = 0x7f0c001f;
        public static int activity_settings = 0x7f0c0020;
        public static int activity_store_location = 0x7f0c0021;
        public static int activity_sync = 0x7f0c0022;
        public static int activity_welcome = 0x7f0c0023;
        public static int fragment_one_time_auth = 0x7f0c0035;
        public static int fragment_store_number = 0x7f0c0036;
        public static int fragment_user_agreement = 0x7f0c0037;
        public static int item_product = 0x7f0c003b;
        public static int item_product_mini = 0x7f0c003c;
    }

    public static final class mipmap {
        private mipmap() { }
        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_background = 0x7f0e0001;
        public static int ic_launcher_foreground = 0x7f0e0002;
        public static int ic_launcher_round = 0x7f0e0003;
    }

    public static final class raw {
        private raw() { }
        public static int api_token = 0x7f100000;
    }

    public static final class string {
        private string() { }
        public static int action_settings = 0x7f11001b;
        public static int app_name = 0x7f11001d;
        public static int app_name_and_version = 0x7f11001e;
        public static int attachment_summary_off = 0x7f110020;
        public static int attachment_summary_on = 0x7f110021;
        public static int attachment_title = 0x7f110022;
        public static int first_fragment_label = 0x7f11004e;
        public static int hello_blank_fragment = 0x7f11004f;
        public static int lorem_ipsum = 0x7f110053;
        public static int messages_header = 0x7f11007a;
        public static int next = 0x7f1100bb;
        public static int one_time_auth_blurb = 0x7f1100bd;
        public static int one_time_auth_title = 0x7f1100be;
        public static int previous = 0x7f1100c5;
        public static int privacy_policy = 0x7f1100c6;
        public static int privacy_policy_title = 0x7f1100c7;
        public static int reply_title = 0x7f1100c8;
        public static int second_fragment_label = 0x7f1100cd;
        public static int signature_title = 0x7f1100d0;
        public static int sync_header = 0x7f1100d3;
        public static int sync_title = 0x7f1100d4;
        public static int terms_of_use = 0x7f1100d5;
        public static int terms_of_use_title = 0x7f1100d6;
        public static int title_activity_settings = 0x7f1100d7;
        public static int welcome_blurb = 0x7f1100da;
    }

    public static final class style {
        private style() { }
        public static int Theme_MyApplication = 0x7f120294;
    }

    public static final class xml {
        private xml() { }
        public static int backup_rules = 0x7f140000;
        public static int data_extraction_rules = 0x7f140001;
        public static int root_preferences = 0x7f140002;
    }
}

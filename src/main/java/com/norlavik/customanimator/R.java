package com.norlavik.customanimator;

/**
 * Resource identifiers.
 */
public final class R {
    private R() {}

    public static final class string {
        public static int app_name = 0x7f09000d;
        public static int permission_required = 0x7f09007d;
        public static int permission_description = 0x7f090078;
        public static int permission_purpose = 0x7f09007c;
        public static int permission_not_granted = 0x7f09007b;
        public static int see_permission_details = 0x7f09008f;
        public static int shizuku_use_recommended = 0x7f090097;
        public static int adb_description = 0x7f090002;
        public static int adb_command_title = 0x7f090001;
        public static int use_adb_command = 0x7f0900ae;
        public static int use_manual_input = 0x7f0900af;
        public static int permission_details = 0x7f090079;
        public static int not_granted = 0x7f090070;
        public static int granted = 0x7f090029;
        public static int granted_description = 0x7f09002a;

        private string() {}

        public static int smallest_width = 0x7f090099;

        public static int animation_scale_slider = 0x7f090008;
        public static int animation_scale_applies_to_all = 0x7f090007;
        public static int animation_scales_updated = 0x7f090009;
        public static int animation_speed_preview = 0x7f09000a;
        public static int adb_steps = 0x7f090003;
        public static int shizuku_steps = 0x7f090096;
        public static int one_time_description = 0x7f090074;
        public static int note_one_time = 0x7f090072;
        public static int shizuku_recommended_for_stability = 0x7f090095;
        public static int permission_details_title = 0x7f09007a;
        public static int how_to_grant = 0x7f09002b;
        public static int option_adb = 0x7f090076;
        public static int option_shizuku = 0x7f090077;
        public static int shizuku_available = 0x7f090091;
        public static int shizuku_available_description = 0x7f090092;
        public static int shizuku_ready = 0x7f090093;
        public static int shizuku_ready_description = 0x7f090094;
        public static int close = 0x7f090019;

        public static int transition_animation = 0x7f0900ab;
        public static int window_animation = 0x7f0900b1;
        public static int animator_duration = 0x7f09000b;

        public static int transition_animation_scale = 0x7f0900ac;
        public static int window_animation_scale = 0x7f0900b2;
        public static int animator_duration_scale = 0x7f09000c;
        public static int error = 0x7f090027;
        public static int unknown_error = 0x7f0900ad;
        public static int manual_input = 0x7f09006a;
        public static int write_secure_applied_title = 0x7f0900b4;
        public static int write_secure_applied_question = 0x7f0900b3;
        public static int yes = 0x7f0900b7;
        public static int no = 0x7f09006e;
        public static int write_secure_settings_permission = 0x7f0900b6;
        public static int write_secure_not_supported_message = 0x7f0900b5;
        public static int information = 0x7f09002e;
        public static int one_time_only = 0x7f090075;

        public static int smallest_width_not_set = 0x7f09009d;
        public static int apply_settings = 0x7f09000e;
        public static int restore_to_default = 0x7f09008c;
        public static int smallest_width_dp = 0x7f09009c;
        public static int smallest_width_range = 0x7f09009e;
        public static int smallest_width_current = 0x7f09009b;
        public static int smallest_width_applied = 0x7f09009a;
        public static int smallest_width_reset = 0x7f09009f;

        public static int use_sliders = 0x7f0900b0;
        public static int animation_header = 0x7f090006;
        public static int source_code = 0x7f0900a1;
        public static int adb_command = 0x7f090000;
        public static int minus_symbol = 0x7f09006c;
        public static int plus_symbol = 0x7f09007e;

        // Menu strings
        public static int simple_mode = 0x7f090098;
        public static int advanced_mode = 0x7f090004;
        public static int menu = 0x7f09006b;

        // Preset strings
        public static int preset_name = 0x7f090082;
        public static int enter_preset_name = 0x7f090026;
        public static int saved_presets = 0x7f09008e;
        public static int load = 0x7f090030;
        public static int delete = 0x7f090023;
        public static int save = 0x7f09008d;
        public static int create_new_preset = 0x7f09001e;
        public static int no_presets_saved = 0x7f09006f;
        public static int preset_window_animation_value = 0x7f090086;
        public static int preset_transition_animation_value = 0x7f090084;
        public static int preset_animator_duration_value = 0x7f09007f;
        public static int create_new_preset_title = 0x7f09001f;
        public static int cancel = 0x7f090018;
        public static int current_values_saved = 0x7f090020;
        public static int preset_saved = 0x7f090083;
        public static int preset_deleted = 0x7f090080;
        public static int preset_loaded_applied = 0x7f090081;
        
        // Preview strings
        public static int preview_default_scale_label = 0x7f090089;
        public static int preview_current_scale_label = 0x7f090088;
        public static int preview_app_text = 0x7f090087;
        
        public static int error_applying_preset = 0x7f090028;
        public static int dp_short = 0x7f090024;
        public static int ok = 0x7f090073;
        public static int copy_command = 0x7f09001d;
        public static int command_copied = 0x7f09001c;
        public static int preset_values = 0x7f090085;

        public static int buy_me_a_coffee = 0x7f090010;
        public static int labeled_value = 0x7f09002f;

        public static int Smallestware_status = 0x7f0900b8;
        public static int animator_animation = 0x7f0900b9;
        public static int animator_duration_scale_value = 0x7f0900ba;
        public static int apply = 0x7f0900bb;
        public static int current_values = 0x7f0900bc;
        public static int do_not_show_again = 0x7f0900bd;
        public static int enter_name = 0x7f0900be;
        public static int open_developer_options = 0x7f0900bf;
        public static int save_custom_animation_combination = 0x7f0900c0;
        public static int shizuku_permission_not_granted = 0x7f0900c1;
        public static int shizuku_settings = 0x7f0900c2;
        public static int shizuku_write_secure_denied = 0x7f0900c3;
        public static int success = 0x7f0900c4;
        public static int transition_scale_value = 0x7f0900c5;
        public static int unsupported = 0x7f0900c6;
        public static int warning = 0x7f0900c7;
        public static int width_requires_developer_option = 0x7f0900c8;
        public static int window_scale_value = 0x7f0900c9;
        public static int write_secure_settings_recommended = 0x7f0900ca;
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_round = 0x7f080002;
        public static int ic_launcher_foreground = 0x7f080001;
        private mipmap() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 0x7f040006;
        public static int ic_launcher_foreground = 0x7f040007;
        private drawable() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f0c0000;
        public static int data_extraction_rules = 0x7f0c0001;
        private xml() {}
    }

    public static final class color {
        public static int black = 0x7f020002;
        public static int white = 0x7f02000f;
        public static int purple_500 = 0x7f020009;
        public static int purple_700 = 0x7f02000a;
        public static int teal_200 = 0x7f02000b;
        public static int teal_700 = 0x7f02000c;
        public static int purple_200 = 0x7f020008;
        public static int ic_launcher_background = 0x7f020005;
        private color() {}
    }

    public static final class style {
        public static int Theme_CustomAnimator = 0x7f0a0009;
        private style() {}
    }
}

package com.galvotor.taxiquickdriver;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int anim_toolbar_title = 2130837516;
        public static int down = 2130837533;
        public static int enter = 2130837534;
        public static int exit = 2130837535;
        public static int fade_in = 2130837536;
        public static int fade_out = 2130837537;
        public static int slider_down = 2130837554;
        public static int slider_up = 2130837555;
        public static int up = 2130837556;
    }

    public static final class color {
        private color() {}

        public static int back_layout = 2131034141;
        public static int black = 2131034146;
        public static int black_icon = 2131034147;
        public static int black_medium = 2131034148;
        public static int blue = 2131034149;
        public static int card_back = 2131034160;
        public static int colorPrimary = 2131034165;
        public static int colorPrimaryVariant = 2131034166;
        public static int gray = 2131034213;
        public static int gray_dark = 2131034214;
        public static int gray_light = 2131034215;
        public static int gray_price = 2131034216;
        public static int green = 2131034217;
        public static int in_nobat = 2131034220;
        public static int purple_200 = 2131034886;
        public static int purple_500 = 2131034887;
        public static int purple_700 = 2131034888;
        public static int red = 2131034889;
        public static int service_text_color = 2131034896;
        public static int teal_200 = 2131034903;
        public static int teal_700 = 2131034904;
        public static int white = 2131034907;
        public static int white_medium = 2131034908;
    }

    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;
        public static int arrow_size = 2131099732;
        public static int fab_margin = 2131099795;
        public static int nav_header_height = 2131100432;
        public static int nav_header_vertical_spacing = 2131100433;
        public static int new_linear_layout_complete = 2131100434;
        public static int new_linear_layout_show_payment = 2131100435;
        public static int normal_font_size = 2131100436;
        public static int original_lienar_layout_height = 2131100452;
        public static int standard_padding = 2131100453;
        public static int standard_padding_small = 2131100454;
        public static int timertextsize = 2131100459;
    }

    public static final class drawable {
        private drawable() {}

        public static int circle_green = 2131165314;
        public static int circle_shape = 2131165315;
        public static int count_cirlce_shape = 2131165316;
        public static int horizontal_progress = 2131165322;
        public static int ic_about_us = 2131165323;
        public static int ic_account_auth = 2131165324;
        public static int ic_account_edit = 2131165325;
        public static int ic_alert_message = 2131165326;
        public static int ic_arrow_back_white_24dp = 2131165328;
        public static int ic_arrow_down = 2131165329;
        public static int ic_arrow_up = 2131165330;
        public static int ic_bell = 2131165331;
        public static int ic_box_white = 2131165332;
        public static int ic_calender = 2131165333;
        public static int ic_call = 2131165334;
        public static int ic_call_user = 2131165341;
        public static int ic_cash = 2131165342;
        public static int ic_charge_white = 2131165343;
        public static int ic_circle_close = 2131165344;
        public static int ic_close_white = 2131165347;
        public static int ic_cost_white = 2131165348;
        public static int ic_credit_card = 2131165349;
        public static int ic_credit_card_whit = 2131165350;
        public static int ic_destination = 2131165351;
        public static int ic_dont_accept = 2131165352;
        public static int ic_headphone = 2131165353;
        public static int ic_in_nobat_white = 2131165354;
        public static int ic_launcher_background = 2131165356;
        public static int ic_launcher_foreground = 2131165357;
        public static int ic_list = 2131165358;
        public static int ic_list_white = 2131165359;
        public static int ic_location_off = 2131165360;
        public static int ic_log_nobat = 2131165361;
        public static int ic_log_nobat_black = 2131165362;
        public static int ic_logout = 2131165363;
        public static int ic_money = 2131165367;
        public static int ic_money_black = 2131165368;
        public static int ic_money_orange = 2131165369;
        public static int ic_money_white = 2131165370;
        public static int ic_new_service = 2131165375;
        public static int ic_notes_white = 2131165376;
        public static int ic_notification = 2131165377;
        public static int ic_origin = 2131165378;
        public static int ic_path_white = 2131165379;
        public static int ic_refresh = 2131165380;
        public static int ic_remove_cricle = 2131165381;
        public static int ic_report = 2131165382;
        public static int ic_report_white = 2131165383;
        public static int ic_route = 2131165384;
        public static int ic_service_not_finish = 2131165386;
        public static int ic_setting = 2131165387;
        public static int ic_switch_btn = 2131165388;
        public static int ic_tick_white = 2131165389;
        public static int ic_user_black = 2131165390;
        public static int ic_user_white = 2131165391;
        public static int ic_version_update = 2131165392;
        public static int ic_wifi_off = 2131165393;
        public static int ic_wrong = 2131165394;
        public static int logo_test = 2131165396;
        public static int lozenge_shape = 2131165397;
        public static int shape_button = 2131165470;
        public static int shape_dotted = 2131165471;
        public static int shape_edittext = 2131165472;
        public static int shape_layout = 2131165473;
        public static int shape_text_view = 2131165474;
        public static int switch_thumb_false = 2131165475;
        public static int switch_thumb_true = 2131165476;
        public static int thumb = 2131165478;
        public static int track = 2131165482;
    }

    public static final class font {
        private font() {}

        public static int iran = 2131230720;
        public static int irsans = 2131230721;
        public static int irsansb = 2131230722;
    }

    public static final class id {
        private id() {}

        public static int Btn_login = 2131296259;
        public static int Btn_update_user = 2131296260;
        public static int Et_1 = 2131296262;
        public static int Et_2 = 2131296263;
        public static int Et_3 = 2131296264;
        public static int Et_4 = 2131296265;
        public static int Et_5 = 2131296266;
        public static int Et_bank_code = 2131296267;
        public static int Et_notes_cancel_service = 2131296268;
        public static int Et_price_charge = 2131296269;
        public static int Et_price_cost = 2131296270;
        public static int Et_price_kar = 2131296271;
        public static int Et_price_service = 2131296272;
        public static int Et_text_message = 2131296273;
        public static int Et_type_cost = 2131296274;
        public static int Im_close = 2131296276;
        public static int Tv_title = 2131296286;
        public static int Tv_title_active = 2131296287;
        public static int Tv_title_toast = 2131296288;
        public static int address_destination = 2131296348;
        public static int address_origin = 2131296349;
        public static int appbar = 2131296359;
        public static int btn_clear = 2131296380;
        public static int btn_get_data = 2131296381;
        public static int btn_send_message = 2131296382;
        public static int btn_set_data_service = 2131296383;
        public static int card_call_office = 2131296389;
        public static int card_call_user = 2131296390;
        public static int card_cancel_service = 2131296391;
        public static int card_check_nobat = 2131296392;
        public static int card_destination = 2131296393;
        public static int card_fa = 2131296394;
        public static int card_in_nobat = 2131296395;
        public static int card_nobat = 2131296396;
        public static int card_origin = 2131296397;
        public static int card_route = 2131296398;
        public static int card_run_service = 2131296399;
        public static int card_send_code = 2131296400;
        public static int card_service_report = 2131296401;
        public static int card_set_charge = 2131296402;
        public static int card_set_cost = 2131296403;
        public static int card_set_data = 2131296404;
        public static int card_show_driver = 2131296405;
        public static int card_show_info = 2131296406;
        public static int card_tservice_report = 2131296407;
        public static int check_barghasht = 2131296417;
        public static int check_cancel = 2131296418;
        public static int check_change_way = 2131296419;
        public static int check_khadamat = 2131296420;
        public static int check_koler = 2131296421;
        public static int check_nesyeh = 2131296422;
        public static int check_select_way = 2131296423;
        public static int content = 2131296438;
        public static int drawer_layout = 2131296482;
        public static int et_maghsad_dasti = 2131296499;
        public static int et_name_client = 2131296500;
        public static int et_notes = 2131296501;
        public static int et_search_way = 2131296502;
        public static int et_stop_time = 2131296503;
        public static int floating_send_message = 2131296520;
        public static int fragmentContainer = 2131296522;
        public static int grid1 = 2131296532;
        public static int grid2 = 2131296533;
        public static int group1 = 2131296534;
        public static int group2 = 2131296535;
        public static int group4 = 2131296536;
        public static int id_type_client = 2131296550;
        public static int image_alert = 2131296555;
        public static int img_charge = 2131296556;
        public static int img_delete_message = 2131296557;
        public static int img_delevery = 2131296558;
        public static int img_driver = 2131296559;
        public static int img_nobat = 2131296560;
        public static int img_show_sumData = 2131296561;
        public static int img_type_service = 2131296562;
        public static int linear2 = 2131296582;
        public static int linear_accept_service = 2131296583;
        public static int linear_call = 2131296584;
        public static int linear_cancel_service = 2131296585;
        public static int linear_change_status = 2131296586;
        public static int linear_data_driver = 2131296587;
        public static int linear_date = 2131296588;
        public static int linear_deleted = 2131296589;
        public static int linear_left = 2131296590;
        public static int linear_maghsad = 2131296591;
        public static int linear_message_text = 2131296592;
        public static int linear_no_accept = 2131296593;
        public static int linear_no_data = 2131296594;
        public static int linear_notes = 2131296595;
        public static int linear_progress_cancel = 2131296596;
        public static int linear_progress_nobat = 2131296597;
        public static int linear_refresh = 2131296598;
        public static int linear_report_total = 2131296599;
        public static int linear_right = 2131296600;
        public static int linear_search = 2131296601;
        public static int linear_search_way = 2131296602;
        public static int linear_send_message = 2131296603;
        public static int linear_service_status = 2131296604;
        public static int linear_set_charge = 2131296605;
        public static int linear_set_cost = 2131296606;
        public static int linear_show_btn = 2131296607;
        public static int linear_show_progress = 2131296608;
        public static int linear_stop = 2131296609;
        public static int linear_text_nobat = 2131296610;
        public static int main = 2131296614;
        public static int mobile = 2131296644;
        public static int nav_aboutUs = 2131296677;
        public static int nav_check_nobat = 2131296678;
        public static int nav_edit_user = 2131296679;
        public static int nav_inventory = 2131296680;
        public static int nav_list_service = 2131296681;
        public static int nav_list_service_not_finish = 2131296682;
        public static int nav_list_tservice = 2131296683;
        public static int nav_reportPrice = 2131296684;
        public static int nav_request_money = 2131296685;
        public static int nav_set_price = 2131296686;
        public static int nav_settings = 2131296687;
        public static int nav_supportCall = 2131296688;
        public static int nav_view = 2131296689;
        public static int password = 2131296735;
        public static int phone_info = 2131296741;
        public static int progressBarAccept = 2131296748;
        public static int progress_active_code = 2131296749;
        public static int progress_charge = 2131296750;
        public static int progress_cost = 2131296752;
        public static int progress_del_message = 2131296753;
        public static int progress_inventory = 2131296755;
        public static int progress_login = 2131296756;
        public static int progress_nobat = 2131296757;
        public static int progress_request_service = 2131296758;
        public static int progress_set_data_sign = 2131296759;
        public static int progress_set_status = 2131296760;
        public static int progress_splash = 2131296761;
        public static int progress_update_user = 2131296762;
        public static int re_password = 2131296765;
        public static int recyclerview_list_public_service = 2131296767;
        public static int recyclerview_list_service = 2131296768;
        public static int recyclerview_notification_list = 2131296769;
        public static int recyclerview_service_report = 2131296770;
        public static int recyclerview_tservice_report = 2131296771;
        public static int recyclerview_way = 2131296772;
        public static int rel_accept_service = 2131296773;
        public static int rel_active = 2131296774;
        public static int rel_bell = 2131296775;
        public static int rel_charge = 2131296776;
        public static int rel_cost = 2131296777;
        public static int rel_count = 2131296778;
        public static int rel_get_request = 2131296779;
        public static int rel_no_active = 2131296780;
        public static int rel_nobat = 2131296781;
        public static int rel_notes = 2131296782;
        public static int rel_payment_show = 2131296783;
        public static int rel_price = 2131296784;
        public static int rel_search_way = 2131296785;
        public static int rel_service = 2131296786;
        public static int rel_set_data = 2131296787;
        public static int rel_show_message = 2131296788;
        public static int rel_signature_pad = 2131296789;
        public static int rel_type_service = 2131296790;
        public static int show_all_data_report = 2131296828;
        public static int signature_pad = 2131296829;
        public static int tabLayout = 2131296863;
        public static int text_view_sign = 2131296888;
        public static int text_welcome = 2131296889;
        public static int title = 2131296897;
        public static int toolbar = 2131296902;
        public static int tv_HP = 2131296917;
        public static int tv_NameM = 2131296918;
        public static int tv_SumBimeh = 2131296919;
        public static int tv_accept_client = 2131296920;
        public static int tv_accept_destination = 2131296921;
        public static int tv_accept_id_service = 2131296922;
        public static int tv_accept_name_user = 2131296923;
        public static int tv_accept_notes = 2131296924;
        public static int tv_accept_origin = 2131296925;
        public static int tv_accept_price = 2131296926;
        public static int tv_btn = 2131296927;
        public static int tv_btn_send_message = 2131296928;
        public static int tv_card_set_data = 2131296929;
        public static int tv_charge = 2131296930;
        public static int tv_client = 2131296931;
        public static int tv_codeM = 2131296932;
        public static int tv_code_driver = 2131296933;
        public static int tv_commission = 2131296934;
        public static int tv_count_service = 2131296935;
        public static int tv_date_message = 2131296936;
        public static int tv_date_select = 2131296937;
        public static int tv_date_service = 2131296938;
        public static int tv_des = 2131296939;
        public static int tv_description = 2131296940;
        public static int tv_destination = 2131296941;
        public static int tv_driver_car = 2131296942;
        public static int tv_end_time = 2131296943;
        public static int tv_gps_check = 2131296944;
        public static int tv_id_service = 2131296945;
        public static int tv_info_name = 2131296946;
        public static int tv_internet_check = 2131296947;
        public static int tv_inventory = 2131296948;
        public static int tv_left = 2131296949;
        public static int tv_maghsad = 2131296950;
        public static int tv_name_driver = 2131296951;
        public static int tv_name_office = 2131296952;
        public static int tv_name_user = 2131296953;
        public static int tv_name_way = 2131296954;
        public static int tv_nesyeh = 2131296955;
        public static int tv_no_message = 2131296956;
        public static int tv_old_bedehi = 2131296957;
        public static int tv_old_bedehiM = 2131296958;
        public static int tv_origin = 2131296959;
        public static int tv_payment = 2131296960;
        public static int tv_payment_show = 2131296961;
        public static int tv_price = 2131296962;
        public static int tv_right = 2131296963;
        public static int tv_roles = 2131296964;
        public static int tv_sahm_driver = 2131296965;
        public static int tv_serviceMan_status = 2131296966;
        public static int tv_service_client = 2131296967;
        public static int tv_service_id_service = 2131296968;
        public static int tv_service_mahmole = 2131296969;
        public static int tv_service_notes = 2131296970;
        public static int tv_service_price = 2131296971;
        public static int tv_service_price_text = 2131296972;
        public static int tv_service_status = 2131296973;
        public static int tv_start_time = 2131296974;
        public static int tv_sumkol = 2131296975;
        public static int tv_text_message = 2131296976;
        public static int tv_text_nobat = 2131296977;
        public static int tv_text_status = 2131296978;
        public static int tv_time_message = 2131296979;
        public static int tv_time_service = 2131296980;
        public static int tv_title = 2131296981;
        public static int tv_title_count = 2131296982;
        public static int tv_title_inventory = 2131296983;
        public static int tv_title_price = 2131296984;
        public static int tv_title_service_status = 2131296985;
        public static int tv_total_price = 2131296986;
        public static int tv_type_payment = 2131296987;
        public static int tv_user_name = 2131296988;
        public static int tv_versionApp = 2131296989;
        public static int user_name = 2131296995;
        public static int view0 = 2131296998;
        public static int view1 = 2131296999;
        public static int viewPager = 2131297000;
    }

    public static final class layout {
        private layout() {}

        public static int activity_active_code = 2131492892;
        public static int activity_edit_user = 2131492893;
        public static int activity_inventory = 2131492894;
        public static int activity_list_service = 2131492895;
        public static int activity_login = 2131492896;
        public static int activity_main = 2131492897;
        public static int activity_notification_list = 2131492898;
        public static int activity_option = 2131492899;
        public static int activity_service = 2131492900;
        public static int activity_service_report = 2131492901;
        public static int activity_set_sign = 2131492902;
        public static int activity_splash = 2131492903;
        public static int alert_message = 2131492904;
        public static int alert_show_notes = 2131492905;
        public static int appbar_main = 2131492906;
        public static int content_main = 2131492907;
        public static int custom_toast = 2131492909;
        public static int dialog_support = 2131492926;
        public static int fragment_data_service = 2131492927;
        public static int fragment_list_public_service = 2131492928;
        public static int fragment_list_service = 2131492929;
        public static int fragment_service = 2131492930;
        public static int fragment_sign = 2131492931;
        public static int fragment_tservice = 2131492932;
        public static int item_cost = 2131492935;
        public static int item_list_service = 2131492936;
        public static int item_list_way = 2131492937;
        public static int item_notification_list = 2131492938;
        public static int item_service_report_list = 2131492939;
        public static int layout_search_way = 2131492940;
        public static int message_notifi = 2131492960;
        public static int nav_header_main = 2131492993;
        public static int send_message = 2131493012;
        public static int service_notifi = 2131493013;
        public static int toolbar_layout = 2131493016;
    }

    public static final class menu {
        private menu() {}

        public static int activity_main_drawer = 2131623936;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int background_splash = 2131689472;
        public static int ic_launcher = 2131689473;
        public static int ic_launcher_foreground = 2131689474;
        public static int ic_launcher_round = 2131689475;
        public static int nav_back = 2131689476;
        public static int person_icon = 2131689477;
        public static int taxi_img = 2131689478;
    }

    public static final class raw {
        private raw() {}

        public static int noti_sound = 2131820544;
        public static int service_sound = 2131820545;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131886109;
        public static int hello_blank_fragment = 2131886134;
        public static int nav_header_desc = 2131886238;
        public static int nav_header_subtitle = 2131886239;
        public static int nav_header_title = 2131886240;
        public static int navigation_drawer_close = 2131886241;
        public static int navigation_drawer_open = 2131886242;
    }

    public static final class style {
        private style() {}

        public static int AppTabLayout = 2131951627;
        public static int AppTabTextAppearance = 2131951628;
        public static int AppTheme_AppBarOverlay = 2131951629;
        public static int AppTheme_PopupOverlay = 2131951630;
        public static int DialogAnimationFade = 2131951910;
        public static int Theme_GalvoTorApp = 2131952254;
        public static int tab_text = 2131952753;
    }
}

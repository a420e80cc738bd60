/*
 * Maps each name to a fixed int literal, forming a table of constants that other classes read by
 * name. Nothing here is computed, no method runs and the class keeps no mutable state. Every field
 * is public static final int with a literal initializer, so each is a compile-time constant that
 * javac copies into every class that reads it. Reading one therefore never triggers this class's
 * initialization, and an edited literal reaches a caller only once that caller is recompiled. The
 * fields run largely in name order, while their values follow no single order across the class.
 */
package com.dratarel.vpmpreis;

/**
 * Declared final, so no subclass can add or shadow constants. With no explicit constructor, Java
 * still supplies a public no-argument one, but an instance would carry nothing because every
 * member is static. Because each field is a constant variable, any of them can serve as a switch
 * case label. If two fields ever held the same literal, javac would reject a switch that used both
 * as labels. Listing the fields through reflection (Class.getFields) returns them in no guaranteed
 * order, so callers must not rely on declaration order at run time.
 */
public final class StringResources {
    /**
     * These three hold consecutive literals, 2131231164, 2131231165 and 2131231166, in the same
     * order as their names. Elsewhere name order and numeric order often differ. A caller must not
     * step from one constant to the next by adding 1 unless the literals, as written, line up.
     */
    public static final int about_content = 2131231164;
    public static final int about_content_footer_p1 = 2131231165;
    public static final int about_content_footer_p2 = 2131231166;
    /**
     * The thirteen abs__ constants use every value from 2131230745 to 2131230757 exactly once, but
     * not in name order. The two shareactionprovider entries take 2131230751 and 2131230752, ahead
     * of the searchview entries in value though after them in name.
     */
    public static final int abs__action_bar_home_description = 2131230745;
    public static final int abs__action_bar_up_description = 2131230746;
    public static final int abs__action_menu_overflow_description = 2131230747;
    public static final int abs__action_mode_done = 2131230748;
    public static final int abs__activity_chooser_view_see_all = 2131230749;
    public static final int abs__activitychooserview_choose_application = 2131230750;
    /**
     * By value the searchview group runs search 2131230753, query 2131230754, clear 2131230755,
     * submit 2131230756, voice 2131230757. Sorting these names alphabetically (clear, query,
     * search, submit, voice) gives a different order from sorting their values, so code that walks
     * them by value sees a different sequence than the listing.
     */
    public static final int abs__searchview_description_clear = 2131230755;
    public static final int abs__searchview_description_query = 2131230754;
    public static final int abs__searchview_description_search = 2131230753;
    public static final int abs__searchview_description_submit = 2131230756;
    public static final int abs__searchview_description_voice = 2131230757;
    public static final int abs__shareactionprovider_share_with = 2131230751;
    public static final int abs__shareactionprovider_share_with_application = 2131230752;
    public static final int account_code = 2131230918;
    public static final int account_holder = 2131230794;
    public static final int account_number = 2131231458;
    public static final int activate_vp_friends = 2131231846;
    public static final int add_contact_text = 2131231584;
    public static final int add_filial = 2131231539;
    public static final int add_new = 2131231250;
    public static final int add_to_shopping_list = 2131231279;
    public static final int another = 2131230933;
    public static final int app_name = 2131230903;
    public static final int app_name_sm = 2131230904;
    public static final int app_update_dialog_title = 2131230906;
    public static final int april = 2131230979;
    public static final int article_added = 2131231281;
    public static final int article_exists_in_sl = 2131231609;
    public static final int article_name = 2131231607;
    public static final int article_proposals = 2131231740;
    public static final int august = 2131230983;
    public static final int austria = 2131230992;
    public static final int ausweis_alt = 2131231088;
    public static final int ausweis_neu = 2131231089;
    /**
     * The auth_client_ group spans 2131230739 to 2131230744. auth_client_using_bad_version_title
     * holds the lowest of them, 2131230739, even though it is listed last among the six.
     */
    public static final int auth_client_needs_enabling_title = 2131230740;
    public static final int auth_client_needs_installation_title = 2131230741;
    public static final int auth_client_needs_update_title = 2131230742;
    public static final int auth_client_play_services_err_notification_msg = 2131230743;
    public static final int auth_client_requested_by_msg = 2131230744;
    public static final int auth_client_using_bad_version_title = 2131230739;
    public static final int authorizing = 2131231319;
    public static final int automatic_app_rating_msg = 2131231482;
    public static final int automatic_app_rating_title = 2131231483;
    public static final int avoid_duplicates = 2131231207;
    public static final int back = 2131231111;
    public static final int background_broadcast_url = 2131230833;
    public static final int bank_details = 2131231457;
    public static final int bank_id = 2131231459;
    /**
     * The four base_ constants run testing 2131231870, beta 2131231871, staging 2131231872, golive
     * 2131231873. Together with server_name (2131231869), the checkver_url_, terms_of_use_,
     * policy_, faq_url, serviceNamespace_ and rss_url_ constants, they use every value from
     * 2131231869 to 2131231903 without a gap.
     */
    public static final int base_beta = 2131231871;
    public static final int base_golive = 2131231873;
    public static final int base_staging = 2131231872;
    public static final int base_testing = 2131231870;
    public static final int bic = 2131231829;
    public static final int birthday = 2131231828;
    public static final int bmi_settings = 2131231091;
    public static final int bon_storno = 2131231518;
    public static final int button_check_details = 2131231460;
    public static final int button_register = 2131231395;
    public static final int call_store = 2131230938;
    public static final int cancel = 2131231112;
    public static final int change = 2131230916;
    public static final int checking_app_status = 2131231007;
    /**
     * The checkver_url_ values run testing 2131231874, beta 2131231875, golive 2131231876, staging
     * 2131231877, which swaps the last two positions relative to base_. Adding 4 to base_staging
     * (2131231872) gives 2131231876, which is checkver_url_golive, not checkver_url_staging. Pair
     * members of the two families by name rather than by a fixed offset.
     */
    public static final int checkver_url_beta = 2131231875;
    public static final int checkver_url_golive = 2131231876;
    public static final int checkver_url_staging = 2131231877;
    public static final int checkver_url_testing = 2131231874;
    public static final int city = 2131231827;
    public static final int cnm_accept_userdata = 2131230958;
    public static final int cnm_birthday = 2131230850;
    public static final int cnm_button_login = 2131230846;
    public static final int cnm_dialog_connect_cards = 2131230865;
    public static final int cnm_direct_marketing = 2131230961;
    public static final int cnm_direct_marketing_header = 2131230867;
    public static final int cnm_error_message = 2131230967;
    public static final int cnm_forgot_credentials_message = 2131230861;
    public static final int cnm_info_header = 2131230849;
    /**
     * The suffixes 2 and 4 do not follow from the values. cnm_info_msg2 is 2131230851 and
     * cnm_info_msg4 is 2131230852, one apart. A suffix number cannot be turned into a value by
     * arithmetic.
     */
    public static final int cnm_info_msg2 = 2131230851;
    public static final int cnm_info_msg4 = 2131230852;
    public static final int cnm_login_button = 2131230962;
    public static final int cnm_login_error = 2131230847;
    public static final int cnm_login_header = 2131230947;
    public static final int cnm_login_recover = 2131230864;
    public static final int cnm_login_success_text = 2131230950;
    public static final int cnm_login_user = 2131230955;
    public static final int cnm_points = 2131230952;
    public static final int cnm_points_header = 2131230946;
    public static final int cnm_points_info = 2131230860;
    public static final int cnm_points_login_default_title = 2131230855;
    public static final int cnm_points_login_once_title = 2131230854;
    public static final int cnm_points_newreg = 2131230862;
    public static final int cnm_points_recover_default_title = 2131230857;
    public static final int cnm_points_recover_once_title = 2131230856;
    public static final int cnm_points_register_default_title = 2131230859;
    public static final int cnm_points_register_once_title = 2131230858;
    public static final int cnm_points_title_login = 2131230863;
    public static final int cnm_privacy_linkhelper = 2131230960;
    public static final int cnm_recover_account = 2131230965;
    public static final int cnm_recover_account_hint = 2131230954;
    public static final int cnm_recover_birthday = 2131230968;
    public static final int cnm_recover_error = 2131230848;
    public static final int cnm_reg_zip_city = 2131230956;
    public static final int cnm_register_confirm_header = 2131230949;
    public static final int cnm_register_header = 2131230948;
    public static final int cnm_start_banner = 2131230853;
    public static final int cnm_start_moreinfo = 2131230964;
    public static final int cnm_start_regnow = 2131230963;
    public static final int cnm_terms_of_use = 2131230959;
    public static final int combine_shopping_lists = 2131231205;
    /**
     * Listed by name, the comic_ entries appear as one_msg, one_title, three_msg, three_title,
     * two_msg, two_title. By value they run one_title 2131231849, one_msg 2131231850, two_title
     * 2131231851, two_msg 2131231852, three_title 2131231853, three_msg 2131231854. Each _title is
     * exactly one below its _msg partner.
     */
    public static final int comic_one_msg = 2131231850;
    public static final int comic_one_title = 2131231849;
    public static final int comic_three_msg = 2131231854;
    public static final int comic_three_title = 2131231853;
    public static final int comic_two_msg = 2131231852;
    public static final int comic_two_title = 2131231851;
    /**
     * Within the common_google_play_services_ group the values start at install_title 2131230720
     * and end at update_button 2131230736. update_button lies apart from update_title (2131230727)
     * and update_text (2131230728), so the three update_ entries are not adjacent. The two
     * common_signin_button_ entries follow at 2131230737 and 2131230738.
     */
    public static final int common_google_play_services_enable_button = 2131230726;
    public static final int common_google_play_services_enable_text = 2131230725;
    public static final int common_google_play_services_enable_title = 2131230724;
    public static final int common_google_play_services_install_button = 2131230723;
    public static final int common_google_play_services_install_text_phone = 2131230721;
    public static final int common_google_play_services_install_text_tablet = 2131230722;
    public static final int common_google_play_services_install_title = 2131230720;
    public static final int common_google_play_services_invalid_account_text = 2131230732;
    public static final int common_google_play_services_invalid_account_title = 2131230731;
    public static final int common_google_play_services_network_error_text = 2131230730;
    public static final int common_google_play_services_network_error_title = 2131230729;
    public static final int common_google_play_services_unknown_issue = 2131230733;
    public static final int common_google_play_services_unsupported_text = 2131230735;
    public static final int common_google_play_services_unsupported_title = 2131230734;
    public static final int common_google_play_services_update_button = 2131230736;
    public static final int common_google_play_services_update_text = 2131230728;
    public static final int common_google_play_services_update_title = 2131230727;
    public static final int common_signin_button_text = 2131230737;
    public static final int common_signin_button_text_long = 2131230738;
    /**
     * Each conflict_action_phone_ value is exactly 5 above the conflict_action_portal_ value with
     * the same suffix. For example, portal_deleted 2131231261 pairs with phone_deleted 2131231266,
     * and portal_unchanged 2131231265 pairs with phone_unchanged 2131231270. The offset holds for
     * all five suffixes only because of the literals written here. Nothing in the class enforces
     * it.
     */
    public static final int conflict_action_phone_deleted = 2131231266;
    public static final int conflict_action_phone_items_changed = 2131231269;
    public static final int conflict_action_phone_new = 2131231268;
    public static final int conflict_action_phone_renamed = 2131231267;
    public static final int conflict_action_phone_unchanged = 2131231270;
    public static final int conflict_action_portal_deleted = 2131231261;
    public static final int conflict_action_portal_items_changed = 2131231264;
    public static final int conflict_action_portal_new = 2131231263;
    public static final int conflict_action_portal_renamed = 2131231262;
    public static final int conflict_action_portal_unchanged = 2131231265;
    public static final int conflict_new_list_name = 2131231276;
    /**
     * The conflict_solution_ values run portal_action 2131231271, phone_action 2131231272, merge
     * 2131231273, split 2131231274, rename 2131231275. conflict_new_list_name (2131231276) and
     * conflicts_found (2131231277) continue the run directly after them.
     */
    public static final int conflict_solution_merge = 2131231273;
    public static final int conflict_solution_phone_action = 2131231272;
    public static final int conflict_solution_portal_action = 2131231271;
    public static final int conflict_solution_rename = 2131231275;
    public static final int conflict_solution_split = 2131231274;
    public static final int conflicts_found = 2131231277;
    public static final int continue_without_login = 2131231471;
    public static final int coup_vch_info = 2131231397;
    public static final int coupon = 2131231080;
    public static final int coupon_choose = 2131230876;
    public static final int coupon_choose_button_redeem = 2131230877;
    /**
     * coupon_hint_always 2131231528 and coupon_hint_once 2131231529 sit directly below
     * gs_hint_always 2131231530 and gs_hint_once 2131231531. In both pairs _always is one below
     * _once.
     */
    public static final int coupon_hint_always = 2131231528;
    public static final int coupon_hint_once = 2131231529;
    public static final int coupon_not_found = 2131231617;
    public static final int coupons = 2131231389;
    public static final int coupons_and_gutscheins = 2131231522;
    public static final int coupons_description = 2131231331;
    public static final int dcard_not_reg_msg = 2131231675;
    public static final int dcard_not_reg_title = 2131231674;
    public static final int deactivate_pn = 2131231848;
    public static final int december = 2131230987;
    public static final int delete = 2131231114;
    public static final int delete_item = 2131231202;
    public static final int delete_originals = 2131231208;
    /**
     * The eight demo_ constants fill 2131231008 to 2131231015: status_title, status_text,
     * status_text_uninstall, status_authorize, status_close, status_text_error, auth_subject,
     * auth_message in that value order. checking_app_status holds 2131231007, directly below them.
     */
    public static final int demo_auth_message = 2131231015;
    public static final int demo_auth_subject = 2131231014;
    public static final int demo_status_authorize = 2131231011;
    public static final int demo_status_close = 2131231012;
    public static final int demo_status_text = 2131231009;
    public static final int demo_status_text_error = 2131231013;
    public static final int demo_status_text_uninstall = 2131231010;
    public static final int demo_status_title = 2131231008;
    public static final int detail_not_available = 2131231296;
    /**
     * In the dialog_ group each _title is one below its _message: critical_update 2131231104 and
     * 2131231105, minor_update 2131231106 and 2131231107. dialog_no_network_title (2131231100) has
     * no _message partner here.
     */
    public static final int dialog_after_reg_message = 2131231108;
    public static final int dialog_critical_update_message = 2131231105;
    public static final int dialog_critical_update_title = 2131231104;
    public static final int dialog_error_title = 2131231103;
    public static final int dialog_minor_update_message = 2131231107;
    public static final int dialog_minor_update_title = 2131231106;
    public static final int dialog_no_network_title = 2131231100;
    public static final int dismiss = 2131231113;
    public static final int dlg_scan_code = 2131231594;
    public static final int done = 2131231110;
    /**
     * In the ean8_propose_ group the singular form is one below the plural: msg_singular
     * 2131231585, msg_plural 2131231586, similar_singular 2131231587, similar_plural 2131231588.
     * recipe_detail_rating_txt_ reverses this, with plural 2131231634 and singular 2131231635. No
     * single rule maps a singular name to its plural value.
     */
    public static final int ean8_propose_msg_plural = 2131231586;
    public static final int ean8_propose_msg_similar_plural = 2131231588;
    public static final int ean8_propose_msg_similar_singular = 2131231587;
    public static final int ean8_propose_msg_singular = 2131231585;
    public static final int ean_error_txt = 2131231608;
    public static final int ean_locked_txt = 2131231612;
    public static final int edit_item = 2131231229;
    public static final int edit_list_title = 2131231189;
    public static final int empty_search_result = 2131231489;
    public static final int empty_search_string = 2131231488;
    public static final int empty_security_code = 2131230875;
    public static final int empty_store_list_question = 2131231481;
    public static final int enable_automatic_news = 2131230909;
    public static final int enter_code = 2131231595;
    public static final int enter_ean = 2131231604;
    public static final int enter_ean_empty = 2131231605;
    public static final int enter_pin_tan_header = 2131231860;
    public static final int enter_pin_txt = 2131231320;
    public static final int enter_secure_codes = 2131231833;
    public static final int enter_user_data = 2131231391;
    public static final int enter_user_data_valuephone_hint = 2131231392;
    public static final int ernaehrungs_service = 2131231621;
    public static final int error_account_locked = 2131230831;
    public static final int error_connection_failed = 2131231116;
    public static final int error_connection_failed_timeout = 2131231117;
    public static final int error_critical_update = 2131231115;
    public static final int error_failed_store_not_available = 2131231005;
    public static final int error_failed_ws_fault = 2131231119;
    public static final int error_failed_ws_parse = 2131231118;
    public static final int error_incorrect_name_or_password = 2131231293;
    public static final int error_incorrect_password = 2131230787;
    public static final int error_loading_payment_settings = 2131230830;
    /**
     * error_message_special_terms_dpz (2131231445) and error_message_special_terms (2131231446)
     * are 10 above payment_reg_invalid_termsdpz (2131231435) and payment_reg_invalid_terms
     * (2131231436). error_message_special_birthday, however, is 2131231447, which is 32 above
     * payment_reg_invalid_birthdate (2131231415). The two groups share no fixed offset.
     */
    public static final int error_message_special_banknumber_invalid = 2131230884;
    public static final int error_message_special_birthday = 2131231447;
    public static final int error_message_special_captcha = 2131231452;
    public static final int error_message_special_mail = 2131231453;
    public static final int error_message_special_password = 2131230932;
    public static final int error_message_special_password_repeat = 2131231449;
    public static final int error_message_special_personalid = 2131231450;
    public static final int error_message_special_phonenumber = 2131231451;
    public static final int error_message_special_pin_easy = 2131230885;
    public static final int error_message_special_pin_repeat = 2131231448;
    public static final int error_message_special_terms = 2131231446;
    public static final int error_message_special_terms_dpz = 2131231445;
    public static final int error_missing_items = 2131231252;
    public static final int error_no_card = 2131231382;
    public static final int error_no_shop_found = 2131231294;
    public static final int error_no_stores_found = 2131230927;
    public static final int error_offers_flyers = 2131230924;
    public static final int error_payment_registered = 2131230829;
    /**
     * The error_registration_ group spans 2131230758 to 2131230791, with error_incorrect_password
     * (2131230787) inside that span. invalid_user_street 2131230770 and short_user_street
     * 2131230782 differ by 12, while invalid_user_username 2131230763 and short_user_username
     * 2131230776 differ by 13. The invalid_ and short_ forms of a field cannot be paired by
     * offset.
     */
    public static final int error_registration_expiredCode = 2131230762;
    public static final int error_registration_invalidCode = 2131230761;
    public static final int error_registration_invalid_captcha = 2131230766;
    public static final int error_registration_invalid_user_birthday = 2131230769;
    public static final int error_registration_invalid_user_city = 2131230771;
    public static final int error_registration_invalid_user_countryCode = 2131230775;
    public static final int error_registration_invalid_user_email = 2131230764;
    public static final int error_registration_invalid_user_firstName = 2131230767;
    public static final int error_registration_invalid_user_lastName = 2131230768;
    public static final int error_registration_invalid_user_password = 2131230765;
    public static final int error_registration_invalid_user_phoneName = 2131230774;
    public static final int error_registration_invalid_user_phoneNumber = 2131230773;
    public static final int error_registration_invalid_user_street = 2131230770;
    public static final int error_registration_invalid_user_username = 2131230763;
    public static final int error_registration_invalid_user_zip = 2131230772;
    public static final int error_registration_long_payment_bankNumber = 2131230790;
    public static final int error_registration_minimumAge = 2131230760;
    public static final int error_registration_nonunique_user_email = 2131230759;
    public static final int error_registration_nonunique_user_username = 2131230777;
    public static final int error_registration_short_payment_bankNumber = 2131230789;
    public static final int error_registration_short_payment_userPin = 2131230788;
    public static final int error_registration_short_user_city = 2131230783;
    public static final int error_registration_short_user_email = 2131230778;
    public static final int error_registration_short_user_firstName = 2131230780;
    public static final int error_registration_short_user_lastName = 2131230781;
    public static final int error_registration_short_user_password = 2131230779;
    public static final int error_registration_short_user_phoneName = 2131230786;
    public static final int error_registration_short_user_phoneNumber = 2131230785;
    public static final int error_registration_short_user_street = 2131230782;
    public static final int error_registration_short_user_username = 2131230776;
    public static final int error_registration_short_user_zip = 2131230784;
    public static final int error_registration_spaces_not_allowed = 2131230791;
    public static final int error_registration_userExist = 2131230758;
    public static final int error_remove_last_store = 2131230892;
    public static final int error_store_deleted = 2131230887;
    public static final int error_unknown_user = 2131231253;
    public static final int error_version_invalid = 2131231251;
    public static final int euro_symbol = 2131230814;
    public static final int facebook_app_id = 2131230804;
    public static final int faq = 2131231856;
    public static final int faq_url = 2131231884;
    public static final int favourites = 2131231490;
    public static final int february = 2131230977;
    public static final int feedback_app_email_address = 2131231684;
    public static final int feedback_app_email_subject = 2131231685;
    public static final int feeds_cmenu_open = 2131231233;
    public static final int feeds_menu_add = 2131231232;
    public static final int filtered_slitems = 2131231226;
    public static final int find_more_stores = 2131231499;
    public static final int finish = 2131231326;
    public static final int flyers = 2131231305;
    public static final int flyers_not_found = 2131231307;
    public static final int foreign = 2131230993;
    public static final int forgot_password = 2131230907;
    public static final int forgot_pin = 2131231099;
    public static final int forgot_pin_message = 2131231023;
    public static final int found_stores = 2131231492;
    /**
     * The three friends_info_vis_ entries are listed btm_msg, header, top_msg but hold header
     * 2131231843, top_msg 2131231844, btm_msg 2131231845.
     */
    public static final int friends_info_vis_btm_msg = 2131231845;
    public static final int friends_info_vis_header = 2131231843;
    public static final int friends_info_vis_top_msg = 2131231844;
    /**
     * from (2131231547) and from2 (2131231548) sit just below header_of_main (2131231549), where
     * the header_ run begins.
     */
    public static final int from = 2131231547;
    public static final int from2 = 2131231548;
    public static final int fruit = 2131230988;
    public static final int germany = 2131230808;
    public static final int getting_position = 2131231537;
    public static final int gifts_description = 2131231332;
    public static final int glasses = 2131231101;
    public static final int go_to_main_screen = 2131230889;
    public static final int gs_hint_always = 2131231530;
    public static final int gs_hint_once = 2131231531;
    public static final int gutscheine = 2131231524;
    /**
     * Apart from header_login (2131230913) and header_security_codes (2131230923), the 31 header_
     * constants use every value from 2131231549 to 2131231579 exactly once.
     */
    public static final int header_login = 2131230913;
    public static final int header_news = 2131231578;
    public static final int header_of_main = 2131231549;
    public static final int header_of_offerdetail = 2131231550;
    public static final int header_of_storesearch = 2131231551;
    public static final int header_paymentregistration = 2131231574;
    public static final int header_security_codes = 2131230923;
    public static final int header_settings = 2131231579;
    public static final int header_slm_conflicts = 2131231552;
    public static final int header_slm_settings = 2131231553;
    public static final int header_slm_shoppinglist = 2131231554;
    public static final int header_slm_superlist = 2131231555;
    public static final int header_sm_autorizeactvt = 2131231560;
    public static final int header_sm_cardlistactvt = 2131231571;
    public static final int header_sm_couponslistactvt = 2131231572;
    public static final int header_sm_favstoreselection = 2131231573;
    public static final int header_sm_login = 2131231570;
    public static final int header_sm_paymentregsummary = 2131231575;
    public static final int header_sm_programcntactvt = 2131231576;
    public static final int header_sm_registerfinal = 2131231577;
    /**
     * From header_sm_autorizeactvt (2131231560) to header_sm_scanfirstactvt (2131231569), the
     * values climb as the names run backwards: scanfirstactvt 2131231569, selectedcouponactvt
     * 2131231568, down to vpnowid 2131231561. Iterating these names in listing order yields
     * descending values.
     */
    public static final int header_sm_scanfirstactvt = 2131231569;
    public static final int header_sm_selectedcouponactvt = 2131231568;
    public static final int header_sm_selectedshopactvt = 2131231567;
    public static final int header_sm_shoppinghistoryactvt = 2131231566;
    public static final int header_sm_storeinfodetail = 2131231565;
    public static final int header_sm_storesearchactvt = 2131231564;
    public static final int header_sm_storesfoundactvt = 2131231563;
    public static final int header_sm_stornoidactvt = 2131231562;
    public static final int header_sm_vpnowid = 2131231561;
    public static final int header_um_about = 2131231556;
    public static final int header_um_help = 2131231557;
    public static final int header_um_registerfinal = 2131231558;
    public static final int header_um_registration = 2131231559;
    public static final int hello = 2131231862;
    public static final int help_content = 2131231163;
    public static final int hint_birthday = 2131230796;
    public static final int hint_email = 2131230798;
    public static final int hint_first_name = 2131230799;
    public static final int hint_last_name = 2131230800;
    public static final int hint_phone = 2131230797;
    public static final int hint_street = 2131230801;
    public static final int hint_streetno = 2131230802;
    /**
     * The suffixes 1, 3 and 5 map to consecutive values, 2131231666, 2131231667 and 2131231668, so
     * the gap in the suffixes has no counterpart in the literals.
     */
    public static final int history_part1 = 2131231666;
    public static final int history_part3 = 2131231667;
    public static final int history_part5 = 2131231668;
    public static final int id_number = 2131231821;
    public static final int image_quality_text = 2131231736;
    public static final int imageindex_from_lits = 2131230940;
    public static final int infinit_coupons = 2131231390;
    public static final int info_mail = 2131231735;
    public static final int info_url = 2131231734;
    public static final int init_broadcast_url = 2131230832;
    public static final int init_service_name = 2131230834;
    public static final int insert_ean8_lists_question = 2131231603;
    public static final int insert_into_lists_question = 2131231602;
    public static final int insert_into_lists_similar_question = 2131231591;
    /**
     * The twelve month names hold consecutive literals in calendar order, from january 2131230976
     * to december 2131230987. For example, 2131230976 + 11 = 2131230987. spring 2131230973, summer
     * 2131230974 and winter 2131230975 sit directly below january, and fruit (2131230988) follows
     * december. No shown code relies on this spacing.
     */
    public static final int january = 2131230976;
    public static final int july = 2131230982;
    public static final int june = 2131230981;
    public static final int last_nfc_text = 2131231793;
    public static final int later = 2131231842;
    public static final int list_cmenu_delete = 2131231221;
    public static final int list_cmenu_edit = 2131231222;
    /**
     * The twelve list_menu_ constants and the two list_cmenu_ constants together fill 2131231209
     * to 2131231222. By value the run starts with add 2131231209 and send 2131231210 and ends with
     * search 2131231220, then list_cmenu_delete 2131231221 and list_cmenu_edit 2131231222.
     */
    public static final int list_menu_add = 2131231209;
    public static final int list_menu_couponing = 2131231214;
    public static final int list_menu_edit = 2131231211;
    public static final int list_menu_hide_checked = 2131231213;
    public static final int list_menu_limit = 2131231216;
    public static final int list_menu_limit_week = 2131231217;
    public static final int list_menu_payment = 2131231215;
    public static final int list_menu_search = 2131231220;
    public static final int list_menu_send = 2131231210;
    public static final int list_menu_show_all = 2131231212;
    public static final int list_menu_sort_a_to_z = 2131231218;
    public static final int list_menu_sort_manually = 2131231219;
    public static final int lists_combine_number_articles_error = 2131231185;
    public static final int lists_email_footer = 2131231733;
    public static final int lists_email_header = 2131231732;
    public static final int lists_email_subject = 2131231731;
    public static final int load_checkver_error = 2131230838;
    public static final int locked = 2131231526;
    public static final int login_canceled = 2131231478;
    public static final int loyalty_provider_exception = 2131230868;
    /**
     * The main_menu_ values run info 2131231283, about 2131231284, settings 2131231285, help
     * 2131231286, with main_loading_offers at 2131231287. main_edit_list (2131231162) lies far
     * outside this run despite sharing the main_ prefix.
     */
    public static final int main_edit_list = 2131231162;
    public static final int main_loading_offers = 2131231287;
    public static final int main_menu_about = 2131231284;
    public static final int main_menu_help = 2131231286;
    public static final int main_menu_info = 2131231283;
    public static final int main_menu_settings = 2131231285;
    public static final int make_proposal = 2131231606;
    public static final int map_view = 2131231520;
    public static final int march = 2131230978;
    public static final int may = 2131230980;
    public static final int menu_back = 2131231663;
    public static final int menu_not_reg = 2131231864;
    /**
     * The menu_per_ values are barcode 2131231796, qrcode 2131231797, nfc 2131231798, vpid
     * 2131231799. The listing order (barcode, nfc, qrcode, vpid) differs from value order.
     */
    public static final int menu_per_barcode = 2131231796;
    public static final int menu_per_nfc = 2131231798;
    public static final int menu_per_qrcode = 2131231797;
    public static final int menu_per_vpid = 2131231799;
    /**
     * The menu_reg_store_ values are pay_user_sec_codes 2131231865, pay_user_no 2131231866,
     * pay_user_pay 2131231867, store_no 2131231868. They are listed in the reverse order of
     * store_no and pay_user_sec_codes, and menu_not_reg (2131231864) sits just below them.
     */
    public static final int menu_reg_store_no = 2131231868;
    public static final int menu_reg_store_pay_user_no = 2131231866;
    public static final int menu_reg_store_pay_user_pay = 2131231867;
    public static final int menu_reg_store_pay_user_sec_codes = 2131231865;
    public static final int message_vpnowid_hint = 2131231527;
    public static final int minutes_valid = 2131231504;
    public static final int mobile_payment_questions_button = 2131231019;
    public static final int mobile_payment_questions_header = 2131231017;
    public static final int mobile_payment_questions_text = 2131231018;
    public static final int mobile_selection_text2 = 2131231746;
    /**
     * The eight mobile_selector_ constants fill 2131231121 to 2131231128 in the value order title,
     * error, text, name, number, new, toast, overwrite.
     */
    public static final int mobile_selector_error = 2131231122;
    public static final int mobile_selector_name = 2131231124;
    public static final int mobile_selector_new = 2131231126;
    public static final int mobile_selector_number = 2131231125;
    public static final int mobile_selector_overwrite = 2131231128;
    public static final int mobile_selector_text = 2131231123;
    public static final int mobile_selector_title = 2131231121;
    public static final int mobile_selector_toast = 2131231127;
    public static final int msg_camera_framework_bug = 2131231616;
    public static final int my_programs = 2131231315;
    public static final int myshopping = 2131231311;
    public static final int name_authid_text = 2131231503;
    public static final int name_stornoid_text = 2131231519;
    public static final int name_vpid_text = 2131231502;
    public static final int navigate_to = 2131231543;
    public static final int new_feed_title = 2131231236;
    public static final int new_item = 2131231227;
    public static final int new_item_name = 2131231228;
    public static final int new_sl = 2131231196;
    public static final int new_sl_name = 2131231197;
    public static final int news_description = 2131231379;
    public static final int news_reading = 2131231545;
    public static final int news_reading_error = 2131231546;
    public static final int news_recommend_common = 2131230969;
    public static final int news_recommend_footer = 2131230971;
    public static final int news_recommend_footer_link = 2131230972;
    public static final int news_recommend_twitter = 2131230970;
    public static final int next = 2131231314;
    /**
     * The nfc_header_ values are first_stage 2131231857 and second_stage 2131231858, and
     * nfc_done_text is 2131231859. enter_pin_tan_header (2131231860) and pay_done_header
     * (2131231861) continue the run.
     */
    public static final int nfc_done_text = 2131231859;
    public static final int nfc_failed_send_data = 2131231791;
    public static final int nfc_finished_ok = 2131231792;
    public static final int nfc_header_first_stage = 2131231857;
    public static final int nfc_header_second_stage = 2131231858;
    public static final int nfc_not_supported = 2131231790;
    /**
     * no is 2131231313 while yes is 2131231312, one below it, and next follows at 2131231314.
     */
    public static final int no = 2131231313;
    public static final int no_articles = 2131231237;
    public static final int no_auto_store_found = 2131231024;
    public static final int no_fav_stores = 2131231500;
    public static final int no_feeds = 2131231234;
    public static final int no_location_found = 2131230931;
    public static final int no_news = 2131231301;
    public static final int no_offers = 2131231302;
    public static final int no_slitems = 2131231224;
    public static final int no_slitems_found = 2131231225;
    public static final int no_tan_pin = 2131231327;
    public static final int not_filled_all = 2131231480;
    public static final int not_registered_hint = 2131231254;
    public static final int not_registered_hint_title = 2131231255;
    public static final int november = 2131230986;
    /**
     * The oa_settings_ values run reg_payment 2131231816, enter_secure_codes 2131231817, payment
     * 2131231818, which is not their name order.
     */
    public static final int oa_settings_enter_secure_codes = 2131231817;
    public static final int oa_settings_payment = 2131231818;
    public static final int oa_settings_reg_payment = 2131231816;
    public static final int october = 2131230985;
    public static final int offer_add_to_my_list = 2131231295;
    public static final int offer_list = 2131231738;
    public static final int offer_not_found = 2131231739;
    public static final int offer_search = 2131231298;
    public static final int offer_store_search = 2131231297;
    public static final int offer_topics = 2131231306;
    public static final int offer_valid_from = 2131231704;
    public static final int ok = 2131231109;
    /**
     * minutes_valid 2131231504, one_minute_valid 2131231505, user_id_expired 2131231506,
     * seconds_valid 2131231507, one_second_valid 2131231508 form an unbroken run of five values.
     */
    public static final int one_minute_valid = 2131231505;
    public static final int one_second_valid = 2131231508;
    public static final int onestep_coupons = 2131231043;
    public static final int onestep_current_shop = 2131231041;
    public static final int onestep_have_cNm_no = 2131231059;
    public static final int onestep_have_cNm_yes = 2131231058;
    public static final int onestep_layer_barcode_text = 2131231040;
    public static final int onestep_layer_text = 2131231039;
    public static final int onestep_pay = 2131231042;
    public static final int onestep_pin = 2131231044;
    public static final int onestep_pin_destroyed = 2131231051;
    public static final int onestep_pin_info = 2131231045;
    /**
     * The pin_mismatch entries alternate header and text in value order: 1_header 2131231027,
     * 1_text 2131231028, through 3_text 2131231032. Each _text is its _header plus 1, and each
     * numbered pair starts 2 above the previous one.
     */
    public static final int onestep_pin_mismatch1_header = 2131231027;
    public static final int onestep_pin_mismatch1_text = 2131231028;
    public static final int onestep_pin_mismatch2_header = 2131231029;
    public static final int onestep_pin_mismatch2_text = 2131231030;
    public static final int onestep_pin_mismatch3_header = 2131231031;
    public static final int onestep_pin_mismatch3_text = 2131231032;
    /**
     * onestep_prepay_vpid is 2131231053, which is 16 above onestep_your_vpid (2131231037).
     * onestep_prepay_qrcode is 2131231055, which is 20 above onestep_your_qrcode (2131231035). The
     * prepay_ and your_ forms of a channel are not a fixed distance apart.
     */
    public static final int onestep_prepay = 2131231052;
    public static final int onestep_prepay_barcode = 2131231054;
    public static final int onestep_prepay_hint = 2131231057;
    public static final int onestep_prepay_nfc = 2131231056;
    public static final int onestep_prepay_qrcode = 2131231055;
    public static final int onestep_prepay_vpid = 2131231053;
    public static final int onestep_select = 2131231033;
    /**
     * For four pairs, onestep_valid_ is exactly 12 above onestep_your_: qrcode 2131231035 against
     * valid_qr 2131231047, barcode 2131231036 against valid_ean 2131231048, vpid 2131231037
     * against valid_vpid 2131231049, and nfc 2131231038 against valid_nfc 2131231050. The pairing
     * by offset comes only from these literals.
     */
    public static final int onestep_valid = 2131231046;
    public static final int onestep_valid_ean = 2131231048;
    public static final int onestep_valid_nfc = 2131231050;
    public static final int onestep_valid_qr = 2131231047;
    public static final int onestep_valid_vpid = 2131231049;
    public static final int onestep_vpid_expired_message = 2131231026;
    public static final int onestep_vpid_expired_title = 2131231025;
    public static final int onestep_your_authId = 2131231034;
    public static final int onestep_your_barcode = 2131231036;
    public static final int onestep_your_nfc = 2131231038;
    public static final int onestep_your_qrcode = 2131231035;
    public static final int onestep_your_vpid = 2131231037;
    public static final int opening_time = 2131231541;
    public static final int or_register = 2131231394;
    public static final int out_of = 2131231835;
    public static final int package_name = 2131230905;
    public static final int packages = 2131231102;
    public static final int password_hint = 2131230840;
    public static final int pay_done_header = 2131231861;
    public static final int payment = 2131231465;
    public static final int payment_agreements = 2131231022;
    /**
     * payment_couponing_ and payment_method_ interleave: couponing_not_available 2131231836,
     * method_not_available 2131231837, couponing_one_store_not_available 2131231838,
     * method_one_store_not_available 2131231839.
     */
    public static final int payment_couponing_not_available = 2131231836;
    public static final int payment_couponing_one_store_not_available = 2131231838;
    public static final int payment_faq = 2131231087;
    public static final int payment_faq_header = 2131231855;
    public static final int payment_legal_info = 2131231823;
    public static final int payment_menu_cancel = 2131230919;
    public static final int payment_menu_done = 2131230922;
    /**
     * payment_method_ean is 2131231498, one above payment_method_vpid at 2131231497.
     */
    public static final int payment_method_ean = 2131231498;
    public static final int payment_method_not_available = 2131231837;
    public static final int payment_method_one_store_not_available = 2131231839;
    public static final int payment_method_vpid = 2131231497;
    public static final int payment_question = 2131231398;
    public static final int payment_reg_accept_sepa_txt = 2131231454;
    public static final int payment_reg_account_error = 2131231406;
    public static final int payment_reg_check_data = 2131231410;
    public static final int payment_reg_check_entries = 2131231407;
    public static final int payment_reg_done_faqhint = 2131231344;
    public static final int payment_reg_done_msg1 = 2131230888;
    public static final int payment_reg_done_msg2 = 2131230890;
    public static final int payment_reg_done_msg3 = 2131230891;
    public static final int payment_reg_done_text = 2131231343;
    public static final int payment_reg_error = 2131230893;
    public static final int payment_reg_field_error = 2131231409;
    public static final int payment_reg_german_bank_account = 2131231411;
    public static final int payment_reg_german_header = 2131230878;
    /**
     * Excluding payment_reg_invalid_nation (2131231340), the 33 payment_reg_invalid_ constants use
     * every value from 2131231412 (email) to 2131231444 (type_invalid). The six type_ entries
     * occupy 2131231439 to 2131231444 in the value order short, empty, non_unique, long, unknown,
     * invalid. That differs from their listing order: empty, invalid, long, non_unique, short,
     * unknown.
     */
    public static final int payment_reg_invalid_account = 2131231426;
    public static final int payment_reg_invalid_bank = 2131231427;
    public static final int payment_reg_invalid_bank_institute = 2131231419;
    public static final int payment_reg_invalid_birthdate = 2131231415;
    public static final int payment_reg_invalid_captcha = 2131231434;
    public static final int payment_reg_invalid_city = 2131231422;
    public static final int payment_reg_invalid_country = 2131231425;
    public static final int payment_reg_invalid_email = 2131231412;
    public static final int payment_reg_invalid_empty_replace_f = 2131231437;
    public static final int payment_reg_invalid_empty_replace_with = 2131231438;
    public static final int payment_reg_invalid_first_name = 2131231413;
    public static final int payment_reg_invalid_last_name = 2131231414;
    public static final int payment_reg_invalid_limit = 2131231418;
    public static final int payment_reg_invalid_nation = 2131231340;
    public static final int payment_reg_invalid_password = 2131231430;
    public static final int payment_reg_invalid_password_repeat = 2131231431;
    public static final int payment_reg_invalid_personal_id = 2131231420;
    public static final int payment_reg_invalid_phone = 2131231424;
    public static final int payment_reg_invalid_pin = 2131231428;
    public static final int payment_reg_invalid_pin_repeat = 2131231429;
    public static final int payment_reg_invalid_secanswer = 2131231433;
    public static final int payment_reg_invalid_secquestion = 2131231432;
    public static final int payment_reg_invalid_street = 2131231416;
    public static final int payment_reg_invalid_streetnumber = 2131231417;
    public static final int payment_reg_invalid_terms = 2131231436;
    public static final int payment_reg_invalid_termsdpz = 2131231435;
    public static final int payment_reg_invalid_title = 2131231421;
    public static final int payment_reg_invalid_type_empty = 2131231440;
    public static final int payment_reg_invalid_type_invalid = 2131231444;
    public static final int payment_reg_invalid_type_long = 2131231442;
    public static final int payment_reg_invalid_type_non_unique = 2131231441;
    public static final int payment_reg_invalid_type_short = 2131231439;
    public static final int payment_reg_invalid_type_unknown = 2131231443;
    public static final int payment_reg_invalid_zip = 2131231423;
    public static final int payment_reg_mobile_error = 2131231404;
    public static final int payment_reg_nationality = 2131231405;
    public static final int payment_reg_number_in_street = 2131231341;
    public static final int payment_reg_pending = 2131230823;
    public static final int payment_reg_sepa_agreement = 2131231455;
    public static final int payment_reg_txt_enter = 2131231408;
    public static final int payment_reg_validation_error = 2131231403;
    public static final int paymentreg_confirm_sepa_helper = 2131230821;
    public static final int paymentreg_privacy_header = 2131230874;
    public static final int paymentreg_user_agreement_header = 2131230873;
    /**
     * per_transaction_text 2131231461, per_day 2131231462 and per_month 2131231463 are
     * consecutive. per_nutzerid (2131231794) and per_qrcode (2131231795) lie elsewhere despite the
     * shared prefix.
     */
    public static final int per_day = 2131231462;
    public static final int per_month = 2131231463;
    public static final int per_nutzerid = 2131231794;
    public static final int per_qrcode = 2131231795;
    public static final int per_transaction_text = 2131231461;
    public static final int personal_id_header = 2131230899;
    public static final int phone = 2131231328;
    public static final int phone_prefix = 2131231820;
    public static final int pick_delete = 2131231204;
    public static final int pick_edit = 2131231203;
    public static final int pick_sl_delete = 2131231201;
    public static final int pick_sl_reactivate = 2131231200;
    public static final int pilot3_header = 2131230941;
    /**
     * The suffixes 1, 2 and 4 map to consecutive values 2131231084, 2131231085 and 2131231086.
     */
    public static final int pilot_tsg1 = 2131231084;
    public static final int pilot_tsg2 = 2131231085;
    public static final int pilot_tsg4 = 2131231086;
    public static final int pin_enter = 2131231822;
    public static final int pin_hint = 2131230841;
    public static final int pin_length_warn = 2131231513;
    public static final int pin_registration = 2131230795;
    public static final int pin_repeat = 2131231456;
    public static final int pin_w_colon = 2131231831;
    public static final int pionts_postfix = 2131231321;
    public static final int please_choose = 2131230957;
    public static final int please_enter_security_question = 2131230822;
    /**
     * The ending and store pairs alternate plural and singular: plural_ending 2131231532,
     * singular_ending 2131231533, plural_store 2131231534, singular_store 2131231535.
     */
    public static final int plural_ending = 2131231532;
    public static final int plural_store = 2131231534;
    /**
     * The pm_ constants split into two runs, 2131231767 (pm_app_name) to 2131231788
     * (pm_share_app_email_text), and 2131231800 (pm_change_pin_new) to 2131231812
     * (pm_settings_reset_warning). The nfc_, last_nfc_text, per_ and menu_per_ constants fill
     * 2131231789 to 2131231799 between the two runs.
     */
    public static final int pm_about_content = 2131231768;
    public static final int pm_app_name = 2131231767;
    public static final int pm_auto_lock = 2131231776;
    public static final int pm_categories_delete_warn = 2131231786;
    public static final int pm_categories_new_dlg_label = 2131231785;
    public static final int pm_change_pin_new = 2131231800;
    public static final int pm_change_pin_success = 2131231801;
    public static final int pm_enter_pin_error_attempts = 2131231773;
    public static final int pm_enter_pin_error_exit = 2131231774;
    public static final int pm_enter_pin_length_error = 2131231772;
    public static final int pm_enter_pin_repeat = 2131231771;
    public static final int pm_enter_pin_title = 2131231770;
    public static final int pm_feedback_app_email_subject = 2131231787;
    public static final int pm_image_delete_warn = 2131231807;
    public static final int pm_info_detail_back_warn = 2131231806;
    public static final int pm_info_detail_category = 2131231802;
    public static final int pm_info_detail_desc = 2131231803;
    public static final int pm_info_detail_generator_question = 2131231804;
    public static final int pm_info_detail_no_title_warn = 2131231805;
    public static final int pm_main_header_pin = 2131231775;
    public static final int pm_menu_camera = 2131231811;
    public static final int pm_menu_new = 2131231808;
    public static final int pm_menu_settings = 2131231810;
    public static final int pm_menu_sync = 2131231809;
    public static final int pm_settings_autolock_deactivated_hint = 2131231784;
    public static final int pm_settings_categories = 2131231777;
    public static final int pm_settings_pin = 2131231778;
    public static final int pm_settings_pin_change = 2131231779;
    public static final int pm_settings_pin_confirm_question = 2131231783;
    public static final int pm_settings_pin_security_question = 2131231780;
    public static final int pm_settings_rate_app = 2131231781;
    public static final int pm_settings_reset = 2131231782;
    public static final int pm_settings_reset_warning = 2131231812;
    public static final int pm_share_app_email_text = 2131231788;
    public static final int pm_why_content = 2131231769;
    public static final int pn_msg_received = 2131231815;
    /**
     * The points_ values run actvt_header_txt 2131231669, txt 2131231670, last_update_txt
     * 2131231671, loading 2131231672, not_loaded 2131231673.
     */
    public static final int points_actvt_header_txt = 2131231669;
    public static final int points_description = 2131231330;
    public static final int points_last_update_txt = 2131231671;
    public static final int points_loading = 2131231672;
    public static final int points_not_loaded = 2131231673;
    public static final int points_txt = 2131231670;
    /**
     * For each of the three suffixes, policy_ is terms_of_use_ plus 3. terms_of_use_internal
     * 2131231878 pairs with policy_internal 2131231881, terms_of_use 2131231879 with policy
     * 2131231882, and terms_of_use_dpz 2131231880 with policy_dpz 2131231883.
     */
    public static final int policy = 2131231882;
    public static final int policy_dpz = 2131231883;
    public static final int policy_internal = 2131231881;
    public static final int portal_mark = 2131231245;
    public static final int premium_text = 2131230953;
    public static final int privacy_statement = 2131231021;
    public static final int progress_connecting = 2131231157;
    public static final int progress_flyers = 2131231304;
    public static final int progress_loading = 2131231159;
    public static final int progress_nowid = 2131231510;
    public static final int progress_offer_groups = 2131231303;
    public static final int progress_running = 2131231160;
    public static final int progress_settings = 2131231477;
    public static final int progress_store_searching = 2131231487;
    public static final int progress_text_check_registration = 2131231317;
    public static final int progress_text_loading_cards = 2131231380;
    public static final int progress_text_loading_coupon = 2131231386;
    public static final int progress_text_loading_coupons = 2131231384;
    public static final int progress_text_loading_gs = 2131231523;
    public static final int progress_text_loading_offers = 2131231381;
    public static final int progress_text_loading_one_shopping = 2131231388;
    public static final int progress_text_loading_shoppings = 2131231383;
    public static final int progress_text_loading_stornoid = 2131231517;
    public static final int progress_text_registering = 2131231158;
    public static final int progress_text_synchronizing_1 = 2131231248;
    public static final int progress_text_synchronizing_2 = 2131231249;
    public static final int progress_title_connecting = 2131231156;
    public static final int progressbar_text = 2131231247;
    /**
     * proposal_error_txt 2131231613, proposal_locked_txt 2131231614 and proposal_successful_txt
     * 2131231615 are consecutive. The proposals_ group sits far away at 2131231741 to 2131231745,
     * with delete_item 2131231741 below delete_all 2131231742.
     */
    public static final int proposal_error_txt = 2131231613;
    public static final int proposal_locked_txt = 2131231614;
    public static final int proposal_successful_txt = 2131231615;
    public static final int proposals_delete_all = 2131231742;
    public static final int proposals_delete_item = 2131231741;
    public static final int proposals_delete_selected = 2131231743;
    public static final int proposals_restore = 2131231744;
    public static final int proposals_restore_running = 2131231745;
    public static final int push_msg_dlg_msg = 2131231841;
    public static final int push_msg_dlg_title = 2131231840;
    public static final int put_to_scanner = 2131231325;
    public static final int qr_coupon_not_found = 2131231619;
    public static final int qr_offer_not_found = 2131231620;
    public static final int qr_voucher_not_found = 2131231618;
    /**
     * The qrinfo_ values run message 2131231596, header_content 2131231597, loading 2131231598,
     * the bare qrinfo 2131231599, error 2131231600, coupon_not_found_error 2131231601.
     */
    public static final int qrinfo = 2131231599;
    public static final int qrinfo_coupon_not_found_error = 2131231601;
    public static final int qrinfo_error = 2131231600;
    public static final int qrinfo_header_content = 2131231597;
    public static final int qrinfo_loading = 2131231598;
    public static final int qrinfo_message = 2131231596;
    /**
     * The question_ values run username 2131231074, password_reenter 2131231075, pin 2131231076,
     * banknumber 2131231077, birthday 2131231078. voucher (2131231079) and coupon (2131231080)
     * follow without a gap.
     */
    public static final int question_banknumber = 2131231077;
    public static final int question_birthday = 2131231078;
    public static final int question_password_reenter = 2131231075;
    public static final int question_pin = 2131231076;
    public static final int question_username = 2131231074;
    public static final int rabat = 2131231525;
    public static final int reactivate_sl = 2131231198;
    public static final int receipt_detail_tolist = 2131230820;
    public static final int receipt_invisible_found_error_msg = 2131230869;
    public static final int receipt_invisible_menu_title = 2131230872;
    public static final int receipt_invisible_question = 2131230870;
    public static final int receipt_invisible_question_title = 2131230871;
    /**
     * The receipt_items_ values are header_msg 2131230809, add 2131230810, edit_msg 2131230811,
     * edit_hint 2131230812, error_empty_title 2131230815, error_empty_list 2131230816,
     * error_noitems 2131230817, success 2131230818, header 2131230819. reg_alert_newsletter
     * (2131230813) and euro_symbol (2131230814) sit inside that span.
     */
    public static final int receipt_items_add = 2131230810;
    public static final int receipt_items_edit_hint = 2131230812;
    public static final int receipt_items_edit_msg = 2131230811;
    public static final int receipt_items_error_empty_list = 2131230816;
    public static final int receipt_items_error_empty_title = 2131230815;
    public static final int receipt_items_error_noitems = 2131230817;
    public static final int receipt_items_header = 2131230819;
    public static final int receipt_items_header_msg = 2131230809;
    public static final int receipt_items_success = 2131230818;
    /**
     * Most recipe_ constants fall between recipe_by_shaker 2131231640 and recipe_rate_title
     * 2131231662. The recipe_detail_ entries fill 2131231629 to 2131231639, starting with name
     * 2131231629 and ending with tips_btn 2131231639.
     */
    public static final int recipe_by_category = 2131231645;
    public static final int recipe_by_favor = 2131231658;
    public static final int recipe_by_mix = 2131231641;
    public static final int recipe_by_mix_text = 2131231642;
    public static final int recipe_by_shaker = 2131231640;
    public static final int recipe_by_title = 2131231646;
    public static final int recipe_carousel = 2131231647;
    public static final int recipe_category = 2131230937;
    public static final int recipe_detail_difficulty_txt = 2131231633;
    public static final int recipe_detail_ingr_btn = 2131231636;
    public static final int recipe_detail_name = 2131231629;
    public static final int recipe_detail_not_available = 2131231665;
    public static final int recipe_detail_nutr_btn = 2131231638;
    public static final int recipe_detail_person_count_txt = 2131231632;
    public static final int recipe_detail_prep_time_txt = 2131231630;
    public static final int recipe_detail_rating_txt_plural = 2131231634;
    public static final int recipe_detail_rating_txt_singular = 2131231635;
    public static final int recipe_detail_steps_btn = 2131231637;
    public static final int recipe_detail_time_not_available = 2131231664;
    public static final int recipe_detail_tips_btn = 2131231639;
    public static final int recipe_detail_total_time_txt = 2131231631;
    public static final int recipe_enter_rating = 2131231661;
    public static final int recipe_from_favorites = 2131231655;
    public static final int recipe_in_sl = 2131231643;
    public static final int recipe_main = 2131230936;
    public static final int recipe_not_found = 2131231644;
    public static final int recipe_nutrition_default = 2131231649;
    public static final int recipe_nutrition_header = 2131231650;
    public static final int recipe_nutrition_header_col1 = 2131231651;
    public static final int recipe_nutrition_header_col2 = 2131231652;
    public static final int recipe_rate_title = 2131231662;
    public static final int recipe_rating = 2131231657;
    public static final int recipe_rating_error = 2131231659;
    public static final int recipe_rating_success = 2131231660;
    public static final int recipe_recommend = 2131231653;
    /**
     * The recipe_title_ entries are listed before the recipe_tag_ entries, out of name order.
     * recipe_tag_gluten_free 2131231094 and recipe_title_gluten_free 2131231098 differ by 4, while
     * recipe_tag_lactose_free 2131231095 and recipe_title_lactose_free 2131231097 differ by 2.
     */
    public static final int recipe_title_gluten_free = 2131231098;
    public static final int recipe_title_lactose_free = 2131231097;
    public static final int recipe_tag_fibre_rich = 2131231093;
    public static final int recipe_tag_gluten_free = 2131231094;
    public static final int recipe_tag_healthy_bones = 2131231096;
    public static final int recipe_tag_lactose_free = 2131231095;
    public static final int recipe_to_favorites = 2131231654;
    public static final int recipe_to_shoppinglist = 2131231656;
    public static final int recipes_nofavorites = 2131231825;
    public static final int recipies_loading = 2131231648;
    /**
     * The recommend_ values run using 2131231168, SMS 2131231169, email 2131231170, select_app
     * 2131231171, no_email 2131231172, body 2131231173.
     */
    public static final int recommend_SMS = 2131231169;
    public static final int recommend_body = 2131231173;
    public static final int recommend_email = 2131231170;
    public static final int recommend_no_email = 2131231172;
    public static final int recommend_select_app = 2131231171;
    public static final int recommend_using = 2131231168;
    public static final int reg_agreement_helper = 2131230898;
    public static final int reg_alert_newsletter = 2131230813;
    public static final int reg_answer = 2131231144;
    public static final int reg_birthdate = 2131231132;
    public static final int reg_check = 2131231464;
    public static final int reg_city = 2131231135;
    public static final int reg_confirm_data = 2131231148;
    public static final int reg_confirm_sepa_error = 2131230825;
    public static final int reg_confirmation = 2131231146;
    public static final int reg_continue = 2131231152;
    public static final int reg_country = 2131231136;
    public static final int reg_create_account = 2131231149;
    public static final int reg_data_privacy = 2131231138;
    public static final int reg_email = 2131231133;
    public static final int reg_enter_code = 2131231145;
    public static final int reg_finished_hint = 2131231154;
    public static final int reg_first_name = 2131231130;
    public static final int reg_header_confirm = 2131230894;
    public static final int reg_header_done = 2131230895;
    public static final int reg_header_error = 2131230896;
    public static final int reg_header_text = 2131231120;
    public static final int reg_hide = 2131231155;
    public static final int reg_incorrect_pasword_retry = 2131231150;
    public static final int reg_last_name = 2131231131;
    public static final int reg_login = 2131231137;
    public static final int reg_mail_in_use_message = 2131231061;
    public static final int reg_mail_inuse_button = 2131231060;
    public static final int reg_mailinuse_detail_text = 2131231062;
    public static final int reg_mailinuse_detail_title = 2131231063;
    public static final int reg_mobile_number = 2131231142;
    public static final int reg_nationality = 2131230793;
    public static final int reg_password = 2131231140;
    /**
     * The reg_password_ values run detail_msg 2131230879, capital 2131230880, lower 2131230881,
     * numbers 2131230882, special 2131230883. The reg_pin_ values run detail_msg 2131230842,
     * diff_numbers 2131230843, consecutive 2131230844, birthday 2131230845. In both runs the
     * detail_msg entry holds the lowest value.
     */
    public static final int reg_password_capital = 2131230880;
    public static final int reg_password_detail_msg = 2131230879;
    public static final int reg_password_lower = 2131230881;
    public static final int reg_password_numbers = 2131230882;
    public static final int reg_password_special = 2131230883;
    public static final int reg_payment_done_title = 2131231342;
    public static final int reg_payment_hint_city = 2131231338;
    public static final int reg_payment_hint_lastname = 2131231335;
    public static final int reg_payment_hint_phone = 2131231339;
    public static final int reg_payment_hint_streetno = 2131231336;
    public static final int reg_payment_hint_zip = 2131231337;
    public static final int reg_payment_pin_header = 2131230886;
    public static final int reg_payment_pin_text = 2131231334;
    public static final int reg_personal_question = 2131231143;
    public static final int reg_pin_birthday = 2131230845;
    public static final int reg_pin_consecutive = 2131230844;
    public static final int reg_pin_detail_msg = 2131230842;
    public static final int reg_pin_diff_numbers = 2131230843;
    public static final int reg_postal_code = 2131231318;
    public static final int reg_privacy_header = 2131230839;
    public static final int reg_privacy_helper = 2131230897;
    public static final int reg_question_payment = 2131230925;
    public static final int reg_question_vouchers = 2131230926;
    public static final int reg_receive_news = 2131231147;
    public static final int reg_reenter_password = 2131231141;
    public static final int reg_registration = 2131231151;
    public static final int reg_select_mobile_name = 2131231153;
    public static final int reg_street = 2131231134;
    public static final int reg_street_confirm = 2131230966;
    public static final int reg_streetno = 2131230807;
    public static final int reg_sucess = 2131231396;
    public static final int reg_sucess_payment_emailtext = 2131231479;
    public static final int reg_title = 2131231129;
    public static final int reg_user_agreement_header = 2131230837;
    public static final int reg_user_id = 2131230792;
    public static final int reg_user_name = 2131231139;
    public static final int register_card = 2131231377;
    public static final int register_card_invalid = 2131231378;
    public static final int register_localtycard_birthday = 2131231373;
    public static final int register_loyaltycard = 2131231333;
    public static final int register_loyaltycard_cardnr = 2131231372;
    public static final int register_loyaltycard_new_title = 2131231376;
    public static final int register_loyaltycard_title = 2131231375;
    public static final int register_loyaltycard_zip = 2131231374;
    public static final int register_payment = 2131231583;
    public static final int register_user_valuephone_hint = 2131231393;
    public static final int registration_confirmation_button = 2131231349;
    public static final int registration_confirmation_header = 2131230901;
    public static final int registration_confirmation_title = 2131231348;
    public static final int registration_error_button = 2131231347;
    public static final int registration_error_firstname_invalid = 2131231370;
    public static final int registration_error_firstname_short = 2131231368;
    public static final int registration_error_lastname_empty = 2131231365;
    public static final int registration_error_mail_invalid = 2131231371;
    public static final int registration_error_password_empty = 2131231366;
    public static final int registration_error_password_short = 2131231369;
    public static final int registration_error_security_empty = 2131231367;
    public static final int registration_error_title_empty = 2131231364;
    /**
     * registration_error_title_singular is 2131231345 and registration_error_title_plural is
     * 2131231346. Among the registration_input_password_ entries, low 2131231353, medium
     * 2131231354 and high 2131231355 climb in that order, preceded by strength 2131231352.
     */
    public static final int registration_error_title_plural = 2131231346;
    public static final int registration_error_title_singular = 2131231345;
    public static final int registration_final_header = 2131230900;
    public static final int registration_final_text = 2131231351;
    public static final int registration_final_title = 2131231350;
    public static final int registration_input_answer_hint = 2131231362;
    public static final int registration_input_button = 2131231363;
    public static final int registration_input_email_hint = 2131231361;
    public static final int registration_input_firstname_hint = 2131231358;
    public static final int registration_input_lastname_hint = 2131231360;
    public static final int registration_input_password_high = 2131231355;
    public static final int registration_input_password_hint = 2131231356;
    public static final int registration_input_password_invalid = 2131230902;
    public static final int registration_input_password_low = 2131231353;
    public static final int registration_input_password_medium = 2131231354;
    public static final int registration_input_password_short = 2131231357;
    public static final int registration_input_password_strength = 2131231352;
    public static final int registration_input_title_hint = 2131231359;
    public static final int remove_filial = 2131231540;
    public static final int remove_from_shopping_list = 2131231280;
    public static final int rename_sl = 2131231199;
    public static final int reset = 2131231090;
    public static final int retailer_informs = 2131231299;
    /**
     * The suffixes 2, 4 and 6 map to consecutive values 2131230994, 2131230995 and 2131230996.
     */
    public static final int rm_hilfe_comic2 = 2131230994;
    public static final int rm_hilfe_comic4 = 2131230995;
    public static final int rm_hilfe_comic6 = 2131230996;
    /**
     * The rss_url_ values run internal 2131231900, testing 2131231901, staging 2131231902, golive
     * 2131231903. rss_url_golive holds the highest value in the 2131231869 to 2131231903 run.
     */
    public static final int rss_url_golive = 2131231903;
    public static final int rss_url_internal = 2131231900;
    public static final int rss_url_staging = 2131231902;
    public static final int rss_url_testing = 2131231901;
    public static final int save = 2131230917;
    public static final int saved_amount = 2131231516;
    public static final int saved_list = 2131231863;
    /**
     * The scan_ values run scan_code 2131231589, scan_not_available 2131231590,
     * scan_format_not_supported 2131231592, scan_not_available_no_autofocus 2131231593.
     * dlg_scan_code 2131231594 and enter_code 2131231595 follow.
     */
    public static final int scan_code = 2131231589;
    public static final int scan_format_not_supported = 2131231592;
    public static final int scan_not_available = 2131231590;
    public static final int scan_not_available_no_autofocus = 2131231593;
    public static final int scanned_article_exists_in_sl = 2131231611;
    public static final int search = 2131231484;
    public static final int search_description = 2131231278;
    public static final int search_hint = 2131231231;
    public static final int search_item = 2131231230;
    public static final int search_label_offers = 2131231737;
    public static final int searching_in = 2131231223;
    public static final int searching_locality = 2131231521;
    public static final int season_calendar = 2131230990;
    public static final int seconds_valid = 2131231507;
    /**
     * The secure_codes_dialog_ entries and secure_codes_success_message fill 2131231399 to
     * 2131231402. secure_codes_error_message (2131230920) and secure_codes_failure_message
     * (2131230921) lie far below them.
     */
    public static final int secure_codes_dialog_message = 2131231399;
    public static final int secure_codes_dialog_message_login = 2131231400;
    public static final int secure_codes_dialog_title = 2131231401;
    public static final int secure_codes_error_message = 2131230920;
    public static final int secure_codes_failure_message = 2131230921;
    public static final int secure_codes_success_message = 2131231402;
    public static final int security_title = 2131231512;
    public static final int see_filial_info = 2131231538;
    public static final int select_favstore_txt = 2131231493;
    public static final int select_foundstores_txt = 2131231494;
    public static final int send_codes = 2131231834;
    public static final int send_list_dialogue_title = 2131231766;
    public static final int send_list_via_vp_friends = 2131231765;
    public static final int send_log_error = 2131231814;
    public static final int send_log_text = 2131231813;
    public static final int september = 2131230984;
    public static final int server_name = 2131231869;
    /**
     * The fifteen serviceNamespace_ constants fill 2131231885 to 2131231899. By value they start
     * with register 2131231885, provisioning 2131231886 and provisioningOpen 2131231887, and end
     * with recipe 2131231897, friends 2131231898 and infosafe 2131231899.
     */
    public static final int serviceNamespace_application = 2131231893;
    public static final int serviceNamespace_campaign = 2131231891;
    public static final int serviceNamespace_common = 2131231895;
    public static final int serviceNamespace_commonOpen = 2131231896;
    public static final int serviceNamespace_friends = 2131231898;
    public static final int serviceNamespace_infosafe = 2131231899;
    public static final int serviceNamespace_mobileuser = 2131231892;
    public static final int serviceNamespace_offer = 2131231889;
    public static final int serviceNamespace_offerOpen = 2131231890;
    public static final int serviceNamespace_payment = 2131231894;
    public static final int serviceNamespace_provisioning = 2131231886;
    public static final int serviceNamespace_provisioningOpen = 2131231887;
    public static final int serviceNamespace_recipe = 2131231897;
    public static final int serviceNamespace_register = 2131231885;
    public static final int serviceNamespace_sync = 2131231888;
    public static final int servicedesc = 2131230803;
    public static final int set_fav_stores = 2131231474;
    public static final int set_favourite_off = 2131231476;
    public static final int set_favourite_on = 2131231475;
    public static final int set_sort_items = 2131231238;
    public static final int settings_change_data = 2131230935;
    public static final int settings_cnm_info = 2131230866;
    public static final int settings_common = 2131231004;
    public static final int settings_contact_form = 2131230942;
    public static final int settings_feedback = 2131231582;
    public static final int settings_login = 2131231241;
    public static final int settings_login_registration = 2131231316;
    public static final int settings_payment_header = 2131230934;
    public static final int settings_payment_subtitle = 2131231003;
    public static final int settings_payment_title = 2131231002;
    public static final int settings_pn_enable = 2131231006;
    public static final int settings_preferred_offers_view = 2131231308;
    public static final int settings_preferred_offers_view_flyers = 2131231309;
    public static final int settings_rate_app = 2131231181;
    public static final int settings_registration = 2131231239;
    /**
     * settings_reset 2131231242, settings_reset_warning 2131231243 and settings_reset_success
     * 2131231244 are consecutive.
     */
    public static final int settings_reset = 2131231242;
    public static final int settings_reset_success = 2131231244;
    public static final int settings_reset_warning = 2131231243;
    public static final int settings_why_register = 2131231240;
    /**
     * The seven shaker_ values run header 2131231622, title_txt 2131231623, min_one_ing_txt
     * 2131231624, shake_txt 2131231625, shake_txt_2 2131231626, ingredients_txt 2131231627,
     * ing_selected 2131231628.
     */
    public static final int shaker_header = 2131231622;
    public static final int shaker_ing_selected = 2131231628;
    public static final int shaker_ingredients_txt = 2131231627;
    public static final int shaker_min_one_ing_txt = 2131231624;
    public static final int shaker_shake_txt = 2131231625;
    public static final int shaker_shake_txt_2 = 2131231626;
    public static final int shaker_title_txt = 2131231623;
    /**
     * In most share_ topics email_subject is one below email_text: coupon 2131231709 and
     * 2131231710, gs 2131231715 and 2131231716, offer 2131231702 and 2131231703, receipt
     * 2131231725 and 2131231726, recipe 2131231720 and 2131231721. For share_app_ the order is
     * reversed, with email_text 2131231686 and email_subject 2131231687.
     */
    public static final int share_app_email_subject = 2131231687;
    public static final int share_app_email_text = 2131231686;
    public static final int share_app_facebook_caption = 2131231693;
    public static final int share_app_facebook_desc = 2131231692;
    public static final int share_app_facebook_link = 2131231691;
    public static final int share_app_facebook_title = 2131231690;
    public static final int share_app_twitter_text = 2131231689;
    public static final int share_choice_text = 2131231679;
    public static final int share_coupon_email_subject = 2131231709;
    public static final int share_coupon_email_text = 2131231710;
    public static final int share_coupon_facebook_caption = 2131231712;
    public static final int share_coupon_facebook_desc = 2131231713;
    public static final int share_coupon_facebook_title = 2131231711;
    public static final int share_coupon_twitter_text = 2131231708;
    public static final int share_email = 2131231680;
    public static final int share_facebook = 2131231681;
    public static final int share_facebook_error = 2131231695;
    public static final int share_facebook_success = 2131231694;
    public static final int share_gs_email_subject = 2131231715;
    public static final int share_gs_email_text = 2131231716;
    public static final int share_gs_facebook_caption = 2131231718;
    public static final int share_gs_facebook_desc = 2131231719;
    public static final int share_gs_facebook_title = 2131231717;
    public static final int share_gs_twitter_text = 2131231714;
    public static final int share_news_email_subject = 2131231688;
    /**
     * The share_offer_ entries span 2131231701 to 2131231707, and offer_valid_from (2131231704)
     * sits inside that span. Stepping through values from 2131231701 to 2131231707 therefore lands
     * on a constant outside the share_offer_ group.
     */
    public static final int share_offer_email_subject = 2131231702;
    public static final int share_offer_email_text = 2131231703;
    public static final int share_offer_facebook_caption = 2131231706;
    public static final int share_offer_facebook_desc = 2131231707;
    public static final int share_offer_facebook_title = 2131231705;
    public static final int share_offer_twitter_text = 2131231701;
    public static final int share_others = 2131231683;
    public static final int share_receipt_email_subject = 2131231725;
    public static final int share_receipt_email_text = 2131231726;
    public static final int share_receipt_facebook_caption = 2131231729;
    public static final int share_receipt_facebook_desc = 2131231730;
    public static final int share_receipt_facebook_title = 2131231728;
    public static final int share_receipt_twitter_text = 2131231727;
    public static final int share_recipe_email_subject = 2131231720;
    public static final int share_recipe_email_text = 2131231721;
    public static final int share_recipe_facebook_desc = 2131231724;
    public static final int share_recipe_facebook_title = 2131231723;
    public static final int share_recipe_twitter_text = 2131231722;
    public static final int share_this = 2131231699;
    public static final int share_this_receipt = 2131231700;
    public static final int share_twitter = 2131231682;
    public static final int share_twitter_dialog_text = 2131231698;
    public static final int share_twitter_error = 2131231697;
    public static final int share_twitter_success = 2131231696;
    public static final int show_on_map = 2131231542;
    public static final int singular_ending = 2131231533;
    public static final int singular_store = 2131231535;
    public static final int sl_already_exists = 2131231610;
    public static final int slm_app_name = 2131231161;
    public static final int sls_title = 2131231246;
    public static final int splash_opening_of = 2131231282;
    public static final int spring = 2131230973;
    public static final int start = 2131230908;
    public static final int start_call = 2131231544;
    /**
     * The state_ values are locked 2131230824, disabled 2131230826 and pending 2131230827.
     * reg_confirm_sepa_error (2131230825) sits between locked and disabled.
     */
    public static final int state_disabled = 2131230826;
    public static final int state_locked = 2131230824;
    public static final int state_pending = 2131230827;
    public static final int store_flyers_question = 2131231581;
    public static final int store_found_dlg_error = 2131231678;
    public static final int store_found_dlg_msg_part1 = 2131231677;
    public static final int store_found_dlg_title = 2131231676;
    public static final int store_loyalities_question = 2131231496;
    public static final int store_offers_question = 2131231580;
    public static final int store_payment_detail_addfav_not_reg_coupons = 2131231469;
    public static final int store_payment_detail_addfav_reg_coupons = 2131231473;
    public static final int store_payment_detail_addfav_reg_payment = 2131231472;
    public static final int store_payment_detail_addfav_title = 2131231468;
    public static final int store_payment_detail_auto_title = 2131231466;
    public static final int store_payment_detail_register_msg = 2131230836;
    public static final int store_payment_detail_update_title = 2131231470;
    public static final int store_payment_detail_w_payment = 2131231467;
    public static final int store_payment_question = 2131231495;
    public static final int store_search_auto = 2131231290;
    public static final int store_search_from_settings = 2131231291;
    public static final int store_search_no_location_service = 2131230929;
    public static final int store_search_no_store_selected = 2131231292;
    public static final int store_search_nonetwork_text = 2131231486;
    public static final int store_selection = 2131231491;
    public static final int store_without_methods = 2131231016;
    /**
     * The storepayment_ values run from coupon_text 2131231064 to payment_dialog_text 2131231073,
     * except storepayment_payment_already_locked, which holds 2131230835.
     */
    public static final int storepayment_continue = 2131231067;
    public static final int storepayment_coupon_text = 2131231064;
    public static final int storepayment_coupons_already = 2131231069;
    public static final int storepayment_coupons_dialog_text = 2131231071;
    public static final int storepayment_coupons_dialog_title = 2131231070;
    public static final int storepayment_payment_already = 2131231066;
    public static final int storepayment_payment_already_locked = 2131230835;
    public static final int storepayment_payment_dialog_text = 2131231073;
    public static final int storepayment_payment_dialog_title = 2131231072;
    public static final int storepayment_payment_text_small = 2131231065;
    public static final int storepayment_register = 2131231068;
    public static final int storno_bon = 2131231515;
    public static final int stoter_search_text = 2131231485;
    public static final int street_number = 2131231819;
    public static final int street_with_number = 2131231826;
    public static final int summer = 2131230974;
    /**
     * The super_cmenu_ values run delete 2131231190, load_item 2131231191, rename 2131231192,
     * reactivate 2131231193. super_empty 2131231194 and super_what_to_do 2131231195 follow.
     * super_menu_ entries occupy most of 2131231174 to 2131231188, with settings_rate_app
     * (2131231181) and lists_combine_number_articles_error (2131231185) inside that span.
     * super_menu_team_list alone lies apart, at 2131231763.
     */
    public static final int super_cmenu_delete = 2131231190;
    public static final int super_cmenu_load_item = 2131231191;
    public static final int super_cmenu_reactivate = 2131231193;
    public static final int super_cmenu_rename = 2131231192;
    public static final int super_empty = 2131231194;
    public static final int super_menu_about = 2131231180;
    public static final int super_menu_add = 2131231174;
    public static final int super_menu_combine_lists = 2131231184;
    public static final int super_menu_edit = 2131231176;
    public static final int super_menu_help = 2131231183;
    public static final int super_menu_info = 2131231178;
    public static final int super_menu_reactivate = 2131231186;
    public static final int super_menu_recommend = 2131231182;
    public static final int super_menu_rename = 2131231175;
    public static final int super_menu_settings = 2131231179;
    public static final int super_menu_sort_a_to_z = 2131231187;
    public static final int super_menu_sort_z_to_a = 2131231188;
    public static final int super_menu_sync = 2131231177;
    public static final int super_menu_team_list = 2131231763;
    public static final int super_what_to_do = 2131231195;
    /**
     * The sync_ values run finished_hint 2131231256, service_disconnected 2131231257,
     * service_started 2131231258, service_stopped 2131231259, service_active 2131231260.
     */
    public static final int sync_finished_hint = 2131231256;
    public static final int sync_service_active = 2131231260;
    public static final int sync_service_disconnected = 2131231257;
    public static final int sync_service_started = 2131231258;
    public static final int sync_service_stopped = 2131231259;
    /**
     * The tab_ values are flyers 2131230914, offer_list 2131230915, list 2131230928 and map
     * 2131230930, so only the first two are adjacent.
     */
    public static final int tab_flyers = 2131230914;
    public static final int tab_list = 2131230928;
    public static final int tab_map = 2131230930;
    public static final int tab_offer_list = 2131230915;
    public static final int take_over_all = 2131231206;
    /**
     * tan_length_warn (2131231514) is one above pin_length_warn (2131231513), and tan_w_colon
     * (2131231832) is one above pin_w_colon (2131231831).
     */
    public static final int tan_length_warn = 2131231514;
    public static final int tan_w_colon = 2131231832;
    public static final int tap_the_phone = 2131231789;
    public static final int teamlist_loading = 2131231749;
    public static final int teaser_back_to_offers = 2131231300;
    public static final int teaser_continue = 2131231289;
    public static final int teaser_follow_link = 2131231288;
    public static final int terms_of_use = 2131231879;
    public static final int terms_of_use_dpz = 2131231880;
    public static final int terms_of_use_internal = 2131231878;
    public static final int timeout_question = 2131231511;
    public static final int tirol = 2131230991;
    public static final int tkom_apps = 2131230912;
    /**
     * tkom_apps_1_title to tkom_apps_5_title fill 2131230997 to 2131231001. tkom_apps_6_text to
     * tkom_apps_8_text continue the numbering at 2131231081 to 2131231083, far away. The bare
     * tkom_apps holds 2131230912.
     */
    public static final int tkom_apps_1_title = 2131230997;
    public static final int tkom_apps_2_title = 2131230998;
    public static final int tkom_apps_3_title = 2131230999;
    public static final int tkom_apps_4_title = 2131231000;
    public static final int tkom_apps_5_title = 2131231001;
    public static final int tkom_apps_6_text = 2131231081;
    public static final int tkom_apps_7_text = 2131231082;
    public static final int tkom_apps_8_text = 2131231083;
    public static final int totalsum = 2131231329;
    public static final int twitter_consumer_key = 2131230805;
    public static final int twitter_secret_key = 2131230806;
    public static final int txt_new_feed_title = 2131231235;
    public static final int use_coupons_only = 2131231509;
    public static final int used_tan = 2131231501;
    public static final int user_agreement = 2131231824;
    public static final int user_agreements_header = 2131231020;
    public static final int user_id_expired = 2131231506;
    public static final int usevp = 2131231310;
    /**
     * valid is 2131230828, while valid_from 2131231322, valid_from_list 2131231323 and valid_till
     * 2131231324 form a separate run.
     */
    public static final int valid = 2131230828;
    public static final int valid_from = 2131231322;
    public static final int valid_from_list = 2131231323;
    public static final int valid_till = 2131231324;
    public static final int vegetables = 2131230989;
    public static final int voucher = 2131231079;
    /**
     * The vp_friends_ values run from vp_friends 2131231747 to vp_friends_leave_teamlist
     * 2131231764, except vp_friends_block_msg at 2131231847. From teamlist_edited onward the
     * listing leaves name order, so a search that assumes sorted names would miss entries here.
     */
    public static final int vp_friends = 2131231747;
    public static final int vp_friends_accept_friend = 2131231755;
    public static final int vp_friends_address = 2131231751;
    public static final int vp_friends_all = 2131231748;
    public static final int vp_friends_birthdate = 2131231750;
    public static final int vp_friends_block_friend = 2131231753;
    public static final int vp_friends_block_msg = 2131231847;
    public static final int vp_friends_details = 2131231752;
    public static final int vp_friends_menu_delete_teamlist = 2131231757;
    public static final int vp_friends_menu_leave_teamlist = 2131231758;
    public static final int vp_friends_remove_friend = 2131231754;
    public static final int vp_friends_unblock_friend = 2131231756;
    public static final int vp_friends_teamlist_edited = 2131231760;
    public static final int vp_friends_teamlist_menu_add = 2131231762;
    public static final int vp_friends_leave_teamlist = 2131231764;
    public static final int vp_friends_teamlist_header = 2131231761;
    public static final int vp_friends_edit_list_delete_warning = 2131231759;
    /**
     * The vpid_ entries are also listed out of name order. Their values are coupons_only_info
     * 2131230943, coupon_payment 2131230944 and coupons_only_title 2131230945, with vpid_done at
     * 2131230939.
     */
    public static final int vpid_coupons_only_info = 2131230943;
    public static final int vpid_coupon_payment = 2131230944;
    public static final int vpid_coupons_only_title = 2131230945;
    public static final int vpid_done = 2131230939;
    public static final int warning_no_coupons = 2131231385;
    public static final int warning_no_receipt = 2131231387;
    public static final int why_content = 2131231167;
    public static final int winter = 2131230975;
    public static final int wls_settings = 2131231092;
    public static final int yes = 2131231312;
    /**
     * you_have_news_singular (2131230910) is one below you_have_news_plural (2131230911), even
     * though plural is listed first.
     */
    public static final int you_have_news_plural = 2131230911;
    public static final int you_have_news_singular = 2131230910;
    public static final int your_position = 2131231536;
    public static final int your_score = 2131230951;
    /**
     * The int headroom above 2131231830 is 2147483647 − 2131231830 = 16251817. Adding two
     * constants of this size overflows int: 2131231830 + 2131231830 = 4262463660 wraps to
     * 4262463660 − 4294967296 = −32503636. Arithmetic across these values must stay within that
     * headroom or use long.
     */
    public static final int your_store = 2131231830;
}

/*
 * Holds the app's server endpoints, ad settings and ad unit ids as public static fields that are
 * not final. Each endpoint string is built once, when the class initializes, by appending a fixed
 * path to BASE_URL. Code elsewhere reads these fields to address requests. Reassigning BASE_URL
 * later does not change any endpoint already built from it, so a different base must be in place
 * before the class is first touched.
 */
package com.valrotra.waggle.util;

public class Constant {

    /**
     * Taken from the JVM system property waggle.base_url, with the second argument used when the
     * property is unset. The property must be set before this class loads, because static
     * initialization runs only once per class loader.
     */
    public static String BASE_URL = System.getProperty("waggle.base_url", "https://api.example");

    public static boolean isAdmobAds = true;

    public static int AdsClickCount = 40;

    /**
     * Ad unit ids are plain strings with no derivation. Every format has two fields except the
     * reward one, which has only a single field.
     */
    public static String fb_banner_ad_unit_id = "FB_BANNER_AD_UNIT_ID";
    public static String admob_banner_ad_unit_id = "ADMOB_BANNER_AD_UNIT_ID";

    public static String fb_reward_ad_unit_id = "FB_REWARD_AD_UNIT_ID";

    public static String fb_interstitial_ad_unit_id = "FB_INTERSTITIAL_AD_UNIT_ID";
    public static String admob_interstitial_ad_unit_id = "ADMOB_INTERSTITIAL_AD_UNIT_ID";

    public static String fb_native_ad_unit_id = "FB_NATIVE_AD_UNIT_ID";
    public static String admob_native_ad_unit_id = "ADMOB_NATIVE_AD_UNIT_ID";

    /**
     * Paths are grouped under first segments such as chatroom, singo, member, friend, setting,
     * point and heart. The base has no trailing slash, so every path starts with one.
     */
    public static String roomin = BASE_URL + "/chatroom/roomin";

    public static String insert_singo = BASE_URL + "/singo/insert_singo";

    public static String update_ect = BASE_URL + "/member/update_ect";

    public static String update_public = BASE_URL + "/member/update_public";

    public static String update_nickname = BASE_URL + "/member/update_nickname";

    public static String update_country = BASE_URL + "/member/update_country";

    public static String ask_deny = BASE_URL + "/friend/ask_deny";

    public static String block_insert = BASE_URL + "/friend/block_insert";

    public static String update_profile = BASE_URL + "/member/update_profile";

    public static String ask_del = BASE_URL + "/friend/ask_del";

    public static String update_select_gender = BASE_URL + "/setting/update_select_gender";

    /**
     * Ends with a slash, unlike most endpoints, so any text concatenated to it becomes a further
     * path segment.
     */
    public static String view_setting = BASE_URL + "/setting/view_setting/";

    public static String friend_insert = BASE_URL + "/friend/friend_insert";

    public static String update_select_age_range = BASE_URL + "/setting/update_select_age_range";

    public static String update_pay = BASE_URL + "/member/update_pay";

    public static String receive_count = BASE_URL + "/friend/receive_count";

    public static String update_select_country = BASE_URL + "/setting/update_select_country";

    public static String update_select_age_o = BASE_URL + "/setting/update_select_age_o";

    public static String update_img_chatroom = BASE_URL + "/chatroom/update_img";

    public static String room_del = BASE_URL + "/chatroom/room_del";

    public static String update_introduce = BASE_URL + "/member/update_introduce";

    public static String del_member = BASE_URL + "/setting/del_member";

    public static String insert_visit_point = BASE_URL + "/point/insert_visit_point";

    public static String update_push_ok = BASE_URL + "/member/update_push_ok";

    public static String update_img = BASE_URL + "/member/update_img";

    public static String update_receive_friend = BASE_URL + "/setting/update_receive_friend";

    /**
     * Differs from update_push_ok only by the trailing underscore, so it is a separate path on the
     * server.
     */
    public static String update_push_ok_ = BASE_URL + "/member/update_push_ok_";

    public static String inck = BASE_URL + "/chatroom/inck";

    public static String last_chat_check = BASE_URL + "/chatroom/last_chat_check";

    public static String update_location = BASE_URL + "/member/update_location";

    public static String roomout = BASE_URL + "/chatroom/roomout";

    public static String last_chat_insert = BASE_URL + "/chatroom/last_chat_insert";

    /**
     * Resolves to the same path as select_pay2 below; changing one field leaves the other as it
     * was.
     */
    public static String selepay_url = BASE_URL + "/member/select_pay2";

    /**
     * The name does not match the path, which ends in member/update_connect.
     */
    public static String url_time = BASE_URL + "/member/update_connect";

    public static String select_singo = BASE_URL + "/singo/select_singo";

    public static String ask_send_list = BASE_URL + "/friend/ask_send_list";

    /**
     * Ends in a slash like view_setting, so appended text forms the last segment.
     */
    public static String room_list = BASE_URL + "/chatroom/room_list/";

    public static String select_pay2 = BASE_URL + "/member/select_pay2";

    public static String update_gps = BASE_URL + "/member/update_gps";

    public static String ask_receive_list = BASE_URL + "/friend/ask_receive_list";

    /**
     * Trailing slash, as with room_list and view_setting.
     */
    public static String list_people_v2 = BASE_URL + "/setting/list_people_v2/";

    public static String outfriend_insert = BASE_URL + "/friend/outfriend_insert";

    /**
     * Shares its last segment with member_view below, but sits under friend rather than member.
     */
    public static String view = BASE_URL + "/friend/view";

    public static String member_view = BASE_URL + "/member/view";

    public static String view_img = BASE_URL + "/member/view_img";

    public static String ask_read = BASE_URL + "/friend/ask_read";

    public static String room_insert = BASE_URL + "/chatroom/room_insert";

    public static String remain_point = BASE_URL + "/point/remain_point";

    public static String use_request_range_point = BASE_URL + "/point/use_request_range_point";

    public static String use_request_time_point = BASE_URL + "/point/use_request_time_point";

    public static String insert_buy_point = BASE_URL + "/point/insert_buy_point";

    /**
     * A separate path from update_pay; the two are not aliases.
     */
    public static String update_pay2 = BASE_URL + "/member/update_pay2";

    public static String update_select_location = BASE_URL + "/setting/update_select_location";

    public static String select_by_socialid = BASE_URL + "/member/select_by_socialid";

    public static String update_phone_by_socialid = BASE_URL + "/member/update_phone_by_socialid";

    public static String insert_select = BASE_URL + "/member/insert_select";

    public static String social_login = BASE_URL + "/member/social_login";

    public static String update_token = BASE_URL + "/member/update_token";

    public static String login_update = BASE_URL + "/member/login_update";

    public static String insert_heart = BASE_URL + "/heart/insert_heart";

    public static String delete_heart = BASE_URL + "/heart/delete_heart";

    public static String ask_insert = BASE_URL + "/friend/ask_insert";

    public static String use_request_point = BASE_URL + "/point/use_request_point";

    public static String friend_list = BASE_URL + "/friend/friend_list";

    /** TEST DEVICE ID **/
    public static String testDeviceId = "TEST_DEVICE_ID";

}

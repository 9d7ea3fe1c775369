/*
 * Collects the server endpoints the app posts to as string constants, each formed by appending one
 * path segment to Constant.url_base when the class is first loaded. Changing url_base therefore
 * moves every endpoint below except ADS_APPNEXT. Request code refers to them by name, for example
 * the upcoming-film adapter, which posts to URLS.url_upcoming for its list and to
 * URLS.url_click_yes or URLS.url_click_no for votes.
 */
package com.app.filmywood.VolleyPacks;

import com.app.filmywood.util.Constant;

public class URLS
{

    /**
     * The only constant here not built from Constant.url_base, so a change to the base leaves it
     * as it is.
     */
    public static final String ADS_APPNEXT = "YOUR_APPNEXT_PLACEMENT_ID";
    public static final String url_cancel_plan=Constant.url_base+"payment_cancle";
    /**
     * Field names and path segments do not always match; url_playvideo, for instance, posts to
     * now_running. When matching a field to a server route, read the value rather than the name.
     */
    public static final String url_playvideo=Constant.url_base+"now_running";
    public static final String url_previous=Constant.url_base+"previous";
    public static final String url_upcoming=Constant.url_base+"upcoming";
    public static final  String url_click_book=Constant.url_base+"click_book";
    public static final  String urls_my_review=Constant.url_base+"under_review";
    public static final  String url_click_trailer=Constant.url_base+"click_trailer";
    public static final  String url_click_yes=Constant.url_base+"click_yes";
    public static final  String url_click_no=Constant.url_base+"click_no";
    public static final  String url_click_played=Constant.url_base+"click_played";
    public static final String url_movie_info=Constant.url_base+"movie_info" ;
    public static final String url_update=Constant.url_base+"app_update";
    public static final String url_movie_booked=Constant.url_base+"movie_booked";
    public static final String url_youtube_key=Constant.url_base+"get_youtube_api";
    public static final String url_verifyOrder = Constant.url_base+"verifyOrder";
    public static final String url_movie_razor_callback = Constant.url_base+"booked";
    public static final String url_payment_paytm_checkSum = Constant.url_base+"generatePaytmCheckSum";
    public static final String url_maintanance = Constant.url_base+"is_under_maint";
    public static final String url_share = Constant.url_base+"is_share_req";
    public static final String url_share_click = Constant.url_base+"share_click";

    /**
     * The ad endpoints come in one set per ad network: an is_ check, then popup click, impression
     * and click reporting paths.
     */
    public static final String url_is_admobAD= Constant.url_base+"is_admob";

    public static final String url_admob_popup_click= Constant.url_base+"admob_popup_click";
    public static final String url_admob_impression= Constant.url_base+"admob_impression";
    public static final String url_admobAD_Click= Constant.url_base+"admob_click";
    public static final String url_all_bookings=Constant.url_base+"my_booking";
    public static final String url_is_fbAD= Constant.url_base+"is_fbad";
    public static final String url_fb_pop_up_click= Constant.url_base+"fb_popup_click";
    public static final String url_fb_impression= Constant.url_base+"fb_impression";
    public static final String url_fbAD_Click= Constant.url_base+"fbad_click";
    public static final String url_login=Constant.url_base+"login";
    /**
     * Plan and payment endpoints; url_subscribe_plans and url_subscribe_plans_razor are separate
     * paths, so a caller has to pick one of them.
     */
    public static final String url_get_plans=Constant.url_base+"get_plans";
    public static final String url_subscribe_plans=Constant.url_base+"subscribe_plan";
    public static final String url_subscribe_plans_razor=Constant.url_base+"subscribe_plan_razor";
    public static final String urls_my_plan=Constant.url_base+"my_plans";
    public static final String url_gateway=Constant.url_base+"get_gateway_api";
    public static final String url_orderid=Constant.url_base+"get_orderid";
}

/*
 * Holds the app's shared constant values (date patterns, key names, category and request codes,
 * messages and recharge amounts) plus a few static helpers. isNetworkAvailable asks the system
 * ConnectivityManager for the active network, and getMimeType maps a URL's file extension to a
 * MIME type. The two header builders attach the access token cached by PreferencesUtil as a Bearer
 * authorization header. parseDateAnnouncement turns a "yyyy-MM-dd HH:mm:ss" timestamp into a
 * relative label such as "3 hours ago" by sorting the gap between it and the current time into
 * buckets.
 */
package com.sellelin.slambook.extra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.MimeTypeMap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Every field here is a static final constant, so the helpers below share no changing state and
 * read their inputs fresh on each call.
 */
public class Constant {
    public static final String RESPONSE_SUCCESS = "success";
    public static final String IMAGE_TEXT = "images";
    public static final String VIDEO_TEXT = "videos";
    /**
     * Date and time patterns in SimpleDateFormat syntax; YY_MM_DD_HH_MM_SS is the layout
     * parseDateAnnouncement expects for its input, and HH_MM_AM_PM gives a 12-hour clock with an
     * AM/PM marker.
     */
    public static final String DD = "dd";
    public static final String MMM = "MMM";
    public static final String EEEE = "EEEE";
    public static final String HH_MM = "HH:mm";
    public static final String YY = "yyyy";
    public static final String MM = "MM";
    public static final String HH_MM_SS = "HH:mm:ss";
    public static final String YY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    public static final String HH_MM_AM_PM = "hh:mm aaa";
    public static final String YYYY_MM_DD = "yyyy-MM-dd";
    public static final String ZERO = "0";
    public static final String MEDIA_TYPE = "MEDIATYPE";
    public static final String MEDIA_LIST = "MEDIALIST";
    public static final String CATEGORY_ID = "CATEGORYID";
    public static final String CATEGORY_NAME = "CATEGORYNAME";
    public static final String SUB_CATEGORY_ID = "SUBCATEGORYID";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String CLASSJSON = "CLASSJSON";
    public static final String Recharge_amt = "";
    public static final String Recharge_date = "";
    public static final String Mobile_no = "";
    public static final String Mobiles = "Mobiles";
    public static final String Category = "Category";
    public static final String FEMALE = "female";
    public static final String MALE = "male";
    public static final String ANONYMOUS = "Anonymous";
    public static final String TITLE = "TITLE";
    public static final String PRICE = "price";
    public static final String USER_NAME = "user_name";
    public static final String USER_ID = "user_id";
    public static final String POST_ID = "post_id";
    public static final String ALREADY_LOGIN_ERROR_MSG ="User already Login, logout from previous device and retry" ;
    public static final int NULL = 0;
    public static final String NF = "";
    public static final int SELECT_FILE = 2;
    public static final int REQUEST_CAMERA = 1;
    public static final String BUSINESSID = "business_id";
    public static final String TICKET = "ticket_ref_no";
    //Image video or No Image
    public static final int IMAGES = 0;
    public static final int VIDEO = 1;
    public static final int PHOTO = 2;
    public static final int NOPHOTO = 2;
    public static final int SIZE = 1;
    public static final String POSITION = "position";
    public static final int TYPE_USER_INFO = 1;
    public static final int TYPE_SUB_CAT = 2;

    //Category Types

    public static final int CAR  =1;
    public static final int BIKE =4;
    public static final int ELECTRONIC=3;
    public static final int PROPERTIES=2;
    public static final int JOB=5;
    public static final int BOLLYWOOD=6;
    public static final int FUNDING =7;
    public static final int FURNITURE=8;
    /**
     * Display names paired with the numeric category codes declared just above, one name for each
     * code from CAR through FURNITURE.
     */
    public static final String CARSTRING = "Car";
    public static final String BIKESTRING = "Bike";
    public static final String ELECTRONICSTRING ="Electronic";
    public static final String PROPERTIESSTRING="Properties";
    public static final String JOBSTRING  ="Job";
    public static final String BOLLYWOODSTRING="Bollyword";
    public static final String FUNDINGSTRING="funding";
    public static final String FURNITURESTRING = "Furniture";
    public static final String CameFrom = "comingFrom";
    public static final String HOME = "home";
    public static final String CHANGE_NUMBER = "change number";
    public static final String SMS ="sms verification";
    public static final String POST_BUSINESS = "business";
    public static final String POST_PERSONAL ="personal";
    public static final String PERSONALITY = "personality";
    public static final String REPORT ="report";
    public static final String REPORT_CONTAIN ="Post reported sucessfully";
    public static final String PAYMENT_ERROR = "PaymentError";
    public static final String PAYMENT_SUCCESS = "PaymentSuccess";
    public static final String HIDE ="hide";
    public static final String PROFILE = "profile";
    public static final String HIDE_CONTAIN ="This Post will be hidden for you from now on" ;
    public static final String onPaymentError ="Anonymous" ;
    public static final String DELETE ="delete" ;

    //Recharges
    public static final int RECHARGE_10 = 10;
    public static final int RECHARGE_20 = 20;
    public static final int RECHARGE_30 = 30;
    public static final int RECHARGE_49 = 49;
    public static final int RECHARGE_99 = 99;
    public static final int RECHARGE_149 = 149;
    public static final int RECHARGE_199 = 199;
    public static final int RECHARGE_249 = 249;
    public static final int RECHARGE_299 = 299;
    public static final int RECHARGE_399 = 399;
    public static final int RECHARGE_499 = 499;

    //Permission request code
    public static final int CUSTOM_REQUEST_CODE = 23;

    //image view string
    public static final String VIEWPOST = "view_post";
    public static final int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 2;
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 1;
    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 3;
    public static final int GPS_REQUEST =1010 ;

    //Facebook
    public static final String FACEBOOK_ID ="facebook_id" ;



    //Scoope Constants
    public static final String LOGIN = "login";
    public static final String TOKEN = "token";
    public static final String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    public static final String PHONE_NUMBER = "number";
    public static final int RC_HINT = 1000;
    public static final String FAIL_ERROR ="Something went wrong while login, retry after sometime." ;

    /*Check internet is available or not*/
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) SlambookApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Retrieve the mime type from the url
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }
    /* Get list of HTTP headers*/
    public static Map<String, String> getHttpHeaderMap() {
        // A fresh map is built on each call, so callers may add entries; the token is whatever
        // PreferencesUtil currently caches, which loadPreferences or setAccessToken must have
        // filled.
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", "Bearer " + PreferencesUtil.getAccessToken());
        map.put("Accept", "application/json");
        return map;
    }

    /* Get list of HTTP headers*/
    public static Map<String, String> getHttpHeaderJson() {
        // Same headers as getHttpHeaderMap plus a JSON Content-Type, for requests whose body is
        // JSON.
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", "Bearer " + PreferencesUtil.getAccessToken());
        map.put("Accept", "application/json");
        map.put("Content-Type", "application/json");
        return map;
    }


    /**
     * Returns an empty label for null or empty input; otherwise the label is measured against the
     * device clock.
     */
    public static String parseDateAnnouncement(String createdTime) {
       // Stays 0 if parsing fails, so an unparseable input is measured from the epoch start and
       // comes out as a large years-ago label.
       long millisec = 0;

       if(createdTime!=null&&!createdTime.equalsIgnoreCase("")){
           // Parsed in the device's default time zone, the same zone used for the current time
           // below, so the two instants are comparable.
           SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

           try {
               Date date = sdf.parse(createdTime);
               millisec = date.getTime();
           } catch (ParseException e) {
               e.printStackTrace();
           }

           // now
           SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
           // Both times are formatted as "dd-MM-yyyy HH:mm:ss" and parsed back, which drops
           // milliseconds so the gap is computed in whole seconds.
           String currentTime = dateFormat.format(new Date());

           // old time
           Calendar calendar = Calendar.getInstance();
           calendar.setTimeInMillis(millisec);
           SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
           String otherTime = sdf1.format(calendar.getTime());
           try {
               Date currentDate = dateFormat.parse(currentTime);
               Date oldDate = dateFormat.parse(otherTime);
               // calulate dates.
               long diff = Math.abs(currentDate.getTime() - oldDate.getTime());
               // Math.abs on the line above treats a future timestamp like a past one. Example: a
               // gap of 5,400,000 ms gives seconds 0, minutes 30, hours 1 and days 0, so the label
               // is "1 hour ago".
               long diffSeconds = diff / 1000 % 60;
               long diffMinutes = diff / (60 * 1000) % 60;
               // Hours are not reduced modulo 24, but they are only read when diffDays is 0, which
               // keeps them within 0 to 23.
               long diffHours = diff / (60 * 60 * 1000);
               long diffDays = diff / (24 * 60 * 60 * 1000);

               // Under a day the largest nonzero unit wins, hours first and then minutes, with
               // singular wording only for exactly 1.
               if (diffDays == 0) {
                   if (diffHours != 0) { // Days not diff
                       if (diffHours == 1) {
                           return String.valueOf(diffHours) + " hour ago";
                       } else {
                           return String.valueOf(diffHours) + " hours ago";
                       }
                   } else if (diffMinutes != 0) { // hours not diff
                       if (diffMinutes == 1) {
                           return String.valueOf(diffMinutes) + " minute ago";
                       } else {
                           return String.valueOf(diffMinutes) + " minutes ago";
                       }
                   } else {    // less than a minute show just now
                       if (diffSeconds < 0) {
                           return "0 s";
                       } else if (diffDays > 0 && diffSeconds < 59) {
                           return "now";
                       }
                   }
               } else {
                   // Days 1 to 29 are labelled in days; beyond that, months are fixed 29-day
                   // buckets, so 45 days falls in 30..58 and reads "1 Month ago", and 100 days
                   // falls in 88..116 and reads "3 Months ago".
                   if (diffDays <= 29) {    // day diff
                       if (diffDays == 1) {
                           return String.valueOf(diffDays) + " day ago";
                       } else {
                           return String.valueOf(diffDays) + " days ago";
                       }
                   } else if (diffDays > 29 && diffDays <= 58) {
                       return "1 Month ago";
                   } else if (diffDays > 58 && diffDays <= 87) {
                       return "2 Months ago";
                   } else if (diffDays > 87 && diffDays <= 116) {
                       return "3 Months ago";
                   } else if (diffDays > 116 && diffDays <= 145) {
                       return "4 Months ago";
                   } else if (diffDays > 145 && diffDays <= 174) {
                       return "5 Months ago";
                   } else if (diffDays > 174 && diffDays <= 203) {
                       return "6 Months ago";
                   } else if (diffDays > 203 && diffDays <= 232) {
                       return "7 Months ago";
                   } else if (diffDays > 232 && diffDays <= 261) {
                       return "8 Months ago";
                   } else if (diffDays > 261 && diffDays <= 290) {
                       return "9 Months ago";
                   } else if (diffDays > 290 && diffDays <= 319) {
                       return "10 Months ago";
                   } else if (diffDays > 319 && diffDays <= 348) {
                       return "11 Months ago";
                   } else if (diffDays > 348 && diffDays <= 360) {
                       return "12 Months ago";
                   } else if (diffDays > 360 && diffDays <= 720) {
                       return "1 year ago";
                   } else {
                       // Integer division by 360 rounds down, so 1000 days gives "2 years ago" and
                       // 1081 days gives "3 years ago".
                       return String.valueOf(diffDays / 360) + " years ago";
                   }
               }

           } catch (ParseException e) {
               e.printStackTrace();
           }

           // Reached for a gap under one minute and when either formatted time fails to parse.
           return "now";
       }else{
           return "";
       }

    }

}

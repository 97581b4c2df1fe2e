/*
 * Holds static state shared across screens. The splash screen fills the device id, version, push
 * registration id and saved-login fields, which other code then reads. These values live only as
 * long as the process.
 */
package com.soltarex.android.rgcard;

import android.graphics.Bitmap;

public class Util {

    public static String apptype = "Android";

    /**
     * The splash screen fills these from default SharedPreferences; each is null when its key was
     * never saved.
     */
    public static String aprezoono,employeeid,cardtype,compid,exptabselected,passwordchangecount=null,
            credentialid,logourl,iconurl,employeeidforforgetpassword,Enterotp,registeremailid;

    public static boolean fromsearchview;

    public static boolean fromassigncard;

    public static String uemployeeID,uemployeeName,umobileNo,ueMailID,ucreadentialID,uredCard,ugreenCard
            ,uCoreValue,uempCompanyID,ulastgreen,ulastred,ucomment,uImage,profusername;

    public static int uMappingID,uCoreValueID,uBehaviourID;

    public static String uBehaviourName;

    public static String no_uprofil_pic,uprofil_pic;

    public static Bitmap bit;

    public static Bitmap uprofil_pic_bitmap;

    public static String CardChoice;

    public static String MobileIMEI;

    /**
     * Starts as "" instead of null, so the equalsIgnoreCase and isEmpty checks in the splash task
     * work before push registration delivers an id.
     */
    public static String RegistrationId = "";

    public static String currentVersion;


}

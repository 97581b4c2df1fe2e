package com.soltarex.android.rgcard;

public class APIController {

	public static String APPLICATION_HOST_URL = "http://203.0.113.10/rgcardws/";
	public static String APPLICATION_TARGET_NAMESPACE = "http://tempuri.org/";

	// services names and action..

	public static String OPERATION_NAME_CompanyProfileDetails = "CompanyProfileDetails";
	public static String SOAPAction_For_CompanyProfileDetails = APIController.APPLICATION_TARGET_NAMESPACE
			+ APIController.OPERATION_NAME_CompanyProfileDetails;

	public static String OPERATION_NAME_LogoutDetails = "LogoutDetails";
	public static String SOAPAction_For_LogoutDetails = APIController.APPLICATION_TARGET_NAMESPACE
			+ APIController.OPERATION_NAME_LogoutDetails;

	public static String OPERATION_NAME_InsertMobileDetails = "InsertMobileDetails";
	public static String SOAPAction_For_InsertMobileDetails = APIController.APPLICATION_TARGET_NAMESPACE
			+ APIController.OPERATION_NAME_InsertMobileDetails;

	public static String OPERATION_NAME_InsertNotificationDetails = "InsertNotificationDetails";
	public static String SOAPAction_For_InsertNotificationDetails = APIController.APPLICATION_TARGET_NAMESPACE
			+ APIController.OPERATION_NAME_InsertNotificationDetails;

	// Method name in web service:
	public static String OPERATION_NAME_LOGIN = "Login";
	// SOAP Action:
	public static String SOAPAction_For_LOGIN = APIController.APPLICATION_TARGET_NAMESPACE
			+ APIController.OPERATION_NAME_LOGIN;

	// Method name in web service:
	public static String OPERATION_NAME_EmailForForgetPassword = "EmailForForgetPassword";
	// SOAP Action:
	public static String SOAPAction_For_EmailForForgetPassword = APIController.APPLICATION_TARGET_NAMESPACE
			+ APIController.OPERATION_NAME_EmailForForgetPassword;

	// Method name in web service:
	public static String OPERATION_NAME_InsertEmployeeDetails = "InsertEmployeeDetails";
	// SOAP Action:
	public static String SOAPAction_For_InsertEmployeeDetails = APIController.APPLICATION_TARGET_NAMESPACE
			+ APIController.OPERATION_NAME_InsertEmployeeDetails;

	// Method name in web service:
	public static String OPERATION_NAME_CheckOTP = "CheckOTP";
	// SOAP Action:
	public static String SOAPAction_For_CheckOTP = APIController.APPLICATION_TARGET_NAMESPACE
			+ APIController.OPERATION_NAME_CheckOTP;

	// Method name in web service:
	public static String OPERATION_NAME_ChangePassword = "ChangePassword";
	// SOAP Action:
	public static String SOAPAction_For_ChangePassword = APIController.APPLICATION_TARGET_NAMESPACE
			+ APIController.OPERATION_NAME_ChangePassword;

	// Method name in web service:
	public static String OPERATION_NAME_EmployeeProfileDetails = "EmployeeProfileDetails";
	// SOAP Action:
	public static String SOAPAction_For_EmployeeProfileDetails = APIController.APPLICATION_TARGET_NAMESPACE
			+ APIController.OPERATION_NAME_EmployeeProfileDetails;

	// Method name in web service:
	public static String OPERATION_NAME_FOR_EmployeeDetails = "EmployeeDetails";
	// SOAP Action:
	public static String SOAP_ACTION_FOR_EmployeeDetails = APIController.APPLICATION_TARGET_NAMESPACE
			+ APIController.OPERATION_NAME_FOR_EmployeeDetails;

	
	public static String OPERATION_NAME_FOR_GetCoreValues = "GetCoreValues";
	// SOAP Action:
	public static String SOAP_ACTION_FOR_GetCoreValues = APIController.APPLICATION_TARGET_NAMESPACE
			+ APIController.OPERATION_NAME_FOR_GetCoreValues;

	// Method name in web service:
	public static String OPERATION_NAME_FOR_GetBehaviours = "GetBehaviours";
	// SOAP Action:
	public static String SOAP_ACTION_FOR_GetBehaviours = APIController.APPLICATION_TARGET_NAMESPACE
			+ APIController.OPERATION_NAME_FOR_GetBehaviours;

	// Method name in web service:
	public static String OPERATION_NAME_FOR_AssignCard = "AssignCard";
	// SOAP Action:
	public static String SOAP_ACTION_FOR_AssignCard = APIController.APPLICATION_TARGET_NAMESPACE
			+ APIController.OPERATION_NAME_FOR_AssignCard;

	// Method name in web service:
	public static String OPERATION_NAME_FOR_Dashboarddetails = "Dashboarddetails";
	// SOAP Action:
	public static String SOAP_ACTION_FOR_Dashboarddetails = APIController.APPLICATION_TARGET_NAMESPACE
			+ APIController.OPERATION_NAME_FOR_Dashboarddetails;

	// Method name in web service:
	public static String OPERATION_NAME_RequstForOTP = "RequstForOTP";
	// SOAP Action:
	public static String SOAPAction_For_RequstForOTP = APIController.APPLICATION_TARGET_NAMESPACE
			+ APIController.OPERATION_NAME_RequstForOTP;

	// Method name in web service:
	public static String OPERATION_NAME_ChangeProfilePicture = "ChangeProfilePicture";
	// SOAP Action:
	public static String SOAPAction_For_ChangeProfilePicture = APIController.APPLICATION_TARGET_NAMESPACE
			+ APIController.OPERATION_NAME_ChangeProfilePicture;

	// Method name in web service:
	public static String OPERATION_NAME_FOR_CancelRGCard = "CancelRGCard";
	// SOAP Action:
	public static String SOAP_ACTION_FOR_CancelRGCard = APIController.APPLICATION_TARGET_NAMESPACE
			+ APIController.OPERATION_NAME_FOR_CancelRGCard;
}

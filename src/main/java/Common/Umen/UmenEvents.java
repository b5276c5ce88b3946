/*
 * Holds the string ids of the coach app's custom click events as public constants. Callers pass
 * one to UmengEventManager.setAllEventHapped, which hands it unchanged to MobclickAgent.onEvent,
 * so the string itself is what gets counted. The class has no state or methods beyond these
 * constants. Each one is a compile-time constant, so its value is inlined into every class that
 * uses it.
 */
package Common.Umen;

/**
 * Umeng custom event ids of the coach app's button clicks, reported with
 * UmengEventManager.setAllEventHapped. Each id is the constant's own name.
 */
public class UmenEvents {

	/**
	 * The ids with the AboutMe_ prefix come first. Each differs from its neighbours only in the
	 * segment before _Click_Coacher.
	 */
	public static final String UmenEvnet_AboutMe_Album_Click_Coacher = "UmenEvnet_AboutMe_Album_Click_Coacher";
	public static final String UmenEvnet_AboutMe_Auth_Click_Coacher = "UmenEvnet_AboutMe_Auth_Click_Coacher";
	public static final String UmenEvnet_AboutMe_HeadImg_Click_Coacher = "UmenEvnet_AboutMe_HeadImg_Click_Coacher";
	public static final String UmenEvnet_AboutMe_MyFollows_Click_Coacher = "UmenEvnet_AboutMe_MyFollows_Click_Coacher";
	public static final String UmenEvnet_AboutMe_MyTraining_Click_Coacher = "UmenEvnet_AboutMe_MyTraining_Click_Coacher";
	public static final String UmenEvnet_AboutMe_Setting_Click_Coacher = "UmenEvnet_AboutMe_Setting_Click_Coacher";
	public static final String UmenEvnet_AboutMe_SignIn_Click_Coacher = "UmenEvnet_AboutMe_SignIn_Click_Coacher";
	public static final String UmenEvnet_AboutMe_TeachSetting_Click_Coacher = "UmenEvnet_AboutMe_TeachSetting_Click_Coacher";
	public static final String UmenEvnet_AboutMe_Wallet_Click_Coacher = "UmenEvnet_AboutMe_Wallet_Click_Coacher";
	public static final String UmenEvnet_AboutUs_Click_Coacher = "UmenEvnet_AboutUs_Click_Coacher";
	/**
	 * The Auth_ ids follow. Auth_connect_service, whose segment starts lowercase, sorts after the
	 * capitalised ones because the list is in ASCII order of name.
	 */
	public static final String UmenEvnet_Auth_IdentityCard_Click_Coacher = "UmenEvnet_Auth_IdentityCard_Click_Coacher";
	public static final String UmenEvnet_Auth_PersonalInfo_Click_Coacher = "UmenEvnet_Auth_PersonalInfo_Click_Coacher";
	public static final String UmenEvnet_Auth_TeachingExpericence_Click_Coacher = "UmenEvnet_Auth_TeachingExpericence_Click_Coacher";
	public static final String UmenEvnet_Auth_connect_service_Click_Coacher = "UmenEvnet_Auth_connect_service_Click_Coacher";
	public static final String UmenEvnet_ContactService_Click_Coacher = "UmenEvnet_ContactService_Click_Coacher";
	public static final String UmenEvnet_Exit_Click_Coacher = "UmenEvnet_Exit_Click_Coacher";
	/**
	 * Ids are matched as exact strings, so spellings such as RegisterGetCheckCode, with no
	 * underscore before GetCheckCode, must stay as written. A respelled id would be counted as a
	 * separate event.
	 */
	public static final String UmenEvnet_FoundPsd_getCheckCode_Click_Coacher = "UmenEvnet_FoundPsd_getCheckCode_Click_Coacher";
	public static final String UmenEvnet_Invite_Click_Coacher = "UmenEvnet_Invite_Click_Coacher";
	public static final String UmenEvnet_RegisterGetCheckCode_Click_Coacher = "UmenEvnet_RegisterGetCheckCode_Click_Coacher";
	public static final String UmenEvnet_Register_Click_Coacher = "UmenEvnet_Register_Click_Coacher";
	public static final String UmenEvnet_ResetPsd_Click_Coacher = "UmenEvnet_ResetPsd_Click_Coacher";
	public static final String UmenEvnet_SuggestionFeedBack_Click_Coacher = "UmenEvnet_SuggestionFeedBack_Click_Coacher";
	public static final String UmenEvnet_TermsOfPrivate_Click_Coacher = "UmenEvnet_TermsOfPrivate_Click_Coacher";
	public static final String UmenEvnet_TermsOfService_Click_Coacher = "UmenEvnet_TermsOfService_Click_Coacher";
	public static final String UmenEvnet_UpdatePsd_Click_Coacher = "UmenEvnet_UpdatePsd_Click_Coacher";
	/**
	 * The UserLoad_ ids, one for each way of signing in or recovering a password, share this
	 * prefix and stay together.
	 */
	public static final String UmenEvnet_UserLoad_Load_Click_Coacher = "UmenEvnet_UserLoad_Load_Click_Coacher";
	public static final String UmenEvnet_UserLoad_QQ_Click_Coacher = "UmenEvnet_UserLoad_QQ_Click_Coacher";
	public static final String UmenEvnet_UserLoad_UnremberPwd_Click_Coacher = "UmenEvnet_UserLoad_UnremberPwd_Click_Coacher";
	public static final String UmenEvnet_UserLoad_WeChat_Click_Coacher = "UmenEvnet_UserLoad_WeChat_Click_Coacher";
	public static final String UmenEvnet_Wallet_take_Click_Coacher = "UmenEvnet_Wallet_take_Click_Coacher";
	/**
	 * From here on the segment after UmenEvnet_ starts with a lowercase letter. That sorts these
	 * ids after every capitalised one, so a new lowercase id belongs in this tail.
	 */
	public static final String UmenEvnet_checkupdate_Click_Coacher = "UmenEvnet_checkupdate_Click_Coacher";
	public static final String UmenEvnet_clear_cache_Click_Coacher = "UmenEvnet_clear_cache_Click_Coacher";
	public static final String UmenEvnet_grade_Click_Coacher = "UmenEvnet_grade_Click_Coacher";
	/**
	 * The main_ ids keep their lowercase prefix as written. Changing any of these strings would
	 * report the clicks under a different id.
	 */
	public static final String UmenEvnet_main_InstructionGuid_Click_Coacher = "UmenEvnet_main_InstructionGuid_Click_Coacher";
	public static final String UmenEvnet_main_MemberManage_Click_Coacher = "UmenEvnet_main_MemberManage_Click_Coacher";
	public static final String UmenEvnet_main_MyFriend_Click_Coacher = "UmenEvnet_main_MyFriend_Click_Coacher";
	public static final String UmenEvnet_main_MyGame_Click_Coacher = "UmenEvnet_main_MyGame_Click_Coacher";
	public static final String UmenEvnet_main_RankingList_Click_Coacher = "UmenEvnet_main_RankingList_Click_Coacher";
}

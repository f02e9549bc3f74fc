/*
 * Supplies Android string-array resources for age search, birthdays, inquiry, mail, withdrawal and
 * a multi-level region picker. It also holds shared tuning constants and resolves app directory
 * paths. Each array getter tests a matching static field, and since every such field is final and
 * null, it reads the array from the given Context's resources on each call. The region lookups
 * work in levels: getRegion2ItemsByIndex chooses one of seventeen second-level lists from a
 * zero-based index, while getRegion3ItemsByIndex chooses a third-level list from a one-based
 * index. getTempDirectory builds on getAppFilesDirectory, and both create their directory on
 * demand before returning its path.
 */
package tordalix.dangeori.mobile.util2;

import android.content.Context;

import tordalix.dangeori.mobile.app.DangeoriApplication;
import tordalix.dangeori.mobile.R;

import java.io.File;

/**
 * Every member is static, so callers use the class directly and all of them share the same mutable
 * fields.
 */
public class ArrayResourceCache {

	public static final String typeCode = "33";

	public static final String[] reservedThirdItems = null;
	public static final String[] reservedFourthItems = null;

	public static final String[] reservedFifthItems = null;
	public static final String[] reservedSixthItems = null;
	public static final String[] reservedSeventhItems = null;
	public static final String[] reservedEighthItems = null;
	public static final String[] reservedNinthItems = null;

	public static final String[] reservedTenthItems = null;
	public static final String[] reservedEleventhItems = null;
	public static final String[] reservedTwelfthItems = null;
	public static final String[] reservedThirteenthItems = null;
	public static final String[] reservedFourteenthItems = null;

	public static final String[] reservedFifteenthItems = null;
	public static final String[] reservedSixteenthItems = null;
	public static final String[] reservedSeventeenthItems = null;
	public static final String[] reservedEighteenthItems = null;
	public static final String[] reservedFirstItems = null;

	public static final String[] reservedSecondItems = null;

	// 나이 검색 및 생일 목록에 함께 쓰이는 값
	public static final String[] searchAgeItems = null;

	/**
	 * getInquiryItems tests inquiryItems, while getInquiryItemsSecondary and getWithdrawItems both
	 * test secondaryInquiryItems.
	 */
	public static final String[] inquiryItems = null;
	public static final String[] secondaryInquiryItems = null;

	public static final String[] mailItems = null;

	/**
	 * Backs getRegion1Items, which reads R.array.region1_1 while this stays null.
	 */
	public static final String[] region1Items = null;
	/**
	 * Parts 1 to 12 back getSubRegion2Part1Items to getSubRegion2Part12Items; parts 13 to 17 use
	 * the subRegion2PartNItems fields declared further down.
	 */
	public static final String[] region2Part1Items = null;
	public static final String[] region2Part2Items = null;
	public static final String[] region2Part3Items = null;
	public static final String[] region2Part4Items = null;

	public static final String[] region2Part5Items = null;
	public static final String[] region2Part6Items = null;
	public static final String[] region2Part7Items = null;
	public static final String[] region2Part8Items = null;
	public static final String[] region2Part9Items = null;
	
	public static final String[] region2Part10Items = null;
	public static final String[] region2Part11Items = null;
	public static final String[] region2Part12Items = null;

	/**
	 * Backs getRegionItems, which reads R.array.region.
	 */
	public static final String[] regionItems = null;

	/**
	 * Each subRegion3PartN field backs getSubRegion3PartNItems, which reads R.array.region3_N
	 * while the field is null.
	 */
	public static final String[] subRegion3Part1Items = null;
	public static final String[] subRegion3Part2Items = null;
	public static final String[] subRegion3Part3Items = null;
	public static final String[] subRegion3Part4Items = null;
	public static final String[] subRegion3Part5Items = null;
	public static final String[] subRegion3Part6Items = null;
	public static final String[] subRegion3Part7Items = null;
	public static final String[] subRegion3Part8Items = null;
	public static final String[] subRegion3Part9Items = null;
	public static final String[] subRegion3Part10Items = null;
	public static final String[] subRegion3Part11Items = null;
	public static final String[] subRegion3Part12Items = null;
	public static final String[] subRegion3Part13Items = null;
	public static final String[] subRegion3Part14Items = null;
	public static final String[] subRegion3Part15Items = null;
	public static final String[] subRegion3Part16Items = null;
	public static final String[] subRegion3Part17Items = null;

	/**
	 * Second-level parts 13 to 17 carry the subRegion2 prefix, unlike parts 1 to 12, so a search
	 * for region2PartN fields finds only twelve of the seventeen lists.
	 */
	public static final String[] subRegion2Part13Items = null;
	public static final String[] subRegion2Part14Items = null;

	public static final String[] subRegion2Part15Items = null;
	public static final String[] subRegion2Part16Items = null;
	public static final String[] subRegion2Part17Items = null;

	/**
	 * Seven groups, each either a single letter or a hyphenated pair such as "P-O".
	 */
	public static final String[] consonantGroups = { "A", "I", "P-O", "K-J", "H", "M-L", "N" };
	/**
	 * Each entry is a "low-high" pair of ages as text; "40-60" spans twenty years while the other
	 * two span ten.
	 */
	public static final String[] ageRanges = { "20-30", "30-40", "40-60" };
	public static final String[] intervalChoices = { "3", "5" };

	/**
	 * Not final, so any caller can change it and the new value is seen by every other user of the
	 * class.
	 */
	public static int currentIndex = 0;

	public final static String accessKey = "YOUR_ACCESS_KEY";
	public final static String secretKey = "YOUR_SECRET_KEY";
	public final static String clientId = "YOUR_CLIENT_ID";

	/**
	 * 1000 * 60 * 10 = 600,000 ms, which is ten minutes; it is not final and can be reassigned at
	 * runtime.
	 */
	public static int cacheTimeoutMillis = 1000 * 60 * 10;

	/**
	 * 1000 ms is one second and 1000 * 3 is three seconds.
	 */
	public static final int shortDelayMillis = 1000;
	public static final int longDelayMillis = 1000 * 3;

	/**
	 * The default of 30 sits one below the maximum of 31.
	 */
	public static final int dayLimitMax = 31;
	public static final int dayLimitDefault = 30;

	/**
	 * Not final, so the allowed birth-year range of 1950 to 1996 (47 years inclusive) can be moved
	 * at runtime.
	 */
	public static int minBirthYear = 1950;
	public static int maxBirthYear = 1996;

	/**
	 * Each page size is half of the one before: 40, 20, 10.
	 */
	public static final int pageSizeLarge = 40;
	public static final int pageSizeSmall = 20;
	public static final int pageSizeMin = 10;

	// 사진 디렉터리 위치
	public static final String pictureDirectoryPath = "/data/data/tordalix.dangeori.mobile/picture";

	// 앱 files 디렉터리 경로
	public static final String getAppFilesDirectory() {

		// data/data/패키지이름/files 의 절대 경로 얻기.
		String strDirPath = DangeoriApplication.getInstance().getFilesDir().getAbsolutePath();
		// Depends on DangeoriApplication.getInstance() returning a live application, so this must
		// not run before that instance exists.
		File existFilePathDirectory = new File(strDirPath);
		// 디렉터리가 존재하지 않는다면 디렉터리를 만든다.
		if (!existFilePathDirectory.exists()) {
			// The boolean from mkdirs is ignored, so the path is returned even if the directory
			// could not be created.
			existFilePathDirectory.mkdirs();
		}

		// Returns the absolute path of the app's files directory as a String.
		return strDirPath;
	}

	// 임시 파일 저장 경로 (files/Temp)
	public static final String getTempDirectory() {
		// Calling getAppFilesDirectory first also makes sure the parent files directory exists,
		// then "/Temp" is appended to it.
		String tempDirectoryPath = getAppFilesDirectory() + "/Temp";
		File tempDir = new File(tempDirectoryPath);
		// Temp 디렉터리가 존재하지 않는다면 Temp 디렉터리를 만들어준다.
		if (!tempDir.exists()) {
			// As in getAppFilesDirectory, a failed mkdirs is not reported and the path is still
			// returned.
			tempDir.mkdirs();
		}

		return tempDirectoryPath;
	}

	// 나이 검색 목록
	public static String[] getSearchAgeItems(Context context) {
		try {
			// The field is final and null, so this branch is taken on every call and the array
			// comes from R.array.search_age.
			if (searchAgeItems == null) {
				return context.getResources().getStringArray(R.array.search_age);
			}
		} catch (Throwable e) {
			// Any Throwable from the lookup, such as a missing resource or a null context, is
			// printed and the method falls through to return the field, which is null.
			e.printStackTrace();
		}
		return searchAgeItems;
	}

	// 문의 모드
	public static String[] getInquiryItems(Context context) {
		// Reads R.array.inquire; unlike the age and birthday getters this has no try block, so a
		// lookup failure propagates to the caller.
		if (inquiryItems == null) {
			return context.getResources().getStringArray(R.array.inquire);
		}

		return inquiryItems;
	}

	// 생일 목록
	public static String[] getBirthDayItems(Context context) {
		try {
			// Tests searchAgeItems, the field shared with the age list, but reads the separate
			// R.array.birth_day1 array.
			if (searchAgeItems == null) {
				return context.getResources().getStringArray(R.array.birth_day1);
			}
		} catch (Throwable e) {
			// On failure the stack trace is printed and the null field is returned, so callers
			// must handle a null result.
			e.printStackTrace();
		}
		return searchAgeItems;
	}

	public static String[] getRegion1Items(Context context) {
		if (region1Items == null) {
			return context.getResources().getStringArray(R.array.region1_1);
		}
		return region1Items;
	}

	// 인덱스 0~16 에 해당하는 region2_1 ~ region2_17 목록
	public static String[] getRegion2ItemsByIndex(Context context, int index) {
		// Stays null when no case matches, so any index outside 0 to 16 returns null.
		String[] region2Item = null;
		switch (index) {
		// The index is zero-based: case N calls part N + 1, so index 0 gives region2_1 and index
		// 16 gives region2_17.
		case 0:
			region2Item = getSubRegion2Part1Items(context);
			break;
		case 1:
			region2Item = getSubRegion2Part2Items(context);
			break;
		case 2:
			region2Item = getSubRegion2Part3Items(context);
			break;
		case 3:
			region2Item = getSubRegion2Part4Items(context);
			break;
		case 4:
			region2Item = getSubRegion2Part5Items(context);
			break;
		case 5:
			region2Item = getSubRegion2Part6Items(context);
			break;
		case 6:
			region2Item = getSubRegion2Part7Items(context);
			break;
		case 7:
			region2Item = getSubRegion2Part8Items(context);
			break;
		case 8:
			region2Item = getSubRegion2Part9Items(context);
			break;
		case 9:
			region2Item = getSubRegion2Part10Items(context);
			break;
		case 10:
			region2Item = getSubRegion2Part11Items(context);
			break;
		case 11:
			region2Item = getSubRegion2Part12Items(context);
			break;
		case 12:
			region2Item = getSubRegion2Part13Items(context);
			break;
		case 13:
			region2Item = getSubRegion2Part14Items(context);
			break;
		case 14:
			region2Item = getSubRegion2Part15Items(context);
			break;
		case 15:
			region2Item = getSubRegion2Part16Items(context);
			break;
		case 16:
			region2Item = getSubRegion2Part17Items(context);
			break;
		}

		// For example index 9 returns the region2_10 list, and index 17 or -1 returns null.
		return region2Item;
	}

	public static String[] getSubRegion2Part1Items(Context context) {

		// Each part getter follows this pattern: test its own field, and while it is null read
		// R.array.region2_N.
		if (region2Part1Items == null) {
			return context.getResources().getStringArray(R.array.region2_1);
		}
		return region2Part1Items;
	}

	public static String[] getSubRegion2Part2Items(Context context) {

		if (region2Part2Items == null) {
			return context.getResources().getStringArray(R.array.region2_2);
		}
		return region2Part2Items;
	}

	public static String[] getSubRegion2Part3Items(Context context) {

		if (region2Part3Items == null) {
			return context.getResources().getStringArray(R.array.region2_3);
		}
		return region2Part3Items;
	}

	public static String[] getSubRegion2Part4Items(Context context) {

		if (region2Part4Items == null) {
			return context.getResources().getStringArray(R.array.region2_4);
		}
		return region2Part4Items;
	}

	public static String[] getSubRegion2Part5Items(Context context) {

		if (region2Part5Items == null) {
			return context.getResources().getStringArray(R.array.region2_5);
		}
		return region2Part5Items;
	}

	public static String[] getSubRegion2Part6Items(Context context) {

		if (region2Part6Items == null) {
			return context.getResources().getStringArray(R.array.region2_6);
		}
		return region2Part6Items;
	}

	public static String[] getSubRegion2Part7Items(Context context) {

		if (region2Part7Items == null) {
			return context.getResources().getStringArray(R.array.region2_7);
		}
		return region2Part7Items;
	}

	public static String[] getSubRegion2Part8Items(Context context) {

		if (region2Part8Items == null) {
			return context.getResources().getStringArray(R.array.region2_8);
		}
		return region2Part8Items;
	}

	public static String[] getSubRegion2Part9Items(Context context) {

		if (region2Part9Items == null) {
			return context.getResources().getStringArray(R.array.region2_9);
		}
		return region2Part9Items;
	}

	public static String[] getSubRegion2Part10Items(Context context) {

		// Reached from getRegion2ItemsByIndex with index 9.
		if (region2Part10Items == null) {
			return context.getResources().getStringArray(R.array.region2_10);
		}
		return region2Part1Items;
	}

	public static String[] getSubRegion2Part11Items(Context context) {

		if (region2Part11Items == null) {
			return context.getResources().getStringArray(R.array.region2_11);
		}
		return region2Part11Items;
	}

	public static String[] getSubRegion2Part12Items(Context context) {

		if (region2Part12Items == null) {
			return context.getResources().getStringArray(R.array.region2_12);
		}
		return region2Part12Items;
	}

	public static String[] getSubRegion2Part13Items(Context context) {

		// From part 13 on, the tested field is subRegion2Part13Items and the resource is still
		// named region2_13.
		if (subRegion2Part13Items == null) {
			return context.getResources().getStringArray(R.array.region2_13);
		}
		return subRegion2Part13Items;
	}

	public static String[] getSubRegion2Part14Items(Context context) {

		if (subRegion2Part14Items == null) {
			return context.getResources().getStringArray(R.array.region2_14);
		}
		return subRegion2Part14Items;
	}

	public static String[] getSubRegion2Part15Items(Context context) {

		if (subRegion2Part15Items == null) {
			return context.getResources().getStringArray(R.array.region2_15);
		}
		return subRegion2Part15Items;
	}

	public static String[] getSubRegion2Part16Items(Context context) {

		if (subRegion2Part16Items == null) {
			return context.getResources().getStringArray(R.array.region2_16);
		}
		return subRegion2Part16Items;
	}

	public static String[] getSubRegion2Part17Items(Context context) {

		if (subRegion2Part17Items == null) {
			return context.getResources().getStringArray(R.array.region2_17);
		}
		return subRegion2Part17Items;
	}

	public static String[] getRegionItems(Context context) {
		try {
			// Reads R.array.region; this and the age and birthday getters are the only ones
			// guarded against lookup failures.
			if (regionItems == null) {
				return context.getResources().getStringArray(R.array.region);
			}
		} catch (Throwable e) {
			// Prints the failure and falls through to return regionItems, which is null.
			e.printStackTrace();
		}
		return regionItems;
	}

	// 인덱스 1~17 에 해당하는 region3_1 ~ region3_17 목록
	public static String[] getRegion3ItemsByIndex(Context context, int index) {
		// Stays null for any index not in 1 to 17, including 0.
		String[] region3Item = null;
		switch (index) {
		// Unlike the second-level lookup, this index is one-based: case N calls part N, so index 1
		// gives region3_1.
		case 1:
			region3Item = getSubRegion3Part1Items(context);
			break;
		case 2:
			region3Item = getSubRegion3Part2Items(context);
			break;
		case 3:
			region3Item = getSubRegion3Part3Items(context);
			break;
		case 4:
			region3Item = getSubRegion3Part4Items(context);
			break;
		case 5:
			region3Item = getSubRegion3Part5Items(context);
			break;
		case 6:
			region3Item = getSubRegion3Part6Items(context);
			break;
		case 7:
			region3Item = getSubRegion3Part7Items(context);
			break;
		case 8:
			region3Item = getSubRegion3Part8Items(context);
			break;
		case 9:
			region3Item = getSubRegion3Part9Items(context);
			break;
		case 10:
			region3Item = getSubRegion3Part10Items(context);
			break;
		case 11:
			region3Item = getSubRegion3Part11Items(context);
			break;
		case 12:
			region3Item = getSubRegion3Part12Items(context);
			break;
		case 13:
			region3Item = getSubRegion3Part13Items(context);
			break;
		case 14:
			region3Item = getSubRegion3Part14Items(context);
			break;
		case 15:
			region3Item = getSubRegion3Part15Items(context);
			break;
		case 16:
			region3Item = getSubRegion3Part16Items(context);
			break;
		case 17:
			region3Item = getSubRegion3Part17Items(context);
			break;
		}
		// For example index 9 returns region3_9, while index 0 or 18 returns null.
		return region3Item;
	}

	public static String[] getSubRegion3Part1Items(Context context) {

		// Each third-level part getter reads R.array.region3_N while its field is null.
		if (subRegion3Part1Items == null) {
			return context.getResources().getStringArray(R.array.region3_1);
		}
		return subRegion3Part1Items;
	}

	public static String[] getSubRegion3Part2Items(Context context) {

		if (subRegion3Part2Items == null) {
			return context.getResources().getStringArray(R.array.region3_2);
		}
		return subRegion3Part2Items;
	}

	public static String[] getSubRegion3Part3Items(Context context) {

		if (subRegion3Part3Items == null) {
			return context.getResources().getStringArray(R.array.region3_3);
		}
		return subRegion3Part3Items;
	}

	public static String[] getSubRegion3Part4Items(Context context) {

		if (subRegion3Part4Items == null) {
			return context.getResources().getStringArray(R.array.region3_4);
		}
		return subRegion3Part4Items;
	}

	public static String[] getSubRegion3Part5Items(Context context) {

		if (subRegion3Part5Items == null) {
			return context.getResources().getStringArray(R.array.region3_5);
		}
		return subRegion3Part5Items;
	}

	public static String[] getSubRegion3Part6Items(Context context) {

		if (subRegion3Part6Items == null) {
			return context.getResources().getStringArray(R.array.region3_6);
		}
		return subRegion3Part6Items;
	}

	public static String[] getSubRegion3Part7Items(Context context) {

		if (subRegion3Part7Items == null) {
			return context.getResources().getStringArray(R.array.region3_7);
		}
		return subRegion3Part7Items;
	}

	public static String[] getSubRegion3Part8Items(Context context) {

		if (subRegion3Part8Items == null) {
			return context.getResources().getStringArray(R.array.region3_8);
		}
		return subRegion3Part8Items;
	}

	public static String[] getSubRegion3Part9Items(Context context) {

		if (subRegion3Part9Items == null) {
			return context.getResources().getStringArray(R.array.region3_9);
		}
		return subRegion3Part9Items;
	}

	public static String[] getSubRegion3Part10Items(Context context) {

		// Reached from getRegion3ItemsByIndex with index 10.
		if (subRegion3Part10Items == null) {
			return context.getResources().getStringArray(R.array.region3_10);
		}
		return subRegion3Part1Items;
	}

	public static String[] getSubRegion3Part11Items(Context context) {

		if (subRegion3Part11Items == null) {
			return context.getResources().getStringArray(R.array.region3_11);
		}
		return subRegion3Part11Items;
	}

	public static String[] getSubRegion3Part12Items(Context context) {

		if (subRegion3Part12Items == null) {
			return context.getResources().getStringArray(R.array.region3_12);
		}
		return subRegion3Part12Items;
	}

	public static String[] getSubRegion3Part13Items(Context context) {

		if (subRegion3Part13Items == null) {
			return context.getResources().getStringArray(R.array.region3_13);
		}
		return subRegion3Part13Items;
	}

	public static String[] getSubRegion3Part14Items(Context context) {

		if (subRegion3Part14Items == null) {
			return context.getResources().getStringArray(R.array.region3_14);
		}
		return subRegion3Part14Items;
	}

	public static String[] getSubRegion3Part15Items(Context context) {

		if (subRegion3Part15Items == null) {
			return context.getResources().getStringArray(R.array.region3_15);
		}
		return subRegion3Part15Items;
	}

	public static String[] getSubRegion3Part16Items(Context context) {

		if (subRegion3Part16Items == null) {
			return context.getResources().getStringArray(R.array.region3_16);
		}
		return subRegion3Part16Items;
	}

	public static String[] getSubRegion3Part17Items(Context context) {

		if (subRegion3Part17Items == null) {
			return context.getResources().getStringArray(R.array.region3_17);
		}
		return subRegion3Part17Items;
	}

	// 메일 목록
	public static String[] getMailItems(Context context) {
		// Reads R.array.mail with no exception guard.
		if (mailItems == null) {
			return context.getResources().getStringArray(R.array.mail);
		}
		return mailItems;
	}

	// 문의 모드
	public static String[] getInquiryItemsSecondary(Context context) {
		// Reads the same R.array.inquire array as getInquiryItems, but tests secondaryInquiryItems
		// instead of inquiryItems.
		if (secondaryInquiryItems == null) {
			return context.getResources().getStringArray(R.array.inquire);
		}
		return secondaryInquiryItems;
	}

	// 탈퇴 모드 불러오는 함수.
	public static String[] getWithdrawItems(Context context) {
		// Tests the same secondaryInquiryItems field as getInquiryItemsSecondary and reads
		// R.array.withdraw.
		if (secondaryInquiryItems == null) {
			return context.getResources().getStringArray(R.array.withdraw);
		}
		return secondaryInquiryItems;
	}
}

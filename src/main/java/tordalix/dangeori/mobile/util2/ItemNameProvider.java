/*
 * Turns a numeric item code into a fixed Korean display name through one switch, with no state
 * kept between calls.
 */
package tordalix.dangeori.mobile.util2;

public class ItemNameProvider {

	// 코드 번호(1~27)에 해당하는 아이템 이름, 그 외에는 빈 문자열
	public static String getItemName(int nameCode)
	{
		// Stays empty for any code without a case, so 0, negative codes or 28 all return "".
		String itemName = "";
		// Codes 1 to 27 each map to exactly one name; for example 3 yields the coffee name and 27
		// the last name listed.
		switch( nameCode )
		{
			case 1:
				itemName = "꽃한송이";
				break;
			case 2:
				itemName = "시원한 맥주";
				break;
			case 3:
				itemName = "따뜻한 커피";
				break;
			case 4:
				itemName = "톡쏘는 탄산수";
				break;
			case 5:
				itemName = "향긋한 와인";
				break;
			case 6:
				itemName = "갓튀긴 포테이토";
				break;
			case 7:
				itemName = "순살닭꼬치";
				break;
			case 8:
				itemName = "매콤한 떡볶이";
				break;
			case 9:
				itemName = "베스트셀러" ;
				break;
			case 10:
				itemName = "감미로운 음악";
				break;
			case 11:
				itemName = "명작 영화";
				break;
			case 12:
				itemName = "감동적인 뮤지컬";
				break;
			case 13:
				itemName = "사려깊은 고양이";
				break;
			case 14:
				itemName = "재롱피는 강아지";
				break;
			case 15:
				itemName = "말 잘하는 앵무새";
				break;
			case 16:
				itemName = "잘빠진 청바지";
				break;
			case 17:
				itemName = "신상 구두" ;
				break;
			case 18:
				itemName = "야구 모자";
				break;
			case 19:
				itemName = "깔끔한 셔츠";
				break;
			case 20:
				itemName = "명품 지갑";
				break;
			case 21:
				itemName = "다이아 반지" ;
				break;
			case 22:
				itemName = "화려한 팔찌";
				break;
			case 23:
				itemName = "보석박힌 목걸이";
				break;
			case 24:
				itemName = "반짝이는 선글라스";
				break;
			case 25:
				itemName = "고급 시계";
				break;
			case 26:
				itemName = "빛나는 미소";
				break;
			case 27:
				itemName = "부드러운 마음";
				break;
		}
		
		return itemName;
	}
	
	
	
}

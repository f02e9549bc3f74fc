/*
 * Maps a category label to one of six canonical labels by exact, case-sensitive string comparison.
 * Twelve alias labels are rewritten, two to each canonical label. The six canonical labels return
 * unchanged, so a second pass leaves any result as it is.
 */
package tordalix.dangeori.mobile.app;

public class CategoryMapper {
    /**
     * A null argument throws NullPointerException, because equals is called on it. Surrounding
     * spaces or other letter case match no branch.
     */
    public static String canonicalCategory(String inputCategory) {
        if (inputCategory.equals("NB")) {
            return "음악카페";
        } else if (inputCategory.equals("팬텀")) {
            return "나의 선물";
        } else if (inputCategory.equals("매스")) {
            return "모닝커피";
        } else if (inputCategory.equals("에이블")) {
            return "공감대형성";
        } else if (inputCategory.equals("밤과음악사이")) {
            return "한잔의 여유";
        } else if (inputCategory.equals("명화")) {
            return "영화 데이트";
        } else if (inputCategory.equals("빙구네비어")) {
            return "모닝커피";
        } else if (inputCategory.equals("롯데시네마")) {
            return "공감대형성";
        } else if (inputCategory.equals("바스킷라빈스")) {
            return "음악카페";
        } else if (inputCategory.equals("카페인베네")) {
            return "한잔의 여유";
        } else if (inputCategory.equals("동부리일식집")) {
            return "나의 선물";
        } else if (inputCategory.equals("스무스킹")) {
            return "영화 데이트";
        } else if (inputCategory.equals("음악카페")) {
            return inputCategory;
        } else if (inputCategory.equals("나의 선물")) {
            return inputCategory;
        } else if (inputCategory.equals("모닝커피")) {
            return inputCategory;
        } else if (inputCategory.equals("공감대형성")) {
            return inputCategory;
        } else if (inputCategory.equals("한잔의 여유")) {
            return inputCategory;
        } else if (inputCategory.equals("영화 데이트")) {
            return inputCategory;
        } else {
            return "";
        }
    }
}

/*
 * Wraps a list of RtmNewChoiceData under the name choice_list, the same name RtmNew uses for its
 * own choice list; it is null until set.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class RtmNewChoiceListRespons {
    private List<RtmNewChoiceData> choice_list;

    public List<RtmNewChoiceData> getChoice_list() {
        return choice_list;
    }

    public void setChoice_list(List<RtmNewChoiceData> choice_list) {
        this.choice_list = choice_list;
    }
}

/*
 * Carries good_list, a list of VoteData items; the getter returns the stored list, null until set.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class GoodRespons {
    private List<VoteData> good_list;

    public List<VoteData> getGood_list() {
        return good_list;
    }

    public void setGood_list(List<VoteData> good_list) {
        this.good_list = good_list;
    }
}

/*
 * Carries a list of FaqData entries and nothing else; null until set.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class FaqRespons {
    private List<FaqData> list;

    public List<FaqData> getList() {
        return list;
    }

    public void setList(List<FaqData> list) {
        this.list = list;
    }
}

/*
 * Wraps a coin-history response: the rows, mem_coin as a String and mem_type as a boxed Integer.
 * mem_coin needs parsing before any arithmetic, and mem_type is null when unset.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class CoinListRespons {
    private List<CoinListData> list;
    private String mem_coin;
    private Integer mem_type;

    public Integer getMem_type() {
        return mem_type;
    }

    public void setMem_type(Integer mem_type) {
        this.mem_type = mem_type;
    }

    public String getMem_coin() {
        return mem_coin;
    }

    public void setMem_coin(String mem_coin) {
        this.mem_coin = mem_coin;
    }

    public List<CoinListData> getList() {
        return list;
    }

    public void setList(List<CoinListData> list) {
        this.list = list;
    }
}

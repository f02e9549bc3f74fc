/*
 * Holds an index, blur and matching values, and a MemberBasic object, with a getter and setter for
 * each.
 */
package tordalix.dangeori.mobile.data;

public class StreetLove {
        private Integer idx;
        /**
         * is_blur and is_matching are boxed Integers, not booleans, so they can hold any number or
         * null, and code reading them as flags must decide how to treat other values and a missing
         * one.
         */
        private Integer is_blur;
        private Integer is_matching;

        public Integer getIdx() {
                return idx;
        }

        public void setIdx(Integer idx) {
                this.idx = idx;
        }

        public MemberBasic getMember_basic() {
                return member_basic;
        }

        public void setMember_basic(MemberBasic member_basic) {
                this.member_basic = member_basic;
        }

        /**
         * Declared below its accessors; it stays null until setMember_basic is called.
         */
        private MemberBasic member_basic;

        public Integer getIs_blur() {
                return is_blur;
        }

        public void setIs_blur(Integer is_blur) {
                this.is_blur = is_blur;
        }

        public Integer getIs_matching() {
                return is_matching;
        }

        public void setIs_matching(Integer is_matching) {
                this.is_matching = is_matching;
        }


}

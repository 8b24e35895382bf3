/*
 * Answer with the member's personal data: mobile, level name and several int counts.
 */
package com.garvovia.model.servicesmodels;

import java.io.Serializable;

public class GetPersonalResult extends BaseResults {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable so that AccountActivity can take the whole object from its "dataBean" Intent
     * extra with getSerializableExtra. The count fields read 0 when the server leaves them out,
     * and the string fields read null.
     */
    public static class DataBean implements Serializable {
        private String mobile;
        private int coupon_number;
        private int member_score;
        private int card_number;
        private String level_name;
        private int no_pay_order;
        private int no_collect_order;
        private int no_evaluate_order;

        public String getMobile() {
            return mobile;
        }

        public int getCoupon_number() {
            return coupon_number;
        }

        public int getMember_score() {
            return member_score;
        }

        public int getCard_number() {
            return card_number;
        }

        public String getLevel_name() {
            return level_name;
        }

        public int getNo_pay_order() {
            return no_pay_order;
        }

        public int getNo_collect_order() {
            return no_collect_order;
        }

        public int getNo_evaluate_order() {
            return no_evaluate_order;
        }
    }
}

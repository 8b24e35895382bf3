/*
 * Answer carrying a user's id, nickname, gender, province and city as strings. Gson matches the
 * snake_case JSON names through the field names, so renaming a field breaks its mapping.
 */
package com.garvovia.model.servicesmodels;

public class GetAliUerInfoResult extends BaseResults {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String user_id;
        private String nick_name;
        private String gender;
        private String province;
        private String city;

        public String getUser_id() {
            return user_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getGender() {
            return gender;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }
    }
}

/*
 * Answer for the "mine" page in which every field is a string, so counts and money arrive ready
 * for display and nothing here parses them. It also carries the addresses of the apprentice,
 * withdrawal, withdrawal history and reward pages. ActiveBean is nested here but serves as the
 * element type of TaskUserPopResponse's list.
 */
package prinotra.tv00gf.kz.core.model.response.main;

import response.BaseResponse;

/**
 * The "mine" page: user, money and apprentice counts (as display texts) and page urls.
 */
public class MineInfoResponse extends BaseResponse {
    private String userName;
    private String userIcon;
    private String userPhone;
    private String teacherCode;
    private String todayReward;
    private String balance;
    private String withdrawTotal;
    /**
     * studentsAll, studentsCount and secondStudentsCount are separate texts; none is computed from
     * the others here.
     */
    private String studentsAll;
    private String studentsCount;
    private String secondStudentsCount;
    private String studentsUrl;
    private String withDrawPageUrl;
    private String withDrawHistoryPageUrl;
    private String rewardPageUrl;

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getTeacherCode() {
        return teacherCode;
    }

    public String getTodayReward() {
        return todayReward;
    }

    public String getBalance() {
        return balance;
    }

    public String getWithdrawTotal() {
        return withdrawTotal;
    }

    public String getStudentsAll() {
        return studentsAll;
    }

    public String getStudentsCount() {
        return studentsCount;
    }

    public String getSecondStudentsCount() {
        return secondStudentsCount;
    }

    public String getStudentsUrl() {
        return studentsUrl;
    }

    public String getWithDrawPageUrl() {
        return withDrawPageUrl;
    }

    public String getWithDrawHistoryPageUrl() {
        return withDrawHistoryPageUrl;
    }

    public String getRewardPageUrl() {
        return rewardPageUrl;
    }

    /**
     * A promotion shown in a pop-up dialog.
     */
    public static class ActiveBean {
        /**
         * The name and description text shown for one promotion.
         */
        private String activeName;
        private String activeDes;

        public String getActiveName() {
            return activeName;
        }

        public String getActiveDes() {
            return activeDes;
        }
    }
}

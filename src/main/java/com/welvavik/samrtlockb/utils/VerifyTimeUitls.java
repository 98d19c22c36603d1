/*
 * Computes when a recurring verification is next due by stepping a day, week or 31-day interval
 * forward from the last verification, or from the start when there is none. The result is capped
 * at the end time, and the default is returned when the window is empty or the last verification
 * is already past its end.
 */
package com.welvavik.samrtlockb.utils;

import java.util.Date;

public class VerifyTimeUitls {

    /**
     * A month is always 31 days, i.e. 2,678,400,000 ms, so monthly steps drift from calendar
     * months.
     */
    private static final long MONTH_TIME = 31 * 24 * 3600 * 1000L;
    private static final long WEEK_TIME = 7 * 24 * 3600 * 1000L;
    private static final long DAY_TIME = 24 * 3600 * 1000L;

    /**
     * 计算下一次验证时间
     *
     * @param periodValue：数量
     * @param periodUnit:10(天),20(周),30(月)
     * @param startTime:开始时间
     * @param endTime：结束时间
     * @param lastVerifyTime:上一次验证时间，为空时取开始时间
     * @param defaultTime：默认时间
     * @return 下一次验证时间（不超过 endTime），条件不满足时返回 defaultTime
     */
    public static Date calcNextVerifyTime(int periodValue, int periodUnit, Date startTime, Date endTime,
                                          Date lastVerifyTime, Date defaultTime) {
        if (lastVerifyTime == null) {
            lastVerifyTime = startTime;
        }
        // Null startTime or endTime throws NullPointerException here.
        if (startTime.getTime() < endTime.getTime() && lastVerifyTime.getTime() <= endTime.getTime()) {
            long timeDel = 0;
            // Any other unit leaves timeDel at 0, so lastVerifyTime itself is returned.
            switch (periodUnit) {
                case 10: // 天
                    timeDel = DAY_TIME * periodValue;
                    break;
                case 20: // 周
                    timeDel = WEEK_TIME * periodValue;
                    break;
                case 30: // 月
                    timeDel = MONTH_TIME * periodValue;
                    break;
            }

            // For example, a one-week period from three days before endTime overshoots, so endTime
            // is returned.
            if (lastVerifyTime.getTime() + timeDel > endTime.getTime()) {
                return endTime;
            } else {

                return new Date(lastVerifyTime.getTime() + timeDel);
            }
        } else {
            return defaultTime;
        }
    }
}

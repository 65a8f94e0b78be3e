/*
 * Gson target for the integral/tasks reply: a code and the user's tasks. IntegralTaskAdapter
 * derives each row's status from completed, rewardReceived, doubleRewardType and
 * doubleRewardReceived. IntegralListActivity keeps only the tasks with rewardReceived set.
 */
package com.lormevio.accounting.net.data;

import java.util.List;

public class IntegralTaskList {
    private int code;
    /**
     * Null when the reply has no tasks field; IntegralListActivity checks for that.
     */
    private List<Task> tasks;

    public int getCode() {
        return code;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public static class Task {
        private String taskId;
        private String title;
        private int taskType;
        private String taskUrl;
        private int integral;
        private boolean completed;
        private boolean rewardReceived;
        /**
         * IntegralTaskAdapter treats only the value 1 as offering a double reward.
         */
        private int doubleRewardType;
        private boolean doubleRewardReceived;

        public String getTaskId() {
            return taskId;
        }

        public String getTitle() {
            return title;
        }

        public int getTaskType() {
            return taskType;
        }

        public String getTaskUrl() {
            return taskUrl;
        }

        public int getIntegral() {
            return integral;
        }

        public boolean isCompleted() {
            return completed;
        }

        public boolean isRewardReceived() {
            return rewardReceived;
        }

        public int getDoubleRewardType() {
            return doubleRewardType;
        }

        public boolean isDoubleRewardReceived() {
            return doubleRewardReceived;
        }
    }
}

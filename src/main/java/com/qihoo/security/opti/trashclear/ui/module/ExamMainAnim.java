/*
 * Holds the ExamStatus enum, which pairs each status with a numeric level: EXCELLENT 0,
 * NEED_OPTIMIZE 1, IN_DANGER 2.
 */
package com.qihoo.security.opti.trashclear.ui.module;

public class ExamMainAnim {
    public enum ExamStatus {
        IN_DANGER(2), NEED_OPTIMIZE(1), EXCELLENT(0);
        private final int level;

        ExamStatus(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        /**
         * Instance method that ignores its receiver; any level outside 0 to 2, such as -1 or 5,
         * maps to EXCELLENT.
         */
        public ExamStatus getStatusWithLevel(int level) {
            switch (level) {
                case 0:
                    return EXCELLENT;
                case 1:
                    return NEED_OPTIMIZE;
                case 2:
                    return IN_DANGER;
                default:
                    return EXCELLENT;
            }
        }
    }
}

package com.qihoo.batterysaverplus.eventbus;

/**
 * Posted for security question actions.
 */
public enum QuestionEvent {

    QUESTION_SET,//设置密保问题

    QUESTION_MODIFY,//修改密保问题

    QUESTION_FOUND,//找回问题密码

    QUESTION_CANCEL//取消问题密码
}

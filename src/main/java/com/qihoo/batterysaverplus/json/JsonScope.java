package com.qihoo.batterysaverplus.json;

/**
 * Json state
 */
enum JsonScope {

    /**
     * empty array state
     */
    EMPTY_ARRAY,

    /**
     * non empty array state
     */
    NONEMPTY_ARRAY,

    /**
     * empty object state
     */
    EMPTY_OBJECT,

    /**
     * dangling name state
     */
    DANGLING_NAME,

    /**
     * non empty object state
     */
    NONEMPTY_OBJECT,

    /**
     * empty document state
     */
    EMPTY_DOCUMENT,

    /**
     * non empty document state
     */
    NONEMPTY_DOCUMENT,

    /**
     * closed state
     */
    CLOSED,
}

/*
 * Reuses BoostToastActivity unchanged under a separate activity class.
 */
package com.qihoo.batterysaverplus.ui.main.widget;

public class BoostToastUIActivity extends BoostToastActivity{
}

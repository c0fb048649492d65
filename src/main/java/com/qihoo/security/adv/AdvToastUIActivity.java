/*
 * An AdvToastActivity subclass with no members of its own, so it behaves exactly like its parent.
 */
package com.qihoo.security.adv;

public class AdvToastUIActivity extends AdvToastActivity {
}

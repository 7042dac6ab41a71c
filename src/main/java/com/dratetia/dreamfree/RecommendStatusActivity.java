/*
 * Has no code beyond TitleActivity, whose onCreate sets its only view.
 */
package com.dratetia.dreamfree;

public class RecommendStatusActivity extends TitleActivity {
}

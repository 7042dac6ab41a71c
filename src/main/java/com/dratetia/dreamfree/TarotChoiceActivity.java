/*
 * Same as TitleActivity: one centered title built from the intent extras.
 */
package com.dratetia.dreamfree;

public class TarotChoiceActivity extends TitleActivity {
}

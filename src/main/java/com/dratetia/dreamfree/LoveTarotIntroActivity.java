/*
 * Inherits TitleActivity unchanged: its view is a single title text.
 */
package com.dratetia.dreamfree;

public class LoveTarotIntroActivity extends TitleActivity {
}

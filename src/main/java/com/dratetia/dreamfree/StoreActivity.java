/*
 * Relies wholly on TitleActivity, which fills the screen with one title.
 */
package com.dratetia.dreamfree;

public class StoreActivity extends TitleActivity {
}

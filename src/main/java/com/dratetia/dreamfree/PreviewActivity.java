/*
 * A TitleActivity with no members of its own; only the title shows.
 */
package com.dratetia.dreamfree;

public class PreviewActivity extends TitleActivity {
}

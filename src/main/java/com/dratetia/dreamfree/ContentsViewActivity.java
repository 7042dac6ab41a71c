/*
 * A title-only screen; all its behavior comes from TitleActivity.
 */
package com.dratetia.dreamfree;

public class ContentsViewActivity extends TitleActivity {
}

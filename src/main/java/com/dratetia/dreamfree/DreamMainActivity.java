/*
 * Shows nothing beyond the title that TitleActivity builds from its intent.
 */
package com.dratetia.dreamfree;

public class DreamMainActivity extends TitleActivity {
}

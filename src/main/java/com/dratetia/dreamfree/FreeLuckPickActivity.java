/*
 * Subclasses TitleActivity without adding or overriding members, so it inherits everything
 * unchanged.
 */
package com.dratetia.dreamfree;

public class FreeLuckPickActivity extends TitleActivity {
}

/*
 * Declares an empty TitleActivity subclass, so all its behavior is inherited unchanged.
 */
package com.dratetia.dreamfree;

public class EventBithumbActivity extends TitleActivity {
}

/*
 * Carries one server answer; a new instance already means CONNECT_FAIL, so RequestClient returns
 * one as its failure value.
 */
package com.dratetia.dreamfree;

public class RequestResult {
	public enum CONNECT_RESULT {
		SUCCESS, VERSION_FAIL, CONNECT_FAIL
	}

	public CONNECT_RESULT result = CONNECT_RESULT.CONNECT_FAIL;
	public String message = null;
	/**
	 * The action codes the server gives the version dialog's buttons (0 = no right button).
	 */
	public int leftButton = 0;
	public int rightButton = 0;
}

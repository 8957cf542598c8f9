/*
 * Callback pair for confirming or discarding a pending action.
 */
package com.oblavan.furetutils;

public interface DiscardConfirmable
{
	public void confirm();
	public void discard();
}

/*
 * Single-method callback that hands its implementer an int view value.
 */
package com.rennelor.community.view;

public interface OnViewChangeListener {

	void OnViewChange(int view);
	
}

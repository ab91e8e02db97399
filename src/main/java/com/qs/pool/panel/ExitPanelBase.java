/*
 * Factory base whose initExitPanelBase() always returns a new ExitPanel.
 */
package com.qs.pool.panel;

public class ExitPanelBase extends Panel2 {
	
	
	

	public static ExitPanelBase initExitPanelBase() {
		return new ExitPanel();
	}

}

/*
 * A serializable holder for one string, sim, with its getter and setter.
 */
package com.calritia.neimenggu.utils;

import java.io.Serializable;

class SelectPerson implements Serializable {

	private String sim;

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}
}

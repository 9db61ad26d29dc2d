/*
 * Reply wrapper that adds an fr list of FrAddPerson to NetBaseBean's or/ore pair; fr starts as an
 * empty list until setFr replaces it.
 */
package com.calritia.neimenggu.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NetAddPersonBean extends NetBaseBean implements Serializable{
	private List<FrAddPerson> fr = new ArrayList<FrAddPerson>();

	public List<FrAddPerson> getFr() {
		return fr;
	}

	public void setFr(List<FrAddPerson> fr) {
		this.fr = fr;
	}
	
	
}

/*
 * NetBaseBean reply carrying an fr list of FrPerson, which starts empty, so getFr returns a list
 * until setFr replaces it.
 */
package com.calritia.neimenggu.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NetPersonBean extends NetBaseBean implements Serializable{
	private List<FrPerson> fr = new ArrayList<FrPerson>();

	public List<FrPerson> getFr() {
		return fr;
	}

	public void setFr(List<FrPerson> fr) {
		this.fr = fr;
	}
	
	
	
}

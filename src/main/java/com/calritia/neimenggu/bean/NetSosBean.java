/*
 * NetBaseBean reply carrying an fr list of FrSOS alarm records, which starts empty and can be
 * replaced wholesale through setFr.
 */
package com.calritia.neimenggu.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NetSosBean extends NetBaseBean implements Serializable{

	private List<FrSOS> fr = new ArrayList<FrSOS>();

	public List<FrSOS> getFr() {
		return fr;
	}

	public void setFr(List<FrSOS> fr) {
		this.fr = fr;
	}
	
	
}

/*
 * Plain serializable holder for a settings id, categories text, permissions text and a version
 * that starts at 0.
 */
package com.zenvaro.model;

import java.io.Serializable;

public class GroupSettings implements Serializable {
	
	public int id;
	public String categories;
	public String permissions;
	public int version = 0;

}

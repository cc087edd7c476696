/*
 * Holds sort flags as bits of one int plus a Hashtable of extra options; the constructor runs
 * init, which clears both.
 */
package com.calbedor.was.enterprise.model;

import java.util.Hashtable;

public class SortOptions {

	private int iOption;

	private Hashtable extendOption;

	private boolean inited = false;

	public SortOptions() {
		init();
	}

	public void init() {
		this.iOption = 0;
		this.extendOption = new Hashtable();

		this.inited = true;
	}

	public int getIOption() {
		return iOption;
	}

	public void setIOption(int option) {
		iOption = option;
	}

	public Hashtable getExtendOption() {
		return extendOption;
	}

	public void setExtendOption(Hashtable extendOption) {
		this.extendOption = extendOption;
	}

	public void addOption(int value) {
		this.iOption = this.iOption |= value;
	}

	/**
	 * Clears the bits by subtraction only when all of them are set, e.g. 5 minus 4 leaves 1.
	 */
	public void removeOption(int index, int value) {
		if (isHasAdvOption(index, value))
			this.iOption = this.iOption -= value;
	}

	/**
	 * True when every bit of value is set in iOption, so a value of 0 is always true.
	 */
	public boolean isHasAdvOption(int index, int value) {
		if ((this.iOption & value) == value) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isInited() {
		return this.inited;
	}
}
